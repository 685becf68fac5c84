package com.soldedex.Soldedex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.listener.EmptyViewListener;

/**
 * Always shows one row, an empty state with an icon, two texts and an optional try-again button.
 */
public final class EmptyViewAdapter extends BaseAdapter {
	private Activity context = null;
	
	//Give an Icon Resource below or an Icon for "Loading..."
	private int resId = R.drawable.empty_state_no_connection;

	//Give an String Resource below of text string or text for "Connection Error"
	private int primaryTextId = R.string.empty_no_connection;

	//Give an String Resource below of text string or text for "Check your connection again"
	private int secondaryTextId = R.string.empty_no_connection_secondary;

	//Parameter to indicate whether to display "Try Again" button
	private boolean showTryAgainButton = false;
	
	//Supplies the empty view's size and is told when the try again button is clicked
	EmptyViewListener listener = null;

	public EmptyViewAdapter(Activity context, int resId, int primaryTextId, int secondaryTextId, boolean showTryAgainButton, EmptyViewListener listener) {
		this.context = context;
		this.resId =resId;
		this.primaryTextId =primaryTextId;
		this.secondaryTextId =secondaryTextId;
		this.showTryAgainButton =showTryAgainButton;
		this.setEmptyViewAdapterListener(listener);
	}

	@Override
	public final int getCount() {
		// Always exactly one row, the empty state itself.
		return 1;
	}

	@Override
	public final Object getItem(int position) {
		// The single row has no data item.
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 1;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View myConvertView = convertView;
		if (myConvertView == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			myConvertView = inflater.inflate(R.layout.empty_view_profile_layout, null);
		}

		//Without layout parameters, take the size from the listener
		if (myConvertView.getLayoutParams() == null) {
			// With no listener, the view keeps no layout params and the list picks its size.
			if (listener != null) {
				myConvertView.setLayoutParams(new AbsListView.LayoutParams(listener.getEmptyViewLayoutWidth(), listener.getEmptyViewLayoutHeight()));
			}
		}

		// A new AQuery per bind, built on the row itself, not shared like in other adapters.
		AQuery query = new AQuery(myConvertView);
		((AQuery) query.id(R.id.empty_icon)).image(resId);
		((AQuery) query.id(R.id.empty_text_primary)).text(primaryTextId);
		((AQuery) query.id(R.id.empty_text_secondary)).text(secondaryTextId);
		((AQuery) query.id(R.id.btn_try_again)).clicked(new EmptyViewClickListener(this));

		if (showTryAgainButton) {
			((AQuery) query.id(R.id.btn_try_again)).visible();
		} else {
			((AQuery) query.id(R.id.btn_try_again)).gone();
		}

		return myConvertView;
	}

	final void setEmptyViewAdapterListener(EmptyViewListener listener) {
		this.listener = listener;
	}

}
