/*
 * Shows places in a list, one place_item row per entry with its name. Rows are inflated once and
 * their views cached in a ViewHolder tag. The shared AQuery is pointed at each row by recycle
 * before lookups or text updates. Every bind ends by reporting its position to the inherited
 * checkForMoreDataAndFetch.
 */
package com.soldedex.Soldedex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.model.SoldedexPlace;

import java.util.List;

public class SoldedexPlaceArrayAdapter extends InfiniteArrayAdapter<SoldedexPlace> {

    /**
     * Kept as an Activity so getView can use its layout inflater.
     */
    private final Activity context;

    private final AQuery aq;

    public SoldedexPlaceArrayAdapter(Activity context, List<SoldedexPlace> objects) {
        super(context, R.layout.place_item, objects);

        aq = new AQuery(context);
        this.context = context;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        if (v == null) {
            LayoutInflater vi = this.context.getLayoutInflater();
            v = vi.inflate(R.layout.place_item, null);

            // Must come before the aq.id lookups below, so they find views inside this newly
            // inflated row.
            aq.recycle(v);

            ViewHolder viewHolder = new ViewHolder();

            viewHolder.placeName = aq.id(R.id.txt_place_name).getTextView();
            viewHolder.placeIcon = aq.id(R.id.img_place_icon).getImageView();
            v.setTag(viewHolder);
        } else {
            aq.recycle(v);
        }

        final SoldedexPlace place = getItem(position);
        final ViewHolder holder = (ViewHolder) v.getTag();

        aq.id(holder.placeName).text(place.getName());

        checkForMoreDataAndFetch(position);

        return v;
    }

    static class ViewHolder {

        TextView placeName;
        ImageView placeIcon;

    }

}
