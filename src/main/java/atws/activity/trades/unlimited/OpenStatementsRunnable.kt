/*
 * A Runnable that calls the fragment's openActivityStatements when run.
 */
package atws.activity.trades.unlimited

internal class OpenStatementsRunnable(
    private val fragment: UnlimitedTradesFragment,
) : Runnable {
    override fun run() {
        fragment.openActivityStatements()
    }
}
