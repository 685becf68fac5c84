/*
 * Requests the tags on one media item, 40 at a time, and builds the request for the next older
 * page from each response.
 */
package com.soldedex.Soldedex.api;

import com.soldedex.Soldedex.model.SoldedexMedia;
import com.soldedex.Soldedex.model.SoldedexTag;

import java.util.List;

import org.json.JSONObject;

public class ThingTagsForMediaParams extends ApiParams<String> {
    private SoldedexMedia media = null;

    public ThingTagsForMediaParams(SoldedexMedia media) {
        super.put("mediaId", media.getMediaId());
        super.put("mediaType", "1");
        this.media = media;

        this.putDefaultPageSize();
    }

    @Override
    public int getExpectedResultCount() {
        return 40;
    }

    @Override
    protected void putDefaultPageSize() {
        put("count", "40");
    }

    @Override
    public String getUrl() {
        return SoldedexApi.urlForPath("/media/tags");
    }

    @Override
    public ApiParams<?> paramsForNextPage(JSONObject jso) {
        ApiParams<String> nextPage = null;

        if(jso != null) {
            List<SoldedexTag> orderedTags = getTags(jso);

            // A page of 40 or more tags suggests more remain, so the next request repeats the
            // media with olderThan set to the first tag's timestamp. Fewer than 40 tags, or a null
            // response, ends paging.
            if(orderedTags.size() != 0 && orderedTags.size() >= this.getExpectedResultCount()) {
                nextPage = new ThingTagsForMediaParams(this.media);
                nextPage.put("olderThan", orderedTags.get(0).getTimestamp());
            }
        }

        return nextPage;
    }
}
