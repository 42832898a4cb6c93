package q7

import android.view.View
import links.LinksDescriptor

/**
 * Binds a button of a menu to the page that a link names: the button is shown and runs the action
 * (which opens that page); the link's id is the button's tag.
 */
object ButtonLinker {
    fun bind(root: View, buttonId: Int, link: LinksDescriptor, action: () -> Unit) {
        val button = root.findViewById<View?>(buttonId) ?: return
        button.tag = link.linkId()
        button.visibility = View.VISIBLE
        button.setOnClickListener { action() }
    }
}
