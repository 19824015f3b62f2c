// Stand-in for ML Kit's component registry: one instance of each component class.
package com.google.mlkit.common.sdkinternal

class MlKitContext private constructor() {
    private val components = HashMap<Class<*>, Any>()

    @Synchronized
    fun <T : Any> get(type: Class<T>): T =
        type.cast(components.getOrPut(type) { type.getDeclaredConstructor().newInstance() })

    companion object {
        private val context = MlKitContext()

        fun getInstance() = context
    }
}
