/*
 * Reports a contract's time zone to a listener once: either the zone answered by the formatter
 * request or, after a 3-second timeout, the device zone. Contracts that once timed out are kept in
 * a shared set, so later reporters for them give the device zone at once. timeZoneSent makes sure
 * only the first report goes out.
 */
package atws.activity.orders.orderconditions

import atws.shared.app.BaseTwsPlatform
import utils.OrderTextFormatter
import java.util.Timer
import java.util.TimerTask
import java.util.TimeZone

internal class TimeZoneReporter(contractConIdEx: String, private val listener: TimeZoneListener) {
    private val contractConIdEx = contractConIdEx

    private var timeZoneSent = false
    private val timeZone = TimeZoneInfo(TimeZone.getDefault().id)
    private var timer: Timer? = null

    /**
     * The timer thread posts to the UI thread, so the timeout and the listener call run there. A
     * TimerTask can be scheduled only once, so start may be called once per reporter.
     */
    private val timerTask = object : TimerTask() {
        override fun run() {
            BaseTwsPlatform.runOnUiThread(Runnable(::onTimerFired))
        }
    }

    internal fun interface TimeZoneListener {
        fun onTimeZoneChanged(timeZone: TimeZoneInfo?)
    }

    fun start() {
        // A contract that timed out before gets the device zone immediately, and setting the flag
        // makes the later timer and response do nothing.
        if (activeContractIds.contains(contractConIdEx)) {
            timeZoneSent = true
            listener.onTimeZoneChanged(timeZone)
        }
        // Falls back to the device time zone when no answer arrives within 3 seconds
        timer = Timer().apply { schedule(timerTask, 3000) }
        OrderTextFormatter.Companion.requestTimeZone(contractConIdEx) {
            if (!timeZoneSent) {
                timeZoneSent = true
                timer?.cancel()
                listener.onTimeZoneChanged(TimeZoneInfo(it))
            }
        }
    }

    private fun onTimerFired() {
        timer?.cancel()
        if (!timeZoneSent) {
            timeZoneSent = true
            // Remembers the timeout so later reporters for this contract skip the wait, until
            // resetActiveContracts clears the set.
            activeContractIds.add(contractConIdEx)
            listener.onTimeZoneChanged(timeZone)
        }
    }

    companion object {
        private val activeContractIds = mutableSetOf<String>()

        @JvmStatic
        fun resetActiveContracts() {
            activeContractIds.clear()
        }
    }
}
