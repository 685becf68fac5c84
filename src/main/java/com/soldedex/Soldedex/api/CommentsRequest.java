/*
 * Requests one page of comments for a media item from /media/comments. Later pages are built by
 * copying the request and setting "olderThan" to the timestamp of the last comment received.
 * Paging stops when a page comes back empty or shorter than the default page size.
 */
package com.soldedex.Soldedex.api;

import com.soldedex.Soldedex.model.Comment;
import com.soldedex.Soldedex.model.Media;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Returns the list of comments for the specified media ID
 *
 */
public final class CommentsRequest extends ApiRequest<String> {
	
	public CommentsRequest(CommentsRequest request) {
	    super(request);
	}

    public CommentsRequest(Media media) {
        this(media, String.valueOf(ApiRequest.DEFAULT_PAGE_SIZE), null);
    }

    /**
     * The count is sent as given, and mediaType is fixed at 1. "olderThan" is left out for the
     * first page.
     */
    public CommentsRequest(Media media, String count, String olderThanTimeMs) {
        params.put("mediaId", media.getMediaId());
        params.put("count", count);
        params.put("mediaType", String.valueOf(1));

        if (olderThanTimeMs != null) {
		    params.put("olderThan", olderThanTimeMs);
		}
	}

	@Override
	public String getUrl() {
		return SoldedexApi.urlForPath("/media/comments");
	}

	/**
	 * Compares against getExpectedResultCount, which is the default of 20, not this request's
	 * count. For example, 20 comments yield a copy whose olderThan is the last comment's
	 * timestamp, while 12 comments yield null.
	 */
	@Override
	public ApiRequest<?> paramsForNextPage(JSONObject response) {
		ArrayList<Comment> comments = getComments(response);
		if (comments.size() != 0 && comments.size() >= getExpectedResultCount()) {
	        CommentsRequest request = new CommentsRequest( this );
	        Comment last = comments.get(comments.size() - 1);
	        request.put("olderThan", String.valueOf(last.getTimestamp()) );
	        return request;
		}

		return null;
	}
}
