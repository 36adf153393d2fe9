/*
 * Holds an API reply's correlation id and errors. A null error list counts as having no privacy
 * violation.
 */
package com.zalbeto.android.core.model

import java.util.UUID

data class ApiResponse(
        val correlationId: UUID?,
        val errors: List<ResponseError>?) {

    fun hasPrivacyViolation() = errors?.any { it.code == "privacy_violation" } ?: false
}
