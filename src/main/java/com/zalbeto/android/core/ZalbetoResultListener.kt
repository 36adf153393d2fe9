/*
 * Callback that receives one finished result of type A.
 */
package com.zalbeto.android.core

interface ZalbetoResultListener<in A> {
    fun onReady(result: A)
}
