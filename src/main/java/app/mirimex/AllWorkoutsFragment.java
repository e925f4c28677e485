/*
 * Shows a four-page tab pager of workout pack lists. onViewCreated creates the AppConfig client if
 * it is missing, sets a TabPagerAdapter on the ViewPager through the child fragment manager, and
 * links the TabLayout to that pager. It then gives each tab view its margins. The inner adapter
 * builds page fragments by position and reads titles from string resources, and both depend on a
 * page count of four.
 */
package app.mirimex;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import jogging.workout.weightloss.R;

import app.config.AppConfig;

public class AllWorkoutsFragment extends Fragment {
    /**
     * Created in onViewCreated; if construction throws, the catch tries once more, and a second
     * failure leaves onViewCreated.
     */
    public AppConfig apiClient = null;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                          Bundle savedInstanceState) {


        return inflater.inflate(R.layout.fragment_new_alls,container,false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        try {
            if (apiClient == null) {
                apiClient = new AppConfig(getActivity());
            }
        } catch (Exception e) {
            apiClient = new AppConfig(getActivity());
        }

        getActivity().getSharedPreferences("prefs.xml", Context.MODE_PRIVATE);

        try {
            TabLayout tabLayout=(TabLayout)view.findViewById(R.id.all_tab_layout);
            Log.d("fewaetgw", "itemcalled: ");

            final ViewPager viewPager=(ViewPager)view.findViewById(R.id.allViewPager);
            // The child fragment manager is used because the pages are nested inside this
            // fragment, so their lifecycle follows this fragment's.
            TabPagerAdapter adapter=new TabPagerAdapter(getChildFragmentManager());
            viewPager.setAdapter(adapter);

            try {
                // select the first page without animation after a short delay
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The Handler was made without a looper argument while onViewCreated runs
                        // on the main thread, so this runs there about 100 ms later.
                        viewPager.setCurrentItem(0, false);

                    }
                }, 100);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Builds one tab per adapter page, titled by getPageTitle, from the adapter set above;
            // the margin loop below then finds getCount() tabs.
            tabLayout.setupWithViewPager(viewPager);


            try {

                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    View child = null;
                    // The TabLayout's first child is the strip that holds the tab views, so its
                    // child i is the view of tab i.
                    child = ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(i);


                    // If the strip's layout params do not support margins, the cast throws, the
                    // catch below prints it, and the remaining tabs keep their default margins.
                    ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) child.getLayoutParams();

                    // setMargins takes pixels; with four tabs, indexes 0 and 3 get 12 px on every
                    // side and indexes 1 and 2 get 6 px left and right, so the gaps between tabs
                    // are 18, 12 and 18 px.
                    if (i == 0 || i == tabLayout.getTabCount()-1) {
                        // first and last tabs
                        p.setMargins(12, 12, 12, 12);
                    } else {
                        // inner
                        p.setMargins(6, 12, 6, 12);
                    }

                    // Without a new layout pass the changed margins would not take effect.
                    child.requestLayout();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }



        } catch (Exception e) {e.printStackTrace(); }


    }



    /**
     * Inner rather than static so that getPageTitle can call the enclosing fragment's getString;
     * that call needs the fragment to be attached.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {


        public TabPagerAdapter(FragmentManager fm) {
            super(fm);



        }

        // One page per pack list: walking, running, jogging, cycling.
        @Override
        public Fragment getItem(int position) {
            // Any position other than 1 to 3, including 0, gets a MiriMexFragment;
            // FragmentPagerAdapter calls getItem only for a page it has not added yet.
            switch (position) {
                case 1: return new RunningPacksFragment();
                case 2: return new JoggingPacksFragment();
                case 3: return new CyclingPacksFragment();
                default: return new MiriMexFragment();
            }
        }

        @Override
        public int getCount() {
            // Must not exceed the length of the titles array in getPageTitle, or that lookup
            // throws ArrayIndexOutOfBoundsException.
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            int[] titles = {R.string.walking_tab, R.string.running_tab, R.string.jogging_tab, R.string.cycling_tab};
            // The position indexes the array directly; for example, position 2 returns the
            // jogging_tab string.
            return getString(titles[position]);
        }

    }

}
