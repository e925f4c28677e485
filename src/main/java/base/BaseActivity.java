package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The project's base activity: the screens that extend it (PackDaysListActivity, CarnivalActivity)
 * use it as a plain AppCompatActivity.
 */
public class BaseActivity extends AppCompatActivity {
}
