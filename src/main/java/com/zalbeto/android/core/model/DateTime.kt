/*
 * A timestamp alias; Clock and DateTimeConverters treat it as whole seconds.
 */
package com.zalbeto.android.core.model

typealias DateTime = Long
