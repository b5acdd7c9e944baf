/*
 * Builds a grid of online video sites for the fragment. onCreateView inflates the layout,
 * initViews finds the grid, and loadSites reads a channel list from XML and attaches a SiteAdapter
 * to that grid, so initViews has to run first. The XML is online_video.xml in the app's internal
 * files directory when that file exists, and otherwise the bundled asset of the same name;
 * VideoListParser turns it into TvChannel items. Each item whose name matches a built-in site
 * title then gets that site's icon before the list reaches the adapter.
 */
package com.zalletia.EcloudBrowser;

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
import java.util.ArrayList;
import java.util.List;

public class FragmentOnlineVideo extends Fragment
{
    /**
     * Root view returned to the fragment manager; initViews looks up child views in it, so it must
     * be inflated first.
     */
    private View contentView;

    private Button firstButton = null;

    private Button secondButton = null;

    GridView sitesGrid = null;

    String currentUrl = null;

    private int selectedIndex = 0;

    private int defaultIndex = 1;

    /**
     * Raw list of TvChannel items handed to SiteAdapter; loadSites replaces it with a new list on
     * each call.
     */
    private List videoList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        contentView = inflater.inflate(R.layout.choose, container, false);
        initViews();
        loadSites();
        return contentView;
    }

    public void loadSites()
    {
        // Lookup table only: entries are matched against parsed items by title, ignoring case, and
        // only the icon of a match is copied into the item. Parsed items without a
        // matching title keep whatever icon the parser gave them.
        SiteEntry[] sites = new SiteEntry[] {
                new SiteEntry(this, getResources().getString(R.string.text_iqiyi), "http://www.iqiyi.com", R.drawable.qiyi),
                new SiteEntry(this, getResources().getString(R.string.text_youku), "http://www.youku.com", R.drawable.youku),
                new SiteEntry(this, getResources().getString(R.string.text_tudou), "http://www.tudou.com", R.drawable.tudou),
                new SiteEntry(this, getResources().getString(R.string.text_fengxing), "http://www.funshion.com",
                        R.drawable.fengxing),
                new SiteEntry(this, getResources().getString(R.string.text_pptv), "http://v.pptv.com", R.drawable.pptv),
                new SiteEntry(this, getResources().getString(R.string.text_tencent), "http://v.qq.com", R.drawable.tengxun),
                new SiteEntry(this, getResources().getString(R.string.text_sohu), "http://tv.sohu.com", R.drawable.sohu),
                new SiteEntry(this, getResources().getString(R.string.text_baidu), "http://video.baidu.com", R.drawable.baidu),
                new SiteEntry(this, getResources().getString(R.string.text_sina), "http://video.sina.com.cn", R.drawable.sina),
                new SiteEntry(this, getResources().getString(R.string.text_m1905), "http://www.m1905.com",
                        R.drawable.dianyingwang),
                new SiteEntry(this, getResources().getString(R.string.text_56), "http://www.56.com", R.drawable.v56),
                new SiteEntry(this, getResources().getString(R.string.text_letv), "http://www.letv.com", R.drawable.leshi),
                new SiteEntry(this, getResources().getString(R.string.text_kumi), "http://ipad.kumi.cn", R.drawable.kumi),
                new SiteEntry(this, getResources().getString(R.string.text_bilibili), "http://bilibili.smgbb.cn",
                        R.drawable.bilibili),
                new SiteEntry(this, getResources().getString(R.string.text_yinyuetai), "http://www.yinyuetai.com",
                        R.drawable.yinyuetai),
                new SiteEntry(this, getResources().getString(R.string.text_ifeng), "http://v.ifeng.com", R.drawable.ifeng),
                new SiteEntry(this, getResources().getString(R.string.text_ku6), "http://www.ku6.com", R.drawable.ku6),
                new SiteEntry(this, getResources().getString(R.string.text_163), "http://open.163.com", R.drawable.open163),
                new SiteEntry(this, getResources().getString(R.string.text_soku), "http://www.soku.com/channel/index______1.html",
                        R.drawable.soku),
                new SiteEntry(this, getResources().getString(R.string.text_youtube), "http://www.youtube.com", R.drawable.youtube),
        };
        // A new list is built on every call, so calling loadSites again does not add the channels
        // twice.
        videoList = new ArrayList();
        VideoListParser parser = new VideoListParser();
        // An exception thrown anywhere in this block, such as a missing asset or a parse failure,
        // is caught and ignored, so the grid then gets no adapter from this call.
        try {
            // A copy in internal storage takes precedence over the asset, so a downloaded or
            // edited list can override the one bundled with the app.
            File file = new File(getActivity().getFilesDir(), "online_video.xml");
            ArrayList parsed;
            if (file.exists()) {
                parsed = parser.parseVideoList(new FileInputStream(file));
            } else {
                parsed = parser.parseVideoList(getResources().getAssets().open("online_video.xml"));
            }
            if (parsed != null) {
                // The parser returns a raw ArrayList, so it is cast here to iterate it as
                // TvChannel items.
                for (TvChannel video : (ArrayList<TvChannel>)parsed) {
                    for (SiteEntry site : sites) {
                        // Every site entry is compared, not just the first match, so if two
                        // entries shared a title the later one's icon would stay; for example, an
                        // item named "PPTV" also matches a title "pptv".
                        if (video.getName().equalsIgnoreCase(site.title)) {
                            video.setImageId(site.imageId);
                        }
                    }
                }
            }
            // Items are added after their icons are set, so the adapter sees the final icons.
            videoList.addAll(parsed);
            sitesGrid.setAdapter(new SiteAdapter(this, videoList));
        } catch (Exception ex) {
        }
    }

    /**
     * Instantiate all the elements.
     */
    public void initViews()
    {
        sitesGrid = (GridView)contentView.findViewById(R.id.sites_gridview);
    }
}
