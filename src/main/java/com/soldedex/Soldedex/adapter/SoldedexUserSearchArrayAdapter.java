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
import com.soldedex.Soldedex.model.SoldedexUser;
import com.soldedex.Soldedex.util.ImageFetcher;

import java.util.ArrayList;

public class SoldedexUserSearchArrayAdapter extends InfiniteArrayAdapter<SoldedexUser> {

	protected final Activity context;

    protected final AQuery aq;

    protected final ImageFetcher imageFetcher;

    private final Boolean showUserName;

    /**
     * Instantiates a new soldedex array adapter.
     *
     * @param context            the context
     * @param usersArray the array list of users
     * @param fetcher the image fetcher
     */
    public SoldedexUserSearchArrayAdapter(Activity context, ArrayList<SoldedexUser> usersArray, ImageFetcher fetcher) {
        super(context, R.layout.search_result_person_item, usersArray);

        this.context = context;
        this.aq = new AQuery(context);
        this.imageFetcher = fetcher;
        // This constructor always hides the username.
        this.showUserName = false;
    }
    
    /**
     * Instantiates a new soldedex array adapter.
     *
     * @param context            the context
     * @param usersArray the array list of users
     * @param fetcher the image fetcher
     * @param showName whether to show the user name
     */
    public SoldedexUserSearchArrayAdapter(Activity context, ArrayList<SoldedexUser> usersArray, ImageFetcher fetcher, Boolean showName) {
        super(context, R.layout.search_result_person_item, usersArray);

        this.context = context;
        this.aq = new AQuery(context);
        this.imageFetcher = fetcher;
        // Passing null for showName unboxes in getView and throws NullPointerException.
        this.showUserName = showName;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.ArrayAdapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View v, ViewGroup parent) {
        if (v == null) {
            LayoutInflater vi = this.context.getLayoutInflater();
            v = vi.inflate(R.layout.search_result_person_item, null);

            // Re-target the shared AQuery to this row before looking up its children.
            aq.recycle(v);

            ViewHolder viewHolder = new ViewHolder();

            viewHolder.user_photo = aq.id(R.id.img_user_thumb).getImageView();
            viewHolder.realname = aq.id(R.id.txt_realname).getTextView();
            viewHolder.nickname = aq.id(R.id.txt_username).getTextView();

            v.setTag(viewHolder);

        } else {
            // Recycled rows are re-targeted so the holder's views are updated in this row.
            aq.recycle(v);
        }

        final ViewHolder holder = (ViewHolder) v.getTag();

        final SoldedexUser user = getItem(position);
        aq.id(holder.user_photo).clicked(new UserPhotoClickListener(context, user));
        this.imageFetcher.loadThumbnailImage(user.getThumbnailUrl(), holder.user_photo, R.drawable.btn_photo_rest);
        aq.id(holder.realname).text(user.getDisplayName());

        // Hidden first on every bind so a recycled row never keeps a username from an earlier
        // item; invisible keeps its layout space.
        aq.id(holder.nickname).invisible();
        if (showUserName) {
            aq.id(holder.nickname).text(user.getUserNameWithAtSign());
            aq.id(holder.nickname).visible();
        }
        
        checkForMoreDataAndFetch(position);

        return v;
    }

    /**
     * The Class ViewHolder.
     */
    static class ViewHolder {

        /**
         * The user photo.
         */
        protected ImageView user_photo;

        /**
         * The realname.
         */
        protected TextView realname;

        /**
         * The nickname.
         */
        protected TextView nickname;

    }

}
