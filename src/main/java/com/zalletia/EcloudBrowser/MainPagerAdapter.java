package com.zalletia.EcloudBrowser;

import android.support.v4.app.Fragment;

/**
 * Returns fragments by index from the activity's list and reports that list's size, so the list
 * decides the pages and their order.
 */
class MainPagerAdapter extends android.support.v4.app.q {
    final FLyPlayMainActivity activity;

    MainPagerAdapter(FLyPlayMainActivity activity, android.support.v4.app.j fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment a(int itemPosition) {
        return (Fragment) activity.fragments.get(itemPosition);
    }

    @Override
    public int b() {
        return activity.fragments.size();
    }
}
