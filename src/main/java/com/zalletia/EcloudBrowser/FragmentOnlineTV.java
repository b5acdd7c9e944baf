/*
 * Fills a grid with live-TV sites parsed from online_tv.xml, read from the app's files directory
 * when present and otherwise from the bundled asset. Parsed channels whose name matches one of
 * four built-in site titles, ignoring case, take that entry's drawable as their image. findViews
 * must run before loadSites, since loadSites sets the adapter on the grid it finds.
 */
package com.zalletia.EcloudBrowser;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import com.zalletia.online.TvChannel;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FragmentOnlineTV extends Fragment {

	GridView sitesGridView = null;
	private View rootView;
	private Button firstButton = null;
	private Button secondButton = null;
	private List sites;
	String selectedSite = null;
	private int selectedIndex = 0;
	private int mode = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.choose, container, false);

		findViews();
		loadSites();
		return rootView;
	}

	public void loadSites() {
		// Only the titles and image ids of these entries are read here, to lend icons to parsed
		// channels.
		TvChannelInfo[] defSites = new TvChannelInfo[4];
		defSites[0] = new TvChannelInfo(this,
				getResources().getString(R.string.text_live_pptv),
				"http://live.pptv.com/list/tv_list", R.drawable.pptv);
		defSites[1] = new TvChannelInfo(this,
				getResources().getString(R.string.text_live_sohu),
				"http://live.tv.sohu.com", R.drawable.sohu);
		defSites[2] = new TvChannelInfo(this,
				getResources().getString(R.string.text_live_tencent),
				"http://v.qq.com/live", R.drawable.tengxun);
		defSites[3] = new TvChannelInfo(this,
				getResources().getString(R.string.text_live_soku),
				"http://www.soku.com/epg/channels.htm", R.drawable.soku);
		sites = new ArrayList();
		VideoListParser parser = new VideoListParser();

		try {
			File file = new File(getActivity().getFilesDir(), "online_tv.xml");
			ArrayList parsed = null;
			if (file.exists()) {
				parsed = parser.parseVideoList(new FileInputStream(file));
			} else {
				AssetManager assetManager = getResources().getAssets();
				InputStream is = assetManager.open("online_tv.xml");
				parsed = parser.parseVideoList(is);
			}
			if (parsed != null) {
				for (TvChannel channel : (ArrayList<TvChannel>) parsed) {
					// When several titles match a channel, the last match sets its image.
					for (TvChannelInfo info : defSites) {
						if (channel.getName().equalsIgnoreCase(info.title)) {
							channel.setImageId(info.imageId);
						}
					}
				}
			}
			// A null parse result makes addAll throw, and like any other failure it lands in the
			// empty catch, leaving the grid without an adapter.
			sites.addAll(parsed);
			sitesGridView.setAdapter(new TvGridAdapter(this, sites));
		} catch (Exception e) {

		}
	}

	public void findViews() {
		sitesGridView = (GridView) rootView.findViewById(R.id.sites_gridview);
	}
}
