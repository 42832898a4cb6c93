/*
 * Turns the text fields of an OrderDataParcelable into OrderRequest objects: either a regular
 * order with a caller-chosen side and reduce-only flag, or a swap order toward a target contract.
 * Both paths parse the quantity text with BaseUIUtil.parseDouble, pass the current time in
 * milliseconds as a string, and use Double.MAX_VALUE for prices that are not supplied.
 */
package app.orders.creation

import atws.shared.activity.orders.OrderDataParcelable
import atws.shared.util.BaseUIUtil
import orders.OrderRequest
import orders.OrderTypeToken
import l8.StringUtils
import utils.Logger2
import utils.NumberUtils

internal abstract class OrderFactory {
    companion object Creator {
        fun createOrder(orderData: OrderDataParcelable, conidEx: String?, side: Char, reduceOnly: Boolean): OrderRequest {
            val accountId = orderData.accountId()
            // An id that Logger2 reports as invalid becomes null, so setOrderId below receives
            // null rather than that id.
            val orderId = orderData.orderId()?.takeIf { !Logger2.isInvalidId(it) }
            val quantityText = orderData.quantity()
            val tif = orderData.tif()
            // A null value throws NullPointerException here, before any request is built.
            val outsideRth = orderData.outsideRth()!!.toBoolean()
            val orderType = OrderTypeToken.byCode(orderData.orderType())
            // The price is parsed only if the order type takes one; a type without a limit price,
            // or text that parses to null, yields Double.MAX_VALUE. The aux price below follows
            // the same rule.
            val lmtPrice = if (orderType.hasLimitPrice()) BaseUIUtil.parseNumber(BaseUIUtil.cleanNumberText(orderData.limitPrice()))?.toDouble() ?: Double.MAX_VALUE else Double.MAX_VALUE
            val auxPrice = if (orderType.hasAuxPrice()) BaseUIUtil.parseNumber(BaseUIUtil.cleanNumberText(orderData.auxPrice()))?.toDouble() ?: Double.MAX_VALUE else Double.MAX_VALUE

            val order = OrderRequest.create(
                accountId,
                conidEx,
                BaseUIUtil.parseDouble(quantityText),
                null,
                null,
                null,
                orderType,
                side,
                lmtPrice,
                auxPrice,
                System.currentTimeMillis().toString(),
                null,
                tif,
                reduceOnly,
                outsideRth,
                null,
                orderData.extraFlag()?.toBoolean(),
                orderData.isInCash()
            )
            order.setOrderId(orderId)
            return order
        }

        fun createSwapOrder(orderData: OrderDataParcelable, conidEx: String?, targetConidEx: String?): OrderRequest {
            val order = OrderRequest.create(
                orderData.accountId(),
                conidEx,
                BaseUIUtil.parseDouble(orderData.quantity()),
                null,
                null,
                null,
                OrderTypeToken.SWAP,
                'S',
                Double.MAX_VALUE,
                Double.MAX_VALUE,
                System.currentTimeMillis().toString(),
                null,
                orderData.tif(),
                false,
                null,
                null,
                false,
                false
            )
            // A null or empty target does not abort: the error is logged and the swap order is
            // returned without a target.
            if (StringUtils.isNotEmpty(targetConidEx)) {
                order.setTargetConidEx(targetConidEx)
            } else {
                Logger2.logError("Trying to create Swap order, but target conidEx is missing.")
            }
            return order
        }
    }
}
