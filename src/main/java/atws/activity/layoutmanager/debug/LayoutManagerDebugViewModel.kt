/*
 * Serves generated test data to the layout-manager debug screen and publishes it as
 * LayoutManagerDebugState through a StateFlow. The data is 500 rows of 40 cells, 40 headers, 40
 * column widths and two full-screen rows. refreshRows re-rolls market-data values in rows and
 * republishes a rebuilt list, and an optional loop on MainScope calls it once a second.
 * toggleAutoRefresh starts or cancels that loop; onStop cancels it and onStart restarts it while
 * the flag is on. Row clicks arrive through RowClickListener and are published as a
 * RowClickedEvent, which resetState clears.
 */
package atws.activity.layoutmanager.debug

import atws.shared.activity.base.ActivityHolder
import atws.shared.activity.base.BaseSubscription
import atws.shared.util.BaseUIUtil
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import app.layoutstate.LayoutManagerDebugState
import app.layoutstate.RowClickedEvent
import java.util.UUID
import kotlin.random.Random

internal class LayoutManagerDebugViewModel(key: BaseSubscription.SubscriptionKey) : ActivityHolder(key),
        LayoutManagerDebugAdapter.RowClickListener {

    /**
     * Declared before state because properties initialize in order, and state's initializer reads
     * rows and columnWidths.
     */
    private val rows: MutableList<TestRow> = generateRows()
    private val columnWidths: MutableList<Int> = generateWidths()
    private val fullScreenItem: TestFullScreenRow = TestFullScreenRow(
            id = UUID.randomUUID().toString(),
            value = "full screen item content"
    )
    private val longFullScreenItem: TestFullScreenRow = TestFullScreenRow(
            id = UUID.randomUUID().toString(),
            value = "long long long long long long long long long long full screen item content"
    )
    private val state: MutableStateFlow<LayoutManagerDebugState> = MutableStateFlow(
            value = LayoutManagerDebugState(
                    list = buildDisplayList(),
                    headerList = generateHeaders(),
                    columnWidthList = columnWidths,
                    rowClickedEvent = null
            )
    )
    /**
     * Snapshot of the current state; stateFlow is the read-only view for collectors.
     */
    val uiState: LayoutManagerDebugState get() = state.value
    val stateFlow: StateFlow<LayoutManagerDebugState> get() = state
    override fun onStart() {
        // Resumes the loop only if auto refresh is on and no job exists, so a start without a
        // matching stop does not launch a second loop.
        if (refreshing && refreshJob == null) refreshJob = scope.launch {
            while (true) {
                refreshRows()
                delay(timeMillis = 1000)
            }
        }
    }
    override fun onStop() {
        refreshJob?.cancel()
        refreshJob = null
    }

    override fun resetState() {
        // Mutates the current value in place, so collectors get no new emission; the next state
        // copy carries the null.
        state.value.rowClickedEvent = null
    }

    private val scope = MainScope()
    private var refreshJob: Job? = null
    private var refreshing = false

    fun refreshRows() {
        shuffleCellValues()
        // buildDisplayList gives the copied state a new list instance that holds the replaced
        // rows.
        state.value = state.value.copy(list = buildDisplayList())
    }

    fun toggleAutoRefresh() {
        refreshing = !refreshing
        // while enabled, the rows are refreshed once a second
        if (refreshing) refreshJob = scope.launch {
            while (true) {
                refreshRows()
                delay(timeMillis = 1000)
            }
        }
        else {
            refreshJob?.cancel()
            refreshJob = null
        }
    }

    /**
     * Rows go in first, then each insert shifts later entries. After add(1) the list is r0, F, r1,
     * r2, r3, and so on; add(5) then puts the long item between r3 and r4, giving r0, F, r1, r2,
     * r3, L, r4.
     */
    private fun buildDisplayList(): MutableList<ILayoutManagerDebugItem> {
        return mutableListOf<ILayoutManagerDebugItem>().apply {
            addAll(rows)
            add(1, fullScreenItem)
            add(5, longFullScreenItem)
        }
    }

    fun generateWidths(): MutableList<Int> {
        return mutableListOf<Int>().apply {
            repeat(40) {
                // The lower bound is inclusive and the upper exclusive, so each width is at least
                // 60 dp and under 140 dp, in pixels. The 40 widths match the 40 headers and the 40
                // cells per row.
                add(Random.nextInt(
                        BaseUIUtil.dpToPx(60),
                        BaseUIUtil.dpToPx(140)
                ))
            }
        }
    }

    fun generateHeaders(): MutableList<TestHeaderCell> {
        return mutableListOf<TestHeaderCell>().apply {
            repeat(40) {
                add(TestHeaderCell(
                        id = UUID.randomUUID().toString(),
                        text = "header$it"
                ))
            }
        }
    }

    fun generateCells(rowIndex: Int): List<TestCell> {
        return mutableListOf<TestCell>().apply {
            repeat(40) {
                add(TestCell(
                        id = UUID.randomUUID().toString(),
                        value = "$rowIndex-$it",
                        mktDataValue = ""
                ))
            }
        }
    }

    @Suppress("SameParameterValue")
    fun generateRows(): MutableList<TestRow> {
        return mutableListOf<TestRow>().apply {
            repeat(500) {
                add(TestRow(
                        id = UUID.randomUUID().toString(),
                        cells = generateCells(it)
                ))
            }
        }
    }

    fun shuffleCellValues() {
        for (i in rows.indices) {
            val reRollProbabilityPerRow = Random.nextBoolean()
            // Divisor 1 lets every row qualify and divisor 2 only even rows. So even rows are
            // re-rolled on every pass and odd rows about half the time; for example, i = 3 with
            // false gives 3 % 2 = 1 and is skipped.
            if (i % (if (reRollProbabilityPerRow) 1 else 2) == 0) {
                val row = rows[i]
                // Rows are immutable copies, so the whole row is replaced in the list. Values run
                // from 0 to 29 because until is exclusive.
                rows[i] = row.copy(cells = row.cells.map {
                    (it as TestCell).copy(mktDataValue = Random.nextInt(from = 0, until = 30).toString())
                })
            }
        }
    }

    override fun onRowClick(rowId: String, position: Int?) {
        // A null position means the click came from a full-screen row.
        val text = when (position) {
            null -> "Row clicked with id: $rowId"
            else -> "Row clicked at list pos: $position, row id is: $rowId"
        }
        state.value = state.value.copy(rowClickedEvent = RowClickedEvent(text))
    }

    companion object
}
