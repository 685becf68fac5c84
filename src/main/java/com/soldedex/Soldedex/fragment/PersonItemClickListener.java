/*
 * On a list item click, appends the chosen user's name and a trailing space to the fragment's
 * people field unless the name is already there.
 */
package com.soldedex.Soldedex.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.soldedex.Soldedex.model.SoldedexUser;

final class PersonItemClickListener
	implements AdapterView.OnItemClickListener
{
	final AddTagFragment fragment;

	PersonItemClickListener(AddTagFragment fragment)
	{
		this.fragment = fragment;
	}

	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		SoldedexUser person = (SoldedexUser) parent.getAdapter().getItem(position);
		// The check is a substring match, so with "bobby " already typed, clicking "bob" appends
		// nothing.
		if (!fragment.editTextPeople.getText().toString().contains(person.getUserName()))
			fragment.editTextPeople.append(person.getUserName() + " ");
	}
}
