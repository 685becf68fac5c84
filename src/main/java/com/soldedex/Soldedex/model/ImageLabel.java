/*
 * Wraps a JSON object holding three integer ids for a label, an image and a category. One
 * constructor adopts an existing object and the other fills a new one; the getters read the ids
 * back with optInt, which gives 0 when a key is absent.
 */
package com.soldedex.Soldedex.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Build up information about an image asset: its label, image and category ids.
 */
public final class ImageLabel extends JsonModel {

	public ImageLabel(JSONObject obj) {
		super(obj);
	}
	
	public ImageLabel(int labelId, int imageId, int categoryId) {
		super(new JSONObject());
		try {
			this.properties.putOpt("labelId", labelId);
			this.properties.putOpt("imageId", imageId);
			this.properties.putOpt("categoryId", categoryId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public final int getCategoryId() { return properties.optInt("categoryId"); }
	public final int getImageId() { return properties.optInt("imageId"); }
	public final int getLabelId() { return properties.optInt("labelId"); }
}
