/*
 * Parcel factory: createFromParcel delegates to the Parcel constructor of MediaFeedParams, and
 * newArray returns an array of the requested size holding only nulls.
 */
package com.soldedex.Soldedex.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * MediaFeedParams.CREATOR: rebuilds a feed request from a Parcel.
 */
final class MediaFeedParamsCreator implements Parcelable.Creator<MediaFeedParams> {

	@Override
	public MediaFeedParams createFromParcel(Parcel source) {
		return new MediaFeedParams(source);
	}

	@Override
	public MediaFeedParams[] newArray(int size) {
		return new MediaFeedParams[size];
	}
}
