/*
 * Carries a security type, symbol, exchange, side, local symbol and spread flag across a Parcel,
 * and builds an order label from them. writeToParcel writes six strings in a fixed order and
 * CREATOR reads them back in that same order, so the two must change together. buildDisplayText
 * picks a string id and symbol text by security type, side and spread flag, then splices a market
 * name into the formatted text. create fills the local symbol and spread flag from
 * OrderDataParcelable.
 */
package app.orders.label

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import atws.shared.activity.orders.OrderDataParcelable
import atws.shared.util.BaseUIUtil
import atws.shared.util.TradingUtil
import atws.shared.sectype.SecurityType
import control.Record
import control.TransactionType
import resources.StringResources
import orders.OrderRulesResponse
import res.StringIds

class SymbolLabelParcelable(
    val m_secType: SecurityType,
    val symbol: String?,
    val exchange: String?,
    val m_side: TransactionType,
    val localSymbol: String?,
    val isSpread: Boolean?
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Every field goes out as a string: the security type and side as their codes, with the side
     * code turned into text.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(m_secType.code)
        writeString(symbol)
        writeString(exchange)
        writeString(m_side.code.toString())
        writeString(localSymbol)
        // A null flag is written as "null", which CREATOR reads back as false, so a null spread
        // flag comes back as false after a round trip.
        writeString(isSpread.toString())
    }

    fun buildDisplayText(
        rules: OrderRulesResponse?,
        record: Record?,
        context: Context?
    ): CharSequence {

        // The market name becomes "symbol@" joined to the exchange label only when a context and
        // an eligible record are both given; otherwise it is the plain symbol.
        val marketName = if (context != null && record != null && TradingUtil.isRecordEligible(
                record
            )
        ) {
            TextUtils.concat(symbol + '@', BaseUIUtil.exchangeLabel(context, record))
        } else symbol

        // Crypto labels skip the string resources: a spread shows side, local symbol and exchange;
        // otherwise side and local symbol run straight into the market name with no separator
        // between them.
        return if (SecurityType.isCryptoType(m_secType)) {
            if (isSpread == true) {
                "${m_side.label} $localSymbol $exchange"
            } else {
                TextUtils.concat("${m_side.label} $localSymbol", marketName)
            }
        } else {
            val symbol: String?
            val id: Int
            if (SecurityType.isFundType(m_secType)) {
                if (m_side.isBuy) {
                    // Fund buys wrap the local symbol in the rules' fund buy format when there is
                    // one; otherwise they use the local symbol's text, which is "null" when it is
                    // null.
                    val format = rules?.fundBuyFormat()
                    symbol = if (format != null) String.format(
                        format,
                        localSymbol
                    ) else localSymbol.toString()
                    id = StringIds.orderLabelFormat
                } else {
                    symbol = localSymbol
                    id = StringIds.orderLabelShortFormat
                }
            } else {
                // For other types, a spread appends the exchange to the local symbol and uses the
                // long format; a single leg uses the long format only for options and bag types.
                if (isSpread == true) {
                    symbol = "$localSymbol $exchange"
                    id = StringIds.orderLabelFormat
                } else {
                    symbol = localSymbol
                    id = if (SecurityType.isOption(m_secType) || SecurityType.isBagType(m_secType)) {
                        StringIds.orderLabelFormat
                    } else {
                        StringIds.orderLabelShortFormat
                    }
                }
            }
            // the placeholder marks where the market name is spliced into the formatted text
            val tmp = StringResources.getString(id, m_side.label, symbol, "symbolexchange")!!
            // The !! throws if the lookup returns null, and split[1] needs the placeholder to
            // appear in the formatted text; for example, "Buy X symbolexchange" splits into "Buy X
            // " and "".
            val split = tmp.split("symbolexchange")
            // The market name may be a styled CharSequence, so concat keeps its spans instead of
            // building a plain String.
            TextUtils.concat(split[0], marketName, split[1])
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SymbolLabelParcelable> = object :
            Parcelable.Creator<SymbolLabelParcelable> {
            // Reads the six strings in writeToParcel's order; a missing spread string, or one
            // other than "true" in any case, becomes false.
            override fun createFromParcel(source: Parcel): SymbolLabelParcelable = SymbolLabelParcelable(
                SecurityType.fromCode(source.readString()),
                source.readString(),
                source.readString(),
                TransactionType.lookup(source.readString()),
                source.readString(),
                source.readString()?.toBoolean() ?: false,
            )

            override fun newArray(size: Int): Array<SymbolLabelParcelable?> = arrayOfNulls(size)
        }

        /**
         * Java-callable factory that takes the local symbol and spread flag from the order data.
         */
        @JvmStatic
        fun create(
            secType: SecurityType,
            symbol: String?,
            exchange: String?,
            side: TransactionType,
            orderData: OrderDataParcelable
        ) = SymbolLabelParcelable(
            m_secType = secType,
            symbol = symbol,
            exchange = exchange,
            m_side = side,
            localSymbol = orderData.localSymbol(),
            isSpread = orderData.isSpread()
        )
    }
}
