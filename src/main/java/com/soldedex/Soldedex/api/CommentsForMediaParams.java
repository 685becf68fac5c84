/*
 * Builds paged requests for a media item's comments. The first page carries mediaId, count and a
 * fixed mediaType of "1", with an optional olderThan cursor. paramsForNextPage copies the current
 * request and sets olderThan from the last comment returned. Paging stops when a page comes back
 * short.
 */
package com.soldedex.Soldedex.api;

import com.soldedex.Soldedex.model.SoldedexComment;
import com.soldedex.Soldedex.model.SoldedexMedia;

import java.util.ArrayList;

import org.json.JSONObject;

public class CommentsForMediaParams extends ApiParams<String> {

		public CommentsForMediaParams(SoldedexMedia media) {
			// Starts at the newest comments with the default page size of 20 and no cursor.
			this(media, String.valueOf(DEFAULT_PAGE_SIZE), null);
		}

		public CommentsForMediaParams(SoldedexMedia media, String pageSize, String olderThan) {
			params.put("mediaId", media.getMediaId());
            params.put("count", pageSize);

            params.put("mediaType", "1");
			if (olderThan != null) {
				// Omitted when null, so the request then asks for the newest comments.
				params.put("olderThan", olderThan);
			}
		}

	/**
	 * Uses the ApiParams copy constructor, so the next page can overwrite olderThan without
	 * touching this request.
	 */
	public CommentsForMediaParams(CommentsForMediaParams commentsForMediaParams) {
		super(commentsForMediaParams);
		}

	@Override
	public String getUrl() {
		return SoldedexApi.urlForPath("/media/comments");
	}

	/**
	 * A full page means at least getExpectedResultCount comments, which is 20 here regardless of
	 * the count sent. For example, 20 comments yield a copy whose olderThan is the 20th comment's
	 * timestamp. 12 or 0 comments yield null.
	 */
	@Override
	public ApiParams<?> paramsForNextPage(JSONObject result) {
		CommentsForMediaParams next = null;
		ArrayList<SoldedexComment> comments = getComments(result);
		if (comments.size() != 0 && comments.size() >= getExpectedResultCount()) {
			next = new CommentsForMediaParams(this);
			next.put("olderThan", String.valueOf(comments.get(comments.size() - 1).getTimestamp()));
		}
		return next;
	}
}
