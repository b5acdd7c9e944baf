/*
 * Builds the context menu for a bookmark row: a header title and one item whose group, id and
 * order are all 0.
 */
package com.zalletia.EcloudBrowser;

import android.view.ContextMenu;
import android.view.View;

class BookMarkContextMenuListener implements
		View.OnCreateContextMenuListener {

		final FragmentOnlineBookMark	fragment;
		BookMarkContextMenuListener(FragmentOnlineBookMark fragment)
		{
			this.fragment=fragment;
		}
		@Override
		public void onCreateContextMenu(ContextMenu menu, View v,
				ContextMenu.ContextMenuInfo menuInfo) {
			menu.setHeaderTitle("提示");
			menu.add(0, 0, 0, "删除");
		}
}
