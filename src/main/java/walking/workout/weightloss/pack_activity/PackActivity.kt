/*
 * Shows a course that arrives in the launching intent as a serialized "pack_extra" and hands it to
 * PackPresenter. The presenter's coroutine runs on the main dispatcher and calls back
 * onPackLoaded, which sets the collapsing toolbar title, the header image and the exercise list
 * adapter. The start button sets a "walked" flag in shared preferences. It then flattens the
 * workouts into one delimited string extra for ExerciseActivity, with isHero, loop and imageUrl
 * beside it. The music button opens the device's music app selector, and onDestroy clears the
 * presenter's listener reference.
 */
package walking.workout.weightloss.pack_activity

import android.app.ActivityOptions
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Bundle
import android.transition.Fade
import android.util.Log
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat

import com.bumptech.glide.Glide
import com.google.android.material.appbar.CollapsingToolbarLayout

import jogging.workout.weightloss.R

import logging.ErrorLogger

import app.settings.Course
import app.settings.Exercise

import exercise.video.PackAdapter
import exercise.video.PackPresenter
import exercise.video.PackPresenterOnCreateCoroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import walking.workout.weightloss.exercise_activity.ExerciseActivity

/**
 * Shows one course's exercises and launches ExerciseActivity with them. The list is filled only when
 * onPackLoaded arrives, not in onCreate.
 */
class PackActivity : AppCompatActivity(), PackPresenter.OnPackLoadedListener {
    /**
     * Kept so onDestroy can detach this activity as the presenter's listener.
     */
    private var presenter: PackPresenter? = null
    /**
     * Set from the intent in onCreate and replaced by the loaded course in onPackLoaded; the start
     * button reads whichever is current.
     */
    private var pack: Course? = null
    private var prefs:SharedPreferences?=null
    /**
     * Assigned only in onPackLoaded, so it is uninitialized until the presenter reports back.
     */
    private lateinit var exerciseAdapter: PackAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pack_details)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        delegate.setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        // Private preferences that hold the "walked" flag written by the start button.
        prefs=getSharedPreferences("prefs.xml",MODE_PRIVATE)
        // The launcher must put a Course under "pack_extra"; a missing or other-typed extra makes
        // this cast throw and onCreate fails.
        pack = intent.getSerializableExtra("pack_extra") as Course
        // The non-null assertion cannot fail here because the cast above already rejected null.
        val packPresenter = PackPresenter(this, pack!!)
        presenter = packPresenter
        // Loads the pack on the main dispatcher; the presenter reports back through onPackLoaded
        GlobalScope.launch(
            Dispatchers.Main,
            block = PackPresenterOnCreateCoroutine(packPresenter, null) as suspend CoroutineScope.() -> Unit
        )
        val recyclerView = findViewById<RecyclerView>(R.id.exercisesRecyclerView)
        // Vertical and not reversed, so exercises appear top to bottom in list order.
        recyclerView.layoutManager = LinearLayoutManager(applicationContext, RecyclerView.VERTICAL, false)
        val animator = findViewById<RecyclerView>(R.id.exercisesRecyclerView).itemAnimator
        (animator as SimpleItemAnimator).supportsChangeAnimations = false
        val fade = Fade()
        // Excluding the system bar backgrounds keeps them from fading with the rest of the window.
        fade.excludeTarget(android.R.id.statusBarBackground, true)
        fade.excludeTarget(android.R.id.navigationBarBackground, true)
        window.enterTransition = fade
        window.exitTransition = fade

        val startButton=findViewById<Button>(R.id.startButton)
        startButton.setOnClickListener {

            // Elvis binds tighter than the comparison, so a null pack or null workouts counts as
            // zero and the click does nothing.
            if (pack?.workouts?.size ?: 0 > 0) {
                try {
                    val intent = Intent(this, ExerciseActivity::class.java)
                    // Pairs the start button with the transition name "start_button_transition"
                    // for the shared-element animation into ExerciseActivity.
                    val options = ActivityOptions.makeSceneTransitionAnimation(
                        this,
                        findViewById<Button>(R.id.startButton),
                        "start_button_transition"
                    )
                    Log.d("walkingdata","walked before "+prefs?.getBoolean("walked",false))
                    // The flag is set before launch, and apply writes it asynchronously.
                    prefs?.edit()?.putBoolean("walked",true)?.apply()
                    Log.d("walkingdata","walked after "+prefs?.getBoolean("walked",false))
                    // Each exercise becomes its fields joined by ";%;", every entry terminated by "|^|"
                    val exerciseString1 = pack!!.workouts.fold("") { acc, workout ->
                        "${acc}${workout.title};%;${workout.duration};%;${workout.video};%;${workout.desc};%;${workout.loop}|^|"
                    }
                    intent.putExtra("exercises", exerciseString1)
                    // These course-level flags travel beside the exercise string, and
                    // ExerciseActivity reads them by these keys.
                    intent.putExtra("isHero", pack?.isHero)
                    intent.putExtra("loop", pack?.loop)
                    intent.putExtra("imageUrl", pack?.imageUrl)
                    startActivity(intent, options.toBundle())
                } catch (e: Exception) {
                    ErrorLogger.log(e, StringBuilder("start button "), "onclickerror")
                }
            }
        }
        val mainButton=findViewById<LinearLayout>(R.id.musicButton)
        mainButton.setOnClickListener{
            try {
                // Opens whatever app handles the music category; if none exists, the resulting
                // exception is caught below.
                val shortcut = Intent.makeMainSelectorActivity(
                    Intent.ACTION_MAIN,
                    Intent.CATEGORY_APP_MUSIC
                )
                startActivity(shortcut)
            }catch (e:Exception){
                ErrorLogger.log(e, StringBuilder("music button "), "onclickerror")
            }

        }


    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the presenter's reference to this activity once it is destroyed.
        presenter?.listener = null
    }

    override fun onPackLoaded(pack: Course) {
        // Replaces the intent's course so the start button launches with the loaded data.
        this.pack = pack
        val toolbar = findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar)
        toolbar.title = pack.title
        // The same font is used in expanded and collapsed states so the title does not change face
        // while scrolling.
        toolbar.setExpandedTitleTypeface(ResourcesCompat.getFont(this, R.font.roboto_regular))
        toolbar.setCollapsedTitleTypeface(ResourcesCompat.getFont(this, R.font.roboto_regular))

        val bgimage = findViewById<ImageView>(R.id.collapsing_toolbar_bg)

        // imageUrl is used as the image source. Without it, the placeholder is set directly and
        // Glide is skipped.
        if (pack?.imageUrl != null) {
            // Glide ties the request to this activity's lifecycle and shows the placeholder until
            // the image arrives.
            Glide.with(this)
                .load(pack?.imageUrl)
                .placeholder(R.drawable.pack_image_placeholder)
                .into(bgimage)
        } else {
            bgimage.setImageResource(R.drawable.pack_image_placeholder)
        }

        // toList makes a separate list, so the adapter does not share the course's collection.
        val adapterList: List<Exercise> = pack.workouts.toList()
        exerciseAdapter = PackAdapter(this, adapterList, lifecycle, pack.loop)

        val recyclerView = findViewById<RecyclerView>(R.id.exercisesRecyclerView)
        // Each onPackLoaded call builds a fresh adapter and swaps it in.
        recyclerView.adapter = exerciseAdapter
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

}
