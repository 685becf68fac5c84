/*
 * Holds a notification's JSON, with no fields or accessors beyond the base class.
 */
package com.soldedex.Soldedex.model;

import org.json.JSONObject;

public class SoldedexNotification extends SoldedexJsonObject {

    public SoldedexNotification(JSONObject obj) {
        super(obj);
    }
}
