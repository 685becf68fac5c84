/*
 * Shows a no-title dialog with three tabs (things, people and place) that suggest tags for a media
 * item and send the chosen ones back to the hosting activity. Tab buttons set tagCodeType, then
 * restyle the buttons, swap the visible frame and fetch that tab's suggestions once, tracked by
 * the tagsDataLoaded bitmask. Suggestion rows append to each tab's text field. On post, the typed
 * text is matched against the fetched suggestions to build addedTags, addedPeople and addedPlace,
 * which go to SoldedexActivityBase.addTagsMedia. Callers should call setTagModeType before
 * setSoldedexMedia, and both before the view is created, so the fields can be prefilled from the
 * media.
 */
package com.soldedex.Soldedex.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.SoldedexActivityBase;
import com.soldedex.Soldedex.adapter.SoldedexPlaceArrayAdapter;
import com.soldedex.Soldedex.adapter.SoldedexTagArrayAdapter;
import com.soldedex.Soldedex.adapter.SoldedexUserSearchArrayAdapter;
import com.soldedex.Soldedex.api.AddTagsMediaParams;
import com.soldedex.Soldedex.api.FacebookApi;
import com.soldedex.Soldedex.api.FacebookPlacesSearchParams;
import com.soldedex.Soldedex.api.MostUsedTagsParams;
import com.soldedex.Soldedex.api.TagPeopleParams;
import com.soldedex.Soldedex.api.SoldedexAjaxCallback;
import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.listener.UserPhotoClickListener;
import com.soldedex.Soldedex.model.SoldedexMedia;
import com.soldedex.Soldedex.model.SoldedexPlace;
import com.soldedex.Soldedex.model.SoldedexTag;
import com.soldedex.Soldedex.model.SoldedexUser;
import com.soldedex.Soldedex.model.TagSummary;
import com.soldedex.Soldedex.util.ImageFetcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AddThingTagDialogFragment extends DialogFragment {

	/**
	 * Supplied through setSoldedexMedia; posting and the place callback read it without a null
	 * check.
	 */
	private SoldedexMedia media;
	private ListView tagList;
	private EditText editText;
	
	private ListView peopleList;
	private EditText editTextPeople;
	
	private ListView placeList;
	private EditText editTextPlace;
	
	private View tagView;
	private View peopleView;
	private View placeView;
	private View loadingProgress;
	private View loadingPeopleProgress;
	private View loadingPlaceProgress;
	
	/**
	 * Bit flags for tagsDataLoaded; each is a distinct power of two so they can be OR-ed together.
	 */
	private final int TAG_LOADED_UNKNOWN = 0;
	private final int TAG_THING_LOADED = 1;
	private final int TAG_PEOPLE_LOADED = 2;
	private final int TAG_PLACE_LOADED = 4;
	
	private Button tagButton = null;
	private Button peopleButton = null;
	private Button placeButton = null;
	
	// 0: things, 1: people, 2: place
	private int tagCodeType = 0;
	// 1: editing the tags of an existing media; place tags are only available when non-zero
	private int tagModeType = 0;
	
	/**
	 * OR of the *_LOADED flags whose suggestions arrived; for example, thing plus place gives 1 |
	 * 4 = 5.
	 */
	private int tagsDataLoaded = 0;
	
	/**
	 * Names of the suggested thing tags, filled when the most-used tags load.
	 */
	private ArrayList<String> thingTags = new ArrayList<String>();
	/**
	 * Thing words chosen when posting, handed to addTagsMedia.
	 */
	private ArrayList<String> addedTags = new ArrayList<String>();
	/**
	 * One single-entry map per suggested user, keyed by user name, used to turn typed names back
	 * into users.
	 */
	private ArrayList<Map<String, SoldedexUser>> tokenTags = new ArrayList<Map<String, SoldedexUser>>();
	private ArrayList<Map<String, SoldedexUser>> addedPeople = new ArrayList<Map<String, SoldedexUser>>();
	/**
	 * Places from the place search, matched by name when posting.
	 */
	private ArrayList<SoldedexPlace> placeTags = new ArrayList<SoldedexPlace>();
	private ArrayList<SoldedexPlace> addedPlace = new ArrayList<SoldedexPlace>();
	
	/**
	 * Space-separated tags taken from the media description, used to prefill the thing field.
	 */
	private String addedThingTags = null;
	private String addedPeopleTags = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the current theme and only drops the dialog title bar.
		int style = DialogFragment.STYLE_NO_TITLE, theme = getTheme();
		setStyle(style, theme);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Lets the dialog shrink when the soft keyboard opens, so the lists and fields stay
		// reachable.
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		View v = inflater.inflate(R.layout.add_tag, container, true);
		setupTitleView(v);
		setupAddTagButtons(v);
		// Must run before switchTagView and fetchTagsData, because both use the frames, lists and
		// progress views set up here.
		setupListView(v);
		switchTagView();
		fetchTagsData();
		return v;
	}
	
	private void setupTitleView(View v) {
		TextView title = (TextView) v.findViewById(R.id.tag_title_text);
		title.setText(R.string.dialog_title_add_tag);
		v.findViewById(R.id.btn_tag_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		v.findViewById(R.id.btn_tag_post).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doPostTags();
			}
		});
	}
	
	/**
	 * The three post steps must run before addTagsMedia, since they are what fill the lists passed
	 * to it.
	 */
	private void doPostTags() {
		postThingTag();
		postPeopleTag();
		postPlaceTag();
		
		SoldedexActivityBase caller = (SoldedexActivityBase)getActivity();
		caller.addTagsMedia(
				media,
				addedTags,
				addedPeople,
				addedPlace);
		
		dismiss();
	}
	
	/**
	 * Empty input adds nothing; otherwise every word is added to addedTags, and outside edit mode
	 * the raw text is also sent to the server as tag type 0.
	 */
	private void postThingTag() {
		if (editText.getText().toString().length() == 0)
			return;
		
		checkThingTags(editText.getText().toString());		
		
		// Don't post tags this time
		if(1 == tagModeType)
			return;
		
		final AddTagsMediaParams params = new AddTagsMediaParams(
				media.getMediaId(),
				editText.getText().toString(),
				0);
		final AQuery aqObj = new AQuery(getActivity());
		SoldedexApi.post(aqObj, params, new SoldedexAjaxCallback(){
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// The result of the server call is not acted on here.
				if(!params.isSuccessfulResult(json)) {}
			}
		});
	}
	
	/**
	 * Same flow as postThingTag, but words are resolved to suggested users and the raw text is
	 * sent as tag type 1.
	 */
	private void postPeopleTag() {
		if (editTextPeople.getText().toString().length() == 0)
			return;
		
		checkExistingTags(editTextPeople.getText().toString());	
		
		// Don't post tags this time
		if(1 == tagModeType)
			return;
		
		final AddTagsMediaParams params = new AddTagsMediaParams(
				media.getMediaId(),
				editTextPeople.getText().toString(),
				1);
		final AQuery aqObj = new AQuery(getActivity());
		SoldedexApi.post(aqObj, params, new SoldedexAjaxCallback(){
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status){
				if(!params.isSuccessfulResult(json)) {}
			}
		});
	}
	
	/**
	 * Place tags exist only when tagModeType is non-zero, and only mode 1 resolves the place text.
	 */
	private void postPlaceTag() {
		if(tagModeType == 0)
			return;
		
		if(tagModeType == 1)
			checkPlaceTags(editTextPlace.getText().toString());
	}
	
	/**
	 * Splits on single spaces and adds the first suggested-user map whose key equals each word;
	 * words that match no suggested user are dropped, and a repeated name adds the same user
	 * twice.
	 */
	private void checkExistingTags(String tag) {
		String[] tags = tag.split(" ");
		List<String> temp = Arrays.asList(tags);
		for(String t : temp) {
			for(Map<String, SoldedexUser> tag_user : tokenTags) {
				if(tag_user.containsKey(t)) {
					addedPeople.add(tag_user);
					break;
				}
			}
		}
	}
	
	/**
	 * A blank field gives an anonymous place; any other text becomes a custom place at the current
	 * location unless a suggested place has the same name ignoring case, e.g. "cafe" picks a
	 * suggested "Cafe".
	 */
	private void checkPlaceTags(String p) {
		p = p.trim();
		SoldedexPlace checkedPlace = SoldedexPlace.anonymousPlace();
		if(!p.isEmpty()) {
			checkedPlace = SoldedexPlace.customPlace(p, SoldedexApi.getLocation());
			for(SoldedexPlace place : placeTags) {
				if(place.getName().equalsIgnoreCase(p)) {
					checkedPlace = place;
					break;
				}
			}
		}
		addedPlace.add(checkedPlace);
	}
	
	private void hilightTagButtons() {
		// The active tab gets the selected state and active colour, and the other two get the
		// inactive ones.
		switch(tagCodeType) {
			case 0:
				tagButton.setSelected(true);
				peopleButton.setSelected(false);
				placeButton.setSelected(false);
				tagButton.setTextColor(getResources().getColor(R.color.add_tag_button_active));
				peopleButton.setTextColor(getResources().getColor(R.color.add_tag_button_inactive));
				placeButton.setTextColor(getResources().getColor(R.color.add_tag_button_inactive));
				
				break;
			case 1:
				tagButton.setSelected(false);
				peopleButton.setSelected(true);
				placeButton.setSelected(false);
				tagButton.setTextColor(getResources().getColor(R.color.add_tag_button_inactive));
				peopleButton.setTextColor(getResources().getColor(R.color.add_tag_button_active));
				placeButton.setTextColor(getResources().getColor(R.color.add_tag_button_inactive));
				break;
			case 2:
				// With tagModeType 0 the place tab is not offered, so the buttons keep their
				// previous look.
				if(tagModeType == 0)
					return;
				tagButton.setSelected(false);
				peopleButton.setSelected(false);
				placeButton.setSelected(true);
				tagButton.setTextColor(getResources().getColor(R.color.add_tag_button_inactive));
				peopleButton.setTextColor(getResources().getColor(R.color.add_tag_button_inactive));
				placeButton.setTextColor(getResources().getColor(R.color.add_tag_button_active));
				break;
		}
	}
	
	private void switchTagView() {
		// Uses INVISIBLE, not GONE, so the hidden frames still take up their layout space.
		switch(tagCodeType) {
			case 0:
				tagView.setVisibility(View.VISIBLE);
				peopleView.setVisibility(View.INVISIBLE);
				placeView.setVisibility(View.INVISIBLE);
				break;
			case 1:
				tagView.setVisibility(View.INVISIBLE);
				peopleView.setVisibility(View.VISIBLE);
				placeView.setVisibility(View.INVISIBLE);
				break;
			case 2:
				if(tagModeType == 0)
					return;
				tagView.setVisibility(View.INVISIBLE);
				peopleView.setVisibility(View.INVISIBLE);
				placeView.setVisibility(View.VISIBLE);
				break;
		}
	}
	
	private void setupAddTagButtons(View v) {
		tagButton = (Button) v.findViewById(R.id.btn_tag_thing);
		peopleButton = (Button) v.findViewById(R.id.btn_tag_people);
		placeButton = (Button) v.findViewById(R.id.btn_tag_place);
		
		// Runs before the listeners exist, so it shows the tab chosen through setTagCodeType.
		hilightTagButtons();
		
		tagButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tab click follows the same order: set the tab, restyle, swap frames, then
				// fetch, which does nothing if that tab already loaded.
				tagCodeType = 0;
				hilightTagButtons();
				switchTagView();
				fetchTagsData();
			}
		});
		
		peopleButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tagCodeType = 1;
				hilightTagButtons();
				switchTagView();
				fetchTagsData();
			}
		});
		
		placeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tagCodeType = 2;
				hilightTagButtons();
				switchTagView();
				fetchTagsData();
			}
		});
	}
	
	private void setupListView(View v) {
		tagView = v.findViewById(R.id.tag_thing_frame);
		peopleView = v.findViewById(R.id.tag_people_frame);
		placeView = v.findViewById(R.id.tag_place_frame);
		setupTagListView(v);
		setupPeopleListView(v);
		setupPlaceListView(v);
	}
	
	private void setupTagListView(View v) {
		tagList = (ListView) v.findViewById(R.id.tag_list);
		tagList.setCacheColorHint(Color.WHITE);
		tagList.setDivider(new ColorDrawable(Color.GRAY));
		tagList.setDividerHeight(1);
		tagList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final SoldedexTag tag = (SoldedexTag)parent.getAdapter().getItem(position);

				// Skips the tag when it already appears anywhere in the text, so a tag that is a
				// substring of an earlier word is not added.
				if(!editText.getText().toString().contains(tag.getTag()))
					editText.append(tag.getTag() + " ");
			}
		});
		
		editText = (EditText) v.findViewById(R.id.edit_text);
		// TagFilter returns null, which under the InputFilter contract keeps typed text unchanged.
		editText.setFilters(new InputFilter[] { new TagFilter() });
		// Filled only when setSoldedexMedia ran in mode 1 before the view was created.
		if(addedThingTags != null
				&& addedThingTags.length() > 0)
			editText.setText(addedThingTags);
		
		loadingProgress = (View) v.findViewById(R.id.loading_progress);
	}
	
	private void setupPeopleListView(View v) {
		peopleList = (ListView) v.findViewById(R.id.people_list);
		peopleList.setCacheColorHint(Color.WHITE);
		peopleList.setDivider(new ColorDrawable(Color.GRAY));
		peopleList.setDividerHeight(1);
		peopleList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final SoldedexUser user = (SoldedexUser)parent.getAdapter().getItem(position);

				// Same substring check as the thing list, using the user name.
				if(!editTextPeople.getText().toString().contains(user.getUserName()))
					editTextPeople.append(user.getUserName() + " ");
			}
		});
		
		editTextPeople = (EditText) v.findViewById(R.id.edit_text_people);
		editTextPeople.setHint(R.string.hint_edit_people_tag);
		editTextPeople.setFilters(new InputFilter[] { new TagFilter() });
		if(addedPeopleTags != null
				&& addedPeopleTags.length() > 0)
			editTextPeople.setText(addedPeopleTags);
		
		loadingPeopleProgress = (View) v.findViewById(R.id.loading_people_progress);
	}
	
	private void setupPlaceListView(View v) {
		placeList = (ListView) v.findViewById(R.id.place_list);
		placeList.setCacheColorHint(Color.WHITE);
		placeList.setDivider(new ColorDrawable(Color.GRAY));
		placeList.setDividerHeight(1);
		placeList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final SoldedexPlace place = (SoldedexPlace)parent.getAdapter().getItem(position);
				
				// A place replaces the field instead of appending, since only one place is kept.
				if (!editTextPlace.getText().toString().contains(place.getName()))
					editTextPlace.setText(place.getName());
			}
		});
		
		editTextPlace = (EditText) v.findViewById(R.id.edit_text_place);
		editTextPlace.setHint(R.string.hint_edit_place_tag);
		editTextPlace.setFilters(new InputFilter[] { new TagFilter() });
		// Prefills from the media only when setSoldedexMedia ran before the view was created.
		if(media != null
				&& media.getLocation().length() > 0)
			editTextPlace.setText(media.getLocation());
		
		loadingPlaceProgress = (View) v.findViewById(R.id.loading_place_progress);
	}
	
	/**
	 * Place suggestions are fetched only when tagModeType is non-zero.
	 */
	private void fetchTagsData() {
		switch(tagCodeType) {
			case 0:
				fetchSuggestedTags();
				break;
			case 1:
				fetchSuggestedPeople();
				break;
			case 2:
				if(tagModeType == 0)
					return;
				fetchSuggestedPlace();
				break;
		}
	}
	
	private Boolean isTagDataLoaded(int tagData) {
		// Tests one flag in the mask; with tagsDataLoaded 5, asking for TAG_PEOPLE_LOADED (2)
		// gives 5 & 2 = 0, so false.
		return (tagsDataLoaded & tagData) != 0 ? true : false;
	}
	
	private void fetchSuggestedTags() {
		// Loaded data is kept for the dialog's lifetime, so switching back to a tab does not
		// refetch.
		if(isTagDataLoaded(TAG_THING_LOADED))
			return;
		
		loadingProgress.setVisibility(View.VISIBLE);
		tagList.setVisibility(View.GONE);
		
		final MostUsedTagsParams params = new MostUsedTagsParams();
		final AQuery aqObj = new AQuery(getActivity());
		SoldedexApi.post(aqObj, params, new SoldedexAjaxCallback() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// The reply can arrive after the fragment is detached, and the code below needs
				// the activity and the views.
				if(getActivity() == null)
					return;
				
				// The spinner is hidden on failure too, but the flag is set only on success, so a
				// later tab click retries.
				loadingProgress.setVisibility(View.GONE);
				tagList.setVisibility(View.VISIBLE);
				if(params.isSuccessfulResult(json)) {
					List<SoldedexTag> tags = new ArrayList<SoldedexTag>();
					for (TagSummary tag : params.getTags(json)) {
						tags.add(new SoldedexTag(tag.getJson()));
					}
					getThingTags(tags);
					// Puts the tags parsed from the media description back into the field after
					// the list loads.
					editText.setText(addedThingTags);
					SoldedexEditTagArrayAdapter adapter = new SoldedexEditTagArrayAdapter(getActivity(), tags);
					tagList.setAdapter(adapter);
					tagList.setTextFilterEnabled(true);
					tagsDataLoaded |= TAG_THING_LOADED;
					
					// In edit mode each successful load starts the other two, and the loaded flags
					// stop the chain once all three are in.
					if(tagModeType == 1) {
						fetchSuggestedPeople();
						fetchSuggestedPlace();
					}
				}
			}
		});
	}
	
    private void fetchSuggestedPeople() {
    	if(isTagDataLoaded(TAG_PEOPLE_LOADED))
			return;
    	
    	loadingPeopleProgress.setVisibility(View.VISIBLE);
    	peopleList.setVisibility(View.GONE);
    	
        // An empty query is passed, so the server decides which people to suggest.
        final TagPeopleParams params = new TagPeopleParams("");
        final SoldedexAjaxCallback callback = new SoldedexAjaxCallback() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
            	if(getActivity() == null)
					return;
				
            	loadingPeopleProgress.setVisibility(View.GONE);
            	peopleList.setVisibility(View.VISIBLE);
                if(params.isSuccessfulResult(json))
                {
                    // Fills tokenTags so typed names can be resolved when posting.
                    getPeopleTags(params.getPeopleTags(json));
                    editTextPeople.setText(addedPeopleTags);
                    SoldedexPeopleTagArrayAdapter adapter = new SoldedexPeopleTagArrayAdapter(
                    		getActivity(),
                            params.getPeopleTags(json),
                            ((SoldedexActivityBase)getActivity()).getImageFetcher());
                    peopleList.setAdapter(adapter);
                    peopleList.setTextFilterEnabled(true);
                    tagsDataLoaded |= TAG_PEOPLE_LOADED;
                    
                    if(tagModeType == 1) {
                    	fetchSuggestedTags();
                    	fetchSuggestedPlace();
                    }
                }
            }
        };

        final AQuery aqObj = new AQuery(getActivity());
        // People are fetched with GET, unlike the POST used for most-used tags.
        SoldedexApi.get(aqObj, params, callback);
    }
    
    private void fetchSuggestedPlace() {
    	if(isTagDataLoaded(TAG_PLACE_LOADED))
			return;
    	
    	loadingPlaceProgress.setVisibility(View.VISIBLE);
    	placeList.setVisibility(View.GONE);
    	
    	// Searches places near the location held by SoldedexApi.
    	final FacebookPlacesSearchParams placesParams = new FacebookPlacesSearchParams(SoldedexApi.getLocation());
        final SoldedexAjaxCallback placeCallback = new SoldedexAjaxCallback() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
            	if(getActivity() == null)
					return;
				
            	loadingPlaceProgress.setVisibility(View.GONE);
            	placeList.setVisibility(View.VISIBLE);
                if (placesParams.isSuccessfulResult(json)) {
                	getPlaceTags(placesParams.getPlaces(json));
                    // Shows the media's stored location again once suggestions arrive; needs media
                    // to be set.
                    editTextPlace.setText(media.getLocation());
                    SoldedexPlaceArrayAdapter adapter = new SoldedexPlaceArrayAdapter(
                    		getActivity(),
                    		placesParams.getPlaces(json));
                    placeList.setAdapter(adapter);
                    tagsDataLoaded |= TAG_PLACE_LOADED;
                    
                    if(tagModeType == 1) {
                    	fetchSuggestedTags();
                    	fetchSuggestedPeople();
                    }
                }
            }
        };
        final AQuery aqObj = new AQuery(getActivity());
        // Places come from FacebookApi, not SoldedexApi.
        FacebookApi.placesForLocation(aqObj, placesParams, placeCallback);
    }
	
	/**
	 * Accepts all input unchanged; it is attached to the three text fields.
	 */
	class TagFilter implements InputFilter {
		@Override
        public CharSequence filter(CharSequence source, int start,
                int end, Spanned dest, int dstart, int dend) {  
            return null;
        }
    }
	
	/**
	 * Shows each suggested tag as a single text row in add_tag_item.
	 */
	static class SoldedexEditTagArrayAdapter extends SoldedexTagArrayAdapter implements Filterable {
		private TagFilter filter = new TagFilter();
		
		public SoldedexEditTagArrayAdapter(Activity context, List<SoldedexTag> objects) {
			super(context, objects);
		}
		
		@Override
		public Filter getFilter(){
            return filter;
        }
		
		@Override
	    public View getView(int position, View convertView, ViewGroup parent) {
			
			// Reuses rows via a ViewHolder; aq.recycle points the AQuery at the current row so
			// aq.id finds views inside it.
			if (convertView == null) {
				convertView = context.getLayoutInflater().inflate(R.layout.add_tag_item, null);
				aq.recycle(convertView);
				ViewHolder viewHolder = new ViewHolder();
				
				viewHolder.tag_name = aq.id(R.id.txt_tag).getTextView();
				convertView.setTag(viewHolder);
			} else
				aq.recycle(convertView);
			
			final SoldedexTag tag = getItem(position);
			final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			
			aq.id(viewHolder.tag_name).text(tag.getTag());
			
			return convertView;
		}
		
		/**
		 * Returns empty results and publishes nothing; getFilter hands it to the list's text
		 * filtering.
		 */
		private class TagFilter extends Filter{
			@Override
            protected void publishResults(CharSequence constraint, FilterResults results){
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint){
                 FilterResults results = new FilterResults();
                 return results;
            }
       }
		
		static class ViewHolder {
			TextView tag_name;
		}
	}
	
	/**
	 * Shows a suggested user's thumbnail and display name; tapping the photo opens
	 * UserPhotoClickListener.
	 */
	static class SoldedexPeopleTagArrayAdapter extends SoldedexUserSearchArrayAdapter implements Filterable {
		private TagFilter filter = new TagFilter();
		
		public SoldedexPeopleTagArrayAdapter(Activity context, ArrayList<SoldedexUser> usersArray, ImageFetcher fetcher) {
            super(context, usersArray, fetcher);
		}
		
		@Override
		public Filter getFilter() {
            return filter;
        }
		
		@Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	       if (convertView == null) {
	          convertView = context.getLayoutInflater().inflate(R.layout.add_person_item, null);
	          aq.recycle(convertView);
	          ViewHolder viewHolder = new ViewHolder();
	          viewHolder.user_photo = aq.id(R.id.img_user_thumb).getImageView();
	          viewHolder.realname = aq.id(R.id.txt_realname).getTextView();
	          convertView.setTag(viewHolder);
	       } else
	          aq.recycle(convertView);
	
	       final SoldedexUser user = getItem(position);
	       final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
	
	       aq.id(viewHolder.user_photo).clicked(new UserPhotoClickListener(context, user));
	       // btn_photo_rest is the placeholder while the thumbnail loads.
	       imageFetcher.loadThumbnailImage(user.getThumbnailUrl(), viewHolder.user_photo, R.drawable.btn_photo_rest);
	       aq.id(viewHolder.realname).text(user.getDisplayName());
	
	       return convertView;
	    }
		
		private class TagFilter extends Filter{
			@Override
            protected void publishResults(CharSequence constraint, FilterResults results){
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint){
                 FilterResults results = new FilterResults();
                 return results;
            }
       }
		
		static class ViewHolder {
			protected ImageView user_photo;
			protected TextView realname;
		}
	}
	
	/**
	 * Skips null entries and keeps only the tag text; each successful load appends, so the list
	 * grows with each load.
	 */
	private void getThingTags(List<SoldedexTag> tags) {
		for(SoldedexTag t : tags) {
			if(t == null)
				continue;
			thingTags.add(t.getTag());
		}
	}
	
	/**
	 * Wraps each non-null user in its own one-entry map keyed by user name.
	 */
	private void getPeopleTags(List<SoldedexUser> users) {
		for(SoldedexUser user : users) {
			if(user == null)
				continue;
			Map<String, SoldedexUser> paired = new HashMap<String, SoldedexUser>();
			paired.put(user.getUserName(), user);
			tokenTags.add(paired);
		}
	}
	
	private void getPlaceTags(List<SoldedexPlace> places) {
		for(SoldedexPlace place : places) {
			if(place == null)
				continue;
			placeTags.add(place);
		}
	}
	
	/**
	 * Splits on single spaces; both branches add the word, so every word, including empty ones
	 * from double spaces, reaches addedTags.
	 */
	private void checkThingTags(String tag) {
		String[] tags = tag.split(" ");
		List<String> temp = Arrays.asList(tags);
		for(String t : temp) {
			if(thingTags.contains(t))
				addedTags.add(t);
			else
				addedTags.add(t);
		}
	}
	
	/**
	 * Picks the first tab; it is read in onCreateView, so it must be set before the dialog is
	 * shown.
	 */
	public void setTagCodeType(int codeType) {
		tagCodeType = codeType;
	}
	
	public void setTagModeType(int modeType) {
		tagModeType = modeType;
	}
	
	/**
	 * Prefills only in mode 1, so setTagModeType must be called first; in other modes only the
	 * media is stored.
	 */
	public void setSoldedexMedia(SoldedexMedia media) {
		this.media = media;
		
		switch(tagModeType) {
			case 1:
				initAddedTags();
				initAddedPeople();
				break;
			default:
				break;
		}
	}
	
	private void initAddedTags() {
		if(media == null)
			return;
		
		String[] things = media.getDescription().split(" ");
		List<String> temp = Arrays.asList(things);
		StringBuilder builder = new StringBuilder();
		for(String t : temp) {
			if(t.length() > 0) {
				if(t.substring(0, 1).equalsIgnoreCase("#")) {
					t = t.replace("#", "");
					t = t.replace(",", "");
					builder.append(t + " ");
				}
			}
		}
		addedThingTags = builder.toString();
	}
	
	private void initAddedPeople() {
		if(media == null)
			return;
		
		String[] things = media.getDescription().split(" ");
		List<String> temp = Arrays.asList(things);
		StringBuilder builder = new StringBuilder();
		for(String t : temp) {
			if(t.length() > 0) {
				if(t.substring(0, 1).equalsIgnoreCase("@")) {
					t = t.replace("@", "");
					t = t.replace(",", "");
					builder.append(t + " ");
				}
			}
		}
		addedPeopleTags = builder.toString();
	}
	
}
