package com.soldedex.Soldedex.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.query.ApiContext;
import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.image.ImageFetcher;
import com.soldedex.Soldedex.listener.UserProfileClickListener;
import com.soldedex.Soldedex.model.SoldedexUser;

import java.util.ArrayList;

/**
 * Shows users found by search; the @ username appears only when showUserName is true.
 */
public class SearchPersonListAdapter extends InfiniteArrayAdapter<SoldedexUser> {

protected final Activity context;
	
	protected final ImageFetcher imageFetcher;
	
	protected final ApiContext query;
	
	private final Boolean showUserName;
	
	public SearchPersonListAdapter(Activity context, ArrayList<SoldedexUser> objects, ImageFetcher imageFetcher) {
		super(context, R.layout.search_result_person_item, objects);
		this.context = context;
		query = new ApiContext(context);
		
		this.imageFetcher = imageFetcher;
		// The short constructor never shows usernames.
		showUserName = false;
	}
	
	/**
	 * A null showUserName throws NullPointerException when getView unboxes it.
	 */
	public SearchPersonListAdapter(Activity context, ArrayList<SoldedexUser> objects, ImageFetcher imageFetcher, Boolean showUserName) {
		super(context, R.layout.search_result_person_item, objects);
		this.context = context;
		query = new ApiContext(context);
		this.imageFetcher = imageFetcher;
		this.showUserName = showUserName;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = context.getLayoutInflater().inflate(R.layout.search_result_person_item, null);
			
			query.setRootView(convertView);
			SearchPersonViewHolder holder = new SearchPersonViewHolder();
			holder.thumbnail = ((ApiContext) query.findView(R.id.img_user_thumb)).getImageView();
			holder.realName = ((ApiContext) query.findView(R.id.txt_realname)).getTextView();
			holder.userName = ((ApiContext) query.findView(R.id.txt_username)).getTextView();
			
			convertView.setTag(holder);
		} else {
			query.setRootView(convertView);
		}
		
		SoldedexUser user = getItem(position);
		SearchPersonViewHolder holder = (SearchPersonViewHolder) convertView.getTag();
		
		((ApiContext) query.forView(holder.thumbnail)).setOnClickListener(new UserProfileClickListener(context, user));
		imageFetcher.loadThumbnailImage(user.getThumbnailUrl(), holder.thumbnail, R.drawable.btn_photo_rest);
		((ApiContext) query.forView(holder.realName)).setText(user.getDisplayName());
		((ApiContext) query.forView(holder.userName)).clear();
		if(showUserName){
			((ApiContext) query.forView(holder.userName)).setText(user.getUserNameWithAtSign());
			((ApiContext) query.forView(holder.userName)).show();
		}

		//Checks to see if the ListView is at the last element
        checkForMoreDataAndFetch(position);

		return convertView;
	}

}
