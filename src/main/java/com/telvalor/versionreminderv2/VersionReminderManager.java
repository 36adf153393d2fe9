/*
 * Sends the file request asynchronously and hands the decoded VersionModel to the callback set by
 * initialize. initialize must be called before check, or the result is dropped.
 */
package com.telvalor.versionreminderv2;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class VersionReminderManager
{
    interface VersionReminderCallback
    {
        void onSuccess(VersionModel versionModel);
    }

    private VersionReminderCallback _callback;

    void initialize(VersionReminderCallback callback)
    {
        _callback = callback;
    }

    void check()
    {
        Call<GithubResonseModel> call = new RestExecutor().get();
        call.enqueue(new Callback<GithubResonseModel>()
        {
            @Override
            public void onResponse(Call<GithubResonseModel> responseCall, Response<GithubResonseModel> response)
            {
                GithubResonseModel output = response.body();

                // Retrofit gives a null body for non-2xx responses, so those end without a
                // callback, as network failures in onFailure do.
                if (output != null)
                {
                    VersionModel versionModel = ContentDecoder.decode(output.getContent());

                    // A body that fails to decode is also dropped without notice.
                    if (versionModel != null)
                        if (_callback != null)
                            _callback.onSuccess(versionModel);
                }
            }

            @Override
            public void onFailure(Call<GithubResonseModel> call, Throwable t)
            {
            }
        });
    }
}
