/*
 * Kinds of deal action, which Gson writes as lowercase names.
 */
package com.zalbeto.android.core.model

import com.google.gson.annotations.SerializedName

enum class DealActionEnum {
    @SerializedName("notified")
    NOTIFIED,
    @SerializedName("clicked")
    CLICKED
}
