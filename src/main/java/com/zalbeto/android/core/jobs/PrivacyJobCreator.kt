/*
 * Builds a PrivacyRequestJob when the job library asks for its tag and returns null for any other
 * tag, leaving those to other registered creators.
 */
package com.zalbeto.android.core.jobs

import com.zalbeto.android.core.services.ZalbetoLogger
import com.zalbeto.android.core.services.GDPRComplianceService
import com.evernote.android.job.Job
import com.evernote.android.job.JobCreator

internal class PrivacyJobCreator(
    private val logger: ZalbetoLogger,
    private val gdprService: GDPRComplianceService
) : JobCreator {

    override fun create(tag: String): Job? {
        if (tag == PrivacyRequestJob.TAG) {
            return PrivacyRequestJob(logger, gdprService)
        }
        return null
    }
}
