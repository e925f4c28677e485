package walking.workout.weightloss.language;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.language.LanguageFragment;

import jogging.workout.weightloss.R;

/**
 * Hosts LanguageFragment inside R.id.langLayout under a toolbar titled with the language string.
 */
public class LanguageActivity extends AppCompatActivity {

    public CharSequence title;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);

        try {
            // Keeps the activity's initial title so that setTitle below has a stored value to
            // replace.
            title = getTitle();
        } catch (Exception e) {
            e.printStackTrace();
        }


        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.language_title));
        // Create a new LanguageFragment
        LanguageFragment languageFragment = new LanguageFragment();

        // Add the LanguageFragment to the corresponding XML FrameLayout
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // add is used rather than replace, so the fragment is placed into the container alongside
        // anything already in it. After a recreation the restored fragment is already there.
        if (savedInstanceState == null) {
            transaction.add(R.id.langLayout, languageFragment);
        }
        transaction.commit();
    }

    /**
     * Does not call super. The title is only stored and pushed to the support action bar, and only
     * when one exists.
     */
    @Override
    public void setTitle(CharSequence title) {
        try {
            this.title = title;
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(this.title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
