package com.soldedex.Soldedex.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.androidquery.AQuery;
import com.soldedex.Soldedex.MediaListActivity;
import com.soldedex.Soldedex.R;

final class TagSearchItemClickListener implements AdapterView.OnItemClickListener {
	final TagSearchCallback callback;

	TagSearchItemClickListener(TagSearchCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		AQuery v = new AQuery(view);
		Intent i = new Intent(callback.fragment.getActivity(), MediaListActivity.class);
		i.setData(Uri.parse("soldedex://tag/"
				+ v.id(R.id.txt_tag).getText()));
		// Extra set to 1 here; ThingTagClickListener opens the same activity without it.
		i.putExtra("com.soldedex.intent.extra.search.navigation.tag", 1);
		callback.fragment.startActivity(i);
	}
}
