/*
 * List adapter that shows one flat list: a trending-tags header, the tags, a categories header and
 * the categories. isHeaderPosition and getTagAt map list positions onto the two lists, and
 * getView, getItem and isEnabled all rely on them. Headers get their own view type and cannot be
 * clicked. setTags and setCategories each replace one whole list and notify the view.
 */
package com.soldedex.Soldedex.fragment;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.util.ImageFetcher;
import com.soldedex.Soldedex.model.TagSummary;

import java.util.ArrayList;
import java.util.List;

final class TagListAdapter extends BaseAdapter {
    private Activity activity;
    private List<TagSummary> categories;
    private ImageFetcher imageFetcher;
    private AQuery query;
    private List<TagSummary> tags = new ArrayList();

    public TagListAdapter(Activity activity, ImageFetcher imageFetcher) {
        this.categories = new ArrayList();
        this.activity = activity;
        this.query = new AQuery(activity);
        this.imageFetcher = imageFetcher;
    }

    // Position 0 heads the trending tags, position tags.size() + 1 heads the categories.
    private boolean isHeaderPosition(int position) {
        // With 3 tags the headers sit at 0 and 4; with no tags they are adjacent at 0 and 1.
        return position == 0 || this.tags.size() + 1 == position;
    }

    @Override
    public final boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public final int getCount() {
        // The two header rows are always counted; for example 3 tags and 2 categories give 7 rows.
        return this.tags.size() + this.categories.size() + 2;
    }

    @Override
    public final Object getItem(int position) {
        return this.getTagAt(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final int getItemViewType(int position) {
        int viewType;
        if(this.isHeaderPosition(position)) {
            // -1 is the AdapterView value for ignored view types, so header views are never
            // recycled into other rows.
            viewType = -1;
        } else {
            viewType = 0;
        }

        return viewType;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if(this.isHeaderPosition(position)) {
            // Headers are always inflated fresh, because the -1 type keeps them out of recycling;
            // any view passed in is dropped.
            convertView = this.activity.getLayoutInflater().inflate(R.layout.tag_and_category_header_item, null);
            this.query.recycle(convertView);
            int headerText;
            if(position == 0) {
                headerText = R.string.header_trending_tag;
            } else {
                headerText = R.string.header_category;
            }

            this.query.id(R.id.text).text(headerText);
        } else {
            TagSummary tag;
            TagViewHolder holder;
            if(convertView == null) {
                convertView = this.activity.getLayoutInflater().inflate(R.layout.tag_and_category_list_item, null);
                this.query.recycle(convertView);
                holder = new TagViewHolder();
                holder.thumbnail = this.query.id(R.id.image).getImageView();
                holder.titleView = this.query.id(R.id.text).getTextView();
                convertView.setTag(holder);
            } else {
                // A recycled row already carries the TagViewHolder it was given when first
                // inflated.
                this.query.recycle(convertView);
            }

            // Not a header position, so getTagAt returns an element of one of the two lists here.
            tag = this.getTagAt(position);
            holder = (TagViewHolder)convertView.getTag();
            this.query.id(holder.titleView).text(tag.getTag());
            this.imageFetcher.loadThumbnailImage(tag.getThumbnailUrl(), holder.thumbnail, R.drawable.default_square_video_thumbnail);
        }

        return convertView;
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    @Override
    public final boolean hasStableIds() {
        // Ids are plain positions, which point at different tags once setTags or setCategories
        // replaces a list.
        return false;
    }

    @Override
    public final boolean isEmpty() {
        boolean empty;
        // Empty when only the two header rows exist; for example no tags and no categories give a
        // count of 2.
        if(this.getCount() <= 2) {
            empty = true;
        } else {
            empty = false;
        }

        return empty;
    }

    @Override
    public final boolean isEnabled(int position) {
        boolean enabled;
        if(!this.isHeaderPosition(position)) {
            enabled = true;
        } else {
            enabled = false;
        }

        return enabled;
    }

    /**
     * Keeps the caller's list object itself, so later changes the caller makes to it show up only
     * after the next notify.
     */
    public final void setCategories(ArrayList<TagSummary> categories) {
        this.categories = categories;
        this.notifyDataSetChanged();
    }

    public final void setTags(ArrayList<TagSummary> tags) {
        this.tags = tags;
        this.notifyDataSetChanged();
    }

    /**
     * Example with 3 tags and 2 categories: position 2 gives tags[1], position 5 gives
     * categories[0] (5 - 3 - 2), and positions 0 and 4 give null. A position past the last row
     * throws from the list get.
     */
    public final TagSummary getTagAt(int position) {
        return isHeaderPosition(position) ? null : position <= tags.size() ? tags.get(position - 1) : categories.get(position - tags.size() - 2);
    }
}
