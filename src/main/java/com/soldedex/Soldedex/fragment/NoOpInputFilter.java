/*
 * Input filter whose filter method returns null, which Android treats as accepting the typed text
 * unchanged.
 */
package com.soldedex.Soldedex.fragment;

import android.text.InputFilter;
import android.text.Spanned;

final class NoOpInputFilter
	implements InputFilter
{
	final AddTagFragment fragment;

	NoOpInputFilter(AddTagFragment fragment)
	{
		this.fragment = fragment;
	}

	public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
	{
		return null;
	}
}
