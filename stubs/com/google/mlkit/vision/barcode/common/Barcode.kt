// Stand-in for ML Kit's Barcode: a.c() is the text that was read.
package com.google.mlkit.vision.barcode.common

class Barcode(rawValue: String?) {
    val a = Value(rawValue)

    class Value(private val rawValue: String?) {
        fun c() = rawValue
    }
}
