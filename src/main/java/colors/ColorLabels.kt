package colors

import atws.app.R

/**
 * The names of the colours an order can be tagged with: its colour code ("#RRGGBB", any case) to the label's string.
 */
object ColorLabels {
    private val labels = mapOf(
        "#FF0000" to R.string.color_red,
        "#00FF00" to R.string.color_green,
        "#0000FF" to R.string.color_blue,
        "#FFFF00" to R.string.color_yellow,
        "#800080" to R.string.color_purple
    )

    /** The label of the colour code; null for a code that names no tag colour. */
    fun getLabelResId(colorCode: String): Int? = labels[colorCode.uppercase()]
}
