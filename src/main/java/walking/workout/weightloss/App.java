/*
 * Runs the Bootstrap constructor once, at class load, and fills two shared static fields from the
 * application context in onCreate.
 */
package walking.workout.weightloss;

import android.app.Application;

import androidx.fragment.app.FragmentContainerView;

import components.ComponentHolder;

import core.Bootstrap;

import helpers.AppUtils;

public final class App extends Application {
    public static final App INSTANCE = null;
    static {
        new Bootstrap();
    }
    public static AppUtils appHelper ;

    @Override
    public void onCreate() {
        super.onCreate();
        ComponentHolder.component = new FragmentContainerView(getApplicationContext());
        // appHelper stays null until onCreate has run, so reads made before then see null.
        appHelper = new AppUtils(getApplicationContext(), 1);
    }
}
