package com.zalletia.EcloudBrowser;

/**
 * Keeps the tab buttons matched to the page: the button for the fragment type at the given
 * position is checked.
 */
class PageChangeListener extends android.support.v4.view.am {
    final FLyPlayMainActivity activity;
    PageChangeListener(FLyPlayMainActivity activity){
        this.activity = activity;
    }
    @Override
    public void a(int itemPosition) {
        // Positions holding other fragment types leave every button unchanged.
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
