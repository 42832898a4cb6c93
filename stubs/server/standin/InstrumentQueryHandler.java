package standin;

import java.io.IOException;

/**
 * STAND-IN part (see StandInServer): the instrument queries ("et", atws.shared.sectype.VendorQuery and its siblings;
 * 6106 sub type). Sub type "V" (the popular instruments of the trade launchpad): the stock contracts of the
 * server's contract table, in table order, one group each: 6024 conid, 9500 symbol. Other sub types: error.
 */
public final class InstrumentQueryHandler implements StandInServer.Handler {
    public static final String TYPE = "et";
    public static final int SUB_TYPE = 6106;

    @Override
    public void handle(StandInServer server, StandInServer.Session session, WireMessage in) throws IOException {
        if (!"V".equals(in.get(SUB_TYPE))) {
            StandInServer.send(session, in.reply().put(WireMessage.ERROR, "unknown instrument query " + in.get(SUB_TYPE)));
            return;
        }
        WireMessage reply = in.reply();
        for (StandInServer.Contract c : server.contracts()) {
            if ("STK".equals(c.secType)) {
                reply.add(6024, c.conid).add(9500, c.symbol);
            }
        }
        StandInServer.send(session, reply);
    }
}
