package atws.shared.columnchooser

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources

/**
 * The drawable of a column icon named by the server (a drawable resource of that name); null when
 * the app has none.
 */
fun columnIconDrawable(context: Context, iconName: String): Drawable? {
    val id = context.resources.getIdentifier(iconName, "drawable", context.packageName)
    return if (id != 0) AppCompatResources.getDrawable(context, id) else null
}
