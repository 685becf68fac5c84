/*
 * Describes one paged media feed: a fixed URL, a page size and a pagination type that picks which
 * cursor parameter the next request carries. Factory methods pick the endpoint and pagination type
 * for each feed. paramsForNextPage copies the current request and adds a cursor taken from the
 * page just received, or returns null when the page came back short. The object can be written to
 * and read from a Parcel so a feed request survives being passed between Android components.
 */
package com.soldedex.Soldedex.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.soldedex.Soldedex.model.Media;

import org.json.JSONObject;

public class MediaFeedParams extends ApiRequest<String> implements Parcelable {
	public static final Parcelable.Creator<MediaFeedParams> CREATOR = new MediaFeedParamsCreator();
	/**
	 * Pagination types: OLDER_THAN sends the last item's timestamp, START_INDEX sends a running
	 * item index, LAST_ID sends the last item's id; any other value ends pagination.
	 */
	private static final int OLDER_THAN = 0;
	private static final int START_INDEX = 1;
	private static final int LAST_ID = 2;
	/**
	 * Used both as a pagination type, which stops paging, and as a page size by the trending feed.
	 */
	private static final int NO_PAGINATION = 100;
	private final String url;
	private int paginationType = 0;
	private int itemIndex = 1;
	private int pageSize = 20;

	/**
	 * Only this constructor puts "count"; feeds built with the shorter constructors send no count,
	 * yet still expect 20 items per page.
	 */
	protected MediaFeedParams(String _url, int _paginationType, int _pageSize) {
		this(_url, _paginationType);
		pageSize = _pageSize;
		this.put("count", String.valueOf(pageSize));
	}

	protected MediaFeedParams(String _url, int _paginationType) {
		this(_url);
		paginationType = _paginationType;
	}

	protected MediaFeedParams(String _url) {
		url = _url;
	}

	/**
	 * The index is not copied, so the copy holds the field default of 1 until paramsForNextPage
	 * sets it.
	 */
	public MediaFeedParams(MediaFeedParams copyFrom) {
		super(copyFrom);
		this.url = copyFrom.url;
		this.paginationType = copyFrom.paginationType;
		this.pageSize = copyFrom.pageSize;
	}

	public static MediaFeedParams popularMediaFeedParams() {
		return new MediaFeedParams(SoldedexApi.urlForPath("/media/list/popular"), OLDER_THAN);
	}

	public static MediaFeedParams featuredMediaFeedParams() {
		return new MediaFeedParams(SoldedexApi.urlForPath("/media/list/featured"), START_INDEX);
	}

	public static MediaFeedParams likedMediaFeedParams() {
		return new MediaFeedParams(SoldedexApi.urlForPath("/media/list/favorite"), LAST_ID);
	}

	public static MediaFeedParams followingMediaFeedParams() {
		return new MediaFeedParams(SoldedexApi.urlForPath("/media/list/following"), OLDER_THAN);
	}

	public static MediaFeedParams newestMediaFeedParams() {
		return new MediaFeedParams(SoldedexApi.urlForPath("/media/list/latest"), OLDER_THAN);
	}

	public static MediaFeedParams trendingMediaFeedParams() {
		// Page size 100 here means "count" is "100" and a full page is 100 items, while paging
		// still goes by timestamp.
		return new MediaFeedParams(SoldedexApi.urlForPath("/media/list/trending"), OLDER_THAN, NO_PAGINATION);
	}

	public static MediaFeedParams taggedMediaForTagParams(String tagName) {
		MediaFeedParams params = new MediaFeedParams(SoldedexApi.urlForPath("/media/tagged"), OLDER_THAN);
		params.put("tagName", tagName);
		return params;
	}

	public static MediaFeedParams likedMediaForUserParams(String userId) {
		MediaFeedParams params = new MediaFeedParams(SoldedexApi.urlForPath("/media/list/favorite"), LAST_ID);
		params.put("userId", userId);
		return params;
	}

	public static MediaFeedParams mediaForExploreCategoryParams(int categoryId) {
		String url = SoldedexApi.urlForPath("/v1/explore/category/" + String.valueOf(categoryId));
		// NO_PAGINATION as the type lands in the default branch of paramsForNextPage, so this feed
		// never pages.
		return new MediaFeedParams(url, NO_PAGINATION);
	}

	public static MediaFeedParams mediaForUserParams(String userId) {
		MediaFeedParams params = new MediaFeedParams(SoldedexApi.urlForPath("/media/list/user"), OLDER_THAN);
		params.put("userId", userId);
		return params;
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public int getExpectedResultCount() {
		return pageSize;
	}

	@Override
	public ApiRequest<?> paramsForNextPage(JSONObject jsonResonse) {
		ArrayList<Media> medias = getMediaArray(jsonResonse);
		// A short page ends paging: with page size 20, a response of 15 items returns null.
		if (medias.size() == 0 || medias.size() < getExpectedResultCount()) {
			return null;
		}
		MediaFeedParams params = new MediaFeedParams(this);
		switch (paginationType) {
		case OLDER_THAN:
			// The cursor is the timestamp of the last item in the page, so the next page starts
			// after it.
			params.put("olderThan", String.valueOf(medias.get(medias.size() - 1).getTimestamp()));
			break;
		case START_INDEX:
			// Only the copy advances, so a stored first-page request sent again pages from the start.
			params.itemIndex = itemIndex + medias.size();
			// Example: starting at 1 with a 20-item page gives startIndex 21, and that copy's next
			// page gives 41.
			params.put("startIndex", String.valueOf(params.itemIndex));
			break;
		case LAST_ID:
			params.put("lastMediaId", medias.get(medias.size() - 1).getMediaId());
			break;
		default:
			return null;
		}
		return params;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The parcel constructor reads these fields in exactly this order, so both must change
	 * together.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeMap(params);
		dest.writeMap(headers);
		dest.writeString(url);

		dest.writeInt(paginationType);
		dest.writeInt(itemIndex);
		dest.writeInt(pageSize);
	}


	@SuppressWarnings("unchecked")
	MediaFeedParams(Parcel parcel) {

		parcel.readMap(params, null);
		parcel.readMap(headers, null);
		url = parcel.readString();
		paginationType = parcel.readInt();
		itemIndex = parcel.readInt();
		pageSize = parcel.readInt();
	}

}
