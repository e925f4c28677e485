package videos;

import androidx.fragment.app.Fragment;

/**
 * The video home screen hosted by VideoHomeActivity.
 */
public class VideoHomeFragment extends Fragment {
}
