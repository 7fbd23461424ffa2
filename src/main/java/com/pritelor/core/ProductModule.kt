/*
 * Both hooks have empty default bodies, so implementers override only the ones they use.
 */
package com.pritelor.core

/**
 * A part that the product registers and hands out by type.
 */
interface ProductModule {

    fun release() {}

    fun openLoginDialog() {}
}
