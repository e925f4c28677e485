/*
 * Fragment that inflates its layout and calls BannerLoader.load twice on that same view: first for
 * "you" with true, then for "all" with false.
 */
package app.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import jogging.workout.weightloss.R;

public class YouFragment extends Fragment {

    public static View v;
    public View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_you, container, false);
        // The static field keeps the latest inflated view reachable from other classes; each new
        // onCreateView replaces it.
        v = view;



        BannerLoader loader = new BannerLoader();
        loader.load(getActivity(), "you", view, true);
        loader.load(getActivity(), "all", view, false);

        return view;
    }
}
