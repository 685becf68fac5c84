package com.soldedex.Soldedex.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.soldedex.Soldedex.MediaListActivity;
import com.soldedex.Soldedex.model.TagSummary;

/**
 * Opens the media list for a tapped tag or category row.
 */
final class TagItemClickListener implements AdapterView.OnItemClickListener {
    final PopularTagsFragment fragment;

    TagItemClickListener(PopularTagsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TagSummary tag = this.fragment.adapter.getTagAt(position);
        // Header rows give null and are ignored.
        if(tag != null) {
            Intent intent = new Intent(this.fragment.getActivity(), MediaListActivity.class);
            intent.setData(Uri.parse("soldedex://tag/" + tag.getTag()));
            this.fragment.startActivity(intent);
        }
    }
}
