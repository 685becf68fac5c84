package com.soldedex.Soldedex.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.model.TagSummary;

import java.util.List;

/**
 * Shows tags with their video counts and asks for more data near the end of the list.
 */
public class SearchTagListAdapter extends InfiniteArrayAdapter<TagSummary> {

	/**
	 * The context in which view is displayed.
	 */
	protected Activity context;

	/**
	 * AQuery for display UI.
	 */
	protected AQuery query;

	/**
	 * Constructor of {@link SearchTagListAdapter}.
	 * 
	 * @param context is the context in which view is displayed.
	 * @param items is the original list to be shown.
	 */
	public SearchTagListAdapter(Activity context, List<TagSummary> items) {
		super(context, R.layout.search_result_tag_item, items);
		query = new AQuery(context);
		this.context = context;
	}

	 @Override
	public View getView(int position, View convertView, ViewGroup parent) {
	        if (convertView == null) {
	            convertView = context.getLayoutInflater().inflate(R.layout.search_result_tag_item, null);
	            
	            query.recycle(convertView);
				
	            SearchTagViewHolder holder = new SearchTagViewHolder();
	            holder.tag = ((AQuery) query.id(R.id.txt_tag)).getTextView();
	            holder.videoCount = ((AQuery)query.id(R.id.txt_video_count)).getTextView();
	           
	            convertView.setTag(holder);
	        } else {
	            query.recycle(convertView);
	        }

	        TagSummary tagSummary = getItem(position);
	        SearchTagViewHolder holder = (SearchTagViewHolder) convertView.getTag();
	        ((AQuery) query.id(holder.tag)).text(tagSummary.getTag());
	        
	        String videoCount = tagSummary.getVideoCount();
	        
	        // Empty or the literal text "null" count as zero so Integer.valueOf does not throw;
	        // other non-numeric text still throws NumberFormatException.
	        if("".equals(videoCount) || "null".equals(videoCount)) {
	        	videoCount = "0";
	        }
	        
	        // Exactly 1 uses the singular string; any other count, such as 0 or 12, is formatted
	        // into the plural text.
	        if(1 == Integer.valueOf(videoCount)) {
	        	((AQuery) query.id(holder.videoCount)).text(R.string.one_video);
	        }else {
	        	((AQuery) query.id(holder.videoCount)).text(String.format(context.getResources().getString(R.string.format_video_count), videoCount));
	        }
	        
	        //Checks to see if the ListView is at the last element
	        checkForMoreDataAndFetch(position);

	        return convertView;
	    }

}
