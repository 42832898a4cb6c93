/*
 * Builds and tracks one child order attached to a parent. init creates the child. It gets a parent
 * price from the parent info, from the record's mid or mark price, or from the midpoint of the two
 * preset prices. It then takes the matching preset price, or a one-step guess from guessPrice, and
 * makes a limit or stop order on the opposite side. Later price changes come through setPrice or a
 * chart line, and these clear the stored probability callback. addTo collects the attachment only
 * while it is enabled.
 */
package atws.shared.activity.orders;

import atws.shared.chart.ChartPriceResolver;
import atws.shared.chart.ChartTraderLine;
import atws.shared.chart.OrderChartController;

import control.FormattedNumber;
import control.PriceFormatter;
import control.Record;
import control.TransactionType;

import ids.OrderKey;

import java.util.List;

import orders.OrderCostUtil;
import orders.OrderDetail;
import orders.OrderPreset;
import orders.OrderRulesResponse;
import orders.OrderTypeToken;

import pricing.PriceProbability;

import l8.StringUtils;

import utils.Logger2;

/*
 * Profit taker or stop loss order attached to a parent order.
 */
public class OrderAttachment {

    /**
     * Null until init finds a price, and set back to null when it does not; price() and getOrder()
     * then return null.
     */
    public OrderDetail attachOrder;
    /**
     * Probability result tied to the current price; it is dropped when that price is replaced by a
     * different one or by a chart line.
     */
    public PriceProbability attachCallback;
    public boolean manualPrice;
    public String priceNote;
    public boolean markPriceFlag;
    public boolean hiddenFlag;
    /**
     * True by default, so a new attachment is collected by addTo; init sets it false when no price
     * can be found.
     */
    public boolean enabled = true;
    public final boolean profitTaker;

    public OrderAttachment( boolean isProfitTaker ) {
        this.profitTaker = isProfitTaker;
    }

    /**
     * Picks a market price from the record in the order mark, mid, last. Mark and mid are parsed
     * with the rules formatter. Last is first read as a plain double and formatted, and falls back
     * to the formatter's parser when that throws. A parsed value is rounded to the tick. When all
     * three are empty, the empty last value is returned as is; when parsing gives nothing, the raw
     * string is returned.
     */
    public static String priceFromRecord( Record r, OrderRulesResponse rules ) {
        PriceFormatter format = rules.priceFormatter();
        FormattedNumber price;
        String priceS = r.markPrice();
        if ( !StringUtils.isEmpty( priceS ) ) {
            price = format.parse( priceS );
        } else if ( !StringUtils.isEmpty( (priceS = r.midPrice()) ) ) {
            price = format.parse( priceS );
        } else if ( !StringUtils.isNotEmpty( (priceS = r.last()) ) ) {
            return priceS;
        } else {
            try {
                price = format.format( Double.parseDouble( priceS ) );
            } catch ( NumberFormatException e ) {
                price = format.parse( priceS );
            }
        }
        if ( price != null ) {
            Double priceD = price.value();
            if ( priceD != null ) {
                price = format.format( roundToTick( rules, priceD ) );
            }
        }

        return price != null ? price.toString() : priceS;
    }

    /**
     * Rounds to the nearest multiple of the step that the rules give for this price's range, with
     * Math.rint sending exact halves to the even multiple. For example, a step of 0.05 turns
     * 100.03 into 100.05, since 100.03 / 0.05 is about 2000.6, which rounds to 2001. A null price
     * or null rules leave the value unchanged.
     */
    public static Double roundToTick( OrderRulesResponse rules, Double price ) {
        if ( price != null && rules != null ) {
            PriceFormatter priceFormatter = rules.priceFormatter();
            String valS = rules.priceStepKey( price );
            FormattedNumber priceStep = priceFormatter.priceStep( valS );
            double ps = priceStep.value();
            price = Math.rint( (price) / ps ) * ps;
        }

        return price;
    }

    public static boolean isAttachType( OrderTypeToken tok ) {
        // Order types the chart controller supports, plus mid price and the two market-type tokens
        // that take the mark price, can be used as attachments.
        return OrderChartController.isOrderTypeSupported( tok ) || isMidPriceToken( tok ) || isMarkPriceToken( tok );
    }

    public static boolean isMarkPriceToken( OrderTypeToken orderTypeToken ) {
        return orderTypeToken == OrderTypeToken.MARKET || orderTypeToken == OrderTypeToken.MARKET_ON_CLOSE;
    }

    public static boolean isMidPriceToken( OrderTypeToken orderTypeToken ) {
        return orderTypeToken == OrderTypeToken.MIDPRICE;
    }

    public void addTo( List result ) {
        if ( isEnabled() ) {
            result.add( this );
        }
    }

    public void setEnabled( boolean enabled ) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String price() {
        return attachOrder == null ? null : attachOrder.getLimitPrice();
    }

    /**
     * Places the child one price step beyond the rounded parent price. With a parent order id, the
     * parent's own price text is used; otherwise a price comes from the record. An unparsable
     * price counts as 0. A buy parent with a profit taker, or a sell parent with a stop loss,
     * moves one step up; the other two cases move one step down. Example: a buy parent at 100.03
     * with step 0.05 rounds to 100.05, giving 100.10 for the profit taker and 100.00 for the stop
     * loss.
     */
    public final Double guessPrice( Record record, OrderRulesResponse orderRules, OrderInfo parentInfo ) {
        TransactionType parentOrderSide = TransactionType.fromCode( parentInfo.side() );
        boolean isParentOrderBuy = parentOrderSide.isBuy();
        PriceFormatter formatter = orderRules.priceFormatter();
        String mdPrice = parentInfo.orderId() == null ? priceFromRecord( record, orderRules ) : parentInfo.getPriceText();
        Double parsedPrice = formatter.parseDouble( mdPrice );
        double transparentPrice = parsedPrice == null ? 0.0 : parsedPrice;
        String basePriceStr = orderRules.priceStepKey( transparentPrice );
        double priceStep = formatter.priceStep( basePriceStr ).value();
        double delta = isParentOrderBuy ^ profitTaker ? -priceStep : priceStep;
        double probableAttachPrice = Math.rint( transparentPrice / priceStep ) * priceStep + delta;
        // Only a downward guess is checked against the range of its result, and in that case the
        // parent price itself is also rounded again with the new step.
        if ( isParentOrderBuy ^ profitTaker ) {
            String priceStr = orderRules.priceStepKey( probableAttachPrice );
            if ( !StringUtils.areEqual( basePriceStr, priceStr ) ) {
                // the guess fell into another price step range; recalculate with that step
                priceStep = formatter.priceStep( priceStr ).value();
                delta = isParentOrderBuy ^ profitTaker ? -priceStep : priceStep;
                probableAttachPrice = Math.rint( transparentPrice / priceStep ) * priceStep + delta;
            }
        }
        // A zero or negative result that the formatter does not permit gives null instead of a
        // price.
        if ( probableAttachPrice == 0 && !formatter.isZeroAllowed() ) {
            Logger2.error( "not allowed ZeroPrice: guessPrice=" + probableAttachPrice );
            return null;
        } else if ( probableAttachPrice < 0 && !formatter.isNegativeAllowed() ) {
            Logger2.error( "not allowed Negative: guessPrice=" + probableAttachPrice );
            return null;
        }
        return probableAttachPrice;
    }

    public boolean isHiddenFlag() {
        return hiddenFlag;
    }

    public boolean isManualPrice() {
        return manualPrice;
    }

    public boolean isProfitTaker() {
        return profitTaker;
    }

    /**
     * Formats the chart line's price through the owner and stores it as the child's limit price;
     * the callback is dropped even when the price is unchanged. attachOrder must already exist.
     */
    public void applyChartLine( ChartTraderLine chartTraderLine, ChartPriceResolver ownerE ) {
        final String attachCallbackPrice = ownerE.formatPrice( chartTraderLine.getPrice() );
        attachOrder.setLimitPrice( attachCallbackPrice );
        attachCallback = null;
    }

    /**
     * Does nothing when rules or parent info are missing, or when a child order already exists.
     */
    public void init( final OrderRulesResponse orderRules,
            final Record record,
            final OrderInfo parentInfo ) {
        if ( orderRules == null || parentInfo == null ) {
            return;
        }
        if ( attachOrder != null ) {
            return;
        }
        // The child starts with a placeholder key; if no price is found at the end, it is
        // discarded again.
        attachOrder = new OrderDetail( new OrderKey( "?" ) );

        TransactionType parentOrderSide = TransactionType.fromCode( parentInfo.side() );
        PriceFormatter formatter = orderRules.priceFormatter();
        // The profit taker preset's limit price and the stop loss preset's stop price are the
        // candidate presets; any missing link in the chain leaves that price null.
        OrderCostUtil orderCostUtil = orderRules.getPresetsInfo();
        OrderPreset orderPreset = orderCostUtil == null ? null : orderCostUtil.orderPreset();
        OrderPreset profitTakerPreset = orderPreset == null ? null : orderPreset.profitTaker();
        OrderPreset stopLossPreset = orderPreset == null ? null : orderPreset.stopLoss();
        Double profitTakerPresetPrice = profitTakerPreset == null ? null : profitTakerPreset.limitPrice();
        Double stopLossPresetPrice = stopLossPreset == null ? null : stopLossPreset.stopPrice();

        String parentPriceS = parentInfo.getPriceText();
        final boolean hasParentOrderSet = parentInfo.orderId() != null;
        Double parsedParentPrice = null;
        // With no parent price text, a mid price parent falls back to the record's mid price and
        // then its mark price, and market or market-on-close parents use the mark price. A found
        // price is also written into parentInfo so guessPrice and later calls read it. Other order
        // types only log an error.
        if ( StringUtils.isEmpty( parentPriceS ) ) {
            OrderTypeToken tok = OrderTypeToken.byCode( parentInfo.getOrderType() );
            if ( isMidPriceToken( tok ) ) {
                parentPriceS = record.midPrice();
                if ( !StringUtils.isEmpty( parentPriceS ) ) {
                    parentInfo.setPrice( parentPriceS );
                    Logger2.log( "no parentOrderPrice; using midPrice=" + parentPriceS + " for orderTypeToken=" + tok, true );
                } else if ( StringUtils.isEmpty( (parentPriceS = record.markPrice()) ) ) {
                    Logger2.error( "no parentOrderPrice; no markPrice; no midPrice for orderTypeToken=" + tok );
                } else {
                    parentInfo.setPrice( parentPriceS );
                    Logger2.log( "no parentOrderPrice; using markPrice=" + parentPriceS + " for orderTypeToken=" + tok, true );
                }
            } else if ( isMarkPriceToken( tok ) ) {
                parentPriceS = record.markPrice();
                if ( StringUtils.isEmpty( parentPriceS ) ) {
                    Logger2.error( "no parentOrderPrice; no markPrice; for orderTypeToken=" + tok );
                } else {
                    parentInfo.setPrice( parentPriceS );
                    Logger2.log( "no parentOrderPrice; using markPrice=" + parentPriceS + " for orderTypeToken=" + tok, true );
                }
            } else {
                Logger2.error( "no parentOrderPrice for orderTypeToken=" + tok );
            }
        }
        if ( StringUtils.isEmpty( parentPriceS ) ) {
            // Last resort: when both presets are valid, their midpoint becomes the parent price,
            // for example profit taker 110 and stop loss 90 give 100. It is formatted and stored
            // in parentInfo.
            if ( !PriceFormatter.isInvalid( profitTakerPresetPrice ) && !PriceFormatter.isInvalid( stopLossPresetPrice ) ) {
                Logger2.error( "no parentOrderPrice; using mid between profitTakerLimitPrice=" + profitTakerPresetPrice + "  and stopLossStopPrice=" + stopLossPresetPrice );
                double parentPriceD = (profitTakerPresetPrice + stopLossPresetPrice) / 2;
                final FormattedNumber parsePrice = formatter.format( parentPriceD );
                parsedParentPrice = parsePrice == null ? null : parsePrice.value();
                parentPriceS = parsePrice == null ? null : parsePrice.toString();
                parentInfo.setPrice( parentPriceS );
            }
        } else {
            parsedParentPrice = formatter.parseDouble( parentPriceS );
        }

        // For an existing buy parent, a stop loss preset above the parent price or a profit taker
        // preset below it is dropped; a sell parent uses the mirrored checks. Without a parent
        // order id, the preset is kept whatever its level.
        Double savedPreset = profitTaker ? profitTakerPresetPrice : stopLossPresetPrice;
        // drop the preset when it is undefined or the loaded parent order price has already passed it
        if ( PriceFormatter.isInvalid( savedPreset ) || (hasParentOrderSet && parsedParentPrice != null && ((parentOrderSide.isBuy() ^ profitTaker) ? (parsedParentPrice < savedPreset) : (savedPreset < parsedParentPrice))) ) {
            savedPreset = null;
        }

        // without a preset, guess the price from the parent price
        if ( PriceFormatter.isInvalid( savedPreset ) && parsedParentPrice != null ) {
            savedPreset = guessPrice( record, orderRules, parentInfo );
        }
        // A usable price makes the child a limit order for a profit taker or a stop order for a
        // stop loss, on the side opposite the parent. In both cases the price is stored as the
        // child's limit price.
        if ( !PriceFormatter.isInvalid( savedPreset ) ) {
            final FormattedNumber savedPrice = formatter.format( savedPreset );
            final String savedPriceStr = savedPrice == null ? null : savedPrice.toString();
            attachOrder.setLimitPrice( savedPriceStr );
            enabled = true;
            // update order type
            final String typeToken = (profitTaker) ? OrderTypeToken.LIMIT.code() : OrderTypeToken.STOP.code();
            attachOrder.setOrderType( typeToken );
            // clear callback
            attachCallback = null;
            attachOrder.setOrderId( "?" );
            // reverse order side
            TransactionType oppositeSide = parentOrderSide.getOppositeSide();
            if ( oppositeSide == null ) {
                oppositeSide = TransactionType.DEFAULT;
                Logger2.warning( "parentOrderSide is invalid to create opposite side: parentOrderSide=" + parentOrderSide );
            }
            attachOrder.setSide( oppositeSide.getCode() );
            return;
        }
        // Leaves the attachment disabled with no order, so a later init call starts over.
        Logger2.warning( "unable to define price for attach: isProfitTaker=" + profitTaker );
        enabled = false;
        attachOrder = null;
    }

    public OrderDetail getOrder() {
        return attachOrder;
    }

    public PriceProbability getAttachCallback() {
        return attachCallback;
    }

    public void setAttachCallback( PriceProbability priceProbability ) {
        this.attachCallback = priceProbability;
    }

    public String getPriceNote() {
        return priceNote;
    }

    public void setMarkPriceFlag( boolean markPrice ) {
        markPriceFlag = markPrice;
    }

    public boolean isMarkPriceFlag() {
        return markPriceFlag;
    }

    public void setHiddenFlag( boolean hiddenFlag ) {
        this.hiddenFlag = hiddenFlag;
    }


    /**
     * attachOrder must exist. The callback is dropped only when the text differs, so setting the
     * same price again keeps it.
     */
    public void setPrice( String price ) {
        final String prevPrice = attachOrder.getLimitPrice();
        attachOrder.setLimitPrice( price );
        if ( !StringUtils.areEqual( prevPrice, price ) ) {
            attachCallback = null;
        }
    }

    /**
     * Stores the manual-price flag and its note together; isManualPrice and getPriceNote read them
     * back.
     */
    public void setState( boolean manualPrice, String priceNote ) {
        this.manualPrice = manualPrice;
        this.priceNote = priceNote;
    }
}
