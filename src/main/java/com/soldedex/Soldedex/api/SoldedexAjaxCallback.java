package com.soldedex.Soldedex.api;

import com.androidquery.callback.AjaxCallback;

import org.json.JSONObject;

// ajax callback specifically designed for soldedex's api
public class SoldedexAjaxCallback extends AjaxCallback<JSONObject> {
}
