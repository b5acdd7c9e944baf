/*
 * Serves the main activity's fragments list to a view pager: the page count and each page come
 * straight from that list, so the list's order is the page order.
 */
package com.zalletia.EcloudBrowser;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class MainPagerAdapter extends FragmentPagerAdapter {
    final FLyPlayMainActivity activity;

    MainPagerAdapter(FLyPlayMainActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int itemPosition) {
        // Every element of fragments must be a Fragment, or this cast throws.
        return (Fragment) activity.fragments.get(itemPosition);
    }

    @Override
    public int getCount() {
        return activity.fragments.size();
    }
}
