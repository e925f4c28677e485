/*
 * Hosts a JavaScript-enabled WebView in a fragment. onCreateView reads the URL and options from
 * the fragment arguments and appends query parameters. It then derives flags from substrings of
 * the resulting URL, installs a WebViewAssistant, and either loads the page or shows a
 * no-connection dialog. A later onCreateView returns the cached view only when the URL contained
 * saveinstance=true; otherwise the old WebView is destroyed and everything is rebuilt. onResume
 * applies the flags to the host CMainActivity's toolbar, title, app bar, FAB and tabs. onDestroy
 * releases the WebView and stops the activity's text-to-speech.
 */
package app.webview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.config.AppConfig;

import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.Objects;

import jogging.workout.weightloss.R;

import walking.workout.weightloss.community.CMainActivity;

public class WebViewFragment extends Fragment {
    public WebView webView;
    public String url;
    public ProgressWheel progressWheel;

    /**
     * Taken from the "title" argument or the app name, and applied to the activity in onResume.
     */
    public String title;
    public AppConfig networkHelper;
     /**
      * Becomes true once the URL contains saveinstance=true; after that, onCreateView hands back
      * the cached rootView without reloading.
      */
     public boolean saveInstanceState = false;
      public View rootView ;
     /**
      * Set from hidetoolbar=true in the URL; onResume makes the toolbar GONE instead of VISIBLE.
      */
     public boolean hideToolbar = false;
     /**
      * Boxed flags, given non-null defaults in the constructor so that unboxing them in
      * onCreateView and onResume cannot hit null when the arguments lack them.
      */
     public Boolean video,tabbed;
    public WebViewFragment() {
         video=false;
         tabbed=false;

    }

    @Override
    public void onDestroy() {
        // Each release step has its own try, so a null WebView does not stop the text-to-speech
        // from being stopped.
        try {
            webView.destroy();
            webView=null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try {
            CMainActivity activity = (CMainActivity) getActivity();
            Objects.requireNonNull(activity);
            try {
                TextToSpeech speech = activity.tts;
                if (speech != null) {
                    speech.stop();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With saveInstanceState false this branch runs on every call, so returning to the
        // fragment reloads the page from scratch.
        if (rootView == null || !saveInstanceState){
            // An earlier view's WebView is released before a new one is inflated.
            if (webView != null) webView.destroy();
            rootView = inflater.inflate(R.layout.webview_fragment,container,false);

            // A CMainActivity host shares its settings object; any other host, or a failure while
            // reading it, gets a fresh AppConfig.
            try {
                if (getActivity() instanceof CMainActivity){
                    networkHelper = ((CMainActivity)getActivity()).settings;
                }
                else{
                    networkHelper = new AppConfig(getActivity());
                }
            } catch (Exception e) {
                networkHelper = new AppConfig(getActivity());
            }
            try {
                url = getArguments().getString("url");
            } catch (Exception e) {
                e.printStackTrace();
            }
            boolean cookingmode=false;
            try {

                cookingmode=getArguments().getBoolean("cookingmode");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (getArguments().getBoolean("params")){
                    String s;
                    if (url.contains("?"))
                    {s=networkHelper.buildParamString();}
                    else
                    {
                        s=networkHelper.buildQueryString();
                    }
                    url+=s;
                }
                // Appended on every fresh inflate, even when "params" is false, as the query's
                // start when the URL has none yet.
                url+=(url.contains("?") ? "&" : "?")+"appname=calorie.diet.plan.macro.calculator";
                try {
                    // URLs containing fromVideoPlan get a second appname parameter after the fixed
                    // one, taken from prefs.xml's currentAppName, or empty if it is unset.
                    if (url.contains("fromVideoPlan"))
                    {
                        SharedPreferences themePref = getActivity().getSharedPreferences("prefs.xml", Context.MODE_PRIVATE);
                        String currentAppName = themePref.getString("currentAppName", "");

                        url+="&appname="+ currentAppName;
                    }

                }
                catch (Exception e)
                {e.printStackTrace();}


            } catch (Exception e) {
                e.printStackTrace();
            }
             webView= rootView.findViewById(R.id.webView_main);
            progressWheel = rootView.findViewById(R.id.progress_wheel);

            try {
                if (url.contains("requestofflinecats=true"))
                {
                    CookieManager cookieManager = CookieManager.getInstance();

                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            try {
                webView.getSettings().setJavaScriptEnabled(true);

                // This WebChromeClient is replaced by the one set further down; both hide console
                // messages.
                webView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int progress){

                    }


                    @Override
                    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                         // Returning true will hide the message
                        return true;
                    }

                });
                configureWebView(webView);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            try {
                // Falls back to the app name only when the key is absent; a present key with a
                // null value gives a null title.
                title = getArguments().containsKey("title") ? getArguments().getString("title") : getString(R.string.app_name);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (getArguments().containsKey("video")) {
                    video = getArguments().getBoolean("video");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (getArguments().containsKey("tabbed")) {
                    tabbed = getArguments().getBoolean("tabbed");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Flags are plain substring tests on the full URL, so
            // ...?saveinstance=true&hidetoolbar=true sets both. The text may appear anywhere in
            // the URL, not only as a parameter.
            try {
                try {
                    if (url.contains("saveinstance=true")){
                        saveInstanceState = true;
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                try {
                    if (url.contains("hidetoolbar=true"))
                    {
                        hideToolbar = true;
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                boolean backstack=false;


                try {
                    if (url.contains("backstack=true"))
                    {
                        backstack = true;
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                boolean bannerad=false;

                try {   if (url.contains("bannerad=true"))
                {
                    bannerad = true;
                }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                boolean enableAppCache=false;

                try {
                    if (url.contains("enableappcache=true"))
                    {
                        enableAppCache = true;
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }



                try {
                    // With "feedback" true, the URL built so far is replaced by a Base64-decoded
                    // prefix, AppConfig.email and buildParamString(). The flags above were already
                    // taken from the earlier URL.
                    if (getArguments().getBoolean("feedback"))
                    {
                        url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9jb29rYm9va3Byby9jaGF0LnBocD9zZW5kZXI9", Base64.DEFAULT)) + AppConfig.email + networkHelper.buildParamString();
                    }
                }
                catch (Exception e)
                {e.printStackTrace();}

                try {
                    boolean referral = getArguments().getBoolean("referal");


                    // The "referal" argument key is read as spelled. refKey and an empty social
                    // value are appended with '&', relying on the '?' added by the appname step.
                    if (referral &&  AppConfig.referalid.isEmpty())
                    {
                        Objects.requireNonNull((CMainActivity)getActivity());
                    }
                    if (referral)
                    {
                        String s1 ="&refKey=" + AppConfig.referalid;

                        url+= s1;
                        String s2 ="&social=" + "";

                        url+= s2;
                    }

                }
                catch (Exception e)
                {e.printStackTrace();}

                // The assistant gets the final url, so its Retry reloads this page. It is passed
                // allowOffline false, so offline navigation shows the dialog.
                webView.setWebViewClient(new WebViewAssistant(getActivity(),url,webView,progressWheel,false,networkHelper));




                try {
                    webView.setWebChromeClient(new WebChromeClient() {

                        @Override
                        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                            // Returning true will hide the message
                            return true;
                        }

                    });
                    // Lets media in the page start without a user tap.
                    webView.getSettings().setMediaPlaybackRequiresUserGesture(false);

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                // Only the first load is checked here; later navigations are checked by
                // WebViewAssistant.
                if (AppConfig.checkConnection(getActivity(), true)){
                    progressWheel.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.VISIBLE);
                    webView.loadUrl(url);
                }
                else {
                    // In tabbed mode no dialog appears, and the wheel stays visible with nothing
                    // loading.
                    if (tabbed)
                    {
                        progressWheel.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                    progressWheel.setVisibility(View.INVISIBLE);
                    createNoConnectionDialog(getString(R.string.no_internet)).show();                    }
                }
            } catch (Exception e) {
                // Any setup failure not caught above triggers the activity's back handling instead
                // of leaving an empty page.
                try {
                    getActivity().onBackPressed();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                e.printStackTrace();
            }
        }
        // On reuse, the cached view is returned without any of the setup above.
        return  rootView;
    }
    @Override
    public void onPause() {
        try {
            webView.onPause();

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();

    }
    @Override
    public void onResume() {
        try {
            webView.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Video fragments leave the toolbar and tabs untouched; others show or hide the toolbar
        // per hideToolbar and hide the tabs.
        if (!video)
        {
        try {
            if (!hideToolbar)
            {
                ((CMainActivity)getActivity()).toolbar.setVisibility(View.VISIBLE);


            }
            else{
             ((CMainActivity) getActivity()).toolbar.setVisibility(View.GONE);
     }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        }

        try {
            getActivity().setTitle(title);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // On every resume the app bar is expanded without animation and the main FAB is hidden. A
        // host that is not a CMainActivity makes these casts throw, which is only logged.
        try {
            ((CMainActivity)getActivity()).appBar.setExpanded(true, false);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


        try {
            ((CMainActivity)getActivity()).mainFab.hide();
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (!video)
        {
            try {
                getActivity().findViewById(R.id.tabs).setVisibility(View.GONE);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        super.onResume();


    }

    /**
     * Enables DOM storage, file and content access, and default caching. Exceptions are swallowed
     * without logging, so a later setting may be left unset.
     */
    public final void configureWebView(WebView webView) {
        try {
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.getSettings().setAllowContentAccess(true);
        } catch (Exception e) {
        }

    }
    /**
     * Like WebViewAssistant's dialog, but it has no allowOffline override and reloads the
     * fragment's url. Retry while still offline opens another dialog, and Cancel triggers the
     * activity's back handling.
     */
    public final AlertDialog createNoConnectionDialog(String text) {
        return  new AlertDialog.Builder(getActivity()).setCancelable(false).setTitle(getString(R.string.no_connection)).setMessage(text).setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    if (!AppConfig.checkConnection(getActivity(), true)){
                        createNoConnectionDialog(getString(R.string.no_internet)).show();
                    }
                    else{
                        progressWheel.setVisibility(View.VISIBLE);
                        webView.setVisibility(View.VISIBLE);
                        webView.loadUrl(url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {

                    getActivity().onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).create();

    }



}
