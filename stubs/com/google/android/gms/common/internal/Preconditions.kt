// Stand-in for Play services' Preconditions.
package com.google.android.gms.common.internal

object Preconditions {
    /** Throws IllegalArgumentException with [message] unless [expression] holds. */
    fun a(expression: Boolean, message: Any) = require(expression) { message }
}
