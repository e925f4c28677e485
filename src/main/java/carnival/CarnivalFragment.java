package carnival;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import jogging.workout.weightloss.R;

/**
 * The carnival page that CarnivalActivity hosts in its fragment_container: a titled card.
 */
public class CarnivalFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_carnival, container, false);
    }
}
