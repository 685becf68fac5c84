package com.soldedex.Soldedex.model;

import org.json.JSONObject;

/**
 * JsonModel acts as a superclass for all model classes, which wrap JSON objects representing model properties.
 *
 */
public class JsonModel {

    protected JSONObject properties = null;

    /*
     * JsonModel constructor.
     */
    public JsonModel(JSONObject properties) {
        // The object is stored by reference, so changes made through a model or a builder show up
        // in the JSONObject the caller passed in.
        this.properties = properties;
    }
    
    /**
     * Returns the JSON object underlying this model object.
     * 
     * @return The JSONObject instance for this object.
     */
    public JSONObject getJson(){
        return properties;
    }
    
    @Override
    public String toString() {
        // Throws NullPointerException if the model wraps null.
        return getJson().toString();
    }

}
