/*
 * Holds the single TextView reference that is stored as each tag row's view tag.
 */
package com.soldedex.Soldedex.fragment;

import android.widget.TextView;

/**
 * Caches the tag text view so recycled rows skip the findViewById lookup.
 */
final class MostUsedTagViewHolder
{
	TextView tagText;
}
