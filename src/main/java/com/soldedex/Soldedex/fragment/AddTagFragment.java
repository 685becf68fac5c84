/*
 * Dialog for attaching thing tags, people and a place to one media item, shown as three tabs
 * chosen by tagCodeType (0 thing, 1 people, 2 place, the last only when tagModeType is not 0).
 * Callers set the mode, then the media, before the view is built: setSoldedexMedia reads
 * tagModeType to pre-fill strings from the description, and onCreateView reads those strings.
 * onCreateView wires the views, shows the chosen tab and fetches its suggestions unless the
 * tagsDataLoaded bitmask already marks them loaded. Posting matches each field against the
 * suggestions, hands the results to the activity and dismisses.
 */
package com.soldedex.Soldedex.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.SoldedexActivityBase;
import com.soldedex.Soldedex.api.AddTagsRequest;
import com.soldedex.Soldedex.api.FacebookApi;
import com.soldedex.Soldedex.api.MostUsedTagsParams;
import com.soldedex.Soldedex.api.FacebookPlacesSearchParams;
import com.soldedex.Soldedex.api.UserSearchRequest;
import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.model.Media;
import com.soldedex.Soldedex.model.Place;
import com.soldedex.Soldedex.model.TagSummary;
import com.soldedex.Soldedex.model.SoldedexUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AddTagFragment extends DialogFragment {
	
	/**
	 * Bit flags for tagsDataLoaded; each tab has its own bit so they can be OR-ed, and 0 means
	 * nothing is loaded.
	 */
	private final int TAG_LOADED_UNKNOWN = 0;
	private final int TAG_THING_LOADED = 1;
	private final int TAG_PEOPLE_LOADED = 2;
	private final int TAG_PLACE_LOADED = 4;

	private Button tagButton = null;
	private Button peopleButton = null;
	private Button placeButton = null;
	
	private View tagView = null;
	private View peopleView = null;
	
	private View placeView = null;
	
	ListView tagList = null;
	ListView peopleList = null;
	ListView placeList = null;
	
	EditText editText = null;
	EditText editTextPeople = null;
	EditText editTextPlace = null;
	
	View loadingProgress;
	View loadingPeopleProgress;
	View loadingPlaceProgress;
	
	/**
	 * Shown tab: 0 thing tags, 1 people, 2 place; any other value matches no case in the switches
	 * below.
	 */
	int tagCodeType = 0;
	/**
	 * Any non-zero mode enables the place tab; mode 1 also pre-fills fields from the media,
	 * collects a place on post and skips the server tag requests.
	 */
	int tagModeType = 0;
	
	/**
	 * Bitmask of TAG_*_LOADED bits; a fetch runs only while its bit is clear.
	 */
	int tagsDataLoaded = TAG_LOADED_UNKNOWN;

	/**
	 * thingTags, tokenTags and placeTags hold fetched suggestions from the get*Tags methods;
	 * addedTags, addedPeople and addedPlace hold what post collects for the activity.
	 */
	private ArrayList<String> thingTags = new ArrayList<String>();
	private ArrayList<String> addedTags = new ArrayList<String>();
	/**
	 * Each entry is a one-entry map from user name to user, built by getPeopleTags.
	 */
	private ArrayList<Map<String,SoldedexUser>> tokenTags = new ArrayList<Map<String,SoldedexUser>>();
	private ArrayList<Map<String,SoldedexUser>> addedPeople = new ArrayList<Map<String,SoldedexUser>>();
	private ArrayList<Place> placeTags = new ArrayList<Place>();
	private ArrayList<Place> addedPlace = new ArrayList<Place>();
	
	/**
	 * Space-joined words parsed from the description by initAddedTags and initAddedPeople, used to
	 * pre-fill the text fields.
	 */
	String addedThingTags = null;
	String addedPeopleTags = null;
	
	Media media;
	
	/**
	 * For each space-separated word, adds the first suggestion map keyed by exactly that user
	 * name; words matching no suggestion are dropped, and a word typed twice is added twice. With
	 * only ann suggested, "ann bob" adds one entry.
	 */
	private void checkExistingTags(final String tagString)
	{
		final List<String> keys = Arrays.asList(tagString.split(" "));

		for(final String key : keys)
		{
			for(final Map<String,SoldedexUser> item : tokenTags)
			{
				if(item.containsKey(key))
				{
					addedPeople.add(item);
					break;
				}
			}
		}
	}
	
	/**
	 * Always adds exactly one place: the anonymous place for blank input, else the first
	 * suggestion whose name matches case-insensitively, else a custom place with the typed name at
	 * the current location.
	 */
	private void checkPlaceTags(final String placeString)
	{
		final String key = placeString.trim();
		
		Place place = Place.anonymousPlace();
		
		if (!key.isEmpty()) {
			place = Place.customPlace(key, SoldedexApi.getLocation());
			for(final Place item : placeTags)
			{
				if(item.getName().equalsIgnoreCase(key)) {
					place = item;
					break;
				}
			}
		}

		addedPlace.add(place);

	}
	
	/**
	 * Adds every word whether or not it is among the suggestions; split(" ") keeps empty words
	 * between repeated spaces, so "a  b" adds "a", "" and "b".
	 */
	private void checkThingTags(final String tagString)
	{
		final List<String> keys = Arrays.asList(tagString.split(" "));

		for(final String key : keys)
		{
			if(thingTags.contains(key)) { addedTags.add(key); }
			else { addedTags.add(key); }
		}
	}
	
	/**
	 * Each post* call only appends to the selection lists, so all three run before the lists go to
	 * the activity; their server requests are asynchronous and may still be running after dismiss.
	 */
	final void doPostTags() {
		postThingTag();
		postPeopleTag();
		postPlaceTag();
		
		((SoldedexActivityBase)getActivity()).addTagsMedia(media, addedTags, addedPeople, addedPlace);
		
		this.dismiss();
	}
	
	/**
	 * Searches users with an empty string; progress is shown and the list hidden until the
	 * callback, which gets this fragment and the request.
	 */
	final void fetchSuggestedPeople() {
		
		if (!isTagDataLoaded(TAG_PEOPLE_LOADED)) {
			loadingPeopleProgress.setVisibility(View.VISIBLE);
			peopleList.setVisibility(View.GONE);
			final UserSearchRequest request  = new UserSearchRequest("");
			SoldedexApi.get(new AQuery(getActivity()), request,
					new SuggestedPeopleCallback(this, request));
		}

	}
	
	/**
	 * Searches Facebook places around the API's current location.
	 */
	final void fetchSuggestedPlace() {
		
		if (!isTagDataLoaded(TAG_PLACE_LOADED)) {
			loadingPlaceProgress.setVisibility(View.VISIBLE);
			placeList.setVisibility(View.GONE);
			
			FacebookPlacesSearchParams request  = new FacebookPlacesSearchParams(SoldedexApi.getLocation());
			FacebookApi.placesForLocation(new AQuery(getActivity()), request,
					new PlaceSearchCallback(this, request));
		}

	}
	
	final void fetchSuggestedTags() {
		
		if (!isTagDataLoaded(TAG_THING_LOADED)) {
			loadingProgress.setVisibility(View.VISIBLE);
			tagList.setVisibility(View.GONE);
			// get the most used tags
			MostUsedTagsParams			mostUsedParams	= new MostUsedTagsParams();
			SoldedexApi.post(new AQuery(getActivity()), mostUsedParams, new ThingTagsCallback(this, mostUsedParams));
		}

	}
	
	/**
	 * Fetches only the shown tab's suggestions; in mode 0 the place tab fetches nothing.
	 */
	final void fetchTagsData() {
		
		switch (this.tagCodeType) {

			case 0:
				fetchSuggestedTags();
				break;
				
			case 1:
				fetchSuggestedPeople();
				break;
				
			case 2:
				if (this.tagModeType != 0)
					fetchSuggestedPlace();

				break;				
				

		}
		
	}
	
	/**
	 * Wraps each non-null user in a map keyed by user name so checkExistingTags can match typed
	 * words by key; entries append to earlier ones.
	 */
	final void getPeopleTags(final List<SoldedexUser> soldedexUsers) {
		for(SoldedexUser item : soldedexUsers)
		{
			if(null == item) { continue; }
			
			final Map<String,SoldedexUser> soldedexUser = new HashMap<String,SoldedexUser>();			
			soldedexUser.put(item.getUserName(), item);
			
			tokenTags.add(soldedexUser);
		}
	}
	
	final void getPlaceTags(final List<Place> soldedexPlaces) {
		for(Place item : soldedexPlaces)
		{
			if(null == item) { continue; }
			
			placeTags.add(item);
		}
	}
	
	/**
	 * Keeps only the tag text of each non-null summary.
	 */
	final void getThingTags(final List<TagSummary> tagSummaries) {
		for(final TagSummary entry : tagSummaries) {
			if(null == entry) { continue; }
			
			thingTags.add(entry.getTag());
		}
	}
	
	/**
	 * Marks the shown tab's button selected with the active color and the others inactive; tab 2
	 * in mode 0 leaves the buttons as they were.
	 */
	final void hilightTagButtons() {
		
		switch (tagCodeType) {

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
				if (this.tagModeType != 0) {
					tagButton.setSelected(false);
					peopleButton.setSelected(false);
					placeButton.setSelected(true);

					tagButton.setTextColor(getResources().getColor(R.color.add_tag_button_inactive));
					peopleButton.setTextColor(getResources().getColor(R.color.add_tag_button_inactive));
					placeButton.setTextColor(getResources().getColor(R.color.add_tag_button_active));
				}
				break;

		}
		
	}
	
	private void initAddedPeople() {
		if (null != media) {

			String descriptionString = media.getDescription();

			final List<String> keys = Arrays.asList(descriptionString.split(" "));

			StringBuilder tagKeys = new StringBuilder();

			for(final String key : keys)
			{
				if (key.length() > 0) {
					final String firstChar = key.substring(0, 1);

					if (firstChar.equalsIgnoreCase("@")) {
						// want to strip the '@' and ','
						String newTagKey = key.replace("@", "");
						newTagKey = newTagKey.replace(",", "");
						tagKeys.append(newTagKey + " ");
					}

				}
			}

			addedPeopleTags = tagKeys.toString();
		}
	}

	/**
	 * Same parse as initAddedPeople for '#' words: "#food, #sun" gives "food sun ".
	 */
	private void initAddedTags() {
		if (null != media) {

			String descriptionString = media.getDescription();

			final List<String> keys = Arrays.asList(descriptionString.split(" "));

			StringBuilder tagKeys = new StringBuilder();

			for(final String key : keys)
			{
				if (key.length() > 0) {
					final String firstChar = key.substring(0, 1);

					if (firstChar.equalsIgnoreCase("#")) {
						String newTagKey = key.replace("#", "");
						newTagKey = newTagKey.replace(",", "");
						tagKeys.append(newTagKey + " ");
					}

				}
			}

			addedThingTags = tagKeys.toString();
		}
	}

	
	/**
	 * Tests one bit: with tagsDataLoaded 5 (thing and place), asking for people gives 5 & 2 = 0,
	 * so people are not loaded.
	 */
	private Boolean isTagDataLoaded(int whichTagType) {
		return ((tagsDataLoaded & whichTagType) != TAG_LOADED_UNKNOWN);
	}
	
	/**
	 * Needs media and non-empty text; the typed text is always matched into addedPeople, and
	 * outside mode 1 it is also sent as a type 1 tag request.
	 */
	private void postPeopleTag() {
		if (null != media && editTextPeople.getText().toString().length() > 0) {
			checkExistingTags(editTextPeople.getText().toString());

			if (1 != tagModeType) {
				AddTagsRequest request = new AddTagsRequest(media.getMediaId(), editTextPeople.getText().toString(), 1);
				SoldedexApi.post(new AQuery(getActivity()), request,
						new PeopleTagsCallbackPost(this, request));
			}
		}

	}
	
	/**
	 * Runs only in mode 1, and unlike the other post methods does not need media.
	 */
	private void postPlaceTag() {
		
		if (tagModeType != 0 && 1 == tagModeType) {
			checkPlaceTags(editTextPlace.getText().toString());
		}
		
	}
	
	/**
	 * Same as postPeopleTag for thing tags, sent with type 0.
	 */
	private void postThingTag() {
		if (null != media && editText.getText().toString().length() > 0) {
			checkThingTags(editText.getText().toString());

			if (1 != tagModeType) {
				AddTagsRequest request = new AddTagsRequest(media.getMediaId(), editText.getText().toString(), 0);
				SoldedexApi.post(new AQuery(getActivity()), request,
						new ThingTagsCallbackPost(this, request));
			}
		}
	}
	
	/**
	 * Highlights the initial tab before the listeners are attached; each button gets its own
	 * listener bound to this fragment.
	 */
	private void setupAddTagButtons(final View view) {
		
		tagButton = (Button) view.findViewById(R.id.btn_tag_thing);
		peopleButton = (Button) view.findViewById(R.id.btn_tag_people);
		placeButton = (Button) view.findViewById(R.id.btn_tag_place);
		
		hilightTagButtons();

		tagButton.setOnClickListener(new TagTypeZeroClickListener(this));
		peopleButton.setOnClickListener(new TagTypeOneClickListener(this));
		placeButton.setOnClickListener(new TagButtonClickListener(this));
		
	}
	
	/**
	 * The frames are kept for switchTagView; each setup call also stores the list, edit text and
	 * progress view used by the fetch and post methods.
	 */
	private void setupListView(final View view) {
		
		tagView = view.findViewById(R.id.tag_thing_frame);
		peopleView = view.findViewById(R.id.tag_people_frame);
		placeView = view.findViewById(R.id.tag_place_frame);
		
		setupTagListView(view);
		setupPeopleListView(view);
		setupPlaceListView(view);
		
	}
	
	private void setupPeopleListView(final View view) {
		
		peopleList = (ListView) view.findViewById(R.id.people_list);
		peopleList.setCacheColorHint(0xFFFFFFFF);
		peopleList.setDivider(new ColorDrawable(0xFF888888));
		peopleList.setDividerHeight(1);

		peopleList.setOnItemClickListener(new PersonItemClickListener(this));
		
		editTextPeople = (EditText) view.findViewById(R.id.edit_text_people);
		editTextPeople.setHint(R.string.hint_edit_people_tag);
		editTextPeople.setFilters(new InputFilter[] { new NoOpInputFilter(this) });
		
		// Pre-fills with tags parsed from the description, set only by setSoldedexMedia in mode 1.
		if (null != addedPeopleTags && addedPeopleTags.length() > 0) {
			editTextPeople.setText(addedPeopleTags);
		}

		loadingPeopleProgress = view.findViewById(R.id.loading_people_progress);

	}
	
	private void setupPlaceListView(final View view) {
		
		placeList = (ListView) view.findViewById(R.id.place_list);
		placeList.setCacheColorHint(0xFFFFFFFF);
		placeList.setDivider(new ColorDrawable(0xFF888888));
		placeList.setDividerHeight(1);

		placeList.setOnItemClickListener(new PlaceItemClickListener(this));
		
		editTextPlace = (EditText) view.findViewById(R.id.edit_text_place);
		editTextPlace.setHint(R.string.hint_edit_place_tag);
		editTextPlace.setFilters(new InputFilter[] { new NoOpInputFilter(this) });
		
		// Pre-fills from the media's location in every mode, unlike the other two fields.
		if ((media != null) && (media.getLocation().length() > 0)) {
			editTextPlace.setText(media.getLocation());
		}

		loadingPlaceProgress = view.findViewById(R.id.loading_place_progress);

	}
	
	
	private void setupTagListView(final View view) {
		
		tagList = (ListView) view.findViewById(R.id.tag_list);
		tagList.setCacheColorHint(0xFFFFFFFF);
		tagList.setDivider(new ColorDrawable(0xFF888888));
		tagList.setDividerHeight(1);

		tagList.setOnItemClickListener(new MostUsedTagClickListener(this));
		
		editText = (EditText) view.findViewById(R.id.edit_text);
		editText.setFilters(new InputFilter[] { new NoOpInputFilter(this) });
		
		if (null != addedThingTags && addedThingTags.length() > 0) {
			editText.setText(addedThingTags);
		}

		loadingProgress = view.findViewById(R.id.loading_progress);
		
	}
	
	private void setupTitleView(final View view) {
		
		final TextView title = (TextView) view.findViewById(R.id.tag_title_text);
		title.setText(R.string.dialog_title_add_tag);
		
		final View cancel = view.findViewById(R.id.btn_tag_cancel);
		cancel.setOnClickListener(new DismissClickListener(this));

		final View post = view.findViewById(R.id.btn_tag_post);
		post.setOnClickListener(new PostTagsClickListener(this));
		
	}
	
	/**
	 * INVISIBLE rather than GONE keeps each frame's layout space; tab 2 in mode 0 changes nothing.
	 */
	final void switchTagView() {
		
		switch (tagCodeType) {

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
				if (this.tagModeType != 0) {
					tagView.setVisibility(View.INVISIBLE);
					peopleView.setVisibility(View.INVISIBLE);
					placeView.setVisibility(View.VISIBLE);
				}
				break;

		}
		
	}

	
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// init the image fetcher
		SoldedexActivityBase activity = (SoldedexActivityBase) getActivity();
		
		activity.getImageFetcher();
		
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// remove the title bar from the dialog
		setStyle(DialogFragment.STYLE_NO_TITLE, getTheme());
		
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
	    
		// Lets the dialog window resize when the soft keyboard opens, so the text fields stay
		// reachable.
		getDialog().getWindow().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		View view = inflater.inflate(R.layout.add_tag, container, true);
		
		// Views must be set up before switchTagView and fetchTagsData, which use the frames, lists
		// and progress views.
		setupTitleView(view);
		
		setupAddTagButtons(view);
		
		// get the listview in the add tag dialog
		setupListView(view);
		
		// show the selected tag type and fetch its suggestions
		switchTagView();
		fetchTagsData();
		
		return view;
		
	}

	/**
	 * Read when the view is built to choose the first tab, so it is set before the dialog is
	 * shown.
	 */
	public final void setTagCodeType(int tagCode) {
		this.tagCodeType = tagCode;
	}
	
	/**
	 * Must be set before setSoldedexMedia, which reads it.
	 */
	public final void setTagModeType(int tagMode) {
		this.tagModeType = tagMode;
	}

	/**
	 * Only mode 1 parses the description; in other modes only the place field can start filled.
	 */
	public final void setSoldedexMedia(final Media mediaInst) {
		media = mediaInst;

		switch (tagModeType) {
			case 1:
				initAddedTags();
				initAddedPeople();
				break;

			default:
				break;

		}

	}
	
}
