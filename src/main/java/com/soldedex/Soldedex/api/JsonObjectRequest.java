/*
 * Declares an empty subclass of the AQuery AjaxCallback that adds no members.
 */
package com.soldedex.Soldedex.api;

import com.androidquery.callback.AjaxCallback;

import org.json.JSONObject;

public class JsonObjectRequest
  extends AjaxCallback
{}
