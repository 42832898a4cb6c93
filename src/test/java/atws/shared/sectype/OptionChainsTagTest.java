/*
 * Checks that OptionChainsTag.parse reads a chains reply in order. Exchange entries are grouped
 * under the contract group before them, a special-type group becomes a contract, and option-type
 * fields become headers.
 */
package atws.shared.sectype;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cb.FixMessage;
import cb.MessagePacket;
import db.IdGenerator;

/**
 * A chains reply splits into chain groups (plain groups by contract group, special-type
 * groups as contracts) and option-type headers.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionChainsTagTest {

    /**
     * Formats one field as id=value| from either a TagType or a FieldKey; any other argument fails
     * the cast.
     */
    private static String f(Object tag, String value) {
        int id = tag instanceof IdGenerator.TagType ? ((IdGenerator.TagType) tag).getId() : ((IdGenerator.FieldKey) tag).getId();
        return id + "=" + value + "|";
    }

    @Test
    public void splitsChainsAndHeaders() {
        // Expected result: AAPL with OPT/CBOE and FOP/CME forms one list of two items, and S1 with
        // SPREAD and a combo conidex forms the second chain.
        String line = "35=oc|11=3|"
                + f(IdGenerator.CONTRACT_GROUP_TAG, "AAPL") + f(IdGenerator.SEC_TYPE_TAG, "OPT") + f(IdGenerator.ITEM_EXCHANGE_TAG, "CBOE")
                + f(IdGenerator.SEC_TYPE_TAG, "FOP") + f(IdGenerator.ITEM_EXCHANGE_TAG, "CME")
                + f(IdGenerator.CONTRACT_SET_B, "S1") + f(IdGenerator.SPECIAL_TYPE, "SPREAD") + f(IdGenerator.CONIDEX, "265598;;;1/1,2/-1")
                + f(IdGenerator.OPTION_TYPE_TAG, "OPT") + f(IdGenerator.OPTION_TYPE_TAG, "XYZ");
        // The trailing | is cut off before the separator swap, so the packet does not end in an
        // empty field.
        FixMessage message = new FixMessage(MessagePacket.parse(line.substring(0, line.length() - 1).replace('|', MessagePacket.SEPARATOR)));
        OptionChainsTag tag = OptionChainsTag.parse(message);
        assertEquals(2, tag.getChains().size());
        assertEquals(2, ((OptionChainList) tag.getChains().get(0)).getItems().size());
        assertEquals("SPREAD", ((ContractFromFields) tag.getChains().get(1)).getText(IdGenerator.SPECIAL_TYPE.getId()));
        // Two option-type fields are sent, but only one header comes out, with the key OPT.
        assertEquals(1, tag.getHeaders().size());
        assertEquals("OPT", ((OptionChainsTag.ChainKey) tag.getHeaders().get(0)).getKey());
    }
}
