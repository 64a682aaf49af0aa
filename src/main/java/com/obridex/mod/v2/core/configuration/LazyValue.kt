/*
 * Runs the init function on first read only; later reads reuse its result.
 */
package com.obridex.mod.v2.core.configuration

@Deprecated(message = "Why not use existing by lazy { } ?")
open class LazyValue<T>(initValue: () -> T) : ReadOnlyValue<T>() {
    protected val lazyValue by lazy(initValue)

    init {
        getter = { lazyValue }
    }
}
