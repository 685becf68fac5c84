/*
 * Lists tags with the number of videos each has, one search_result_tag_item row per tag. getView
 * reuses cached row views through a ViewHolder and normalises the count text. It then chooses
 * between a singular string and a formatted one, and finally reports the position to the inherited
 * checkForMoreDataAndFetch.
 */
package com.soldedex.Soldedex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.model.SoldedexTag;

import java.util.List;

public class SoldedexTagArrayAdapter extends InfiniteArrayAdapter<SoldedexTag> {

    protected Activity context;

    protected AQuery aq;

    public SoldedexTagArrayAdapter(Activity context, List<SoldedexTag> objects) {
        super(context, R.layout.search_result_tag_item, objects);

        aq = new AQuery(context);
        this.context = context;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        if (v == null) {
            LayoutInflater vi = this.context.getLayoutInflater();
            v = vi.inflate(R.layout.search_result_tag_item, null);

            // Points the shared AQuery at this row before the lookups below, so they search the
            // new row.
            aq.recycle(v);

            ViewHolder viewHolder = new ViewHolder();

            viewHolder.tag_name = aq.id(R.id.txt_tag).getTextView();
            viewHolder.video_count = aq.id(R.id.txt_video_count).getTextView();

            v.setTag(viewHolder);
        } else {
            aq.recycle(v);
        }

        final SoldedexTag tag = getItem(position);
        final ViewHolder holder = (ViewHolder) v.getTag();

        aq.id(holder.tag_name).text(tag.getTag());

        // An empty or literal "null" count is shown as 0. A null reference or non-numeric text
        // makes Integer.valueOf throw NumberFormatException.
        String vidCount = tag.getVideoCount();
        if ("".equals(vidCount) || "null".equals(vidCount)) {
            vidCount = "0";
        }
        // Only a count of exactly 1 uses one_video. For "0" or "12", the count text itself, not
        // the parsed number, is passed to format_video_count.
        if (1 == Integer.valueOf(vidCount)) {
            aq.id(holder.video_count).text(R.string.one_video);
        } else {
            aq.id(holder.video_count).text(String.format(context.getResources().getString(R.string.format_video_count), vidCount));
        }

        checkForMoreDataAndFetch(position);

        return v;
    }

    static class ViewHolder {

        TextView tag_name;
        TextView video_count;

    }

}
