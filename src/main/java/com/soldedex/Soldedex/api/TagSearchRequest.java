/*
 * Builds a deprecated tag search that carries its parameters in the URL. getUrl appends every
 * stored param as a query pair to the search path, so the query "cat" gives a URL ending in
 * "/v1/tag/search?query=cat".
 */
package com.soldedex.Soldedex.api;

import android.net.Uri;

import java.util.Iterator;

import org.json.JSONObject;

@Deprecated
public final class TagSearchRequest
  extends ApiRequest<String>
{
  public TagSearchRequest(String query)
  {
    put("query", query);
  }
  
  public final String getUrl()
  {
    Uri.Builder builder = Uri.parse(SoldedexApi.urlForPath("/v1/tag/search")).buildUpon();
    Iterator iterator = this.params.keySet().iterator();
    while (iterator.hasNext())
    {
      String key = (String)iterator.next();
      // Each value is cast to String; appendQueryParameter encodes both the key and the value.
      builder.appendQueryParameter(key, (String)this.params.get(key));
    }
    return builder.build().toString();
  }
  
  public final ApiRequest<?> paramsForNextPage(JSONObject response)
  {
    return null;
  }
}
