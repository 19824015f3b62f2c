/*
 * Publishes the running Application as instance in onCreate. Reading instance before that throws
 * IllegalStateException from the notNull delegate.
 */
package com.pelmebex.pay

import android.app.Application
import android.content.Context
import kotlin.properties.Delegates

class MainApplication : Application() {

    companion object {
        var instance: MainApplication by Delegates.notNull()
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
    }


}
