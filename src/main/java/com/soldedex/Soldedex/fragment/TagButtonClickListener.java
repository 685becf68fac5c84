/*
 * On click, sets tagCodeType to 2 first, so the highlight, view switch and data fetch that follow
 * all see the new type.
 */
package com.soldedex.Soldedex.fragment;

import android.view.View;

final class TagButtonClickListener implements View.OnClickListener
{
	final AddTagFragment fragment;

	TagButtonClickListener(AddTagFragment fragment)
	{
		this.fragment = fragment;
	}

	public final void onClick(android.view.View v)
	{
		fragment.tagCodeType = 2;
		fragment.hilightTagButtons();
		fragment.switchTagView();
		fragment.fetchTagsData();
	}
}
