package atws.shared.fyi

/**
 * Count of the unread FYI notifications of the session, shown on the FYI tab and the
 * notification button.
 */
object FyiUnreadCounterMgr {
    @Volatile
    var count: Int = 0

    /**
     * The count as text; "0" when nothing is unread.
     */
    @JvmStatic
    fun getCountWithZero(): String = Math.max(count, 0).toString()
}
