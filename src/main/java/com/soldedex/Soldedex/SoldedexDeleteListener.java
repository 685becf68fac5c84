/*
 * Callback interface with a single method that receives the deleted media item.
 */
package com.soldedex.Soldedex;

import com.soldedex.Soldedex.model.Media;

/**
 * Told when a media item has been deleted.
 */
public interface SoldedexDeleteListener {
	void onSoldedexDeleted(Media media);
}
