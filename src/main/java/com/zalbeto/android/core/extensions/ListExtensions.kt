/*
 * Safe first-element lookup: an empty list gives None instead of throwing.
 */
package com.zalbeto.android.core.extensions

import arrow.core.Option
import arrow.core.Try

fun <E> List<E>.firstOption(): Option<E> =
    Try { this.first() }.toOption()
