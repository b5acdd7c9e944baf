/*
 * Keeps the main activity's tab buttons in step with swiping: when a page is selected, the button
 * that matches the type of that page's fragment is checked.
 */
package com.zalletia.EcloudBrowser;

import android.support.v4.view.ViewPager;

class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final FLyPlayMainActivity activity;
    PageChangeListener(FLyPlayMainActivity activity){
        this.activity = activity;
    }
    @Override
    public void onPageSelected(int itemPosition) {
        // Pages are matched by fragment type rather than by position, so reordering the fragments
        // list needs no change here; a page of any other type checks no button.
        if (activity.fragments.get(itemPosition) instanceof FragmentOnlineVideo) {
            activity.onlineVideoButton.setChecked(true);
        }

        if (activity.fragments.get(itemPosition) instanceof FragmentOnlineTV) {
            activity.onlineTvButton.setChecked(true);
        }
        
        if (activity.fragments.get(itemPosition) instanceof FragmentOnlineRadio) {
            activity.onlineFmButton.setChecked(true);
        }

        if (activity.fragments.get(itemPosition) instanceof FragmentOnlineBookMark) {
            activity.onlineBookmarkButton.setChecked(true);
        }
        
    }
}
