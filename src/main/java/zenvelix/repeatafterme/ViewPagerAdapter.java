package zenvelix.repeatafterme;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Holds the pages in order; getItem(i) is the very fragment that the pager shows at i, so other
 * pages can reach its view.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
    private final ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    public ViewPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    /**
     * Add every page before the adapter is set on the pager, since the pager reads getCount and
     * the positions then.
     */
    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside 0 to getCount()-1 throws IndexOutOfBoundsException from the list.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    // A page restored by the fragment manager replaces the one added, so getItem answers with it.
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.set(position, fragment);
        return fragment;
    }
}
