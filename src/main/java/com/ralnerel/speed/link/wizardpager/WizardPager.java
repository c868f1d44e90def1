package com.ralnerel.speed.link.wizardpager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ralnerel.speed.link.wizardpager.pageinfo.PageFragmentCallbacks;
import com.ralnerel.speed.link.wizardpager.pageinfo.PageInfoFragment;
import com.ralnerel.speed.link.wizardpager.wizard.model.Page;
import com.ralnerel.speed.link.wizardpager.wizard.model.PageModel;
import com.ralnerel.speed.smartwearapp.IndexActivity;
import com.ralnerel.speed.smartwearapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's wizard: one swipeable page per main screen, titled like its drawer entry, with the tip
 * for that screen.
 */
public class WizardPager extends IndexActivity implements PageFragmentCallbacks {

    private final List<PageModel> pages = new ArrayList<PageModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pages must exist before the pager restores or creates its fragments.
        String[] titles = getResources().getStringArray(R.array.navigation_drawer_items_array);
        String[] tips = getResources().getStringArray(R.array.wizard_tips);
        for (int i = 0; i < titles.length && i < tips.length; i++) {
            pages.add(new PageModel("page" + i, titles[i], tips[i], ""));
        }

        ViewPager pager = new ViewPager(this);
        // The fragment pager adapter tags its fragments with the container id.
        pager.setId(View.generateViewId());
        pager.setAdapter(new PagesAdapter(getSupportFragmentManager()));
        setContentView(pager);
    }

    @Override
    public Page getPage(String key) {
        for (PageModel page : pages) {
            if (page.getKey().equals(key)) {
                return page;
            }
        }
        return null;
    }

    private class PagesAdapter extends FragmentPagerAdapter {

        PagesAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return PageInfoFragment.newInstance(pages.get(position).getKey());
        }

        @Override
        public int getCount() {
            return pages.size();
        }
    }
}
