package com.mg.kode.kodebrowser.data.network;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Search suggestions. The body is [query, [suggestion, ...]] as search engines send it.
 */
public interface SearchEnginesApi {
    @GET
    Call<List<Object>> getSuggestions(@Url String url);
}
