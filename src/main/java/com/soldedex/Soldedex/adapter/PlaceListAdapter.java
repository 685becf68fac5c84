package com.soldedex.Soldedex.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.model.Place;

import java.util.List;

/**
 * Shows places by name and asks for more data as the list reaches its end.
 */
public final class PlaceListAdapter extends InfiniteArrayAdapter<Place> {

	private final AQuery query;
	private final Activity context;

	public PlaceListAdapter(Activity context, List<Place> objects) {
		super(context, R.layout.place_item, objects);
		query = new AQuery(context);
		this.context = context;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = context.getLayoutInflater().inflate(R.layout.place_item, null);

			// The shared AQuery is re-pointed at each row before lookups, so it must be set
			// before findView and forView for that row.
			query.recycle(convertView);
			PlaceViewHolder holder = new PlaceViewHolder();
			holder.name = ((AQuery) query.id(R.id.txt_place_name)).getTextView();
			holder.icon = ((AQuery) query.id(R.id.img_place_icon)).getImageView();

			convertView.setTag(holder);
		} else {
			// Recycled rows keep their holder in the tag; only the root has to be re-pointed.
			query.recycle(convertView);
		}

		Place place = getItem(position);
		PlaceViewHolder holder = (PlaceViewHolder) convertView.getTag();

		((AQuery) query.id(holder.name)).text(place.getName());

		// Checks to see if the ListView is at the last element
		checkForMoreDataAndFetch(position);

		// The icon view is looked up but never set here.
		return convertView;
	}
}
