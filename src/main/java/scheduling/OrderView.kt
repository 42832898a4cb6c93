package scheduling

/**
 * A dispatcher that can also run a block after a delay (on its thread).
 */
interface OrderView {
    /** Runs the block after the delay; false when it could not be scheduled. */
    fun scheduleAfter(timeMillis: Long, block: Runnable): Boolean
}
