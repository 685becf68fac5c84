package com.soldedex.Soldedex.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.androidquery.AQuery;
import com.soldedex.Soldedex.IntentHelper;
import com.soldedex.Soldedex.MediaListActivity;
import com.soldedex.Soldedex.R;

final class ThingTagClickListener implements AdapterView.OnItemClickListener {
	final ThingTagsApiCallback callback;
	
	ThingTagClickListener(ThingTagsApiCallback callback)
	{
		this.callback = callback;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Navigation happens only when doLoginRequiredCheck returns false; a true result ends the
		// click here with nothing started.
		if (!IntentHelper.doLoginRequiredCheck(callback.fragment.getActivity())) {
			AQuery v = new AQuery(view);
			Intent i = new Intent(callback.fragment.getActivity(), MediaListActivity.class);
			i.setData(Uri.parse("soldedex://tag/"
					+ v.id(R.id.txt_tagname).getText()));
			callback.fragment.startActivity(i);
		}
	}
}
