package com.soldedex.Soldedex.model;

import android.location.Location;

import org.json.JSONException;
import org.json.JSONObject;

public final class Place extends JsonModel {

	public Place(JSONObject obj) {
		super(obj);
	}
	
	private static Place anonPlace = null;
	/**
	 * Lazily creates one shared instance on first call; callers all get the same object, so
	 * changing its properties changes it for everyone. Not synchronized.
	 */
	public static Place anonymousPlace() {
		// Ideally only ever have ONE such object
		if (anonPlace == null) {
			anonPlace = new Place(new JSONObject());
			try {
				// No name, no facebook place id
				anonPlace.properties.put("name", "");
				
				// Dummy location
				JSONObject loc = new JSONObject();
				loc.put("latitude", 0.0);
				loc.put("longitude", 0.0);
				anonPlace.properties.put("location", loc);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return anonPlace;
	}
	
	/**
	 * Creates a place with the given name at the given location.
	 * @param locationName name of the place
	 * @param loc location of the place, or null for 0,0
	 * @return the new place
	 */
	public static Place customPlace(String locationName, Location loc) {
		// Always builds a new Place; a null loc gives latitude and longitude 0.0.
		Place customPlace = new Place(new JSONObject());
		try {
			// Given name, no facebook place id
			customPlace.properties.put("name", locationName);
			
			// Location -> lat+lon (if loc == null, assume everything is 0 on the planet)
			JSONObject location = new JSONObject();
			location.put("latitude", loc == null ? 0.0 : loc.getLatitude());
			location.put("longitude",  loc == null ? 0.0 : loc.getLongitude());
			customPlace.properties.put("location", location);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return customPlace;
	}
	
	public final String getFacebookPlaceId() { return properties.optString("id"); }
	public final double getLatitude() {
		// Returns 0.0 when the "location" object or its key is missing.
		return properties.optJSONObject("location") != null ? properties.optJSONObject("location").optDouble("latitude", 0.0) : 0.0;
	}
	public final double getLongitude() {
		return properties.optJSONObject("location") != null ? properties.optJSONObject("location").optDouble("longitude", 0.0) : 0.0;
	}
	public final String getName() { return properties.optString("name"); }	
}
