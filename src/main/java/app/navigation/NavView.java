package app.navigation;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.navigation.NavigationView;

/**
 * The navigation drawer of CMainActivity's screen (R.id.nav_view).
 */
public class NavView extends NavigationView {
    public NavView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
