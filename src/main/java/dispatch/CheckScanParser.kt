package dispatch

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlin.coroutines.CoroutineContext
import utils.Logger2

/**
 * The main-thread dispatcher: runs coroutine blocks through the handler of the main looper. The
 * immediate form runs a block at once when already on that thread.
 */
class CheckScanParser(
    private val handler: Handler,
    private val invokeImmediately: Boolean = false
) : MainDispatcher() {

    override val immediate: MainCoroutineDispatcher
        get() = if (invokeImmediately) this else CheckScanParser(handler, true)

    override fun isDispatchNeeded(context: CoroutineContext): Boolean =
        !invokeImmediately || Looper.myLooper() != handler.looper

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        if (!handler.post(block)) {
            Logger2.warning("main dispatcher: the main looper is gone, block dropped")
        }
    }

    override fun scheduleAfter(timeMillis: Long, block: Runnable): Boolean =
        handler.postDelayed(block, timeMillis.coerceIn(0L, Long.MAX_VALUE / 2))

    override fun toString(): String = if (invokeImmediately) "Main.immediate" else "Main"
}
