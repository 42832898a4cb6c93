package app.trades.ui

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import androidx.core.util.Pair
import atws.app.R
import atws.shared.util.BaseUIUtil

/**
 * Builds spannable strings with yellow-highlighted trade code spans.
 */
object TradeCodeSpans {
    /**
     * Builds a spannable of the trade codes: [CODE]  with yellow
     * background and yellow foreground.
     */
    @JvmStatic
    fun buildTradeCodeSpans(context: Context, tradeCodes: Collection<Pair<String, String>>): SpannableString {
        // Each code becomes a " CODE  " chunk of code.length + 3 chars; e.g. codes "AB" and "C"
        // give " AB   C  ", 9 chars.
        val fullText = tradeCodes.joinToString("") { " ${it.first}  " }
        val spannable = SpannableString(fullText)
        var cursorPosition = 0
        for (pair in tradeCodes) {
            val code = pair.first
            // Highlight covers the leading space, the code and one trailing space
            val start = cursorPosition
            val end = cursorPosition + code.length + 2
            val bgColor = BaseUIUtil.getColorFromAttr(context, R.attr.bg_yellow_10)
            spannable.setSpan(
                BackgroundColorSpan(bgColor),
                start, end,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            val fgColor = BaseUIUtil.getColorFromAttr(context, R.attr.bg_yellow)
            spannable.setSpan(
                ForegroundColorSpan(fgColor),
                start, end,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            // Skip to the next chunk: for "AB" the highlight covers 0..4 and the next chunk starts
            // at 5, so the second trailing space stays plain between pills.
            cursorPosition += code.length + 3
        }
        return spannable
    }

    /**
     * Builds a spannable with one " CODE  description" line per trade code;
     * only the code part gets the yellow background and yellow foreground.
     */
    @JvmStatic
    fun buildTradeCodeDetailSpans(context: Context, tradeCodes: Collection<Pair<String, String>>): SpannableString {
        // One " CODE  description" per line; the last line has no trailing newline. An empty
        // collection gives an empty spannable.
        val fullText = tradeCodes.joinToString("\n") { " ${it.first}  ${it.second}" }
        val spannable = SpannableString(fullText)
        var cursorPosition = 0
        for (pair in tradeCodes) {
            val code = pair.first
            // Only the length of the description is used, to find where the next line starts.
            val description = pair.second
            val codeStart = cursorPosition
            // Covers the leading space, the code and the first of its two trailing spaces; the
            // description is never highlighted.
            val codeEnd = cursorPosition + code.length + 2
            val bgColor = BaseUIUtil.getColorFromAttr(context, R.attr.bg_yellow_10)
            spannable.setSpan(
                BackgroundColorSpan(bgColor),
                codeStart, codeEnd,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            val fgColor = BaseUIUtil.getColorFromAttr(context, R.attr.bg_yellow)
            spannable.setSpan(
                ForegroundColorSpan(fgColor),
                codeStart, codeEnd,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            // E.g. code "AB", description "Cancel": the line is 1+2+2+6 = 11 chars, so the next
            // line starts at 12.
            cursorPosition += code.length + 3 + description.length + 1 // +1 for newline
        }
        return spannable
    }
}
