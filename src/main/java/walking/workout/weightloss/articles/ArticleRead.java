/*
 * Hosts article reading in a navigation host built from the article_nav graph. The intent's extras
 * become the start destination's arguments. textToSpeech stays null until something else assigns
 * it. stopSpeech halts current speech, and onDestroy shuts the engine down.
 */
package walking.workout.weightloss.articles;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.fragment.NavHostFragment;

import app.config.AppConfig;

import jogging.workout.weightloss.R;

/**
 * Reads one article page: the NavHostFragment at R.id.main_content_fragment2 starts with
 * app.config.WebViewFragment, which gets this activity's extras ("url", "title", "params", ...)
 * as its arguments and creates the reader's TextToSpeech.
 */
public class ArticleRead extends AppCompatActivity {
    public TextToSpeech textToSpeech;
    public AppConfig appConfig;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_read);
        appConfig = new AppConfig(this);
        // Runs only on first creation. After a configuration change the fragment manager restores
        // the existing host, and adding another would stack a second one.
        if (savedInstanceState == null) {
            NavHostFragment navHostFragment = NavHostFragment.create(R.navigation.article_nav, getIntent().getExtras());
            // Making the host the primary navigation fragment lets its controller handle system
            // back presses within the graph.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_content_fragment2, navHostFragment)
                    .setPrimaryNavigationFragment(navHostFragment)
                    .commit();
        }
    }

    public void stopSpeech() {
        try {
            if (textToSpeech != null) {
                textToSpeech.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        try {
            if (textToSpeech != null) {
                // shutdown releases the engine. Nulling the field afterwards keeps stopSpeech and
                // any later onDestroy from touching a released engine.
                textToSpeech.shutdown();
                textToSpeech = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
