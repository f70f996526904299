package pager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

import base.BaseFragment;

/**
 * ViewPager pages from a list of fragments, in list order; a BaseFragment page is titled by its
 * title.
 */
public class StickerPagerAdapter extends FragmentPagerAdapter {
    private final List<?> pages;

    public StickerPagerAdapter(FragmentManager fragmentManager, List<?> pages) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.pages = pages;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return (Fragment) pages.get(position);
    }

    public Fragment getPage(int position) {
        return getItem(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Object page = pages.get(position);
        return page instanceof BaseFragment ? ((BaseFragment) page).getTitle() : null;
    }
}
