/*
 * Turns a reply message into a list of LegContractDescription objects, using group parsing by tag.
 * Strike groups are tried first. Only when there are none and the reply's conidex matches the
 * stock security code are leg conidex groups tried. If that also finds nothing, the whole body
 * becomes a single stock leg. OptionChainDispatcher builds one of these for each non-error message
 * and checks whether it is empty to choose the listener callback.
 */
package options.chain;

import atws.shared.sectype.SecurityType;

import db.IdGenerator;

import cb.Message;
import cb.MessageBody;
import cb.MessageParser;

import l8.StringUtils;

import utils.ChartPeriodList;

public class LegContractsReply {
    /**
     * The single tag used to split the body into per-strike groups.
     */
    public static final int[] strikeTags = {IdGenerator.STRIKE.getId()};
    public static final int[] legConidexTags = {IdGenerator.LEG_CONIDEX.getId()};
    /**
     * Filled only in the constructor; it holds one LegContractDescription per parsed group, or one
     * for the whole body.
     */
    public final ChartPeriodList contracts = new ChartPeriodList();

    public LegContractsReply(Message message) {
        ChartPeriodList parsedData = MessageParser.parseGroups(strikeTags, message.getBody());
        // No strike groups means either a stock reply or a reply without legs. A non-stock reply
        // with no strike groups leaves the list empty.
        if (parsedData.size() == 0) {
            MessageBody data = message.getBody();
            String secType = IdGenerator.CONIDEX.value(data);
            if (StringUtils.isNotEmpty(secType) && SecurityType.STOCK.matchesCode(secType)) {
                parsedData = MessageParser.parseGroups(legConidexTags, message.getBody());
                if (parsedData.size() > 0) {
                    addContractsFrom(parsedData);
                } else {
                    // A stock reply with no leg conidex groups is read as a single leg from the
                    // whole body.
                    contracts.add(new LegContractDescription(data));
                }
            }
        } else {
            addContractsFrom(parsedData);
        }
    }

    public ChartPeriodList getContracts() {
        return contracts;
    }

    /**
     * Each element of the parsed list is cast to MessageBody, so the list must hold only bodies,
     * as MessageParser.parseGroups returns them.
     */
    public final void addContractsFrom(ChartPeriodList data) {
        for (int i = 0; i < data.size(); i++) {
            MessageBody m = (MessageBody) data.get(i);
            contracts.add(new LegContractDescription(m));
        }
    }

    public boolean isEmpty() {
        return contracts.isEmpty();
    }

    @Override
    public String toString() {
        return "LegContractsReply[contracts=" + contracts + "]";
    }
}
