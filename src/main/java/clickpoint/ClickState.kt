/*
 * Mutable click counter plus last clicked point, which starts at (-1, -1).
 */
package clickpoint

import android.graphics.Point

class ClickState(
    var lastClickedPoint: Point = Point(-1, -1),
    var count: Int = 0,
) {
    fun increment() {
        count++
    }

    fun decrement() {
        count--
    }
}
