/*
 * Retrofit interface for the GitHub contents endpoint, reading one file of a repository from its
 * master branch.
 */
package com.telvalor.versionreminderv2;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface RestApi
{
    @GET("/repos/{user}/{repo}/contents/{file}?ref=master")
    Call<GithubResonseModel> get(@Path("user") String user, @Path("repo") String repo, @Path("file") String file);
}
