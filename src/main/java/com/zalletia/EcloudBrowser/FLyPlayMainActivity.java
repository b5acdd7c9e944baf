/*
 * Main tab screen whose tabs depend on the connected device. onCreate reads a hex serial after
 * "sn=0x" in ContextApp's device info, and its bits set which of the video, TV and radio tabs
 * exist, with bookmarks always shown. setupTabs fills fragments in a fixed order and hides the
 * buttons of absent tabs, and the pager adapter is created only after that. Radio-button clicks
 * find a tab's pager position by scanning fragments for its type. The screen also starts
 * HeartBeatServer and checks for updates from a preference-configurable URL.
 */
package com.zalletia.EcloudBrowser;

import android.os.Bundle;
import android.content.Intent;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;

import com.zalletia.update.UpdateChecker;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FLyPlayMainActivity extends FragmentActivity implements View.OnClickListener{

	private ContextApp app;

	private boolean hasVideo = false;
	private boolean hasTv = false;
	private boolean hasRadio = false;
	private boolean hasBookmark = true;

	private ViewPager viewPager;
	private FragmentPagerAdapter pagerAdapter;
	RadioButton onlineVideoButton;
	RadioButton onlineTvButton;
	RadioButton onlineFmButton;
	RadioButton onlineBookmarkButton;
	ArrayList fragments = new ArrayList();
	private ViewPager.SimpleOnPageChangeListener pageChangeListener = new PageChangeListener(this);
	Handler handler;

	// Looks up the fragment the pager adapter created for the given position
	private Fragment getFragment(int position){
		// FragmentPagerAdapter tags the fragments it adds as "android:switcher:<pager
		// id>:<position>", so position 2 looks up "android:switcher:<id>:2". The result is null if
		// that page has not been created yet.
		return getSupportFragmentManager().findFragmentByTag((new StringBuilder()).append("android:switcher:").append(viewPager.getId()).append(":").append(position).toString());
	}

	void setupTabs(){
		// Cleared first so that a repeated call does not duplicate entries. The add order fixes
		// pager positions: with only hasTv and hasBookmark set, TV is position 0 and bookmarks
		// position 1.
		fragments.clear();
		if(!hasVideo)
			onlineVideoButton.setVisibility(View.GONE);
		else
			fragments.add(new FragmentOnlineVideo());
		if(!hasTv)
			onlineTvButton.setVisibility(View.GONE);
		else
			fragments.add(new FragmentOnlineTV());
		if(!hasRadio)
			onlineFmButton.setVisibility(View.GONE);
		else
			fragments.add(new FragmentOnlineRadio());
		if(!hasBookmark)
			onlineBookmarkButton.setVisibility(View.GONE);
		else
			fragments.add(new FragmentOnlineBookMark());
	}

	FragmentPagerAdapter createAdapter()
	{
		return new MainPagerAdapter(this, getSupportFragmentManager());
	}

	public void onBackPressed(){
		// On the radio tab, backToCategories decides the outcome, and only a true result lets the
		// activity handle Back. Any other tab, or a null lookup, gets default handling.
		if(getFragment(viewPager.getCurrentItem()) instanceof FragmentOnlineRadio){
			if(((FragmentOnlineRadio)getFragment(viewPager.getCurrentItem())).backToCategories())
				super.onBackPressed();
		} else{
			super.onBackPressed();
		}
	}

	public void onClick(View view){
		switch(view.getId()){
		default:
			break;

		case R.id.online_video:
			// A hidden tab has no entry in fragments, so clicking its button leaves the pager
			// unchanged.
			for(int position = 0; position < fragments.size(); position++){
				if(fragments.get(position) instanceof FragmentOnlineVideo){
					viewPager.setCurrentItem(position);
				}
			}

			break;

		case R.id.online_tv:
			for(int position = 0; position < fragments.size(); position++){
				if(fragments.get(position) instanceof FragmentOnlineTV){
					viewPager.setCurrentItem(position);
				}
			}

			break;

		case R.id.online_fm:
			for(int position = 0; position < fragments.size(); position++){
				if(fragments.get(position) instanceof FragmentOnlineRadio){
					viewPager.setCurrentItem(position);
				}
			}

			break;

		case R.id.online_bookmark:
			for(int position = 0; position < fragments.size(); position++){
				if(fragments.get(position) instanceof FragmentOnlineBookMark){
					viewPager.setCurrentItem(position);
				}
			}

			break;
		}
	}

	protected void onCreate(Bundle bundle){
		super.onCreate(bundle);
		setContentView(R.layout.fragment_pager);
		app = (ContextApp)getApplication();
		String deviceInfo = app.getDeviceInfo();
		// With null or empty device info all three flags stay false, and only the bookmark tab is
		// shown.
		if(!TextUtils.isEmpty(deviceInfo)){
			// Bits of the device serial number enable the online tabs
			Pattern pattern = Pattern.compile("sn=0x([0-9a-fA-F]+)\\b");
			Matcher matcher = pattern.matcher(deviceInfo);
			if(matcher.find()){
				String serial = matcher.group(1);
				// BigInteger accepts serials longer than eight hex digits, and intValue keeps the
				// low 32 bits. For example, "sn=0x18" gives 24 (binary 11000): bit 3 enables TV,
				// and bit 4 enables video and radio.
				int features = new BigInteger(serial, 16).intValue();
				if((features >> 3 & 1) == 1)
					hasTv = true;
				if((features >> 4 & 1) == 1){
					hasVideo = true;
					hasRadio = true;
				}
			}
		}
		// The buttons must be looked up before setupTabs, which hides them.
		viewPager = (ViewPager)findViewById(R.id.pager);
		onlineVideoButton = (RadioButton)findViewById(R.id.online_video);
		onlineTvButton = (RadioButton)findViewById(R.id.online_tv);
		onlineFmButton = (RadioButton)findViewById(R.id.online_fm);
		onlineBookmarkButton = (RadioButton)findViewById(R.id.online_bookmark);
		onlineVideoButton.setOnClickListener(this);
		onlineTvButton.setOnClickListener(this);
		onlineFmButton.setOnClickListener(this);
		onlineBookmarkButton.setOnClickListener(this);
		viewPager.setOnPageChangeListener(pageChangeListener);
		setupTabs();
		// Created after setupTabs so that the adapter sees the filled fragments list.
		pagerAdapter = createAdapter();
		viewPager.setAdapter(pagerAdapter);
		handler = new UpdateHandler(this);
		startService(new Intent(this, HeartBeatServer.class));
		// A stored "update_url" preference takes precedence over the built-in default address.
		UpdateChecker updateChecker = new UpdateChecker(this, PreferenceManager.getDefaultSharedPreferences(this)
				.getString("update_url", "http://203.0.113.99:8001/app/test/flyplay_update.xml"));
		updateChecker.check();
		updateChecker.setCallback(new ReconnectCallback(this));
	}

	/**
	 * Nothing is saved. Without the super call, no view or fragment state goes into the bundle, so
	 * a recreated activity rebuilds its tabs from scratch.
	 */
	protected void onSaveInstanceState(Bundle bundle){}
}
