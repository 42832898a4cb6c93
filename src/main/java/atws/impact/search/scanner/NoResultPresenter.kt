package atws.impact.search.scanner

import android.view.View
import android.widget.TextView

/**
 * Fills a no-results panel: its message and its details line, each hidden while it has no text.
 * The image stays as the panel's layout gives it.
 */
class NoResultPresenter(panel: View, messageId: Int, detailsId: Int, imageId: Int) {
    private val message: TextView = panel.findViewById<TextView>(messageId)
    private val details: TextView = panel.findViewById<TextView>(detailsId)
    private val image: View = panel.findViewById<View>(imageId)

    fun show(messageText: String?, detailsText: String?) {
        setTextOrHide(message, messageText)
        setTextOrHide(details, detailsText)
        image.visibility = if (messageText.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    private fun setTextOrHide(view: TextView, text: String?) {
        view.text = text
        view.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
