package atws.shared.fyi

import android.content.Context
import android.graphics.Color
import android.graphics.ColorMatrixColorFilter
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import atws.shared.util.BaseUIUtil
import b7.NotificationSettings
import atws.shared.dialogs.NavigationHolder
import control.AppType
import res.ColorIds
import sharedresources.ColorRes
import res.DrawableRes
import res.ResourceIds2
import res.StringIds
import k5.StyleableRes
import utils.Logger2
import atws.shared.persistent.UserPersistentStorage
import resources.StringResources

class TwsNotificationButton : AppCompatImageView {
    private var m_highlightDot: Boolean = false
    private var m_shouldDropTouchEvents = false

    constructor(context: Context) : super(context) {
        initialize(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialize(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initialize(context, attrs)
    }

    private var m_tint: Int = BaseUIUtil.getColorFromAttr(context, ColorIds.notification_button_tint)
    private val m_red: Int = StringResources.getColor(ColorRes.red)
    private val m_dotBorder: Int = BaseUIUtil.getColorFromAttr(context, ColorIds.notification_dot_border)

    private fun dotColorFilter(): ColorMatrixColorFilter {
        fun Int.toColorFloat(): Float = (this.toFloat() / 255)

        val dotColor = m_tint.takeIf { m_highlightDot } ?: m_dotBorder

        val mx = floatArrayOf(
            Color.red(m_red).toColorFloat(), Color.red(dotColor).toColorFloat(), 0f, 0f, 0f,
            Color.green(m_red).toColorFloat(), Color.green(dotColor).toColorFloat(), 0f, 0f, 0f,
            Color.blue(m_red).toColorFloat(), Color.blue(dotColor).toColorFloat(), 0f, 0f, 0f,
            Color.alpha(m_red).toColorFloat(), Color.alpha(dotColor).toColorFloat(), 0f, 1f, 0f
        )
        return ColorMatrixColorFilter(mx)
    }

    private val currentNotificationButtonDrawable: Drawable?
        get() {
            val bulletinButtonAllow = AppType.currentApp().bulletinsAllowed() && UserPersistentStorage.instance?.prefs?.getBoolean("BULLETINS", true) != false
            val bulletinsPending = !NotificationSettings.getInstance().allRead()
            if (!bulletinsPending && bulletinButtonAllow) {
                val layout = AppCompatResources.getDrawable(context, DrawableRes.notification_button_bulletin) as? LayerDrawable ?: return null
                val circle = layout.findDrawableByLayerId(ResourceIds2.notification_icon)
                circle.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(m_tint, BlendModeCompat.SRC_ATOP)

                layout.findDrawableByLayerId(ResourceIds2.bulletin_badge_background).colorFilter =
                    BlendModeColorFilterCompat.createBlendModeColorFilterCompat(StringResources.getColor(ColorRes.bulletin_badge_background), BlendModeCompat.SRC_ATOP)
                layout.findDrawableByLayerId(ResourceIds2.bulletin_badge_foreground).colorFilter =
                    BlendModeColorFilterCompat.createBlendModeColorFilterCompat(StringResources.getColor(ColorRes.bulletin_badge_foreground), BlendModeCompat.SRC_ATOP)

                return layout
            } else if (FyiUnreadCounterMgr.getCountWithZero() != "0") {
                val layout = AppCompatResources.getDrawable(context, DrawableRes.notification_button_dot) as? LayerDrawable ?: return null
                val circle = layout.findDrawableByLayerId(ResourceIds2.notification_icon)
                circle.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(m_tint, BlendModeCompat.SRC_ATOP)

                layout.findDrawableByLayerId(ResourceIds2.notification_dot).colorFilter = dotColorFilter()
                return layout
            } else {
                (AppCompatResources.getDrawable(context, DrawableRes.notification_button) ?: return null).let {
                    it.setTint(m_tint)
                    return it
                }
            }
        }

    private fun initialize(context: Context, attrs: AttributeSet?) {
        val attributes = context.obtainStyledAttributes(attrs, StyleableRes.TwsNotificationButton)
        try {
            m_shouldDropTouchEvents = attributes.getBoolean(StyleableRes.TwsNotificationButton_dropTouchEvents, false)
        } finally {
            attributes.recycle()
        }

        setOnClickListener {
            Logger2.log("NotificationButton click")
            if (NavigationHolder.getFyiNavigation().isDialogShowing()) {
                /* no-op, everything is ok */
            } else {
                Logger2.warning("NotificationButton was clicked, but INotificationProvider didn't process it. It is unexpected.")
                val activity = NavigationHolder.currentActivity()
                if (activity != null) {
                    NavigationHolder.getFyiNavigation().showNotice(activity, true)
                }
            }
        }
        val padding = BaseUIUtil.dpToPx(8)
        setPadding(padding, padding, padding, padding)
        BaseUIUtil.setAccessibilityInfo(this, StringIds.notification_button_description, "FYI_FULL")
        background = AppCompatResources.getDrawable(context, BaseUIUtil.getResIdFromAttribute(context, ColorIds.notification_button_background))
    }

    fun higlightDot(state: Boolean) {
        m_highlightDot = state
    }

    override fun onTouchEvent(e: MotionEvent?): Boolean {
        if (m_shouldDropTouchEvents) {
            return false
        } else {
            return super.onTouchEvent(e)
        }
    }

    fun setTint(tint: Int) {
        m_tint = tint
    }

    fun updateNotificationButton() {
        currentNotificationButtonDrawable?.let { image -> setImageDrawable(image) }
    }
}
