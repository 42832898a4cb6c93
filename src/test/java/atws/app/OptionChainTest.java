package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;



import atws.shared.sectype.OptionRight;
import control.AppController;
import options.chain.LegContractDescription;
import options.chain.LegContractsReply;
import options.chain.OptionChainLegData;
import options.chain.OptionChainListener;
import options.chain.OptionChainRequest;
import options.chain.OptionChainSelection;
import standin.MarketDataHandler;
import standin.OptionChainHandler;
import standin.StandInServer;

/**
 * Option chain, its requests: after the login the chain request ("C") goes out on the session, the
 * stand-in computes expiries, strikes and legs with prices from its contract table, the replies come
 * back through OptionChainDispatcher, and the strategy builder's selection prices a spread.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionChainTest {

    /** What the dispatcher handed on, by callback. */
    static final class Replies extends OptionChainListener {
        final List<String> got = new ArrayList<>();
        volatile LegContractsReply legs;

        @Override
        public void onError(String errorMessage, int errorCode) {
            got.add("error " + errorCode + " " + errorMessage);
        }

        @Override
        public void onChainReply(String symbol, String expiry, String secType, String userListRef, String strike,
                                 String secTypeFilter, String timeframe, String userListName) {
            got.add(("chain " + symbol + " " + expiry + " " + userListRef + " " + strike + " " + secTypeFilter).replace('\u001e', ';'));
        }

        @Override
        public void onLegContractsReply(String symbol, String expiry, String conidex, String opt, LegContractsReply legContracts) {
            legs = legContracts;
            got.add("legs");
        }
    }

    private static Replies request(OptionChainRequest request) {
        Replies replies = new Replies();
        AppController.getInstance().requestOptionChain(request, replies);
        assertTrue(TestSession.await(() -> !replies.got.isEmpty(), 10000));
        return replies;
    }

    private static OptionChainLegData leg(LegContractDescription d) {
        OptionChainLegData leg = new OptionChainLegData(d.getStrike());
        leg.setLegConidex(d.getLegConidex());
        leg.setBid(d.getSnapshot().getBid());
        leg.setAsk(d.getSnapshot().getAsk());
        leg.setMultiplier(d.getLegMultiplier());
        return leg;
    }

    /** AAPL with calls 185 and 195 (priced) and a put 185 on 20270115, and a later call 190; returns their market data. */
    /** The chain handler that chainOfAapl registered. */
    static OptionChainHandler chain;

    static MarketDataHandler chainOfAapl() throws Exception {
        StandInServer server = TestSession.server();
        server.addContract("265598", "AAPL", "STK", "NASDAQ", "USD", "APPLE INC");
        server.addContract("8314", "IBM", "STK", "NYSE", "USD", "IBM");
        MarketDataHandler md = new MarketDataHandler();
        md.setPrice("265598", "192.90", "193.10", "193.00");
        chain = new OptionChainHandler(md);
        chain.addOption(server, "9001", "265598", "20270115", "C", 185, "100");
        chain.addOption(server, "9002", "265598", "20270115", "C", 195, "100");
        chain.addOption(server, "9003", "265598", "20270115", "P", 185, "100");
        chain.addOption(server, "9004", "265598", "20270618", "C", 190, "100");
        md.setPrice("9001", "7.10", "7.30", "7.20");
        md.setPrice("9002", "2.40", "2.60", "2.50");
        server.register(MarketDataHandler.TYPE, md);
        server.register(OptionChainHandler.TYPE, chain);
        return md;
    }

    @Test
    public void chainLegsAndSpreadPremium() throws Exception {
        chainOfAapl();
        TestSession.loginToHome();

        assertEquals("[chain 265598 20270115;20270618 185;190;195 20270115 NASDAQ]",
                request(OptionChainRequest.forExpiry("265598", "OPT", null, null, null, null, null, null)).got.toString());
        assertEquals("[chain 265598 20270115 185;195 185 195]",
                request(OptionChainRequest.forStrike("265598", "OPT", null, "20270115", null, null, null, null)).got.toString());

        LegContractsReply legs = request(OptionChainRequest.forLegs("265598", "OPT", null, null, null, "20270115", OptionRight.CALL, null)).legs;
        assertEquals(2, legs.getContracts().size());
        LegContractDescription low = (LegContractDescription) legs.getContracts().get(0);
        LegContractDescription high = (LegContractDescription) legs.getContracts().get(1);
        assertEquals("9001 185 7.10 7.30", low.getLegConidex() + " " + low.getStrike() + " " + low.getSnapshot().getBid() + " " + low.getSnapshot().getAsk());

        // The bull call spread: buy the 185 call at its ask, sell the 195 call at its bid.
        OptionChainSelection selection = new OptionChainSelection();
        selection.toggleLeg(leg(low), OptionRight.CALL, "20270115", true, false);
        selection.toggleLeg(leg(high), OptionRight.CALL, "20270115", true, true);
        assertEquals(7.30 - 2.40, selection.getEstimatedPremium(), 1e-9);
        // Taking the sold leg off again leaves the bought call alone.
        selection.toggleLeg(leg(high), OptionRight.CALL, "20270115", true, true);
        assertEquals(7.30, selection.getEstimatedPremium(), 1e-9);

        // An underlying without options: the reply's success flag is off, the dispatcher reports the error.
        assertEquals("[error 2 No option chain for 8314]",
                request(OptionChainRequest.forExpiry("8314", "OPT", null, null, null, null, null, null)).got.toString());
    }
}
