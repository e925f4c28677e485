/*
 * Prepares the article reader's TextToSpeech once the engine reports its init status. On success
 * it sets the device's default locale and a progress listener. That listener's onDone posts
 * SpeechCompleteRunnable to the fragment's WebView, moving the callback from the speech thread to
 * the UI thread. A failed init only logs, so no listener is set and no completion is reported.
 */
package app.config;

import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import java.util.Locale;

import walking.workout.weightloss.articles.ArticleRead;

/**
 * Sets up the reader's TextToSpeech once the engine is ready, and tells the page when an
 * utterance has been spoken to the end (SpeechCompleteRunnable calls its speechComplete()).
 */
public class TtsInitListener implements TextToSpeech.OnInitListener {
    public final ArticleRead articleRead;
    public final WebViewFragment fragment;

    public TtsInitListener(ArticleRead articleRead, WebViewFragment fragment) {
        this.articleRead = articleRead;
        this.fragment = fragment;
    }

    @Override
    public void onInit(int status) {
        if (status != TextToSpeech.SUCCESS) {
            Log.e("TTS", "Initilization Failed!");
            return;
        }
        try {
            articleRead.textToSpeech.setLanguage(Locale.getDefault());
            articleRead.textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                }

                @Override
                public void onDone(String utteranceId) {
                    try {
                        // onDone runs for every finished utterance, whatever its id.
                        fragment.webView.post(new SpeechCompleteRunnable(fragment));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String utteranceId) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
