package com.soldedex.Soldedex.api;

import com.soldedex.Soldedex.model.Media;
import com.soldedex.Soldedex.model.TagSummary;

import java.util.List;

import org.json.JSONObject;

/**
 * Pages back through a media item's tags 40 at a time.
 */
public final class MediaTagsRequest
  extends ApiRequest<String>
{
  private Media media = null;
  
  public MediaTagsRequest(Media media)
  {
    this.media = media;
    put("mediaId", media.getMediaId());
    put("mediaType", "1");
    putDefaultPageSize();
  }
  
  public final int getExpectedResultCount()
  {
    return 40;
  }
  
  public final String getUrl()
  {
    return SoldedexApi.urlForPath("/media/tags");
  }
  
  public final ApiRequest<?> paramsForNextPage(JSONObject response)
  {
    ApiRequest<String> nextPage = null;
    if (response != null)
    {
      List tags = getTags(response);
      // A page shorter than 40 is taken as the last one, so null is returned and paging stops.
      if ((tags.size() != 0) && (tags.size() >= getExpectedResultCount()))
      {
        nextPage = new MediaTagsRequest(this.media);
        TagSummary firstTag = (TagSummary)tags.get(0);
        // The next page uses the first tag's timestamp as its cursor, so the server is expected to
        // list each page oldest first, as for ThingTagsForMediaParams.
        nextPage.put("olderThan", firstTag.getTimestamp());
      }
    }
    return nextPage;
  }
  
  protected final void putDefaultPageSize()
  {
    put("count", "40");
  }
}
