/*
 * Holds one person row's name and thumbnail views between getView calls.
 */
package com.soldedex.Soldedex.fragment;

import android.widget.ImageView;
import android.widget.TextView;

final class PersonViewHolder
{
	protected TextView displayName;
	protected ImageView thumbnail;
}
