/*
 * Lists user tags, one user_tag_item row per tag, showing the tag text and the tagging user's
 * thumbnail. Row views are looked up once after inflation and cached in a ViewHolder tag. The
 * shared AQuery is pointed at each row with recycle, and every bind ends by reporting its position
 * to the inherited checkForMoreDataAndFetch.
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
import com.soldedex.Soldedex.listener.UserPhotoClickListener;
import com.soldedex.Soldedex.model.SoldedexUserTag;
import com.soldedex.Soldedex.util.ImageFetcher;

import java.util.List;

public class SoldedexUserTagArrayAdapter extends InfiniteArrayAdapter<SoldedexUserTag> {

    private final Activity context;

    private final AQuery aq;
    
    private final ImageFetcher imageFetcher;

    public SoldedexUserTagArrayAdapter(Activity context, List<SoldedexUserTag> objects, ImageFetcher fetcher) {
        super(context, R.layout.user_tag_item, objects);

        this.aq = new AQuery(context);
        this.context = context;
        this.imageFetcher = fetcher;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        if (v == null) {
            LayoutInflater vi = this.context.getLayoutInflater();
            v = vi.inflate(R.layout.user_tag_item, null);

            // Must run before the aq.id lookups below, so they find the tag text and photo inside
            // this new row.
            aq.recycle(v);

            ViewHolder viewHolder = new ViewHolder();

            viewHolder.tag_name = aq.id(R.id.txt_tagname).getTextView();
            viewHolder.user_photo = aq.id(R.id.img_user_thumb).getImageView();
            v.setTag(viewHolder);
        } else {
            aq.recycle(v);
        }

        final SoldedexUserTag tag = getItem(position);
        final ViewHolder holder = (ViewHolder) v.getTag();

        aq.id(holder.tag_name).text(tag.getTag());
        // The photo's click listener is built from the tag's user id rather than a user object. It
        // is replaced on every bind, so a reused row points at the current tag's user.
        aq.id(holder.user_photo).clicked(new UserPhotoClickListener(context, tag.getUserId()));
        this.imageFetcher.loadThumbnailImage(tag.getThumbnailUrl(), holder.user_photo, R.drawable.btn_photo_rest);

        checkForMoreDataAndFetch(position);

        return v;
    }

    static class ViewHolder {

        TextView tag_name;
        ImageView user_photo;

    }

}
