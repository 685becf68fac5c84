/*
 * Wraps a place as a name plus a nested "location" object holding latitude and longitude.
 * Factories build either an unnamed place at 0,0 or a named place from an Android Location.
 */
package com.soldedex.Soldedex.model;

import android.location.Location;

import org.json.JSONException;
import org.json.JSONObject;

public class SoldedexPlace extends SoldedexJsonObject {

    /**
     * Created lazily on the first call and then returned as one shared instance, so a change any
     * caller makes to its properties is seen by every later caller.
     */
    private static SoldedexPlace anonPlace = null;

    public static SoldedexPlace anonymousPlace() {
        if (anonPlace == null) {
            anonPlace = new SoldedexPlace(new JSONObject());
            try {
                anonPlace.properties.put("name", "");
                JSONObject location = new JSONObject();
                location.put("latitude", 0.0);
                location.put("longitude", 0.0);
                anonPlace.properties.put("location", location);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return anonPlace;
    }

    /**
     * A null Location gives coordinates 0.0, 0.0. Unlike anonymousPlace, each call returns a new
     * object, and after a JSONException the partly filled place is still returned.
     */
    public static SoldedexPlace customPlace(String name, Location geo) {
        SoldedexPlace customPlace = new SoldedexPlace(new JSONObject());

        try {
            customPlace.properties.put("name", name);
            JSONObject location = new JSONObject();
            location.put("latitude", (geo == null) ? 0.0 : geo.getLatitude());
            location.put("longitude", (geo == null) ? 0.0 : geo.getLongitude());
            customPlace.properties.put("location", location);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return customPlace;
    }

    public SoldedexPlace(JSONObject obj) {
        super(obj);
    }

    public String getName() {
        return properties.optString("name");
    }

    /**
     * Returns 0 when the location object or its latitude is missing or not numeric, the same value
     * the factories use for an unknown position.
     */
    public double getLatitude() {
        JSONObject location = properties.optJSONObject("location");
        if (location != null) {
            return location.optDouble("latitude", 0);
        } else {
            return 0;
        }
    }

    public double getLongitude() {
        JSONObject location = properties.optJSONObject("location");
        if (location != null) {
            return location.optDouble("longitude", 0);
        } else {
            return 0;
        }
    }

    public String getFacebookPlaceId() {
        return properties.optString("id");
    }
}
