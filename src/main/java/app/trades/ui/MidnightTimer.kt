/*
 * Runs a callback once at the next local midnight using a single CountDownTimer. A new
 * scheduleMidnight call is needed for each later midnight, and cancelTimer drops any pending run.
 */
package app.trades.ui

import android.icu.util.Calendar
import android.os.CountDownTimer

internal class MidnightTimer(
    private var onMidnight: () -> Unit
) {
    private var timer: CountDownTimer? = null

    fun scheduleMidnight() {
        // Cancelling first leaves at most one timer pending.
        timer?.cancel()

        // Milliseconds left until midnight
        val currentTime = 86400000L - Calendar.getInstance().get(Calendar.MILLISECONDS_IN_DAY)
        if (currentTime > 0) {
            // The interval equals the duration, so only onFinish matters.
            timer = MidnightCountDownTimer(currentTime, currentTime).start()
        }
    }

    fun cancelTimer() {
        timer?.cancel()
        timer = null
    }

    companion object {
    }

    private inner class MidnightCountDownTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {

        override fun onTick(millisUntilFinished: Long) {
            // no countdown needed
        }

        override fun onFinish() {
            onMidnight()
        }
    }
}
