/*
 * Keeps one Retrofit client, built on the first getInstance call with a Gson converter. Its base
 * URL comes from a system property or defaults to the GitHub API host.
 */
package com.telvalor.versionreminderv2;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

class RestAdapterHolder
{
    private static RestAdapterHolder     instance;
    private static final String          API_URL = "https://api.github.com";
    private              Retrofit        retrofit;

    static RestAdapterHolder getInstance()
    {
        if (instance == null)
            instance = new RestAdapterHolder();
        return instance;
    }

    Retrofit getRetrofit()
    {
        return retrofit;
    }

    private RestAdapterHolder()
    {
        // The base URL is read only here, so setting the property after the first getInstance call
        // has no effect.
        retrofit = new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .addConverterFactory(getGsonConverterFactory())
                .build();
    }

    private GsonConverterFactory getGsonConverterFactory()
    {
        return GsonConverterFactory.create();
    }

    /**
     * The system property versionreminderv2.baseUrl points the client at another host, such as a
     * local one.
     */
    private String getBaseUrl()
    {
        return System.getProperty("versionreminderv2.baseUrl", API_URL);
    }
}
