/*
 * Parcelable creator that rebuilds StaggeredGridView.SavedState from a Parcel through its
 * byte-tagged constructor and allocates arrays of it.
 */
package com.soldedex.Soldedex.view;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel source) {
		return new StaggeredGridView.SavedState(source, (byte) 0);
	}

	@Override
	public final Object[] newArray(int size) {
		return new StaggeredGridView.SavedState[size];
	}
}
