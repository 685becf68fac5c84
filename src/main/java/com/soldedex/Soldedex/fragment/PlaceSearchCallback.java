/*
 * Handles the reply to a FacebookPlacesSearchParams request. It hides the progress view, shows the
 * place list, rebuilds each SoldedexPlace as a Place from its JSON, and binds the places to a
 * PlaceListAdapter. It also sets the places bit in the fragment's tagsDataLoaded flags.
 */
package com.soldedex.Soldedex.fragment;

import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.soldedex.Soldedex.adapter.PlaceListAdapter;
import com.soldedex.Soldedex.api.JsonObjectRequest;
import com.soldedex.Soldedex.api.FacebookPlacesSearchParams;
import com.soldedex.Soldedex.model.Place;
import com.soldedex.Soldedex.model.SoldedexPlace;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Loads the places near the device into the add-tag dialog's place page.
 */
final class PlaceSearchCallback extends JsonObjectRequest {
	final AddTagFragment fragment;
	final FacebookPlacesSearchParams request;

	PlaceSearchCallback(AddTagFragment fragment, FacebookPlacesSearchParams request) {
		this.fragment = fragment;
		this.request = request;
	}

	@Override
	public final void callback(String url, Object result, AjaxStatus status) {
		JSONObject json = (JSONObject) result;
		// Skipped if the dialog was closed before the reply came back.
		if (fragment.getActivity() != null) {
			fragment.loadingPlaceProgress.setVisibility(View.GONE);
			fragment.placeList.setVisibility(View.VISIBLE);
			// The list is shown before the success check, so a failed search still replaces the
			// spinner with the list.
			if (!request.isSuccessfulResult(json)) {
				return;
			}

			List<Place> places = new ArrayList<Place>();
			for (SoldedexPlace place : request.getPlaces(json)) {
				places.add(new Place(place.getJson()));
			}
			fragment.getPlaceTags(places);
			// The place field gets the media's stored location after getPlaceTags has received the
			// loaded places.
			fragment.editTextPlace.setText(fragment.media.getLocation());
			fragment.placeList.setAdapter(new PlaceListAdapter(fragment.getActivity(), places));
			// Bit 4 marks places as loaded.
			fragment.tagsDataLoaded |= 4;
			// In tag mode 1, loading places then triggers the other two fetches.
			if (1 == fragment.tagModeType) {
				fragment.fetchSuggestedTags();
				fragment.fetchSuggestedPeople();
			}
		}
	}
}
