/*
 * Binds one order table row into a list cell, with a separate path for recurring investment rows.
 * For ordinary orders it parses the order time, picks the font and separator by row depth, chooses
 * a compact-mode background from the row position, and binds status text and icon on both the main
 * row and the second row. It builds the description lines from the order detail, with fallbacks
 * when text is missing, and strikes the text through for cancelled orders when status icons are
 * off. Recurring investments show the next date, the frequency and a two-line description instead.
 * The static formats are shared by all holders, and compact mode reads row counts from tableModel.
 */
package app.orders.ui2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import atws.activity.orders.OrderEntryContainer;
import atws.app.R;
import atws.shared.orders.OrderStatus;
import atws.shared.recurringinvestment.RecurringInvestment;
import atws.shared.ui.table.CellRenderer;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.ByteUtils;
import atws.shared.util.TradingUtil;

import control.ControlState;
import control.Record;
import control.TransactionType;

import g.OrderItem;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import l8.StringUtils;

import jaltavio.rows.BaseOrderController;
import jaltavio.rows.RecurringInvestmentRow;

import m.TableRow;

import atws.shared.ui.table.BaseRowRenderer.SectionItem;

import orders.OrderDetail;
import orders.OrderTypeToken;

import utils.DateFormats;
import utils.InvestmentUtils;
import utils.Logger2;

import resources.StringResources;

public class OrderRowViewHolder extends CellRenderer {

    /**
     * Parses the 12-character order time in the pattern yyMMddHHmmss; the anonymous subclass's
     * initializer sets the zone to GMT, so parsing does not depend on the device zone.
     */
    public static final SimpleDateFormat ORDER_TIME_FORMAT = new SimpleDateFormat("yyMMddHHmmss", Locale.ENGLISH) {
        {
            setTimeZone(TimeZone.getTimeZone("GMT"));
        }
    };
    /**
     * Formats a parsed time as a short month name and a day, in the device locale and zone.
     */
    public static SimpleDateFormat DAY_MONTH_FORMAT = new SimpleDateFormat("MMM dd", Locale.getDefault());
    /**
     * Short time style in the default locale and zone, so an order time read as GMT is shown as
     * local time.
     */
    public static final DateFormat TIME_FORMAT = DateFormat.getTimeInstance(DateFormat.SHORT);
    /**
     * Child view ids passed to ByteUtils.registerChildViews for each row's root view.
     */
    public static final List<Integer> CHILD_VIEW_IDS = Collections.unmodifiableList(Arrays.asList(
            R.id.description_1,
            R.id.description_2,
            R.id.description_legs,
            R.id.status,
            R.id.status_icon,
            R.id.date,
            R.id.time));

    public final View rootView;
    public final TextView description1;
    public final TextView description2;
    public final TextView descriptionLegs;
    public final TextView dateView;
    public final TextView timeView;
    public final TextView statusView;
    /**
     * Shown only on top-level rows whose order reports an external position.
     */
    public final TextView extPosHolder;
    /**
     * Hidden in compact mode, on child rows and on recurring investments; otherwise it is shown
     * from the second position onward.
     */
    public final View impactSeparator;
    public final ImageView statusIcon;
    /**
     * Holds the extra line shown only for exchange transactions.
     */
    public final View secondRow;
    public final TextView secondRowDescription1;
    public final TextView secondRowDescription2;
    public final TextView secondRowStatus;
    public final ImageView secondRowStatusIcon;
    /**
     * When true, rows get partitioned section backgrounds and the separator stays hidden.
     */
    public final boolean compact;
    /**
     * Read for row counts and rows only when compact is true; the one-argument constructor passes
     * null together with compact false.
     */
    public final BaseOrderController tableModel;

    public OrderRowViewHolder(final View itemView) {
        // Builds a non-compact holder with no table model.
        this(itemView, false, null);
    }

    public OrderRowViewHolder(final View itemView, boolean compact, final BaseOrderController tableModel) {
        super(itemView);
        rootView = itemView;
        description1 = BaseUIUtil.findTextView(rootView, R.id.description_1);
        description2 = BaseUIUtil.findTextView(rootView, R.id.description_2);
        descriptionLegs = BaseUIUtil.findTextView(rootView, R.id.description_legs);
        dateView = BaseUIUtil.findTextView(rootView, R.id.date);
        timeView = BaseUIUtil.findTextView(rootView, R.id.time);
        statusView = BaseUIUtil.findTextView(rootView, R.id.status);
        extPosHolder = BaseUIUtil.findTextView(rootView, R.id.ext_pos_holder);
        impactSeparator = rootView.findViewById(R.id.impact_orders_separator);
        statusIcon = (ImageView) rootView.findViewById(R.id.status_icon);

        if (compact) {
            // Hidden once here; bindRow also keeps it hidden in compact mode.
            impactSeparator.setVisibility(View.GONE);
        }

        this.compact = compact;
        this.tableModel = tableModel;

        ByteUtils.registerChildViews(rootView, CHILD_VIEW_IDS);

        // The second-row views are looked up inside secondRow, so the layout must contain
        // R.id.second_row for the lookups below to work.
        secondRow = rootView.findViewById(R.id.second_row);
        secondRowDescription1 = BaseUIUtil.findTextView(secondRow, R.id.second_row_description_1);
        secondRowDescription2 = BaseUIUtil.findTextView(secondRow, R.id.second_row_description_2);
        secondRowStatus = BaseUIUtil.findTextView(secondRow, R.id.second_row_status);
        secondRowStatusIcon = (ImageView) secondRow.findViewById(R.id.second_row_status_icon);
    }

    /**
     * Maps a status id to a bubble background: filled is positive, cancelled is negative, and any
     * other status or an empty id is neutral.
     */
    private static int statusBubbleResId(final String statusId) {
        int statusResId;
        if (StringUtils.isNotEmpty(statusId)) {
            final OrderStatus orderStatus = OrderStatus.getById(statusId);
            switch (orderStatus) {
                case FILLED:
                    statusResId = R.drawable.impact_bubble_positive;
                    break;
                case CANCELLED:
                    statusResId = R.drawable.impact_bubble_negative;
                    break;
                default:
                    statusResId = R.drawable.impact_bubble_neutral;
                    break;
            }
        } else {
            statusResId = R.drawable.impact_bubble_neutral;
        }
        return statusResId;
    }

    /**
     * Same mapping for text colour through theme attributes; PRE_SUBMITTED and SUBMITTED are
     * listed explicitly but resolve to the same neutral colour as the default.
     */
    public static int statusTextColor(Context context, final String statusId) {
        int textColor;
        if (StringUtils.isNotEmpty(statusId)) {
            final OrderStatus orderStatus = OrderStatus.getById(statusId);
            switch (orderStatus) {
                case PRE_SUBMITTED:
                case SUBMITTED:
                    textColor = BaseUIUtil.resolveColor(context, R.attr.impact_neutral);
                    break;
                case FILLED:
                    textColor = BaseUIUtil.resolveColor(context, R.attr.impact_positive);
                    break;
                case CANCELLED:
                    textColor = BaseUIUtil.resolveColor(context, R.attr.impact_negative);
                    break;
                default:
                    textColor = BaseUIUtil.resolveColor(context, R.attr.impact_neutral);
                    break;
            }
        } else {
            textColor = BaseUIUtil.resolveColor(context, R.attr.impact_neutral);
        }
        return textColor;
    }

    /**
     * Used for both the main row and the second row; either view may be null and is then skipped.
     */
    public static void bindStatus(TextView statusView, ImageView statusIcon, String statusId, String orderDetailStatus) {
        // if the order detail provides a status text, it is displayed as is
        if (statusView != null) {
            // The detail text is shown when present; for example, status id X with an empty detail
            // text shows X.
            statusView.setText(StringUtils.isNotEmpty(orderDetailStatus) ? orderDetailStatus : statusId);
            final int statusResId = statusBubbleResId(statusId);
            if (statusResId != 0) {
                statusView.setBackgroundResource(statusResId);
            } else {
                statusView.setBackgroundDrawable(null);
            }
            statusView.setTextColor(statusTextColor(statusView.getContext(), statusId));
        }
        // The icon is set only when status icons are enabled; otherwise the setVisible call below
        // hides it.
        boolean showIcon = statusIcon != null && ControlState.useStatusIcons();
        if (showIcon) {
            final OrderStatus orderStatus = OrderStatus.getById(statusId);
            statusIcon.setImageResource(orderStatus.getHsbcIconResId());
            statusIcon.setContentDescription(StringResources.getString(R.string.ACCESSIBILITY_STATUS, orderStatus.getDisplayName()));
        }
        BaseUIUtil.setVisible(statusIcon, showIcon);
    }

    @Override
    public void bind(final TableRow tableRow) {
        // Binds as position 0, so in compact mode the row gets the top background, or the
        // single-row background on the order path.
        bindRow(0, tableRow);
    }

    @Override
    public void bindRow(final int position, final TableRow tableRow) {
        // Placeholders and non-order rows leave the cell with whatever it showed before.
        if (!tableRow.isPlaceholder() && (tableRow instanceof OrderItem)) {
            final OrderItem orderRow = (OrderItem) tableRow;
            if (tableRow instanceof RecurringInvestmentRow) {
                RecurringInvestmentRow rir = (RecurringInvestmentRow) tableRow;
                int bgResId = R.drawable.impact_partitioned_portfolio_row_bg;
                // Recurring investment row
                if (impactSeparator != null) {
                    impactSeparator.setVisibility(View.GONE);
                }
                // Compact recurring rows: position 0 gets the top, the last position gets the
                // bottom, and a row directly before a SectionItem also gets the bottom. For
                // example, with rows [RI, RI, Section, RI], position 1 gets the bottom because
                // position 2 is a section item.
                if (compact) {
                    if (position == 0) {
                        bgResId = R.drawable.impact_partitioned_portfolio_section_top;
                    } else {
                        final int tableCount = tableModel.getRowCount();
                        if (position == tableCount - 1) {
                            bgResId = R.drawable.impact_partitioned_portfolio_section_bottom;
                        } else {
                            int nextPosition = position + 1;
                            if (nextPosition < tableCount) {
                                Object nextItem = tableModel.getRows().get(nextPosition);
                                if (nextItem instanceof SectionItem) {
                                    bgResId = R.drawable.impact_partitioned_portfolio_section_bottom;
                                }
                            }
                        }
                    }
                    rootView.setBackgroundResource(bgResId);
                }
                RecurringInvestment investment = rir.getInvestment();
                Record r = rir.getRecord();
                // Recurring rows put the NEXT string in the date slot and the next date in the
                // time slot, or a blank when there is no next date.
                dateView.setText(R.string.NEXT);
                timeView.setText(investment.hasNextDate() ? DateFormats.shortDateFormat.format(investment.getNextDate()) : "");
                InvestmentUtils.showStatus(statusView, statusIcon, investment.hasNextDate());
                description1.setSingleLine(false);
                description1.setMaxLines(2);
                // Eligible records get the sized label with the record tag, and others use the
                // plain symbol description; an empty result leaves description1's previous text in
                // place.
                CharSequence symbolDesc = TradingUtil.isRecordEligible(r)
                        ? BaseUIUtil.toDisplayText(TradingUtil.buildSizedLabel(description1.getContext(), r.getSymbolDescription(), BaseUIUtil.getRecordTag(getOwner(), r)))
                        : r.getSymbolDescription();
                if (StringUtils.isNotEmpty(symbolDesc)) {
                    description1.setText(InvestmentUtils.buildDescription(investment, symbolDesc));
                }
                description2.setText(InvestmentUtils.formatFrequency(investment.getFrequency()));
                // Resets views and strike-through that the order branch may have set on this
                // holder.
                secondRow.setVisibility(View.GONE);
                descriptionLegs.setVisibility(View.GONE);
                BaseUIUtil.clearStrikeThrough(description1);
                BaseUIUtil.clearStrikeThrough(description2);
            } else {
                // Orders use a single line while recurring rows switch to two lines, so each
                // branch sets this itself.
                description1.setSingleLine(true);
                OrderDetail orderDetail = orderRow.getOrder();
                String orderTime = orderDetail != null ? orderDetail.getOrderTime() : null;
                String dateString = "";
                String timeString = "";

                // Only a 12-character value is parsed; any other length, or a parse failure, is
                // logged and leaves the date and time blank.
                if (StringUtils.isNotEmpty(orderTime)) {
                    final int len = orderTime.length();
                    if (len == 12) {
                        try {
                            Date orderDate = ORDER_TIME_FORMAT.parse(orderTime);
                            dateString = DAY_MONTH_FORMAT.format(orderDate);
                            timeString = TIME_FORMAT.format(orderDate);
                        } catch (ParseException e) {
                            Logger2.warn("unable to parse order time '" + orderTime + "'");
                        }
                    } else {
                        Logger2.warn("unsupported order time len=" + len);
                    }
                }
                // Child rows (nonzero depth) show no date or time, use the medium font, and hide
                // the separator and the external-position marker. The dimension is divided by the
                // scaled density because setTextSize(float) takes sp.
                if (orderRow.getDepth() != 0) {
                    dateView.setText("");
                    timeView.setText("");
                    description1.setTextSize(StringResources.getDimension(R.dimen.impact_orders_font_medium) / BaseUIUtil.getScaledDensity());
                    impactSeparator.setVisibility(View.GONE);
                    extPosHolder.setVisibility(View.GONE);
                } else {
                    dateView.setText(dateString);
                    timeView.setText(timeString);
                    description1.setTextSize(StringResources.getDimension(R.dimen.impact_orders_font_size) / BaseUIUtil.getScaledDensity());
                    // The separator appears only between top-level rows in non-compact lists and
                    // never above the first row.
                    BaseUIUtil.setVisible(impactSeparator, compact == false && position != 0);
                    BaseUIUtil.setVisible(extPosHolder, orderDetail.hasExternalPosition());
                }

                // Unlike the recurring path, a row just before a section item does not get the
                // bottom background here.
                if (compact) {
                    final int tableCount = tableModel.getRowCount();
                    int bgResId = R.drawable.impact_partitioned_portfolio_row_bg;
                    // With 5 rows, position 0 gets the top background, position 4 gets the bottom
                    // background, and positions 1, 2 and 3 get the plain row background. A single
                    // row gets the full section background.
                    if (tableCount == 1) {
                        bgResId = R.drawable.impact_partitioned_portfolio_section_bg;
                    } else if (position == 0) {
                        // first in section
                        bgResId = R.drawable.impact_partitioned_portfolio_section_top;
                    } else if (position == tableCount - 1) {
                        // last in section
                        bgResId = R.drawable.impact_partitioned_portfolio_section_bottom;
                    }
                    rootView.setBackgroundResource(bgResId);
                }
                final String statusId = orderDetail.status();

                // Both rows get the same status, so an exchange's second row matches the first.
                bindStatus(statusView, statusIcon, statusId, orderDetail.getStatusText());
                bindStatus(secondRowStatus, secondRowStatusIcon, statusId, orderDetail.getStatusText());

                // The side code is a boxed Character that is unboxed when compared with 'F'. Side
                // 'F' is labelled as SELL and also hides the legs line below; other codes use the
                // name of their TransactionType.
                final Character transactionTypeCh = orderDetail.getSideCode();
                final TransactionType transactionType = TransactionType.fromCode(transactionTypeCh);
                String transactionTypeDesc;
                if (transactionTypeCh == 'F') {
                    transactionTypeDesc = TransactionType.SELL.getName();
                } else {
                    transactionTypeDesc = transactionType.getName();
                }
                CharSequence stockDesc = orderDetail.getDescription();
                // Without a description from the order, the text is built as "<side> <size text>
                // <price text>", joined by single spaces.
                if (StringUtils.isEmpty(stockDesc)) {
                    Number priceNull = orderDetail.getPrice();
                    Double price = priceNull != null ? priceNull.doubleValue() : null;
                    stockDesc = TextUtils.concat(transactionTypeDesc, " ",
                            OrderEntryContainer.buildSizeText(orderDetail.getQuantity(), orderDetail.getSymbol(), orderDetail.getSecType(), price)
                            , " ", OrderEntryContainer.buildPriceText(orderRow));
                }
                description1.setText(stockDesc);

                // Exchange orders show a second row made of the BUY name plus the target symbol.
                if (transactionType == TransactionType.EXCHANGE) {
                    secondRowDescription1.setText(TransactionType.BUY.getName() + " " + orderDetail.getTargetSymbol());
                    secondRow.setVisibility(View.VISIBLE);
                } else {
                    secondRow.setVisibility(View.GONE);
                }

                String orderTypeDesc = orderDetail.getOrderTypeDescription();
                // Falls back to the order type's display name, with the time in force appended
                // when present, giving "<type> <tif>".
                if (StringUtils.isEmpty(orderTypeDesc)) {
                    OrderTypeToken orderType = OrderTypeToken.byCode(orderDetail.getOrderType());
                    orderTypeDesc = orderType.displayName();
                    String tif = orderDetail.getTimeInForce();
                    if (StringUtils.isNotEmpty(tif)) {
                        orderTypeDesc += " " + tif;
                    }
                }

                CharSequence desc2 = orderTypeDesc;
                // Eligible, non-complex orders get the order tag as a prefix; the second row
                // reuses the same text.
                if (TradingUtil.isOrderEligible(orderDetail) && !orderDetail.isComplex()) {
                    desc2 = TextUtils.concat(BaseUIUtil.getOrderTag(getOwner(), orderDetail), " ", orderTypeDesc);
                }
                description2.setText(desc2);
                secondRowDescription2.setText(desc2);

                if (transactionTypeCh != 'F' && StringUtils.isNotEmpty(orderDetail.getLegsDescription())) {
                    descriptionLegs.setVisibility(View.VISIBLE);
                    descriptionLegs.setText(orderDetail.getLegsDescription());
                } else {
                    descriptionLegs.setVisibility(View.GONE);
                }

                // Cancelled orders are struck through only when status icons are off; in every
                // other case the strike-through is cleared, so a holder reused from a cancelled
                // row does not keep it.
                if (OrderStatus.CANCELLED.getId().equals(statusId) && !ControlState.useStatusIcons()) {
                    BaseUIUtil.strikeThrough(description1);
                    BaseUIUtil.strikeThrough(description2);
                    BaseUIUtil.strikeThrough(descriptionLegs);
                    BaseUIUtil.strikeThrough(secondRowDescription1);
                    BaseUIUtil.strikeThrough(secondRowDescription2);
                } else {
                    BaseUIUtil.clearStrikeThrough(description1);
                    BaseUIUtil.clearStrikeThrough(description2);
                    BaseUIUtil.clearStrikeThrough(descriptionLegs);
                    BaseUIUtil.clearStrikeThrough(secondRowDescription1);
                    BaseUIUtil.clearStrikeThrough(secondRowDescription2);
                }
            }
        }
    }
}
