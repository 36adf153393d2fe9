/*
 * Builds a RestApi from the shared Retrofit client on each call. It prepares, without sending, the
 * request for the USER, REPO and FILE set in VersionReminderV2.
 */
package com.telvalor.versionreminderv2;

import retrofit2.Call;
import retrofit2.Retrofit;

class RestExecutor
{
    private Retrofit getRestAdapter()
    {
        return RestAdapterHolder.getInstance().getRetrofit();
    }

    private RestApi getRestApi()
    {
        return getRestAdapter().create(RestApi.class);
    }

    Call<GithubResonseModel> get()
    {
        return getRestApi().get(VersionReminderV2.USER, VersionReminderV2.REPO, VersionReminderV2.FILE);
    }
}
