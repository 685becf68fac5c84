/*
 * Builds the request that tags a media item: the constructor fills the form fields, getUrl names
 * the add-tags endpoint, and no response ever leads to a next page.
 */
package com.soldedex.Soldedex.api;

import org.json.JSONObject;

public final class AddTagsRequest
  extends ApiRequest<String>
{
  public AddTagsRequest(String mediaId, String tags, int tagTypeCode)
  {
    put("mediaId", mediaId);
    put("mediaType", "1");
    put("tags", tags);
    put("tagTypeCode", String.valueOf(tagTypeCode));
  }
  
  public final String getUrl()
  {
    return SoldedexApi.urlForPath("/media/addtags");
  }
  
  public final ApiRequest<?> paramsForNextPage(JSONObject response)
  {
    return null;
  }
}
