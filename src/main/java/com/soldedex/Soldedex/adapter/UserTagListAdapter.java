package com.soldedex.Soldedex.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.query.ApiContext;
import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.image.ImageFetcher;
import com.soldedex.Soldedex.listener.UserProfileClickListener;
import com.soldedex.Soldedex.model.UserTag;

import java.util.List;

/**
 * Shows tags with the tagging user's thumbnail, which opens that user's profile.
 */
public final class UserTagListAdapter extends InfiniteArrayAdapter<UserTag> {

	private final ApiContext query;
	private final Activity context;
	private final ImageFetcher imageFetcher;

	public UserTagListAdapter(Activity context, List<UserTag> objects, ImageFetcher imageFetcher) {
		super(context, R.layout.user_tag_item, objects);
		query = new ApiContext(context);
		this.context = context;
		this.imageFetcher = imageFetcher;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = context.getLayoutInflater().inflate(R.layout.user_tag_item, null);
			
			query.setRootView(convertView);
			UserTagViewHolder holder = new UserTagViewHolder();
			holder.tag = ((ApiContext) query.findView(R.id.txt_tagname)).getTextView();
			holder.thumbnail = ((ApiContext) query.findView(R.id.img_user_thumb)).getImageView();
			convertView.setTag(holder);
		} else {
			query.setRootView(convertView);
		}

		UserTag userTag = getItem(position);
		UserTagViewHolder holder = (UserTagViewHolder)convertView.getTag();
		
		((ApiContext)query.forView(holder.tag)).setText(userTag.getTag());
		((ApiContext)query.forView(holder.thumbnail)).setOnClickListener(new UserProfileClickListener(context, userTag.getUserId()));
		imageFetcher.loadThumbnailImage(userTag.getThumbnailUrl(), holder.thumbnail, R.drawable.btn_photo_rest);

		//Checks to see if the ListView is at the last element
        checkForMoreDataAndFetch(position);

		return convertView;
	}

}
