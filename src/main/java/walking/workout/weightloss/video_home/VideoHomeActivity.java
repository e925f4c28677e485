/*
 * Hosts the video home screen: inflates activity_video_home and puts a new VideoHomeFragment into
 * fragment_container with replace, so every onCreate, recreation included, swaps any restored
 * fragment for a fresh one. No exception here is caught.
 */
package walking.workout.weightloss.video_home;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import jogging.workout.weightloss.R;

import videos.VideoHomeFragment;

public class VideoHomeActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_home);

        VideoHomeFragment videoFragment = new VideoHomeFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, videoFragment);
        fragmentTransaction.commit();

    }
}
