/*
 * Turns an exchange-route reply into one RouteListener call. That call is an error when the
 * success flag is present but unset; otherwise it carries the primary and secondary exchange
 * lists.
 */
package atws.shared.sectype;

import aa.MessageHandler;

import cb.Message;

import db.IdGenerator;

import l8.StringUtils;

import utils.ChartPeriodList;
import utils.TextUtils2;

public class ExchangeRouteHandler implements MessageHandler {

    public final RouteListener listener;

    public ExchangeRouteHandler(RouteListener listener) {
        this.listener = listener;
    }

    @Override
    public void onMessage(Message msg) {
        String primary = IdGenerator.PRIMARY_EXCHANGES.text(msg.getBody());
        String secondary = IdGenerator.SECONDARY_EXCHANGES.text(msg.getBody());
        // A reply without the success tag at all counts as success.
        if (IdGenerator.SUCCESS.isPresent(msg.getBody()) && !IdGenerator.SUCCESS.isSet(msg.getBody())) {
            listener.onError(IdGenerator.ERROR_TEXT.text(msg.getBody()));
        } else {
            // Each side splits on ";", so "A;B" gives two entries, while an empty or missing
            // string gives null rather than an empty list.
            ChartPeriodList primaryExch = StringUtils.isNotEmpty(primary) ? new ChartPeriodList(TextUtils2.split(primary, ";")) : null;
            ChartPeriodList secondaryExch = StringUtils.isNotEmpty(secondary) ? new ChartPeriodList(TextUtils2.split(secondary, ";")) : null;
            listener.onRoute(primaryExch, secondaryExch);
        }
    }
}
