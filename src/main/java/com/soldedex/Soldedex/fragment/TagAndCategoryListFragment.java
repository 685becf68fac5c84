package com.soldedex.Soldedex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.soldedex.Soldedex.MediaListActivity;
import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.SoldedexActivityBase;
import com.soldedex.Soldedex.api.PopularCategoryParams;
import com.soldedex.Soldedex.api.PopularTagsParams;
import com.soldedex.Soldedex.api.SoldedexAjaxCallback;
import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.model.SoldedexTag;
import com.soldedex.Soldedex.util.ImageFetcher;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TagAndCategoryListFragment extends ListFragment {
	private TagAndCategoryAdapter adapter;
	private AQuery aq;
	
	/**
	 * Requires the host activity to be a SoldedexActivityBase; the cast throws otherwise.
	 */
	public ImageFetcher getImageFetcher(){
		return ((SoldedexActivityBase)getActivity()).getImageFetcher();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Created before the fetch because fetchTags passes this AQuery to both requests.
		aq = new AQuery(getActivity());
		
		// hide list item divider
		getListView().setCacheColorHint(0xFF444444);
		getListView().setDividerHeight(0);
		
		//setup the adapter
		adapter = new TagAndCategoryAdapter(getActivity(), new ArrayList<SoldedexTag>(), getImageFetcher());
		
		// The adapter must already exist here, since both fetch callbacks write into it.
		displayPopularTagsAndCategories();
		
		//register objects to handle list item click
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				
				// getItem returns null for either header position, so this check ignores taps on
				// headers.
				SoldedexTag tag =  adapter.getItem(arg2);
				if(tag != null)
				{
					Intent i = new Intent(getActivity(), MediaListActivity.class);
					
					// Let's navigate back to the MediaListActivity with a data
					// scheme URI that looks like soldedex://tag/<tag_name>
					Uri data = Uri.parse("soldedex://tag/" + tag.getTag());
					
					i.setData(data);
					
					startActivity(i);
				}
			}
		});
	}
	
	public void displayPopularTagsAndCategories(){
		fetchTags();
	}

	private void fetchTags() {
		final PopularTagsParams params = new PopularTagsParams();
		SoldedexApi.get(aq, params, new SoldedexAjaxCallback() {
			
			@Override
			public void callback(String url, JSONObject result, AjaxStatus status) {
				// The adapter is attached and setListShown(true) is called only when the tags
				// reply succeeds; the categories request below is sent either way.
				if(params.isSuccessfulResult(result)){
					ArrayList<SoldedexTag> trendingTags = params.getTags(result);
				
					adapter.setTrendingTags(trendingTags);

					getListView().setAdapter(adapter);		
					
					setListShown(true);
				}
				
				// Categories are requested only after the tags reply arrives, so the tags section
				// is always set first.
				final PopularCategoryParams categoryParams = new PopularCategoryParams();
				SoldedexApi.get(aq, categoryParams, new SoldedexAjaxCallback() {
					
					@Override
					public void callback(String url, JSONObject result, AjaxStatus status) {
						// Categories are set only when the reply succeeded.
						if(categoryParams.isSuccessfulResult(result)){
							ArrayList<SoldedexTag> popularCategories = categoryParams.getTags(result);

							adapter.setCategories(popularCategories);
						}
					}
				});
			}
		});
		
	}

	/**
	 * Rows are laid out as: header at 0, tags at 1..T, header at T+1, categories from T+2. With 3
	 * tags and 2 categories, getCount is 7, positions 0 and 4 are headers, and position 5 maps to
	 * category index 5 - 3 - 2 = 0.
	 */
	static class TagAndCategoryAdapter extends BaseAdapter{

		private Activity context;
		
		/**
		 * Both lists start empty and change only through the two setters.
		 */
		private List<SoldedexTag> trendingTags = new ArrayList<SoldedexTag>();
		private List<SoldedexTag> popularCategories = new ArrayList<SoldedexTag>();
		
		// used to recycle views and set text and such
		private AQuery aq;
		private ImageFetcher imageFetcher;
		
		static class ViewHolder{
			ImageView image;
			TextView text;
		}
		
		public TagAndCategoryAdapter(Activity context, List<SoldedexTag> objects, ImageFetcher fetcher) {
			this.context = context;
			this.aq = new AQuery(context);
			this.imageFetcher = fetcher;
		}
		
		@Override
		public boolean areAllItemsEnabled() {
			// header items are not enabled, so, false all around
			return false;
		}

		@Override
		public int getCount() {
			// + 2 for two headers
			return trendingTags.size() + popularCategories.size() + 2;
		}

		@Override
		public SoldedexTag getItem(int position) {
			if(isHeaderPosition(position))
				return null;
			
			// Past the header check, positions 1..T are tags, so subtracting one gives the tag
			// index.
			if(position <= trendingTags.size())
				return trendingTags.get(position - 1); // one for the trending  header
			else
				return popularCategories.get(position - trendingTags.size() - 2); // one for the trending  header and one for the category header
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			return !isHeaderPosition(position);
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isEmpty() {
			// since each 'list' has two headings, list is really empty when
			// there is only two items in it
			return getCount() <= 2;
		}
		
		private boolean isHeaderPosition(int position){
			// adjust for category header
			return position == 0 || trendingTags.size() + 1 == position;
		}
		
		@Override
		public int getViewTypeCount() {
			return 2;
		}
		
		@Override
		public int getItemViewType(int position) {
			// A type of -1 is AdapterView's ignore type, which keeps header views out of
			// recycling, so item rows never receive a header view as convertView.
			return isHeaderPosition(position)? -1 : 0;
		}
		

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
		
			if(isHeaderPosition(position)){
				
				// Header rows are inflated anew on each call rather than reusing convertView.
				convertView = context.getLayoutInflater().inflate(R.layout.tag_and_category_header_item, null);
				
				// Points the shared AQuery at this view so the following id() lookups search
				// inside it.
				aq.recycle(convertView);
				
				// Position 0 gets the trending-tag label; the only other header position gets the
				// category label.
				aq.id(R.id.text).text(position == 0? R.string.header_trending_tag : R.string.header_category );
				
				return convertView;
			}
			else{
				if(convertView == null){
					convertView = context.getLayoutInflater().inflate(R.layout.tag_and_category_list_item, null);

					aq.recycle(convertView);
					
					holder = new ViewHolder();
					holder.image = aq.id(R.id.image).getImageView();
					holder.text =aq.id(R.id.text).getTextView();
					convertView.setTag(holder);
				}
				else{
					// A recycled row already carries the ViewHolder set when it was first
					// inflated.
					aq.recycle(convertView);
				}
				
				SoldedexTag tag = getItem(position);
				holder = (ViewHolder)convertView.getTag();
				
				aq.id(holder.text).text(tag.getTag());
				// Shows the default square thumbnail when the tag's image cannot be loaded.
				imageFetcher.loadThumbnailImage(tag.getThumbnailUrl(), holder.image, R.drawable.default_square_video_thumbnail);
				
			}

			return convertView;
		}
		

		/**
		 * Replaces the list reference and calls notifyDataSetChanged so the ListView redraws with
		 * the new positions.
		 */
		public void setTrendingTags(ArrayList<SoldedexTag> trendingTags) {
			this.trendingTags = trendingTags;
			
			notifyDataSetChanged();
		}

		public void setCategories(ArrayList<SoldedexTag> popularCategories) {
			this.popularCategories = popularCategories;
			notifyDataSetChanged();
		}
		
	}
	
}
