/*
 * Builds the user profile lookup, either by user id through the constructor or by username through
 * paramsForUsername. It is never paged.
 */
package com.soldedex.Soldedex.api;

import org.json.JSONObject;

public class UserProfileParams extends ApiParams<String> {
    /**
     * Private, so an instance without userIds can only come from paramsForUsername.
     */
    private UserProfileParams() {}
    public UserProfileParams(String userId) {
        put("userIds", userId);
    }

    @Override
    public String getUrl() {
        return SoldedexApi.urlForPath("/user/profile");
    }

    @Override
    public ApiParams<?> paramsForNextPage(JSONObject jso) {
        return null;
    }

    public static UserProfileParams paramsForUsername(String username) {
        UserProfileParams params = new UserProfileParams();
        params.put("username", username);
        return params;
    }
}
