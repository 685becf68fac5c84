package com.soldedex.Soldedex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.model.Media;
import com.soldedex.Soldedex.model.VideoProcessor;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wrapper around the failed upload list of files that were not uploaded correctly.
 */
public final class UploadListAdapter extends ArrayAdapter<Media> {
        /**
         * Package-visible so the click listeners can reach the preferences and start Activities
         * and services.
         */
        Activity context;
        /**
         * Preference keys, kept in the same order as the adapter's items.
         */
        private ArrayList<String> uriArray;
        
        public UploadListAdapter(Activity context) {
            super(context, R.layout.upload_list_item);
            this.context = context;

            /*
             * We store the Uri of the file on disk as a key to the failed upload
             * data in the SharedPreferences of the application.
             */
            SharedPreferences prefs = context.getSharedPreferences("FailedUploads", Context.MODE_PRIVATE);
            Map<String, ?> prefMap = prefs.getAll();
            uriArray = new ArrayList<String>(prefMap.size());

            /*
             * Load back all the data. We fill the uriArray with the keys in the SharedPreferences
             * in the same order as the data in the adapter, so that we can correctly map the thumbnail
             * from the video file later on.
             */
            Set<String> keys = prefMap.keySet();
            Iterator<String> iter = keys.iterator();
            while(iter.hasNext()) {
                String key = iter.next();
                Object value = prefMap.get(key);
                // Entries that are not strings, or whose JSON does not parse, are skipped without
                // adding a key, so the two lists stay aligned.
                if (value instanceof String) {
                    JSONObject jsonObj;
                    try {
                        jsonObj = new JSONObject((String)value);
                        
                        Media mediaModel = new Media(jsonObj);
                        this.add(mediaModel);
                        uriArray.add(key);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
                
        }

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			if (convertView == null) {
			    convertView = context.getLayoutInflater().inflate(R.layout.upload_list_item, null);
				UploadViewHolder holder = new UploadViewHolder();
				holder.thumbnail = (ImageView) convertView.findViewById(R.id.img_video_thumb);
				holder.title = (TextView) convertView.findViewById(R.id.txt_title);
				holder.description = (TextView) convertView.findViewById(R.id.txt_description);
				holder.retryButton = (Button) convertView.findViewById(R.id.btn_retry);
				holder.deleteButton = (Button) convertView.findViewById(R.id.btn_delete);
				
				convertView.setTag(holder);
			}
			
			UploadViewHolder holder = (UploadViewHolder) convertView.getTag();
	        Media item = this.getItem(position);
	        // The key of each entry is the video's Uri string, so it also locates the working
	        // directory.
	        Uri uri = Uri.parse(uriArray.get(position));
	        VideoProcessor workspace = new VideoProcessor(context, uri, item.buildUpon());
	        // The thumbnail is read from the file thumbnail.jpg in the video's working directory.
	        Uri thumbnail = Uri.fromFile(new File(workspace.getWorkingDirectory() + "/thumbnail.jpg"));
	        
	        holder.thumbnail.setImageURI(thumbnail);
			holder.title.setText(item.getTitle());
			holder.description.setText(item.getDescription());
			// New listeners are set on every bind, so a reused row acts on the item it currently
			// shows.
			holder.retryButton.setOnClickListener(new RetryClickListener(this, uri, item, thumbnail));
			holder.deleteButton.setOnClickListener(new DeleteClickListener(this, uri, item, workspace));
			
			return convertView;
		}

		// Keeps uriArray aligned with the items of the adapter.
		@Override
		public void remove(Media object) {
			// The position is found before super.remove, as afterwards the item is no longer in
			// the list.
			int position = getPosition(object);
			if (position >= 0) {
				uriArray.remove(position);
			}
			super.remove(object);
		}
		
		
}
