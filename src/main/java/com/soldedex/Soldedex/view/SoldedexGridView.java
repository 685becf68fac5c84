/*
 * GridView subclass with no added behavior; its three constructors mirror GridView's, so it can be
 * built in code or inflated from XML.
 */
package com.soldedex.Soldedex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class SoldedexGridView extends GridView {
	public SoldedexGridView(Context context) {
		super(context);
	}
	
	public SoldedexGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SoldedexGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
