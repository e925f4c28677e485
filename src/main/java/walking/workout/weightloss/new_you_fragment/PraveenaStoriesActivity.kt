/*
 * Shows a run of story pages fetched from the content API, each page with up to three text lines,
 * a top image and a bottom image. loadStories flattens every page of every story into parallel
 * lists indexed by page. It then shows page 0 and starts StoriesProgressView with one segment per
 * page. The progress view calls back onNext and onPrev, which move currentIndex and redraw the
 * texts, fonts and images for that index, and onComplete leaves the screen. Touches on the skip
 * and reverse areas pause the progress while held, and every redraw reads the lists by index, so
 * they must be filled before the stories start.
 */
package walking.workout.weightloss.new_you_fragment

import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

import com.google.gson.Gson

import common.ApiHolder
import common.ApiService
import common.ImageOptions

import androidx.appcompat.app.AppCompatActivity

import java.lang.reflect.Type

import jogging.workout.weightloss.R

import jp.shts.android.storiesprogressview.StoriesProgressView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import walking.workout.weightloss.new_you_fragment.model.StoriesResponse

/**
 * Acts as its own StoriesListener, so the progress view drives every page change by calling back
 * into this activity.
 */
class PraveenaStoriesActivity : AppCompatActivity(), StoriesProgressView.StoriesListener {

    /**
     * Set in onCreate; the touch listener and onDestroy dereference it with !!, so the layout must
     * contain R.id.stories.
     */
    var storiesView: StoriesProgressView? = null
    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Page shown now, used as an index into all of the parallel text, flag and URL lists; onNext
     * and onPrev move it by one before reading.
     */
    var currentIndex: Int = DEFAULT_INDEX
    private var textColor: String? = null
    /**
     * Stays null until at least one page is read; while null, the progress view's segment count is
     * not set.
     */
    private var storiesCount: Int? = null


    private var tvStories: TextView? = null
    private var tvStories2: TextView? = null
    private var tvStories3: TextView? = null
    private var ivStories: ImageView? = null
    private var progressBar: ProgressBar? = null
    private var ivStories2: ImageView? = null


    /**
     * Time of the last ACTION_DOWN, compared on ACTION_UP against holdThreshold.
     */
    var touchDownTime: Long = 0

    /**
     * Parallel lists: entry k of each belongs to page k, counted across all stories. A text list
     * may hold null for a page with no texts, and slots a page doesn't use hold a single space.
     */
    private var firstTexts = ArrayList<String?>()
    /**
     * Flags are kept as strings, and only the exact value "true" selects the bold font, so " ",
     * "false" and "null" all give the medium font.
     */
    private var  firstBoldFlags = ArrayList<String>()
    private var  secondTexts = ArrayList<String?>()
    private var  secondBoldFlags = ArrayList<String>()
    private var  thirdTexts = ArrayList<String?>()

    private var  thirdBoldFlags = ArrayList<String>()
    /**
     * A page without a URL gets an empty string here, which keeps the indices aligned with the
     * text lists.
     */
    private var  topImageUrls = ArrayList<String>()
    private var  bottomImageUrls = ArrayList<String>()


    /**
     * Called by the progress view when a segment ends or is skipped. Pre-increments currentIndex,
     * then shows that page. An index past the last page throws inside the try; the exception is
     * swallowed and the views keep the earlier page, while currentIndex stays advanced.
     */
    override fun onNext() {
        try {

            var prefs = this.getSharedPreferences("prefs.xml", MODE_PRIVATE)
            var lang = prefs.getString("lang", "en")

            tvStories?.text = firstTexts[++currentIndex]
            tvStories2?.text = secondTexts[currentIndex]
            tvStories3?.text = thirdTexts[currentIndex]

            // The bottom URL goes to ivStories and the top URL to ivStories2, the view bound to
            // R.id.ivStoriesTop.
            ivStories?.let {
                Glide.with(this).load(bottomImageUrls[currentIndex]).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .apply(ImageOptions.getInstance().options).centerInside().into(it)
            }
            ivStories2?.let {
                Glide.with(this).load(topImageUrls[currentIndex]).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .apply(ImageOptions.getInstance().options).centerInside().into(it)
            }
            // Sizes are in sp, since the textSize setter uses scaled pixels. English gets 30 and
            // 23; any other saved language gets 28 and 20.
            var btFont = 28f
            var normalFont = 20f
            if (lang == "en") {
                btFont = 30f
                normalFont = 23f
            }
            // A "true" flag gives googlesans at the larger size, anything else gives
            // googlesans_medium at the smaller one; each of the three lines is decided on its own.
            if (firstBoldFlags[currentIndex] == "true") {
                tvStories?.typeface = ResourcesCompat.getFont(this, R.font.googlesans)
                tvStories?.textSize = btFont

            } else {
                tvStories?.typeface = ResourcesCompat.getFont(this, R.font.googlesans_medium)
                tvStories?.textSize = normalFont
            }
            if (secondBoldFlags[currentIndex] == "true") {

                tvStories2?.typeface =
                    ResourcesCompat.getFont(this, R.font.googlesans)
                tvStories2?.textSize = btFont
            } else {

                tvStories2?.typeface =
                    ResourcesCompat.getFont(this, R.font.googlesans_medium)
                tvStories2?.textSize = normalFont
            }

            if (thirdBoldFlags[currentIndex] == "true") {
                tvStories3?.typeface =
                    ResourcesCompat.getFont(this, R.font.googlesans)
                tvStories3?.textSize = btFont
            } else {
                tvStories3?.typeface =
                    ResourcesCompat.getFont(this, R.font.googlesans_medium)
                tvStories3?.textSize = normalFont
            }
            tvStories?.setTextColor(Color.parseColor("#364e5f"))
            tvStories3?.setTextColor(Color.parseColor("#364e5f"))
            tvStories2?.setTextColor(Color.parseColor("#364e5f"))
        } catch (e: Exception) {
        }
    }


    /**
     * Called for reverse. Does nothing on the first page; otherwise it decrements currentIndex and
     * repeats the text, image and font steps of onNext for the earlier page.
     */
    override fun onPrev() {
        try {
            if (currentIndex - 1 < 0) {
                return
            }

            var prefs = this.getSharedPreferences("prefs.xml", MODE_PRIVATE)

            tvStories?.text = firstTexts[--currentIndex]
            tvStories2?.text = secondTexts[currentIndex]
            tvStories3?.text = thirdTexts[currentIndex]

            val topImages = prefs.getString("topImages", "")
            val bottomImages = prefs.getString("bottomImages", "")

            ivStories?.let {
                Glide.with(this).load(bottomImageUrls[currentIndex]).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .apply(ImageOptions.getInstance().options).centerInside().into(it)
            }
            ivStories2?.let {
                Glide.with(this).load(topImageUrls[currentIndex]).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .apply(ImageOptions.getInstance().options).centerInside().into(it)
            }
            var prefs1 = this.getSharedPreferences("prefs.xml", MODE_PRIVATE)
            var lang = prefs1.getString("lang", "en")
            var btFont = 28f
            var normalFont = 20f
            if (lang == "en") {
                btFont = 30f
                normalFont = 23f
            }
            if (firstBoldFlags[currentIndex] == "true") {
                tvStories?.setTypeface(ResourcesCompat.getFont(this, R.font.googlesans))
                tvStories?.textSize = btFont

            } else {
                tvStories?.setTypeface(ResourcesCompat.getFont(this, R.font.googlesans_medium))
                tvStories?.textSize = normalFont
            }


            if (secondBoldFlags[currentIndex] == "true") {

                tvStories2?.setTypeface(ResourcesCompat.getFont(this, R.font.googlesans))
                tvStories2?.textSize = btFont
            } else {

                tvStories2?.setTypeface(
                    ResourcesCompat.getFont(
                        this,
                        R.font.googlesans_medium
                    )
                )
                tvStories2?.textSize = normalFont
            }

            if (thirdBoldFlags[currentIndex] == "true") {
                tvStories3?.setTypeface(ResourcesCompat.getFont(this, R.font.googlesans))
                tvStories3?.textSize = btFont
            } else {
                tvStories3?.setTypeface(
                    ResourcesCompat.getFont(
                        this,
                        R.font.googlesans_medium
                    )
                )
                tvStories3?.textSize = normalFont
            }

            tvStories?.setTextColor(Color.parseColor("#364e5f"))
            tvStories3?.setTextColor(Color.parseColor("#364e5f"))
            tvStories2?.setTextColor(Color.parseColor("#364e5f"))

        } catch (e: Exception) {
        }
    }

    /**
     * Requests the story content for msg, in the saved language and with this app's package name.
     * A null msg, or a null ApiHolder.retrofit, creates no call, so the progress bar shown here
     * stays visible. Retrofit runs the callback on the Android main thread, so it can update the
     * views directly.
     */
    fun loadStories(msg: String?) {

        var layout: ConstraintLayout? = findViewById(R.id.parent)
        progressBar?.visibility = View.VISIBLE
        var prefs = this.getSharedPreferences("prefs.xml", MODE_PRIVATE)
        var packages = this.packageName
        var prefs1 = this.getSharedPreferences("prefs.xml", MODE_PRIVATE)
        var lang = prefs1.getString("lang", "en")
        var res = msg?.let {
            ApiHolder.retrofit?.create(ApiService::class.java)?.getContent(it, "story", packages, lang!!)
        }

        res?.enqueue(object : Callback<StoriesResponse> {

            override fun onResponse(call: Call<StoriesResponse>, response: Response<StoriesResponse>) {

                // Even when the response isn't successful, control falls through to the display
                // block below. Its index-0 reads then throw on the empty lists, and the throw is
                // caught.
                if (response.isSuccessful) {

                    val base = response.body()

                    // Flattens the stories in order. For example, with story A of 2 pages and
                    // story B of 3, the pages land at indices 0–1 and 2–4 of every list, and
                    // storiesCount ends at 5.
                    for (i in 0 until base?.home?.stories?.size!!) {

                        var size = base?.home?.stories?.get(i)?.pages?.size!!


                        for (j in 0 until size) {

                            val editor = prefs.edit()

                            (base?.home?.stories?.get(i)?.pages?.get(j)?.topImageUrl ?: "").let {
                                topImageUrls.add(it)
                            }
                            (base?.home?.stories?.get(i)?.pages?.get(j)?.bottomImageUrl ?: "").let {
                                bottomImageUrls.add(it)
                            }
                            val backColor =
                                base?.home?.stories?.get(i)?.pages?.get(j)?.backgroundColor

                            textColor =
                                base?.home?.stories?.get(i)?.pages?.get(j)?.textColor

                            Log.d("textColor1", textColor.toString())
                            // Colours and count are written for each page, so after the loop the
                            // prefs hold the last page's colours and the last story's page count.
                            editor.putString("backgroundColor", backColor).apply()
                            editor.putString("textColor", textColor).apply()
                            // Counts every page of every story, as the text and URL lists hold
                            // the pages of all stories.
                            storiesCount = (storiesCount ?: 0) + 1
                            editor.putInt("count", size).apply()
                            // Every page adds one entry to each text and flag list: a page with no
                            // text takes the one-text branch, one with more than three shows three.
                            var texts = base!!.home.stories[i].pages[j].texts.size
                            if (texts <= 1) {

                                val text1Value =
                                    base?.home?.stories?.get(i)?.pages?.get(j)?.texts?.getOrNull(0)?.text
                                // With zero texts, getOrNull yields null, so the page stores a
                                // null first text and the flag string "null", which gives the
                                // medium font.
                                val bold1Value =
                                    base?.home?.stories?.get(i)?.pages?.get(j)?.texts?.getOrNull(0)?.bold.toString()
                                firstTexts.add(text1Value)
                                secondTexts.add(" ")
                                thirdTexts.add(" ")
                                firstBoldFlags.add(bold1Value)
                                secondBoldFlags.add(" ")
                                thirdBoldFlags.add(" ")
                            }


                            // Two texts fill the first two slots, and the third slot gets a space
                            // so that line shows blank.
                            if (texts == 2) {

                                val text1Value =
                                    base?.home?.stories?.get(i)?.pages?.get(j)?.texts?.get(0)?.text
                                val text2Value =
                                    base?.home?.stories?.get(i)?.pages?.get(j)?.texts?.get(1)?.text

                                val bold1Value =
                                    base?.home?.stories?.get(i)?.pages?.get(j)?.texts?.get(0)?.bold!!.toString()
                                val bold2Value =
                                    base?.home?.stories?.get(i)?.pages?.get(j)?.texts?.get(1)?.bold!!.toString()
                                (text1Value ?: " ").let {
                                    firstTexts.add(it)
                                }
                                (text2Value ?: " ").let {
                                    secondTexts.add(it)
                                }
                                thirdTexts.add(" ")
                                firstBoldFlags.add(bold1Value)
                                secondBoldFlags.add(bold2Value)
                                thirdBoldFlags.add(" ")

                            }

                            if (texts >= 3) {

                                val text1Value =
                                    base?.home?.stories?.get(i)?.pages?.get(j)?.texts?.get(0)?.text
                                val text2Value =
                                    base?.home?.stories?.get(i)?.pages?.get(j)?.texts?.get(1)?.text
                                val text3Value =
                                    base?.home?.stories?.get(i)?.pages?.get(j)?.texts?.get(2)?.text

                                val bold1Value =
                                    base?.home?.stories?.get(i)?.pages?.get(j)?.texts?.get(0)?.bold!!.toString()
                                val bold2Value =
                                    base?.home?.stories?.get(i)?.pages?.get(j)?.texts?.get(1)?.bold!!.toString()
                                val bold3Value =
                                    base?.home?.stories?.get(i)?.pages?.get(j)?.texts?.get(2)?.bold!!.toString()
                                (text1Value ?: " ").let {
                                    firstTexts.add(it)
                                }
                                (text2Value ?: " ").let {
                                    secondTexts.add(it)
                                }
                                (text3Value ?: " ").let {
                                    thirdTexts.add(it)
                                }

                                firstBoldFlags.add(bold1Value)
                                secondBoldFlags.add(bold2Value)
                                thirdBoldFlags.add(bold3Value)

                                // Stores the image URL lists as JSON and reads them back with gson
                                val gson = Gson()

                                val bottomImages = gson
                                    .toJson(bottomImageUrls)

                                editor.putString("bottomImages", bottomImages).apply()

                                val topImages = gson
                                    .toJson(topImageUrls)

                                editor.putString("topImages", topImages).apply()

                                val alertTopList = prefs.getString("topImages", "")
                                val alertBottomList = prefs.getString("bottomImages", "")

                                val stringListType: Type =
                                    StringListTypeToken().type

                                val topImagesFinal: java.util.ArrayList<String> = gson.fromJson(
                                    alertTopList,
                                    stringListType
                                )
                                val bottomImagesFinal: java.util.ArrayList<String> = gson.fromJson(
                                    alertBottomList,
                                    stringListType
                                )

                            }

                        }

                    }
                }
                // Runs after every response, successful or not. It shows page 0, sets the
                // background and starts the progress. Any exception, such as one from empty lists,
                // is caught after the progress bar is already hidden, so the screen stays without
                // stories.
                try {
                    progressBar?.visibility = View.GONE

                    Log.d("textColor1", textColor.toString())
                    tvStories?.setTextColor(Color.parseColor("#364e5f"))
                    tvStories3?.setTextColor(Color.parseColor("#364e5f"))
                    tvStories2?.setTextColor(Color.parseColor("#364e5f"))

                    tvStories?.text = firstTexts[0]
                    tvStories2?.text = secondTexts[0]
                    tvStories3?.text = thirdTexts[0]

                    // Glide replaces an earlier request when a new one targets the same view.
                    // These loops therefore end on the last URL, and the index-0 loads below take
                    // its place.
                    for (urlIndex in 0 until bottomImageUrls.size)
                        ivStories?.let {
                            Glide.with(applicationContext)
                                .load(bottomImageUrls[urlIndex])
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .apply(ImageOptions.getInstance().options)
                                .centerInside()
                                .into(it)
                        }

                    for (urlIndex in 0 until topImageUrls.size)
                        ivStories2?.let {
                            Glide.with(applicationContext)
                                .load(topImageUrls[urlIndex])
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .apply(ImageOptions.getInstance().options)
                                .centerInside()
                                .into(it)
                        }

                    ivStories?.let {
                        Glide.with(applicationContext)
                            .load(bottomImageUrls[0]).diskCacheStrategy(DiskCacheStrategy.ALL)
                            .apply(ImageOptions.getInstance().options).centerInside().into(it)
                    }

                    ivStories2?.let {
                        Glide.with(applicationContext)
                            .load(topImageUrls[0])
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .apply(ImageOptions.getInstance().options)
                            .centerInside()
                            .into(it)
                    }

                    // An empty or malformed stored colour makes parseColor throw. The background
                    // then stays as it is, and the stories still start.
                    var backColor = prefs.getString("backgroundColor", "")
                    try {
                        layout?.setBackgroundColor(Color.parseColor(backColor))
                    } catch (e: Exception) {
                    }

                    // The segment count must be set before startStories. startStories(0) begins at
                    // the first segment, and each segment lasts 5000 ms.
                    if (storiesCount != null) {
                        storiesView?.setStoriesCount(
                            storiesCount!!
                        ) // <- set stories

                    }
                    storiesView?.setStoryDuration(5000) // <- set a story duration
                    storiesView?.startStories(0)

                    // Applies the same size and font rule as onNext, here for page 0.
                    var btFont = 28f
                    var normalFont = 20f
                    if (lang == "en") {
                        btFont = 30f
                        normalFont = 23f
                    }
                    if (firstBoldFlags[0] == "true") {
                        tvStories?.typeface =
                            ResourcesCompat.getFont(applicationContext, R.font.googlesans)
                        tvStories?.textSize = btFont

                    } else {
                        tvStories?.typeface =
                            ResourcesCompat.getFont(applicationContext, R.font.googlesans_medium)
                        tvStories?.textSize = normalFont
                    }
                    if (secondBoldFlags[0] == "true") {

                        tvStories2?.typeface =
                            ResourcesCompat.getFont(applicationContext, R.font.googlesans)
                        tvStories2?.textSize = btFont
                    } else {

                        tvStories2?.typeface = ResourcesCompat.getFont(
                            applicationContext,
                            R.font.googlesans_medium
                        )
                        tvStories2?.textSize = normalFont
                    }

                    if (thirdBoldFlags[0] == "true") {
                        tvStories3?.typeface =
                            ResourcesCompat.getFont(applicationContext, R.font.googlesans)
                        tvStories3?.textSize = btFont
                    } else {
                        tvStories3?.typeface = ResourcesCompat.getFont(
                            applicationContext,
                            R.font.googlesans_medium
                        )
                        tvStories3?.textSize = normalFont
                    }

                } catch (e: Exception) {
                }
            }

            // A network or conversion error only logs and hides the progress bar; no stories start
            // and no retry is offered here.
            override fun onFailure(call: Call<StoriesResponse>, t: Throwable) {
                Log.d("TAG", "${t.message}")
                progressBar?.visibility = View.GONE
            }
        })
    }

    /**
     * Called once the last segment finishes; going through the back dispatcher closes the screen
     * as a back press would.
     */
    override fun onComplete() {
        onBackPressedDispatcher.onBackPressed()
    }

    /**
     * Milliseconds a press must exceed for the tap to be swallowed. For example, down at 1000 and
     * up at 1700 gives 700 > 500, so the click doesn't fire.
     */
    var holdThreshold = 500L

    /**
     * Shared by skip and reverse. ACTION_DOWN returns false, so the view still tracks the press
     * and can click, and a short press also returns false on ACTION_UP, letting the click run.
     * Other actions return false without touching the progress view.
     */
    val touchListener: View.OnTouchListener = object : View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent): Boolean {
            val action: Int = event.action
            var isUp = false
            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    touchDownTime = System.currentTimeMillis()
                    storiesView!!.pause()
                }
                MotionEvent.ACTION_UP -> {
                    val now = System.currentTimeMillis()
                    storiesView!!.resume()
                    // a press longer than holdThreshold consumes the event, so no click follows
                    isUp = holdThreshold < now - touchDownTime
                }
            }
            return isUp
        }
    }


    /**
     * Binds the views, then loads the stories only when some network reports connected; otherwise
     * it shows a dialog whose Retry starts the load. The request is only queued here, so its
     * main-thread callback runs after onCreate returns and finds the listener and views set.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_stories_praveena)
        var layout: ConstraintLayout? = findViewById(R.id.parent)
        tvStories = findViewById(R.id.tvStories)
        tvStories2 = findViewById(R.id.tvStories2)
        tvStories3 = findViewById(R.id.tvStories3)

        ivStories = findViewById(R.id.ivStories)
        progressBar = findViewById(R.id.progressbar)
        ivStories2 = findViewById(R.id.ivStoriesTop)
        storiesView = findViewById(R.id.stories)
        // Makes the first line bold on top of its current typeface; the font set for each page
        // later replaces it.
        tvStories?.setTypeface(tvStories?.getTypeface(), Typeface.BOLD)
        var prefs1 = this.getSharedPreferences("prefs.xml", MODE_PRIVATE)


        // The "dietData" extra is passed to the API as the content key; without it, no request is
        // made.
        val msg = intent.getStringExtra("dietData")
        var noConnection = getString(R.string.no_connection)
        var noInternet = getString(R.string.no_internet)
        var connected = false
        val conMgr = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        // Checks Wi-Fi, then mobile, then the active network; any one reporting connected is
        // enough.
        if (conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI)?.isConnected == true) {
            connected = true
        } else if (conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)?.isConnected == true) {
            connected = true
        } else if (conMgr.activeNetworkInfo?.isConnected == true) {
            connected = true
        }
        if (connected) {
            loadStories(msg)
        } else {
            try {
                val builder = AlertDialog.Builder(this)
                val alert = builder.create()
                alert.setTitle(noConnection)
                alert.setMessage(noInternet)
                // Retry calls loadStories again without rechecking the connection. A failed call
                // logs and hides the progress bar.
                alert.setButton(
                    getString(R.string.retry),
                    DialogInterface.OnClickListener { di, i ->

                        loadStories(msg)
                    })
                alert.show()
            } catch (e: Exception) {
                Log.d("Constants.TAG", "Show Dialog: " + e.message)
            }
        }


        var textColor = prefs1.getString("textColor", "")

        storiesView?.setStoriesListener(this)

        // A layout without reverse or skip makes findViewById return null and the call throw; the
        // catch then leaves the screen without tap controls.
        try {
            val reverse = findViewById<View>(R.id.reverse)
            // move back one story unless the view is finished or already moving
            reverse.setOnClickListener {
                storiesView?.reverse()
            }
            reverse.setOnTouchListener(touchListener)
            val skip = findViewById<View>(R.id.skip)
            // move on one story unless the view is finished or already moving
            skip.setOnClickListener {
                storiesView?.skip()
            }
            skip.setOnTouchListener(touchListener)
        } catch (e: Exception) {
        }
    }

    /**
     * Releases the progress view before the activity is torn down; the !! relies on onCreate
     * having found it.
     */
    override fun onDestroy() {
        storiesView!!.destroy()
        super.onDestroy()
    }
}
