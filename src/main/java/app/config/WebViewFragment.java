/*
 * Shows, inside an ArticleRead activity that owns a TextToSpeech engine, a JavaScript-enabled
 * WebView page whose url, title and flags come from the fragment arguments. onViewCreated builds
 * the speech engine and picks an AppConfig. It then appends query parameters to url, configures
 * the WebView, and either loads the page or shows a retry dialog when AppConfig.checkConnection
 * fails. onPause and onDestroy stop speech both in the activity and, through a posted
 * StopSpeechRunnable, in the page. A back press steps back through WebView history when the url
 * carries backstack=true, and otherwise stops speech and finishes the activity. shareImage saves a
 * snapshot of the WebView as a PNG and offers it to other apps through a FileProvider.
 */
package app.config;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.activity.OnBackPressedCallback;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Objects;

import jogging.workout.weightloss.R;
import logging.ErrorLogger;
import walking.workout.weightloss.articles.ArticleRead;

public class WebViewFragment extends Fragment {

    /**
     * Both start false and are overwritten only when the "video" or "tabbed" argument is present;
     * isTabbed suppresses the no-connection dialog.
     */
    public Boolean isVideo = false, isTabbed = false;
    /**
     * Comes from the "url" argument and has AppConfig parameters and a nameinapp parameter
     * appended before loading; the retry button reloads this final value.
     */
    public String url;
    /**
     * Assigned in onViewCreated and set to null in onDestroy; the posted runnables and
     * handleBackPress read it through this field.
     */
    public WebView webView;
    public ProgressBar progressBar;
    public String title;
    /**
     * Taken from the ArticleRead activity's appConfig when the host is one, otherwise a fresh
     * AppConfig; it supplies the strings appended to url.
     */
    public AppConfig urlHelper;
    /**
     * Turned on only when url contains backstack=true, letting back presses walk WebView history
     * before the activity is finished.
     */
    public boolean backStackEnabled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Registered with this fragment as lifecycle owner, so the callback intercepts back
            // presses only while the fragment is at least started and is removed when it is
            // destroyed.
            final OnBackPressedCallback callback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    try {
                        handleBackPress(WebViewFragment.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            try {
                requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void handleBackPress(WebViewFragment fragment) {
        try {
            Log.e("webviewbackpress", "backpress start");

            boolean continueBackPress = true;

            try {
                // Every condition must hold before the press is consumed: the url flag, a non-null
                // view that is shown on screen, and an earlier history entry to return to.
                if (fragment.backStackEnabled && fragment.webView != null && fragment.webView.isShown() && fragment.webView.canGoBack()) {
                    fragment.webView.goBack();
                    continueBackPress = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // When history navigation happened, the press ends here without stopping speech or
            // finishing the activity.
            if (!continueBackPress) {
                return;
            }
            Log.e("webviewbackpress", "backpress 1");

            try {
                NavHostFragment navHostFragment = (NavHostFragment) fragment.getActivity().getSupportFragmentManager()
                        .findFragmentById(R.id.main_content_fragment2);

                try {
                    ((ArticleRead) fragment.getActivity()).textToSpeech.stop();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                fragment.getActivity().finish();
            } catch (Exception e) {
                e.printStackTrace();
                // finish is repeated here because the lookup or cast above can throw before the
                // first finish; if getActivity is null this throws again and the outer catch logs
                // it.
                fragment.getActivity().finish();
            }

        } catch (Exception e) {
            Log.e("webviewbackpress", "error is : " + e.getMessage());
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {

        try {
            ((ArticleRead) getActivity()).stopSpeech();
            try {
                webView.post(new StopSpeechRunnable(WebViewFragment.this));

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Clearing the field after destroy makes later users of webView see null; their own
            // try blocks catch the resulting exception.
            webView.destroy();
            webView = null;

        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {

        try {
            // Pauses the WebView's processing while the fragment is in the background; onResume
            // undoes this.
            webView.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ((ArticleRead) getActivity()).stopSpeech();
            try {
                webView.post(new StopSpeechRunnable(WebViewFragment.this));

            } catch (Exception e) {
                e.printStackTrace();
            }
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
        try {
            // Re-applies the title chosen in onViewCreated each time the fragment returns to the
            // foreground.
            getActivity().setTitle(title);
        } catch (Exception e) {
            e.printStackTrace();
        }
        isVideo.booleanValue();
        super.onResume();

        try {
            Log.e("onResume", "webviewfragment");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        try {
            // A non-ArticleRead or null host makes the cast or requireNonNull throw, and the catch
            // then skips only the speech setup.
            ArticleRead  articleRead = (ArticleRead) getActivity();
            Objects.requireNonNull(articleRead);

            // A new engine is built on every view creation, and TtsInitListener receives the
            // activity and this fragment for the asynchronous init callback. Pitch 1.17 and rate
            // 0.86 are multipliers of the engine's normal 1.0.
            articleRead.textToSpeech = new TextToSpeech(articleRead.getApplicationContext(), new TtsInitListener(articleRead, this));
            articleRead.textToSpeech.setPitch(1.17f);
            articleRead.textToSpeech.setSpeechRate(0.86f);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            if (getActivity() instanceof ArticleRead) {
                urlHelper = ((ArticleRead) getActivity()).appConfig;
            } else
                urlHelper = new AppConfig(getActivity());
        } catch (Exception e) {
            urlHelper = new AppConfig(getActivity());
        }


        try {
            // With null arguments, url stays null and each later use of url fails inside its own
            // try block.
            url = getArguments().getString("url");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            boolean cookingMode = getArguments().getBoolean("cookingmode");
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // Parameters are added only when "params" is true and the package name lacks the given
            // substring. For example, a url ending in ?id=5 gets buildParamString(), while one
            // with no "?" gets buildQueryString().
            boolean hasParams = getArguments().getBoolean("params");
            if (!getContext().getPackageName().contains("thaiRecipesNew")) {
                if (hasParams) {
                    if (url.contains("?")) {
                        url = url + urlHelper.buildParamString();
                    } else {
                        url = url + urlHelper.buildQueryString();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The WebView must be looked up before the night colour, settings and loading below, which
        // all use this field.
        webView = view.findViewById(R.id.webView_main);


        try {
            @SuppressLint({"NewApi", "LocalSuppress"}) int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            // From 19:00 through 05:59 local time the night background is applied; for example,
            // hour 22 or hour 3 matches but hour 6 does not.
            if (hour >= 19 || hour < 6) // night
            {
                webView.setBackgroundColor(requireContext().getColor(R.color.night_webview_bg));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        progressBar = view.findViewById(R.id.progress_wheel);

        try {
            SharedPreferences pref;
            pref = getActivity().getSharedPreferences(getActivity()
                    .getPackageName(), Context.MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // JavaScript must be enabled for the runnables' evaluateJavascript calls to reach the
            // page functions.
            webView.getSettings().setJavaScriptEnabled(true);
            // Returning true marks page console messages as handled; this client is replaced by a
            // second one further down.
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int progress) {
                }

                @Override
                public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

                    return true;
                }
            });

            configureWebView(webView);
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // Falls back to the app name when there is no "title" argument; the value is
            // URL-encoded into nameinapp and set on the activity in onResume.
            title = getArguments().containsKey("title") ? getArguments().getString("title") : getString(R.string.app_name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (getArguments().containsKey("video")) {
                isVideo = getArguments().getBoolean("video");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (getArguments().containsKey("tabbed")) {
                isTabbed = getArguments().getBoolean("tabbed");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            try {
                boolean saveInstanceEnabled = url.contains("saveinstance=true");
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                boolean hideToolbarEnabled = url.contains("hidetoolbar=true");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // This is a plain substring test, so backstack=true anywhere in the url, even
                // inside another parameter's value, enables history navigation.
                if (url.contains("backstack=true")) {
                    backStackEnabled = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                boolean bannerAdEnabled = url.contains("bannerad=true");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The client receives url after the AppConfig parameters are appended but before
            // nameinapp is added below.
            webView.setWebViewClient(new ArticleWebViewClient(getActivity(), getActivity(), url, webView, progressBar, false, urlHelper));

            try {
                webView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public boolean onConsoleMessage(ConsoleMessage cm) {
                        return true;
                    }
                });
                // Allows page media to start playing without a user gesture.
                webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // nameinapp is appended only when url already contains "&". For example, ...?a=1
                // stays as it is, while ...?a=1&b=2 gets &nameinapp= followed by the encoded
                // title. The one-argument encode uses the platform default charset.
                String nameParam = "&nameinapp=" + URLEncoder.encode(title);
                if (url.contains("&")) {
                    url += nameParam;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // With no connection, tabbed hosts get no dialog, while other hosts hide the progress
            // wheel and see a retry dialog; the WebView is made visible and loaded only when a
            // connection is found.
            if (!AppConfig.checkConnection
                    (getActivity(), true)) {
                if (!isTabbed) {
                    progressBar.setVisibility(View.INVISIBLE);
                    AlertDialog noInternetAlert = createNoInternetDialog(getString(R.string.no_internet));
                    noInternetAlert.show();
                }
            } else {

                webView.setVisibility(View.VISIBLE);
                webView.loadUrl(url);
            }
        } catch (Exception e) {
            try {
                // On any failure in the setup above, the fragment leaves through the activity's
                // back handling, which reaches handleBackPress through the registered callback.
                getActivity().onBackPressed();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
    }

    @SuppressLint("SetWorldReadable")
    public void shareImage() {

        // The WebView is captured twice through its drawing cache: the first capture only decides
        // whether to go on, and the second is the one written to disk.
        Bitmap image = null;

        {
            webView.setDrawingCacheEnabled(true);
            webView.buildDrawingCache(true);
            image = Bitmap.createBitmap(webView.getDrawingCache());
            webView.setDrawingCacheEnabled(false); // clear drawing cache
        }

        if (image == null)
            return;

        try {
            webView.setDrawingCacheEnabled(true);
            webView.buildDrawingCache(true);
            image = Bitmap.createBitmap(webView.getDrawingCache());
            webView.setDrawingCacheEnabled(false); // clear drawing cache

            File file;
            // The image goes to a my_images folder in the external cache; mkdirs does nothing when
            // the folder exists, and the fixed file name means each share overwrites the previous
            // image.
            file = new File(getContext().getExternalCacheDir(), "my_images/");
            file.mkdirs();

            File mFile = new File(file, "Image_123.png");
            // Try-with-resources closes the stream; the quality value 90 is ignored by the
            // lossless PNG format.
            try (FileOutputStream fileOutputStream = new FileOutputStream(mFile)) {
                if (image != null)
                    image.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
                fileOutputStream.flush();
            }

            mFile.setReadable(true, false);
            // The authority must match a FileProvider declared for this package whose paths cover
            // the cache folder; otherwise getUriForFile throws and the catch logs the error.
            Uri imageUri = FileProvider.getUriForFile(getContext(), getContext()
                    .getPackageName() + ".my.package.name.provider", mFile);

            // Share intent
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The read grant lets the receiving app open the content URI without any storage
            // permission of its own.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
            startActivity(Intent.createChooser(intent, "Share via"));

        } catch (Exception e) {
            ErrorLogger.log(e, new StringBuilder("errorshare : "), "aewfca");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.ckbook_webview_fragment, container, false);

        return v;
    }

    /**
     * A single try covers all four setters, so the first one that throws stops the ones after it.
     */
    public final void configureWebView(WebView webView) {
        try {
            webView.getSettings().setDomStorageEnabled(true);
            // Exceptions from any of these settings are ignored.
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.getSettings().setAllowContentAccess(true);
        } catch (Exception e) {
        }

    }


    /**
     * Builds the dialog without showing it and sets it non-cancelable, so back presses and outside
     * touches do not dismiss it. Retry checks the connection again and then either builds and
     * shows a new dialog with the no-internet message, or makes the WebView visible and loads the
     * current url. Cancel runs the activity's back handling.
     */
    public final AlertDialog createNoInternetDialog(String message) {


        return new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setTitle(getString(R.string.no_connection))
                .setMessage(message)
                .setPositiveButton(getString(R.string.retry), new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {


                                    if (!AppConfig.checkConnection
                                            (getActivity(), true)) {
                                        createNoInternetDialog(getString(R.string.no_internet)).show();
                                    } else {
                                        webView.setVisibility(View.VISIBLE);
                                        webView.loadUrl(url);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                .setNegativeButton(getString(R.string.cancel), new
                        DialogInterface.OnClickListener() {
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
