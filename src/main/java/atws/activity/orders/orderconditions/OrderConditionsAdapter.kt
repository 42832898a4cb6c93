/*
 * Shows the order-conditions screen as a RecyclerView list whose rows are IConditionItem objects.
 * It picks a view holder for each row from the item's type id and passes user actions to an
 * OrderConditionsActions listener. ListAdapter diffs each submitted list with
 * ConditionItemDiffCallback. Binding goes through onBindHolderWithPayloads, which casts the item
 * to its row type. For a condition cell it either binds the whole cell or, when the last payload
 * marks a market-data change, refreshes only the quote label, logo, record text and unit text. The
 * inner holders share adapter-level helpers and formatters, and they look up instrument records in
 * AppController by contract id.
 */
package atws.activity.orders.orderconditions

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextClock
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import atws.app.R
import atws.shared.logos.CompanyLogoLoader
import atws.shared.util.BaseUIUtil

import atws.shared.sectype.ContractId
import atws.shared.sectype.SecurityType

import control.AppController

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Locale

import resources.StringResources

import utils.OrderConditionsInputCell
import utils.OrderConditionsSelector
import utils.OrderTextFormatter

/**
 * The adapter keeps no row state of its own: everything shown comes from currentList, and every
 * edit goes out through listener. Callers submit a new list to change what is displayed.
 */
class OrderConditionsAdapter(
    context: Context,
    private val listener: OrderConditionsActions
) : ListAdapter<IConditionItem, OrderConditionsAdapter.BaseConditionViewHolder>(ConditionItemDiffCallback) {

    /**
     * Callbacks the row holders fire on user input. Most handlers call dismissEditor first and
     * then the specific action. PriceCellViewHolder calls openPriceMethod before dismissEditor,
     * and PlaceholderViewHolder calls only setItemSelected. Ids passed in are the bound item's
     * refId, conditionId or conditionItemRefId.
     */
    interface OrderConditionsActions {
        fun dismissEditor()
        fun addAndOrCondition(afterId: String)
        fun removeAndOrCondition(itemId: String)
        fun onHeaderParamsChanged(params: OrderConditionsSelector.SelectorParams)
        fun onAvailableConditionSelected(item: AvailableConditionItem, actionData: OrderConditionParamCallback?)
        fun onExtHoursToggled()
        fun setSelectorParams(id: String, params: OrderConditionsSelector.SelectorParams)
        fun setInputCellParams(id: String, params: OrderConditionsInputCell.InputCellParams)
        fun openUserMetricsEditor(id: String)
        fun openDateTimeEditor(id: String)
        fun setItemSelected(id: String, select: Boolean)
        fun openPriceMethod(id: String)
    }


    /**
     * Shared by the five condition-cell holders so onBindHolderWithPayloads can treat them as one
     * case. bindCell sets every view and listener. bindPayload refreshes only the market-data
     * parts and leaves listeners as bound before.
     */
    interface ConditionCellBinder {

        fun bindPayload(item: ConditionCellItem)
        fun bindCell(item: ConditionCellItem)
    }

    /**
     * The inflater used here is an adapter property declared further down. That is fine because
     * holders are only created in onCreateViewHolder, after the adapter's constructor has set all
     * its properties. The root click listener set in init lets a tap anywhere on a row close the
     * open editor. A subclass that sets its own itemView listener, as AllowExtHoursViewHolder
     * does, replaces this one.
     */
    abstract inner class BaseConditionViewHolder(parent: ViewGroup, layoutResId: Int) : RecyclerView.ViewHolder(inflater.inflate(layoutResId, parent, false)) {
        init {
            itemView.setOnClickListener {
                listener.dismissEditor()
            }
        }
    }


    /**
     * Top row of the list. It shows two description texts and the submit/cancel selector.
     */
    inner class ConditionHeaderViewHolder(parent: ViewGroup) : BaseConditionViewHolder(parent, R.layout.order_conditions_header_item) {

        private val selector = itemView.findViewById<OrderConditionsSelector>(R.id.submitIfCancelIfSelector)

        private val desc1 = itemView.findViewById<TextView>(R.id.tvDesc1)

        private val desc2 = itemView.findViewById<TextView>(R.id.tvDesc2)

        /**
         * The first text depends only on isPostOrderSubmit. The second depends only on isCancel
         * and is parsed as HTML so the string resource can carry markup.
         */
        fun bindHeader(item: ConditionHeaderItem) {
            desc1.text = StringResources.getString(
                when {
                    item.isPostOrderSubmit -> R.string.CONDITIONAL_ORDERS_MODIFICATION_DISCLAIMER_POST_ORDER_SUBMIT
                    else -> R.string.ORDER_CONDITIONS_HEADER_DESC_1
                }
            )

            desc2.text = Html.fromHtml(
                StringResources.getString(
                    when {
                        item.isCancel -> R.string.ORDER_CONDITIONS_HEADER_DESC_2_CANCEL
                        else -> R.string.ORDER_CONDITIONS_HEADER_DESC_2_SUBMIT
                    }
                ),
                Html.FROM_HTML_MODE_LEGACY
            )

            // The first argument is true when the item is not a cancel. The second is true only
            // when the order is not post-submit and submit is allowed. For example,
            // isPostOrderSubmit = true gives false whatever isSubmitAllowed is.
            selector.setParams(
                OrderConditionsSelector.SelectorParams(!item.isCancel, !item.isPostOrderSubmit && item.isSubmitAllowed)
            )
            // A change dismisses the editor before reporting the new params, so the listener sees
            // the editor closed when it handles the header change.
            selector.setOnParamsChangedListener { params ->
                listener.dismissEditor()
                listener.onHeaderParamsChanged(params)
            }
            selector.setOnClickListener {
                listener.dismissEditor()
            }
        }
    }

    /**
     * Static row: it only inflates its layout and keeps the base click-to-dismiss behaviour.
     * onBindHolderWithPayloads has no case for it.
     */
    inner class GfisAdViewHolder(parent: ViewGroup) : BaseConditionViewHolder(parent, R.layout.gfis_row_order_conditions)


    /**
     * Static disclaimer row with no binding, like GfisAdViewHolder.
     */
    inner class ModificationDisclaimerViewHolder(parent: ViewGroup) : BaseConditionViewHolder(parent, R.layout.order_conditions_modification_disclaimer_item)


    inner class AllowExtHoursViewHolder(parent: ViewGroup) : BaseConditionViewHolder(parent, R.layout.order_conditions_allow_ext_hours_item) {
        private val extHoursSwitch = itemView.findViewById<SwitchCompat>(R.id.swExtHours)
        private val extHoursLabel = itemView.findViewById<TextView>(R.id.tvExtHours)

        /**
         * The ripple background is applied only when extended hours may be toggled. Otherwise the
         * row has no background and the tap only dismisses the editor.
         */
        fun bindExtHours(item: AllowExtHoursItem) {
            itemView.background = when {
                item.isAllowed -> AppCompatResources.getDrawable(itemView.context, BaseUIUtil.resolveAttributeResId(itemView.context, R.attr.selectableItemBackground))
                else -> null
            }
            // Replaces the base dismiss-only listener. When allowed, the switch is flipped locally
            // before onExtHoursToggled so the UI responds at once. The next bind then sets
            // isChecked from the item again.
            itemView.setOnClickListener {
                if (item.isAllowed) {
                    listener.dismissEditor()
                    extHoursSwitch.isChecked = !extHoursSwitch.isChecked
                    listener.onExtHoursToggled()
                } else {
                    listener.dismissEditor()
                }
            }
            extHoursSwitch.isEnabled = item.isAllowed
            extHoursLabel.isEnabled = item.isAllowed

            // Set last so the checked state always matches the item, overwriting any local flip
            // made by an earlier tap.
            extHoursSwitch.isChecked = item.isChecked
        }
    }


    inner class InfoBannerViewHolder(parent: ViewGroup) : BaseConditionViewHolder(parent, R.layout.order_conditions_info_banner_view_holder) {
        private val text = itemView.findViewById<TextView>(R.id.tvInfo)


        fun bindBanner(item: InfoBannerItem) {
            text.text = item.message
        }
    }


    /**
     * One row in the list of condition types the user can add. Its rounded corners depend on where
     * it sits in its group.
     */
    inner class AvailableConditionViewHolder(parent: ViewGroup) : BaseConditionViewHolder(parent, R.layout.order_conditions_available_condition_item) {
        private val icon = itemView.findViewById<ImageView>(R.id.ivAction)
        private val label = itemView.findViewById<TextView>(R.id.tvLabel)
        private val container = itemView.findViewById<View>(R.id.availableItemContainer)
        private val notAvailableInBackground = itemView.findViewById<View>(R.id.background2)


        fun bindAvailableCondition(item: AvailableConditionItem) {
            label.text = item.type.availableConditionRowTitle()
            icon.setImageResource(item.type.iconResId)
            // Tapping adds this condition type. The null second argument means no
            // OrderConditionParamCallback is attached.
            container.setOnClickListener {
                listener.dismissEditor()
                listener.onAvailableConditionSelected(item, null)
            }
            // Chooses the corner shape by position. A lone item (first and last) is rounded on
            // both ends, the first item on top, the last item at the bottom, and any other item is
            // square.
            container.background = AppCompatResources.getDrawable(
                itemView.context,
                when {
                    item.isFirst && item.isLast -> R.drawable.available_order_conditions_item_background
                    item.isFirst -> R.drawable.available_order_conditions_top_item_background
                    item.isLast -> R.drawable.available_order_conditions_bottom_item_background
                    else -> R.drawable.available_order_conditions_middle_item_background
                }
            )

            // A badge marks the type as not available. The extra background view is shown only in
            // that case.
            notAvailableInBackground.visibility = when {
                item.badge != null -> View.VISIBLE
                else -> View.GONE
            }

            (container.layoutParams as ConstraintLayout.LayoutParams).apply {
                // With no badge the container spans the full width. With a badge, width 0 means
                // match-constraints in ConstraintLayout, so the container fills only the space its
                // layout constraints leave.
                width = when {
                    item.badge == null -> ConstraintLayout.LayoutParams.MATCH_PARENT
                    else -> 0
                }
            }
        }
    }

    /**
     * Built once per adapter: the default-locale "MMM dd" pattern, then the locale's short time
     * pattern, then "zz" for the zone name. For a locale whose short time pattern is "h:mm a" the
     * result is "MMM dd h:mm a zz".
     */
    private val dateTimePattern = "${SimpleDateFormat("MMM dd", Locale.getDefault()).toPattern()} ${(DateFormat.getTimeInstance(DateFormat.SHORT) as SimpleDateFormat).toPattern()} zz"


    /**
     * Cell for a date/time condition. A live TextClock shows the exchange's current time, and two
     * tappable fields show the chosen date and time.
     */
    inner class DateTimeCellViewHolder(parent: ViewGroup) : BaseConditionViewHolder(parent, R.layout.order_conditions_cell_item_date_time), ConditionCellBinder {
        private val label = itemView.findViewById<TextView>(R.id.tvLabel)
        private val labelSecondary = itemView.findViewById<TextView>(R.id.tvLabelSecondary)
        private val textClock = itemView.findViewById<TextClock>(R.id.textClock)
        private val deleteIcon = itemView.findViewById<ImageView>(R.id.ivDelete)
        private val selector = itemView.findViewById<OrderConditionsSelector>(R.id.orderConditionsSelector)
        private val exchangeDate = itemView.findViewById<TextView>(R.id.tvExchangeDate)
        private val exchangeTime = itemView.findViewById<TextView>(R.id.tvExchangeTime)

        /**
         * The bold label, the fixed date/time icon and the hidden logo and position views never
         * change per item, so they are set once here and not on every bind.
         */
        init {
            label.typeface = Typeface.create(label.typeface, Typeface.BOLD)
            labelSecondary.visibility = View.GONE
            itemView.findViewById<ImageView>(R.id.ivIcon).setImageResource(OrderConditionType.DATE_TIME.iconResId)
            itemView.findViewById<View>(R.id.ivLogo).visibility = View.GONE
            itemView.findViewById<View>(R.id.tvExtPosHolder).visibility = View.GONE

            // Giving both formats the same pattern makes the clock look the same whether the
            // device uses 12-hour or 24-hour time.
            textClock.format24Hour = dateTimePattern
            textClock.format12Hour = dateTimePattern
        }

        /**
         * A date/time cell has no market data, so a market-data payload leaves it unchanged.
         */
        override fun bindPayload(item: ConditionCellItem) = Unit

        override fun bindCell(item: ConditionCellItem) {
            label.text = item.type.conditionCellItemHeader()
            // The clock follows the condition's time zone, so it shows the time in that zone and
            // not the device's.
            textClock.timeZone = item.param.timeZone
            bindDeleteIcon(deleteIcon, item)
            bindSelector(selector, item)

            // A missing date or time gives a null label, and the field shows empty.
            val exchangeDateLabel = item.param.date?.format(dateFormatter)
            val exchangeTimeLabel = item.param.time?.format(timeFormatter)

            exchangeDate.text = exchangeDateLabel
            // The field gets the error background only when the item has an error and this part is
            // missing. For example, hasError with a date set but no time marks only the time
            // field.
            exchangeDate.background = AppCompatResources.getDrawable(
                itemView.context,
                when {
                    item.hasError && item.param.date == null -> R.drawable.order_conditions_input_cell_background_error
                    else -> R.drawable.order_conditions_input_cell_ripple_background
                }
            )
            exchangeDate.setOnClickListener {
                listener.dismissEditor()
                listener.openDateTimeEditor(item.refId)
            }
            exchangeTime.text = exchangeTimeLabel
            exchangeTime.background = AppCompatResources.getDrawable(
                itemView.context,
                when {
                    item.hasError && item.param.time == null -> R.drawable.order_conditions_input_cell_background_error
                    else -> R.drawable.order_conditions_input_cell_ripple_background
                }
            )
            exchangeTime.setOnClickListener {
                listener.dismissEditor()
                listener.openUserMetricsEditor(item.refId)
            }
        }
    }

    /**
     * Used by DateTimeCellViewHolder.bindCell. SHORT localized styles follow the default locale
     * when formatting.
     */
    private val dateFormatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT)
    private val timeFormatter = DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)

    /**
     * Cell for conditions that show an instrument with an input value and an optional comparison
     * selector.
     */
    inner class ToolWithLabelCellViewHolder(parent: ViewGroup) : BaseConditionViewHolder(parent, R.layout.order_conditions_cell_item_tool_with_label), ConditionCellBinder {
        private val label = itemView.findViewById<TextView>(R.id.tvLabel)
        private val labelSecondary = itemView.findViewById<TextView>(R.id.tvLabelSecondary)
        private val textClock = itemView.findViewById<TextClock>(R.id.textClock)
        private val deleteIcon = itemView.findViewById<ImageView>(R.id.ivDelete)
        private val inputCellLabel = itemView.findViewById<TextView>(R.id.tvInputCellLabel)
        private val selector = itemView.findViewById<OrderConditionsSelector>(R.id.orderConditionsSelector)
        private val inputCell = itemView.findViewById<OrderConditionsInputCell>(R.id.orderConditionsInputCell)
        private val logo = itemView.findViewById<ImageView>(R.id.ivLogo)
        private val instrumentInfo = itemView.findViewById<TextView>(R.id.tvExtPosHolder)

        init {
            textClock.visibility = View.GONE
            itemView.findViewById<View>(R.id.ivIcon).visibility = View.GONE
            itemView.findViewById<View>(R.id.ivIconCircleBackground).visibility = View.GONE
        }

        // Binds the full cell. The selector is hidden for types without a >=/<= choice, but it is
        // still bound first, so its params and listener are kept current.
        override fun bindCell(item: ConditionCellItem) {
            bindRecordDescription(label, item, itemView.context)
            labelSecondary.text = item.type.getMarketDataSpannable(item, itemView.context)
            bindLogo(logo, item, false)
            bindDeleteIcon(deleteIcon, item)
            bindSelector(selector, item)
            bindInputCell(inputCell, item)
            selector.visibility = if (item.type.hasGteLteSelector()) View.VISIBLE else View.GONE

            inputCellLabel.text = item.type.conditionCellItemInputLabel()
            bindRecordText(instrumentInfo, item)
        }

        // Market-data refresh: label, quote text, logo and position text only. The selector and
        // input cell keep their current state.
        override fun bindPayload(item: ConditionCellItem) {
            bindRecordDescription(label, item, itemView.context)
            labelSecondary.text = item.type.getMarketDataSpannable(item, itemView.context)
            bindLogo(logo, item, true)
            bindRecordText(instrumentInfo, item)
        }
    }

    inner class PlaceholderViewHolder(parent: ViewGroup) : BaseConditionViewHolder(parent, R.layout.order_conditions_cell_item_placeholder) {
        private val deleteIcon = itemView.findViewById<ImageView>(R.id.ivDelete)

        fun bindPlaceholder(item: PlaceholderItem) {
            deleteIcon.setOnClickListener {
                listener.setItemSelected(item.conditionId, true)
            }
        }
    }


    /**
     * Cell for an "instrument traded" condition. It shows the instrument header, the exchange and
     * the security type.
     */
    inner class InstrumentTradedCellViewHolder(parent: ViewGroup) : BaseConditionViewHolder(parent, R.layout.order_conditions_cell_item_instrument_traded), ConditionCellBinder {
        private val label = itemView.findViewById<TextView>(R.id.tvLabel)
        private val labelSecondary = itemView.findViewById<TextView>(R.id.tvLabelSecondary)
        private val textClock = itemView.findViewById<TextClock>(R.id.textClock)
        private val deleteIcon = itemView.findViewById<ImageView>(R.id.ivDelete)
        private val exchange = itemView.findViewById<TextView>(R.id.tvExchangeValue)
        private val instrumentType = itemView.findViewById<TextView>(R.id.tvInstrumentTypeValue)
        private val logo = itemView.findViewById<ImageView>(R.id.ivLogo)
        private val instrumentInfo = itemView.findViewById<TextView>(R.id.tvExtPosHolder)

        init {
            textClock.visibility = View.GONE
            itemView.findViewById<View>(R.id.ivIcon).visibility = View.GONE
            itemView.findViewById<View>(R.id.ivIconCircleBackground).visibility = View.GONE
            label.setTypeface(null, Typeface.BOLD)
            instrumentInfo.visibility = View.GONE
        }

        override fun bindCell(item: ConditionCellItem) {
            val exchangeValue = item.param.exchange
            val instrumentTypeValue = item.param.instrumentType

            label.text = item.type.conditionCellItemHeader()

            bindInstrumentHeader(item)
            bindLogo(logo, item, false)
            bindDeleteIcon(deleteIcon, item)

            // An exchange of "ANY" or null shows the localized ANY text. Any other code is shown
            // as it is.
            exchange.text = when {
                exchangeValue == "ANY" || exchangeValue == null -> StringResources.getString(R.string.ANY_V2)
                else -> exchangeValue
            }

            // A known instrument type code is shown through SecurityType's display name. "ANY" or
            // null falls back to the localized ANY text.
            instrumentType.text = when {
                instrumentTypeValue == "ANY" || instrumentTypeValue == null -> StringResources.getString(R.string.ANY_V2)
                else -> SecurityType.fromCode(instrumentTypeValue).resolveDisplayName()
            }
        }

        /**
         * Builds "symbol description" with the symbol part bold and enlarged. Example: headerLabel
         * "IBM" with a record description "INTL" gives "IBM  - INTL", and the spans cover
         * characters 0 to 3.
         */
        private fun bindInstrumentHeader(item: ConditionCellItem) {
            val conId = item.param.conId
            // With no headerLabel the symbol is empty, so both spans cover zero characters and
            // only the description is shown.
            val symbol = item.param.headerLabel ?: ""

            var description = ""

            // The record description is looked up only when a conId exists. Without one, or when
            // the description is null, the text after the symbol stays empty.
            if (conId != null) {
                val r = AppController.getInstance().findRecordByName(conId)
                description = r.description()?.let {
                    " - $it"
                }.orEmpty()
            }

            val content = "$symbol $description"
            val spanText = SpannableString(content)
            spanText.setSpan(StyleSpan(Typeface.BOLD), 0, symbol.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The size factor is the large text dimension divided by the medium one. For example,
            // 20 over 16 enlarges the symbol by 1.25 relative to the medium label size.
            spanText.setSpan(RelativeSizeSpan(StringResources.getDimension(R.dimen.order_conditions_large_text_size).toFloat() / StringResources.getDimension(R.dimen.order_conditions_medium_text_size)), 0, symbol.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            labelSecondary.text = spanText
        }

        /**
         * Refreshes the header and logo only for items with a contract id, because without one
         * neither has market data to update.
         */
        override fun bindPayload(item: ConditionCellItem) {
            item.param.conId?.let {
                bindInstrumentHeader(item)
                bindLogo(logo, item, true)
            }
        }
    }

    /**
     * Cell for a price condition. Beyond the shared instrument, selector and input parts it adds a
     * trigger-method chooser.
     */
    inner class PriceCellViewHolder(parent: ViewGroup) : BaseConditionViewHolder(parent, R.layout.order_conditions_cell_item_price), ConditionCellBinder {
        private val priceMethod = itemView.findViewById<TextView>(R.id.tvPriceMethodSelector)
        private val priceMethodIcon = itemView.findViewById<ImageView>(R.id.ivPriceMethodSelector)
        private val label = itemView.findViewById<TextView>(R.id.tvLabel)
        private val labelSecondary = itemView.findViewById<TextView>(R.id.tvLabelSecondary)
        private val textClock = itemView.findViewById<TextClock>(R.id.textClock)
        private val deleteIcon = itemView.findViewById<ImageView>(R.id.ivDelete)
        private val selector = itemView.findViewById<OrderConditionsSelector>(R.id.orderConditionsSelector)
        private val inputCell = itemView.findViewById<OrderConditionsInputCell>(R.id.orderConditionsInputCell)
        private val logo = itemView.findViewById<ImageView>(R.id.ivLogo)
        private val instrumentInfo = itemView.findViewById<TextView>(R.id.tvExtPosHolder)

        init {
            textClock.visibility = View.GONE
            itemView.findViewById<View>(R.id.ivIconCircleBackground).visibility = View.GONE
            itemView.findViewById<View>(R.id.ivIcon).visibility = View.GONE
        }

        override fun bindCell(item: ConditionCellItem) {
            bindRecordDescription(label, item, itemView.context)
            labelSecondary.text = item.type.getMarketDataSpannable(item, itemView.context)

            bindLogo(logo, item, false)
            bindDeleteIcon(deleteIcon, item)
            bindSelector(selector, item)
            bindInputCell(inputCell, item)

            val method = item.param.priceMethodId
            // The stored method code is turned into its display name. With no code the chooser
            // shows empty text.
            val selectedMethod = if (method != null) PriceTriggerMethod.fromCode(method).displayName else ""

            // A read-only cell gets the plain background without a ripple, and it is dimmed to
            // half opacity below. The click listener is still attached.
            priceMethod.background = AppCompatResources.getDrawable(
                itemView.context,
                when {
                    item.isReadOnly -> R.drawable.order_conditions_input_cell_background
                    else -> R.drawable.order_conditions_input_cell_ripple_background
                }
            )
            priceMethod.text = selectedMethod
            priceMethod.setOnClickListener {
                listener.openPriceMethod(item.refId)
                listener.dismissEditor()
            }
            priceMethod.alpha = if (item.isReadOnly) 0.5f else 1.0f
            priceMethodIcon.alpha = if (item.isReadOnly) 0.5f else 1.0f

            bindRecordText(instrumentInfo, item)
        }

        override fun bindPayload(item: ConditionCellItem) {
            bindRecordDescription(label, item, itemView.context)
            labelSecondary.text = item.type.getMarketDataSpannable(item, itemView.context)
            // The unit can come from market data, so it is recomputed on a market-data payload
            // even though the rest of the input cell is left alone.
            inputCell.setUnitText(getUnitString(item))
            bindLogo(logo, item, true)
            bindRecordText(instrumentInfo, item)
        }
    }


    /**
     * Cell for a user-metrics condition. It shows a type icon and header, the quote text, an input
     * value and an optional hint.
     */
    inner class UserMetricsCellViewHolder(parent: ViewGroup) : BaseConditionViewHolder(parent, R.layout.order_conditions_cell_item_user_metrics), ConditionCellBinder {
        private val label = itemView.findViewById<TextView>(R.id.tvLabel)
        private val labelSecondary = itemView.findViewById<TextView>(R.id.tvLabelSecondary)
        private val textClock = itemView.findViewById<TextClock>(R.id.textClock)
        private val deleteIcon = itemView.findViewById<ImageView>(R.id.ivDelete)
        private val selector = itemView.findViewById<OrderConditionsSelector>(R.id.orderConditionsSelector)
        private val inputCell = itemView.findViewById<OrderConditionsInputCell>(R.id.orderConditionsInputCell)
        private val hintText = itemView.findViewById<TextView>(R.id.tvUserMetricsInputCellHint)
        private val icon = itemView.findViewById<ImageView>(R.id.ivIcon)

        init {
            label.typeface = Typeface.create(label.typeface, Typeface.BOLD)
            textClock.visibility = View.GONE
            itemView.findViewById<View>(R.id.ivLogo).visibility = View.GONE
            itemView.findViewById<View>(R.id.tvExtPosHolder).visibility = View.GONE
        }

        override fun bindCell(item: ConditionCellItem) {
            label.text = item.type.conditionCellItemHeader()
            labelSecondary.text = item.type.getMarketDataSpannable(item, itemView.context)
            bindDeleteIcon(deleteIcon, item)
            bindSelector(selector, item)
            bindInputCell(inputCell, item)

            // The hint text from the type decides the hint's visibility, so the hint view appears
            // only for types that provide text.
            hintText.visibility = if (item.type.userMetricsHintText() != null) View.VISIBLE else View.GONE
            hintText.text = item.type.userMetricsHintText()
            icon.setImageResource(item.type.iconResId)
        }

        /**
         * Refreshes only the quote text and unit. The header, icon and input value stay as last
         * fully bound.
         */
        override fun bindPayload(item: ConditionCellItem) {
            labelSecondary.text = item.type.getMarketDataSpannable(item, itemView.context)
            inputCell.setUnitText(getUnitString(item))
        }
    }


    /**
     * The delete icon is shown only for editable cells. A tap asks the listener to select the
     * condition by refId, after closing the editor.
     */
    private fun bindDeleteIcon(deleteIcon: ImageView, item: ConditionCellItem) {
        deleteIcon.visibility = if (!item.isReadOnly) View.VISIBLE else View.GONE

        deleteIcon.setOnClickListener {
            listener.dismissEditor()
            listener.setItemSelected(item.refId, true)
        }
    }

    /**
     * Sets the position-holder text from the record found by the item's conId.
     * BaseUIUtil.setExtPosHolder decides how that value is shown.
     */
    private fun bindRecordText(instrumentInfo: TextView, item: ConditionCellItem) {
        BaseUIUtil.setExtPosHolder(
            instrumentInfo,
            AppController
                .getInstance()
                .findRecordByName(item.param.conId).extPosHolder()
        )
    }

    /**
     * Loads the company logo for the item's contract. With no conId the empty placeholder is shown
     * and no request is made.
     */
    private fun bindLogo(logo: ImageView, item: ConditionCellItem, fromPayload: Boolean) {
        when (val conId = item.param.conId) {
            null -> logo.setImageResource(R.drawable.logo_empty_company)
            else -> {
                val contractId = ContractId(conId)
                when {
                    // On a market-data refresh the current image is kept until a bitmap arrives. A
                    // null bitmap leaves it unchanged, which avoids flashing the placeholder.
                    fromPayload -> {
                        CompanyLogoLoader.getInstance().requestLogoForConid(
                            contractId.conId,
                            CompanyLogoLoader.CompanyLogoType.MARK_SMALL,
                            item.id.hashCode()
                        ) { bitmap: Bitmap? ->
                            bitmap?.let {
                                logo.setImageBitmap(bitmap)
                            }
                        }
                    }

                    else -> {
                        // Written only inside the callback. When the loader answers before
                        // requestLogoForConid returns, the flag is already true at the check
                        // below.
                        var isSet = false

                        CompanyLogoLoader.getInstance().requestLogoForConid(
                            contractId.conId,
                            CompanyLogoLoader.CompanyLogoType.MARK_SMALL,
                            item.id.hashCode()
                        ) { bitmap: Bitmap? ->
                            bitmap?.let {
                                isSet = true
                                logo.setImageBitmap(bitmap)
                            }
                        }

                        // Shows the empty logo unless the loader delivered a bitmap synchronously
                        if (!isSet) {
                            logo.setImageResource(R.drawable.logo_empty_company)
                        }
                    }
                }
            }
        }

    }

    /**
     * Combines the formatted symbol and the record's subtitle into one label. The record comes
     * from AppController by the item's conId.
     */
    private fun bindRecordDescription(descriptionTv: TextView, item: ConditionCellItem, context: Context) {
        val record = AppController
            .getInstance()
            .findRecordByName(item.param.conId)


        descriptionTv.text = OrderTextFormatter.combineLabel(
            OrderTextFormatter.formatSymbol(record),
            BaseUIUtil.buildSubtitle(context, record).toString()
        )
    }

    /**
     * The params listener is attached before setParams, so any change the cell reports while
     * applying them reaches setInputCellParams with this item's refId.
     */
    private fun bindInputCell(inputCell: OrderConditionsInputCell, item: ConditionCellItem) {
        inputCell.setOnParamsChangedListener { params ->
            listener.setInputCellParams(item.refId, params)
        }

        // The error flag is true only when the item has an error and isInputCellFilled returns
        // exactly false. A null result from isInputCellFilled does not mark an error.
        inputCell.setParams(
            OrderConditionsInputCell.InputCellParams(
                item.inputCellValue.orEmpty(),
                getUnitString(item),
                item.hasError && item.type.isInputCellFilled(item.param) == false,
                item.type.inputCellInputType(item.param),
                item.orderInfo.orderRulesResult?.orderRulesResponse,
                item.type.getInputCellInputFilters(item.param),
                item.type.inputCellPlaceHolderText(item.param)
            )
        )
    }

    /**
     * The type's conditionUnitStringSource chooses where the unit comes from: the type itself, the
     * order's market-data info, or the currency of the record found by conId. A null result
     * becomes an empty string.
     */
    private fun getUnitString(item: ConditionCellItem): String {
        return when (item.type.conditionUnitStringSource) {
            ConditionUnitStringSource.NORMAL -> item.type.inputCellUnitString()
            ConditionUnitStringSource.MARKET_DATA -> item.orderInfo.unitString()
            ConditionUnitStringSource.RECORD_CURRENCY -> AppController.getInstance().findRecordByName(item.param.conId).currency()
        }.orEmpty()

    }

    /**
     * RecyclerView normally calls the payload overload below, which this adapter overrides.
     * Binding therefore happens in onBindHolderWithPayloads, and onBindHolder is left as an open
     * hook.
     */
    override fun onBindViewHolder(holder: BaseConditionViewHolder, position: Int) {
        onBindHolder(holder, position)
    }

    open fun onBindHolder(holder: BaseConditionViewHolder, position: Int) {
    }

    override fun onBindViewHolder(holder: BaseConditionViewHolder, position: Int, payloads: MutableList<Any>) {
        onBindHolderWithPayloads(holder, position, payloads)
    }

    open fun onBindHolderWithPayloads(holder: BaseConditionViewHolder, position: Int, payloads: MutableList<Any>) {
        // The item at this position is cast to the class its holder expects. This relies on
        // getItemViewType and onCreateViewHolder pairing each item type with its holder.
        val item = currentList[position]
        when (holder) {
            is ConditionHeaderViewHolder -> holder.bindHeader(item as ConditionHeaderItem)
            is AllowExtHoursViewHolder -> holder.bindExtHours(item as AllowExtHoursItem)
            is InfoBannerViewHolder -> holder.bindBanner(item as InfoBannerItem)
            is AvailableConditionViewHolder -> holder.bindAvailableCondition(item as AvailableConditionItem)
            is GroupVerticalEdgeViewHolder -> holder.bindEdge(item as GroupVerticalEdgeItem)
            is AndOrViewHolder -> holder.bindAndOr(item as AndOrItem)
            is PlaceholderViewHolder -> holder.bindPlaceholder(item as PlaceholderItem)
            is ConditionCellBinder -> {
                // Only the last payload is checked. For example, [MARKET_DATA] or [X, MARKET_DATA]
                // gives a partial refresh, while [MARKET_DATA, X] or an empty list gives a full
                // bindCell.
                if (payloads.lastOrNull() == ConditionCellChangePayloadType.MARKET_DATA) {
                    holder.bindPayload(item as ConditionCellItem)
                } else {
                    holder.bindCell(item as ConditionCellItem)
                }
            }
        }
    }

    /**
     * The row's type id is the view type. onCreateViewHolder maps the same ids back to holder
     * classes.
     */
    override fun getItemViewType(position: Int): Int {
        return currentList[position].getType().id
    }

    /**
     * Shared by every holder's constructor through BaseConditionViewHolder.
     */
    private val inflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseConditionViewHolder {
        return when (viewType) {
            IConditionItem.ConditionItemType.HEADER.id -> ConditionHeaderViewHolder(parent)
            IConditionItem.ConditionItemType.GFIS_AD.id -> GfisAdViewHolder(parent)
            IConditionItem.ConditionItemType.MODIFICATION_DISCLAIMER.id -> ModificationDisclaimerViewHolder(parent)
            IConditionItem.ConditionItemType.ALLOW_EXT_HOURS.id -> AllowExtHoursViewHolder(parent)
            IConditionItem.ConditionItemType.INFO_BANNER.id -> InfoBannerViewHolder(parent)
            IConditionItem.ConditionItemType.AVAILABLE_CONDITION_ITEM.id -> AvailableConditionViewHolder(parent)
            IConditionItem.ConditionItemType.GROUP_VERTICAL_EDGE.id -> GroupVerticalEdgeViewHolder(parent)
            IConditionItem.ConditionItemType.AND_OR.id -> AndOrViewHolder(parent)
            IConditionItem.ConditionItemType.CONDITION_CELL_PRICE.id -> PriceCellViewHolder(parent)
            IConditionItem.ConditionItemType.CONDITION_CELL_TOOL_WITH_LABEL.id -> ToolWithLabelCellViewHolder(parent)
            IConditionItem.ConditionItemType.CONDITION_CELL_INSTRUMENT_TRADED.id -> InstrumentTradedCellViewHolder(parent)
            IConditionItem.ConditionItemType.CONDITION_CELL_USER_METRICS.id -> UserMetricsCellViewHolder(parent)
            IConditionItem.ConditionItemType.CONDITION_CELL_DATE_TIME.id -> DateTimeCellViewHolder(parent)
            IConditionItem.ConditionItemType.PLACEHOLDER.id -> PlaceholderViewHolder(parent)
            else -> ConditionHeaderViewHolder(parent)
        }
    }

    /**
     * Row between grouped conditions. It shows either AND or OR, with ripple, tint and dimming
     * that depend on the item.
     */
    inner class AndOrViewHolder(parent: ViewGroup) : BaseConditionViewHolder(parent, R.layout.order_conditions_and_or_item) {
        private val bottomLine = itemView.findViewById<View>(R.id.bottomLine)
        private val andText = itemView.findViewById<TextView>(R.id.tvAnd)
        private val orText = itemView.findViewById<TextView>(R.id.tvOr)
        private val backgroundView = itemView.findViewById<View>(R.id.background2)

        fun bindAndOr(item: AndOrItem) {
            // The visible word is the one the item selects. All further styling and the click
            // action go to that word only.
            selectAndOr(item.isAnd)
            val selectedText = when {
                item.isAnd -> andText
                else -> orText
            }
            bindAndOrText(selectedText, item)
            // The bottom line and tinted background are shown only in modify mode.
            bottomLine.visibility = when {
                item.isModifyMode -> View.VISIBLE
                else -> View.GONE
            }
            backgroundView.visibility = when {
                item.isAnd -> View.VISIBLE
                else -> View.GONE
            }
            // A row that has already been clicked is dimmed and disabled, so the same action
            // cannot be sent again before the list updates.
            selectedText.alpha = if (item.isClicked) 0.5f else 1.0f
            selectedText.isEnabled = !item.isClicked
        }

        private fun selectAndOr(isAnd: Boolean) {
            when {
                isAnd -> {
                    setTextVisible(andText, true)
                    setTextVisible(orText, false)
                }

                else -> {
                    setTextVisible(orText, true)
                    setTextVisible(andText, false)
                }
            }
        }

        /**
         * The hidden word is made INVISIBLE and also given zero height. It takes no vertical
         * space, while the visible word gets wrap-content size.
         */
        private fun setTextVisible(textView: TextView, visible: Boolean) {
            when {
                visible -> {
                    textView.visibility = View.VISIBLE
                    textView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                }

                else -> {
                    textView.visibility = View.INVISIBLE
                    textView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0)
                }
            }
        }

        private fun bindAndOrText(
            andOrTv: TextView,
            item: AndOrItem
        ) {
            andOrTv.background = AppCompatResources.getDrawable(
                itemView.context,
                when {
                    item.isClickable -> R.drawable.order_conditions_and_or_ripple_background
                    else -> R.drawable.order_conditions_and_or_non_ripple_background
                }
            )

            // Modify mode tints the background with colorAccent and uses the inverse text colour
            // below. Otherwise the tint is cleared, so a recycled row does not keep a previous
            // accent.
            andOrTv.backgroundTintList = when {
                item.isModifyMode -> BaseUIUtil.getAttrColorStateList(itemView.context, R.attr.colorAccent)
                else -> null
            }

            // Tapping AND asks the listener to add a condition after conditionItemRefId, and
            // tapping OR asks it to remove one. The editor is dismissed after the request, not
            // before.
            andOrTv.setOnClickListener {
                when {
                    item.isAnd -> listener.addAndOrCondition(item.conditionItemRefId)
                    else -> listener.removeAndOrCondition(item.conditionItemRefId)
                }

                listener.dismissEditor()
            }

            andOrTv.setTextColor(
                BaseUIUtil.resolveColor(
                    itemView.context,
                    when {
                        item.isModifyMode -> R.attr.fg_inverse
                        else -> R.attr.fg_primary
                    }
                )
            )
        }
    }


    /**
     * A single layout serves as both the top and bottom edge of a group. An edge that is not "up"
     * is the same view turned 180 degrees.
     */
    inner class GroupVerticalEdgeViewHolder(parent: ViewGroup) : BaseConditionViewHolder(parent, R.layout.order_conditions_group_vertical_edge) {
        fun bindEdge(item: GroupVerticalEdgeItem) {
            itemView.rotation = when {
                item.isUp -> 0f
                else -> 180f
            }
        }
    }


    /**
     * The listener is removed before setParams, so applying the bound item's values cannot report
     * a change under the previous item's refId if the selector notifies on programmatic updates.
     * It is attached again afterwards for this item.
     */
    private fun bindSelector(selector: OrderConditionsSelector, item: ConditionCellItem) {
        selector.setOnParamsChangedListener(null)
        // The first argument is true only for the operator "<=". The selector is enabled unless
        // the cell is read-only.
        selector.setParams(
            OrderConditionsSelector.SelectorParams(
                item.param.operator == "<=",
                !item.isReadOnly
            )
        )
        selector.setOnParamsChangedListener { params ->
            listener.dismissEditor()
            listener.setSelectorParams(item.refId, params)
        }

        // A tap on the selector itself closes any open editor, just like a tap on the row.
        selector.setOnClickListener {
            listener.dismissEditor()
        }
    }

}
