/*
 * Builds a profile lookup either by user IDs or, through paramsForUsername, by one username. The
 * private constructor lets the factory start with no fields and add only "username".
 */
package com.soldedex.Soldedex.api;

import org.json.JSONObject;

public final class UserProfileRequest
  extends ApiRequest<String>
{
  private UserProfileRequest() {}
  
  public UserProfileRequest(String userIds)
  {
    // The IDs are sent as one string exactly as passed, without parsing.
    put("userIds", userIds);
  }
  
  public static UserProfileRequest paramsForUsername(String username)
  {
    UserProfileRequest request = new UserProfileRequest();
    request.put("username", username);
    return request;
  }
  
  public final String getUrl()
  {
    return SoldedexApi.urlForPath("/user/profile");
  }
  
  public final ApiRequest<?> paramsForNextPage(JSONObject response)
  {
    return null;
  }
}
