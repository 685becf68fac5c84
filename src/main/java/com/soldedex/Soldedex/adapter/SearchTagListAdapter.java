package com.soldedex.Soldedex.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.query.ApiContext;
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
	 * ApiContext for display UI.
	 */
	protected ApiContext query;

	/**
	 * Constructor of {@link SearchTagListAdapter}.
	 * 
	 * @param context is the context in which view is displayed.
	 * @param items is the original list to be shown.
	 */
	public SearchTagListAdapter(Activity context, List<TagSummary> items) {
		super(context, R.layout.search_result_tag_item, items);
		query = new ApiContext(context);
		this.context = context;
	}

	 @Override
	public View getView(int position, View convertView, ViewGroup parent) {
	        if (convertView == null) {
	            convertView = context.getLayoutInflater().inflate(R.layout.search_result_tag_item, null);
	            
	            query.setRootView(convertView);
				
	            SearchTagViewHolder holder = new SearchTagViewHolder();
	            holder.tag = ((ApiContext) query.findView(R.id.txt_tag)).getTextView();
	            holder.videoCount = ((ApiContext)query.findView(R.id.txt_video_count)).getTextView();
	           
	            convertView.setTag(holder);
	        } else {
	            query.setRootView(convertView);
	        }

	        TagSummary tagSummary = getItem(position);
	        SearchTagViewHolder holder = (SearchTagViewHolder) convertView.getTag();
	        ((ApiContext) query.forView(holder.tag)).setText(tagSummary.getTag());
	        
	        String videoCount = tagSummary.getVideoCount();
	        
	        // Empty or the literal text "null" count as zero so Integer.valueOf does not throw;
	        // other non-numeric text still throws NumberFormatException.
	        if("".equals(videoCount) || "null".equals(videoCount)) {
	        	videoCount = "0";
	        }
	        
	        // Exactly 1 uses the singular string; any other count, such as 0 or 12, is formatted
	        // into the plural text.
	        if(1 == Integer.valueOf(videoCount)) {
	        	((ApiContext) query.forView(holder.videoCount)).setTextResource(R.string.one_video);
	        }else {
	        	((ApiContext) query.forView(holder.videoCount)).setText(String.format(context.getResources().getString(R.string.format_video_count), videoCount));
	        }
	        
	        //Checks to see if the ListView is at the last element
	        checkForMoreDataAndFetch(position);

	        return convertView;
	    }

}
