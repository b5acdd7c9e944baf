/*
 * Two-level radio browser: a category list (viewState 1) and, after a tap, that category's items
 * (viewState 2). Tapping an item sends its URL to the remote player through MediaPlayerClient
 * unless the same URL is already playing, then opens RemotePlayer. Each item tap polls the player
 * status; five -6 results in a row send the user back to FindDeviceActivity and finish the host
 * activity. backToCategories lets the host undo one level.
 */
package com.zalletia.EcloudBrowser;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.zalletia.data.CategoryLoader;
import com.zalletia.online.RadioItem;
import com.zalletia.remote.MediaPlayerClient;

import java.util.ArrayList;

public class FragmentOnlineRadio extends Fragment implements
		AdapterView.OnItemClickListener {
	private ListView listView;
	private RadioAdapter adapter;
	private MediaPlayerClient radioPlayer;

	private ArrayList categories;
	static final ArrayList EMPTY_LIST = new ArrayList();  
	private String currentUrl;
	private int viewState = 1;
	private ContextApp ecloudApp;
	/**
	 * Consecutive -6 status results; any other status resets it to zero.
	 */
	private int failureCount = 0;

	/**
	 * Returns the raw status; the fifth -6 in a row (count 5) opens device search as a clear-top
	 * new task, shows a toast and finishes the host activity.
	 */
	private int checkPlayerStatus() {
		int playerState = this.radioPlayer.queryStatus();
		if (playerState == -6) {
			this.failureCount += 1;
			if (this.failureCount > 4) {
				Intent intent = new Intent(getActivity(),
						FindDeviceActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				Toast.makeText(getActivity(), R.string.disconnect_server, Toast.LENGTH_LONG).show();
				getActivity().finish();
			}
		} else {
			this.failureCount = 0;
		}
		return playerState;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_online, container, false);
		listView = (ListView) view.findViewById(R.id.list);
		listView.setOnItemClickListener(this);
		adapter = new RadioAdapter(this, getActivity());
		// Categories load once per fragment instance and are reused when the view is recreated.
		if (categories == null) {
			categories = CategoryLoader.loadCategories(getActivity());
		}
		viewState = 1;
		adapter.setItems(categories);
		listView.setAdapter(adapter);

		ecloudApp = (ContextApp) getActivity().getApplication();
		radioPlayer = new MediaPlayerClient(ecloudApp);
		return view;
	}

	/**
	 * Returns false when it handled back by going from items to categories, true when already at
	 * categories so the caller can go on.
	 */
	public boolean backToCategories() {
		boolean ret = true;
		switch (viewState) {
		case 2:// items
			adapter.setItems(categories);
			listView.setAdapter(adapter);
			viewState = 1;
			ret = false;
			break;
		}
		return ret;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		RadioItem item = (RadioItem) adapter.getItem(position);
		switch (viewState) {
		case 1:// categories
			viewState = 2;
			if (item.categoryId != null) {
				adapter.setItems(CategoryLoader.loadItems(getActivity(), item.categoryId));
				listView.setAdapter(adapter);
			}
			break;
		case 2:// items
			ecloudApp.getSocket();
			if (item.url != null) {
				// Status is checked first on every item tap, so failures count even when the URL
				// differs. A -6 play reply stops before the player opens, while an exception is
				// printed and the player opens anyway.
				if ((checkPlayerStatus() < 0) || (!item.url.equals(currentUrl))) {
					try {
						int resp = radioPlayer.playMedia(item.url, "radio/*", item.title);
						if (resp == -6) {
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				Intent intent = new Intent(getActivity(), RemotePlayer.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("needFinishPlay", false);
				intent.putExtra("isvideo", true);
				intent.putExtra("Title", item.title);
				currentUrl = item.url;
				startActivityForResult(intent, 20);
			}
		}
	}
	
}
