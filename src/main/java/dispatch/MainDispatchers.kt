/*
 * Exposes a main-thread dispatcher backed by an asynchronous main-Looper Handler, and a Looper
 * extension that creates plain or asynchronous Handlers.
 */
@file:JvmName("MainDispatchers")

package dispatch

import android.os.Handler
import android.os.Looper
import android.view.Choreographer

@Volatile
private var choreographer: Choreographer? = null

@JvmField
val mainDispatcher: MainDispatcher? = kotlin.runCatching {
    CheckScanParser(Looper.getMainLooper().asHandler(async = true))
}.getOrNull()

fun Looper.asHandler(async: Boolean): Handler {
    if (!async) return Handler(this)

    // Handler.createAsync is looked up by reflection
    return Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
        .invoke(null, this) as Handler
}
