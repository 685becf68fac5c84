/*
 * Feeds the onboarding explore grid: each row shows one ImageLabel's thumbnail and label at the
 * height OnBoardExploreFragment measured, and a click goes through CategoryClickListener. One
 * AQuery is repointed at each row in getView, so lookups by id search only that row.
 */
package com.soldedex.Soldedex.fragment;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.androidquery.AQuery;
import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.adapter.InfiniteArrayAdapter;
import com.soldedex.Soldedex.model.ImageLabel;

import java.util.List;

final class ExploreCategoryAdapter extends InfiniteArrayAdapter<ImageLabel> {
    protected AQuery viewFinder;
    protected Activity activity;
    private FrameLayout.LayoutParams layoutParams;

    public ExploreCategoryAdapter(Activity activity, List<ImageLabel> items) {
        super(activity, R.layout.on_board_share_item, items);
        this.viewFinder = new AQuery(activity);
        this.activity = activity;
        // Width -1 is MATCH_PARENT. The height is read from the static thumbHeight only once,
        // here, so GridLayoutListener must set it before this adapter is built.
        this.layoutParams = new FrameLayout.LayoutParams(-1, OnBoardExploreFragment.thumbHeight);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = this.activity.getLayoutInflater().inflate(R.layout.on_board_explore_item, null);
            this.viewFinder.recycle(view);
            ExploreViewHolder viewHolder = new ExploreViewHolder();
            viewHolder.thumbnail = this.viewFinder.id(R.id.thumbnail).getImageView();
            viewHolder.label = this.viewFinder.id(R.id.name).getTextView();
            viewHolder.thumbnail.setImageResource(R.drawable.default_square_video_thumbnail);
            view.setTag(viewHolder);
        } else {
            this.viewFinder.recycle(view);
        }
        ImageLabel cat = getItem(position);
        int labelRsc = cat.getLabelId();
        int imageRsc = cat.getImageId();
        ExploreViewHolder holder = (ExploreViewHolder) view.getTag();
        holder.thumbnail.setLayoutParams(this.layoutParams);
        // setText with an int treats the value as a string resource id.
        holder.label.setText(labelRsc);
        holder.thumbnail.setImageResource(imageRsc);
        // A fresh listener is attached on each bind, so a reused row opens the category it now
        // shows.
        this.viewFinder.id(R.id.video_frame).clicked(new CategoryClickListener(this, cat));
        return view;
    }
}
