/*
 * Uses SearchTagListAdapter's data, context and query helper to render add_tag_item rows. A single
 * TagFilter is built in the constructor and handed out to callers.
 */
package com.soldedex.Soldedex.fragment;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.adapter.SearchTagListAdapter;
import com.soldedex.Soldedex.model.TagSummary;

import java.util.List;

/**
 * Tag row adapter whose filter always returns empty results and publishes nothing, so filtering
 * never changes the list.
 */
final class MostUsedTagListAdapter extends SearchTagListAdapter
	implements Filterable
{

	/**
	 * Created once per adapter; getFilter returns this same instance every time.
	 */
	private TagFilter filter;

	public MostUsedTagListAdapter(Activity activity, List<TagSummary> tagData)
	{
		super(activity, tagData);
		// The byte argument only selects the package-visible TagFilter constructor; its value is
		// ignored.
		filter = new TagFilter(this, (byte) 0);
	}

	public final Filter getFilter()
	{
		return filter;
	}

	/**
	 * Inflates and caches the holder only for new rows. Recycled rows reuse the holder stored in
	 * their tag, which must be a MostUsedTagViewHolder.
	 */
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		View view;
		MostUsedTagViewHolder tagHolder2;
		if (convertView == null)
		{
			// Inflating with a null parent drops the layout params set on the row's root in XML.
			view = context.getLayoutInflater().inflate(R.layout.add_tag_item, null);
			// query has to be pointed at the row before it can look up child views.
			query.recycle(view);
			MostUsedTagViewHolder holder = new MostUsedTagViewHolder();
			holder.tagText = query.id(R.id.txt_tag).getTextView();
			view.setTag(holder);
		} else
		{
			view = convertView;
			// query is shared by every row, so it is pointed at each row before it is used.
			query.recycle(view);
		}
		TagSummary tag = getItem(position);
		tagHolder2 = (MostUsedTagViewHolder) view.getTag();
		// Binding runs for new and recycled rows alike, so a reused row always shows the tag at
		// its new position.
		query.id(tagHolder2.tagText).text(tag.getTag());
		return view;
	}
}
