/*
 * Fills a grid with TV channel tiles; each position's TvChannel gives the tile's image resource
 * and name. Every bind sets a TvItemClickListener for that position on the thumbnail. Tiles are
 * recycled through a TvGridViewHolder kept in the view's tag.
 */
package com.zalletia.EcloudBrowser;

import android.app.Service;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalletia.online.TvChannel;

import java.util.List;

public class TvGridAdapter extends BaseAdapter {
		/**
		 * The caller's list reference is stored, so the grid follows later changes to it once the
		 * adapter is notified.
		 */
		private List items;
		final FragmentOnlineTV fragment;
		public TvGridAdapter(FragmentOnlineTV fragment,List items)
				 {
			this.items = items;
			this.fragment = fragment;
		}

		@Override
		    public int getCount() {
		        return items.size();
		    }

		    @Override  
		    public Object getItem(int position) {  
		    	// Returning the real element lets TvItemClickListener fetch the TvChannel back
		    	// through the grid's adapter.
		    	return items.get(position);
		    }

		    @Override
		    public long getItemId(int position) {
		        return position;
		    }

		    @Override
		    public View getView(int position, View convertView, ViewGroup parent) {
		    	TvGridViewHolder holder;
		        if (convertView == null) {
		            LayoutInflater inflater = (LayoutInflater) fragment.getActivity().getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		            convertView = inflater.inflate(R.layout.gridview, null);
		            holder = new TvGridViewHolder(this);
		            convertView.setTag(holder);
		            holder.thumbnail = (ImageView) convertView.findViewById(R.id.webs_gridview_item_image);
		            holder.titleView =(TextView)convertView.findViewById(R.id.webs_gridview_item_text);
		        } else {
		            holder = (TvGridViewHolder) convertView.getTag();
		        }
		        
		        // Elements must be TvChannel instances, or the cast throws.
		        TvChannel item = (TvChannel) items.get(position);
		        holder.thumbnail.setImageResource(item.getImageId());
		        holder.titleView.setText(item.getName());
		        // A fresh listener replaces the one from the tile's previous position, so a
		        // recycled tile opens the channel it now shows.
		        holder.thumbnail.setOnClickListener(new TvItemClickListener(this, position));
		        
		       
		        return convertView;
		    }
		
}
