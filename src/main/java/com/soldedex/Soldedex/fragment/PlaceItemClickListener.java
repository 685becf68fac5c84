/*
 * Copies the tapped place's name into AddTagFragment's place field.
 */
package com.soldedex.Soldedex.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.soldedex.Soldedex.model.Place;

final class PlaceItemClickListener implements AdapterView.OnItemClickListener {
	final AddTagFragment fragment;

	PlaceItemClickListener(AddTagFragment addTagFragment) {
		this.fragment = addTagFragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> view, View view1, int i, long l) {
        Place place = (Place)view.getAdapter().getItem(i);

        // The field is left as it is when its text already contains the name, so an entry the user
        // edited around that name is kept.
        if (!fragment.editTextPlace.getText().toString().contains(place.getName())) {
            fragment.editTextPlace.setText(place.getName());
        }
	}
}
