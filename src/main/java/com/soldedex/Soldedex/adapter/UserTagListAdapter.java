/*
 * Lists user tags, each row showing the tag text and the tagging user's thumbnail, whose click
 * goes to a UserPhotoClickListener built from the tag's user id. Views are looked up once per
 * inflated row and cached in a UserTagViewHolder. Each bind re-points the shared AQuery at the row
 * and loads the thumbnail through the ImageFetcher with a placeholder. It then lets the base
 * adapter check for more data.
 */
package com.soldedex.Soldedex.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.util.ImageFetcher;
import com.soldedex.Soldedex.listener.UserPhotoClickListener;
import com.soldedex.Soldedex.model.UserTag;

import java.util.List;

public final class UserTagListAdapter extends InfiniteArrayAdapter<UserTag> {

	private final AQuery query;
	private final Activity context;
	private final ImageFetcher imageFetcher;

	public UserTagListAdapter(Activity context, List<UserTag> objects, ImageFetcher imageFetcher) {
		super(context, R.layout.user_tag_item, objects);
		query = new AQuery(context);
		this.context = context;
		this.imageFetcher = imageFetcher;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = context.getLayoutInflater().inflate(R.layout.user_tag_item, null);
			
			// The shared AQuery must point at this row before the id lookups below; otherwise they
			// would search whichever row was bound last.
			query.recycle(convertView);
			UserTagViewHolder holder = new UserTagViewHolder();
			holder.tag = ((AQuery) query.id(R.id.txt_tagname)).getTextView();
			holder.thumbnail = ((AQuery) query.id(R.id.img_user_thumb)).getImageView();
			convertView.setTag(holder);
		} else {
			query.recycle(convertView);
		}

		UserTag userTag = getItem(position);
		UserTagViewHolder holder = (UserTagViewHolder)convertView.getTag();
		
		((AQuery)query.id(holder.tag)).text(userTag.getTag());
		((AQuery)query.id(holder.thumbnail)).clicked(new UserPhotoClickListener(context, userTag.getUserId()));
		imageFetcher.loadThumbnailImage(userTag.getThumbnailUrl(), holder.thumbnail, R.drawable.btn_photo_rest);

		//Checks to see if the ListView is at the last element
        checkForMoreDataAndFetch(position);

		return convertView;
	}

}
