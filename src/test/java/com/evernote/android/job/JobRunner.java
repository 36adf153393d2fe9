package com.evernote.android.job;

import android.content.Context;
import android.os.Bundle;

import java.util.Set;

/**
 * Test helper in android-job's package: runs the pending request with a tag as android-job does,
 * through the job creators the app registered, on the calling thread.
 */
public final class JobRunner {
    private JobRunner() {
    }

    public static Job.Result run(Context context, String tag) {
        Set<JobRequest> requests = JobManager.instance().getAllJobRequestsForTag(tag);
        if (requests.isEmpty())
            throw new AssertionError("no job scheduled for " + tag);
        Job job = JobManager.instance().getJobCreatorHolder().createJob(tag);
        // When the tag has several requests, only the first in the set's iteration order is run.
        return job.setContext(context).setRequest(requests.iterator().next(), Bundle.EMPTY).runJob();
    }
}
