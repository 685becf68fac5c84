/*
 * Item-click handler for the most-used tag list; it adds the tapped tag to the fragment's
 * editText.
 */
package com.soldedex.Soldedex.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.soldedex.Soldedex.model.TagSummary;

final class MostUsedTagClickListener
	implements AdapterView.OnItemClickListener
{
	final AddTagFragment fragment;

	MostUsedTagClickListener(AddTagFragment fragment)
	{
		this.fragment = fragment;
	}

	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Appends the tag and a trailing space only if the box doesn't already contain it. This is
		// a substring test, so a tag inside a longer typed word counts as present.
		TagSummary tag = (TagSummary) parent.getAdapter().getItem(position);
		// Example: with "summer" typed, tapping "sum" adds nothing, while tapping "beach" appends
		// "beach " after it.
		if (!fragment.editText.getText().toString().contains(tag.getTag()))
			fragment.editText.append(tag.getTag() + " ");
	}
}
