/*
 * Adapter for user rows that builds on SearchPersonListAdapter, inflating add_person_item rows and
 * binding each user's thumbnail, photo click handler and display name; getFilter hands out the one
 * PersonFilter made in the constructor.
 */
package com.soldedex.Soldedex.fragment;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.adapter.SearchPersonListAdapter;
import com.soldedex.Soldedex.listener.UserPhotoClickListener;
import com.soldedex.Soldedex.model.SoldedexUser;
import com.soldedex.Soldedex.util.ImageFetcher;

import java.util.ArrayList;

final class PersonListAdapter extends SearchPersonListAdapter
	implements Filterable
{

	private PersonFilter filter;

	public PersonListAdapter(Activity activity, ArrayList<SoldedexUser> users, ImageFetcher imageFetcher)
	{
		super(activity, users, imageFetcher);
		filter = new PersonFilter(this, (byte) 0);
	}

	public final Filter getFilter()
	{
		return filter;
	}

	public final View getView(int position, View convertView, ViewGroup parent)
	{
		View view;
		PersonViewHolder personHolder2;
		// New rows are inflated and their views cached in a PersonViewHolder tag, and recycled
		// rows read that tag back, so the tag must be set on every new row.
		if (convertView == null)
		{
			view = context.getLayoutInflater().inflate(R.layout.add_person_item, null);
			// recycle points the inherited query helper at this row, so the id lookups below
			// resolve inside it.
			query.recycle(view);
			PersonViewHolder holder = new PersonViewHolder();
			holder.thumbnail = query.id(R.id.img_user_thumb).getImageView();
			holder.displayName = query.id(R.id.txt_realname).getTextView();
			view.setTag(holder);
		} else
		{
			view = convertView;
			query.recycle(view);
		}
		SoldedexUser user = getItem(position);
		personHolder2 = (PersonViewHolder) view.getTag();
		// The listener is replaced on every bind, so a recycled row opens the user now at this
		// position.
		query.id(personHolder2.thumbnail).clicked(new UserPhotoClickListener(context, user));
		imageFetcher.loadThumbnailImage(user.getThumbnailUrl(), personHolder2.thumbnail, R.drawable.btn_photo_rest);
		query.id(personHolder2.displayName).text(user.getDisplayName());
		return view;
	}
}
