/*
 * Shows users found by search, one row each with a clickable thumbnail, a display name and, when
 * asked, the user name with its at sign. New rows are inflated once and their views cached in a
 * SearchPersonViewHolder. Every bind re-points the shared AQuery at the row and loads the
 * thumbnail through the ImageFetcher with a placeholder. It then lets the base adapter check
 * whether more data should be fetched.
 */
package com.soldedex.Soldedex.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.util.ImageFetcher;
import com.soldedex.Soldedex.listener.UserPhotoClickListener;
import com.soldedex.Soldedex.model.SoldedexUser;

import java.util.ArrayList;

public class SearchPersonListAdapter extends InfiniteArrayAdapter<SoldedexUser> {

protected final Activity context;
	
	protected final ImageFetcher imageFetcher;
	
	protected final AQuery query;
	
	private final Boolean showUserName;
	
	public SearchPersonListAdapter(Activity context, ArrayList<SoldedexUser> objects, ImageFetcher imageFetcher) {
		super(context, R.layout.search_result_person_item, objects);
		this.context = context;
		query = new AQuery(context);
		
		this.imageFetcher = imageFetcher;
		// The three-argument constructor never shows user names.
		showUserName = false;
	}
	
	public SearchPersonListAdapter(Activity context, ArrayList<SoldedexUser> objects, ImageFetcher imageFetcher, Boolean showUserName) {
		super(context, R.layout.search_result_person_item, objects);
		this.context = context;
		query = new AQuery(context);
		this.imageFetcher = imageFetcher;
		// showUserName must not be null, because getView unboxes it in its if test.
		this.showUserName = showUserName;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = context.getLayoutInflater().inflate(R.layout.search_result_person_item, null);
			
			query.recycle(convertView);
			SearchPersonViewHolder holder = new SearchPersonViewHolder();
			holder.thumbnail = ((AQuery) query.id(R.id.img_user_thumb)).getImageView();
			holder.realName = ((AQuery) query.id(R.id.txt_realname)).getTextView();
			holder.userName = ((AQuery) query.id(R.id.txt_username)).getTextView();
			
			convertView.setTag(holder);
		} else {
			query.recycle(convertView);
		}
		
		SoldedexUser user = getItem(position);
		SearchPersonViewHolder holder = (SearchPersonViewHolder) convertView.getTag();
		
		((AQuery) query.id(holder.thumbnail)).clicked(new UserPhotoClickListener(context, user));
		imageFetcher.loadThumbnailImage(user.getThumbnailUrl(), holder.thumbnail, R.drawable.btn_photo_rest);
		((AQuery) query.id(holder.realName)).text(user.getDisplayName());
		((AQuery) query.id(holder.userName)).clear();
		// The user name is cleared on every bind, so a recycled row never keeps the previous
		// user's name. It is filled and made visible only when showUserName is true.
		if(showUserName){
			((AQuery) query.id(holder.userName)).text(user.getUserNameWithAtSign());
			((AQuery) query.id(holder.userName)).visible();
		}

		//Checks to see if the ListView is at the last element
        checkForMoreDataAndFetch(position);

		return convertView;
	}

}
