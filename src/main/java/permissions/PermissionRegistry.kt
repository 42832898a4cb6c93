package permissions

import android.content.Context
import android.content.res.Configuration
import org.json.JSONObject
import quoteinfo.QuoteInfoData

/**
 * The quote info and permission tags of the loaded quote info descriptor (QuoteInfoData,
 * "quote_info.json"): {"tags": {id: entry}, "access_indicators": {"full": text, "descriptive": text}}.
 * An entry names its section, title, description (either may hold "{tag}" placeholders), icon
 * (and "icon_dark"), link, tooltip, clarification conid, whether it is upgradable and shows the
 * access indicator, and the list categories it goes in ("categories": trading_permission,
 * clarification, banner, liquidity, institutional_liquidity, details).
 */
class PermissionRegistry private constructor(private val descriptor: JSONObject) {

    /** One tag's entry. */
    class CheckScanParser(private val json: JSONObject) {
        fun section(): String? = json.optString("section", null)

        fun title(): String? = json.optString("title", null)

        fun description(): String? = json.optString("description", null)

        fun iconUrl(context: Context): String? {
            val night = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
            return (if (night) json.optString("icon_dark", null) else null) ?: json.optString("icon", null)
        }

        fun linkUrl(): String? = json.optString("link", null)

        fun tooltipText(): String? = json.optString("tooltip", null)

        fun clarificationConid(): String? = json.optString("clarification_conid", null)

        fun isUpgradable(): Boolean = json.optBoolean("upgradable")

        fun showsAccessIndicator(): Boolean = json.optBoolean("access_indicator")

        fun hasPlaceholders(): Boolean = PLACEHOLDER.containsMatchIn(title().orEmpty() + description().orEmpty())

        fun isIn(category: String): Boolean = json.optJSONArray("categories")?.let { categories ->
            (0 until categories.length()).any { categories.optString(it) == category }
        } ?: false
    }

    fun find(tagId: String): CheckScanParser? = descriptor.optJSONObject("tags")?.optJSONObject(tagId)?.let { CheckScanParser(it) }

    fun sectionOf(tagId: String): String? = find(tagId)?.section()

    /** The text telling the user's access: the descriptive one where the trading is limited. */
    fun accessIndicator(descriptive: Boolean): String? =
        descriptor.optJSONObject("access_indicators")?.optString(if (descriptive) "descriptive" else "full", null)

    fun isTradingPermissionTag(tagId: String) = find(tagId)?.isIn("trading_permission") == true

    fun isClarificationTag(tagId: String) = find(tagId)?.isIn("clarification") == true

    fun isBannerTag(tagId: String) = find(tagId)?.isIn("banner") == true

    fun isLiquidityTag(tagId: String) = find(tagId)?.isIn("liquidity") == true

    fun isInstitutionalLiquidityTag(tagId: String) = find(tagId)?.isIn("institutional_liquidity") == true

    fun isDetailsTag(tagId: String) = find(tagId)?.isIn("details") == true

    companion object {
        private val PLACEHOLDER = Regex("\\{[^}]+\\}")

        /** The registry of the loaded descriptor; null while none is loaded. */
        @JvmStatic
        fun instance(): PermissionRegistry? = QuoteInfoData.descriptor()?.let { PermissionRegistry(it) }
    }
}
