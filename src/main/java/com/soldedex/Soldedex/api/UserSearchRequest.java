/*
 * Builds the username typeahead search request.
 */
package com.soldedex.Soldedex.api;

import org.json.JSONObject;

public final class UserSearchRequest
  extends ApiRequest<String>
{
  public UserSearchRequest(String query)
  {
    // An empty query sends no "q" field, and a null query throws NullPointerException.
    if (query.length() > 0) {
      put("q", query);
    }
  }
  
  public final String getUrl()
  {
    return SoldedexApi.urlForPath("/user/list/typeahead");
  }
  
  public final ApiRequest<?> paramsForNextPage(JSONObject response)
  {
    return null;
  }
}
