/*
 * Shows effects as masked thumbnails in a horizontal list. The effect the list reports as selected
 * gets a different overlay, and effects not yet downloaded get a badge. The constructor decodes
 * one mask bitmap that every row reuses. getView reuses rows whose tag is an FxViewHolder,
 * re-points the shared AQuery at the row, fills the row from the effect, then lets the base
 * adapter check for more data.
 */
package com.soldedex.Soldedex.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.soldedex.SoldedexFXLibrary.Effect;
import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.view.HorizontalListView;
import com.soldedex.Soldedex.view.ViewUtils;

import java.util.ArrayList;
import java.util.Collection;

public final class FxListAdapter extends InfiniteArrayAdapter<Effect> {

	private Activity context;
	private AQuery query;
	private Bitmap mask;

	public FxListAdapter(Activity context, Collection<Effect> effects) {
		// The collection is copied into a new ArrayList, so later additions or removals in the
		// caller's collection do not reach the adapter.
		super(context, 0, new ArrayList<Effect>(effects));
		this.context = context;
		query = new AQuery(context);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
	    options.inPurgeable = true; // Lets the system reclaim the bitmap's memory when it needs to
		mask = BitmapFactory.decodeResource(context.getResources(), R.drawable.mask_thumbnail, options);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A reused view is kept only when its tag is an FxViewHolder; a missing or foreign tag
		// causes a fresh row to be inflated.
		if (convertView == null || convertView.getTag()==null || !(convertView.getTag() instanceof FxViewHolder)) {
			convertView = context.getLayoutInflater().inflate(R.layout.fx_list_item, null);
			FxViewHolder fxViewHolder = new FxViewHolder();
			query.recycle(convertView);
			fxViewHolder.thumbnail = ((AQuery)query.id(R.id.thumbnail)).getImageView();
			fxViewHolder.badge = ((AQuery)query.id(R.id.thumbnail_badge)).getImageView();
			fxViewHolder.overlay = ((AQuery)query.id(R.id.thumbnail_overlay)).getImageView();
			convertView.setTag(fxViewHolder);
		} else {
			query.recycle(convertView);
		}
		FxViewHolder fxViewHolder = (FxViewHolder)convertView.getTag();

		final Effect effect  = this.getItem(position);
		// Selection is compared by identity, and the cast means this adapter must sit under a
		// HorizontalListView or getView throws.
		boolean isSelected = (effect == ((HorizontalListView)parent).getSelectedItem());
		if (!isSelected) {
			fxViewHolder.overlay.setImageResource(R.drawable.fx_thumbnail_overlay_rest);
		} else {
			fxViewHolder.overlay.setImageResource(R.drawable.fx_thumbnail_overlay_selected);
		}

		Bitmap thumbnail = effect.getThumbnail(context);
		// The mask is applied again on every bind; the result is not cached.
		thumbnail = ViewUtils.maskBitmap(thumbnail, mask);
		fxViewHolder.thumbnail.setImageBitmap(thumbnail);
        if (!effect.isDownloaded()) {
        	fxViewHolder.badge.setVisibility(View.VISIBLE);
        } else {
        	fxViewHolder.badge.setVisibility(View.INVISIBLE);
        }

        //Checks to see if the ListView is at the last element
        checkForMoreDataAndFetch(position);
		return convertView;
	}

}
