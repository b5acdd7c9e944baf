/*
 * Feeds the device finder's list view from a list of WifiScanEntry items, inflating one box_item
 * row per entry with a title line and a second line. Rows are recycled: a new row view gets a
 * holder for its two text views, stored as its tag, and a reused view takes the holder back from
 * its tag, so findViewById runs once per row view and not once per bind.
 */
package com.zalletia.EcloudBrowser;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

class DeviceListAdapter extends BaseAdapter {
    final FindDeviceActivity activity;

    private LayoutInflater inflater;
    /**
     * The list is kept by reference, so changes the activity makes to it appear here once the
     * adapter is notified.
     */
    private List items;

    DeviceListAdapter(FindDeviceActivity activity, List items) {
        this.activity = activity;
        this.items = items;
        this.inflater = LayoutInflater.from(activity);
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    public long getItemId(int position) {
        // Row ids are positions, so an entry's id shifts when entries before it are removed.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderWithOuter holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.box_item, null);
            holder = new ViewHolderWithOuter(this);
            holder.titleView = ((TextView) convertView
                    .findViewById(R.id.text1));
            holder.urlView = ((TextView) convertView
                    .findViewById(R.id.text2));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderWithOuter) convertView.getTag();
        }

        WifiScanEntry entry = ((WifiScanEntry) this.items.get(position));
        // Selected entries show the raw scan result's SSID and BSSID. Others show the box's name
        // and address.
        if(entry.selected) {
        	holder.titleView.setText(entry.scanResult.SSID);
            holder.urlView.setText(entry.scanResult.BSSID);
        } else {
        	holder.titleView.setText(entry.deviceName);
            holder.urlView.setText(entry.deviceIp);
        }
        return convertView;
    }
}
