/*
 * Builds the user typeahead lookup. An empty query sends no q parameter, and results are never
 * paged.
 */
package com.soldedex.Soldedex.api;

import org.json.JSONObject;

public class TagPeopleParams extends ApiParams<String> {
    public TagPeopleParams(String query) {
        if(query.length() > 0) {
            put("q", query);
        }
    }

    @Override
    public String getUrl() {
        return SoldedexApi.urlForPath("/user/list/typeahead");
    }

    @Override
    public ApiParams<?> paramsForNextPage(JSONObject jso) {
        return null;
    }
}
