/*
 * Checks how ContractId parses contract keys and how SecurityType and ContractKind map type codes.
 */
package atws.shared.sectype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A contract key gives its conid, exchange and combo legs; type codes give the security types. */
@RunWith(RobolectricTestRunner.class)
public class ContractIdTest {

    @Test
    public void keyAndTypeCodesAreParsed() {
        // The key has the form conid@exchange, and the exchange ends up in the symbol field.
        ContractId single = new ContractId("265598@ISLAND");
        assertEquals(265598, single.getConId());
        assertEquals("ISLAND", single.symbol);
        assertFalse(single.hasLegs());

        // With no digits before the @, the conid parses as Integer.MAX_VALUE.
        assertEquals(Integer.MAX_VALUE, ContractId.parseConId("@SMART"));
        // The leading # is skipped and the minus sign is kept, which gives -42.
        assertEquals(-42, ContractId.parseConId("#-42@X"));

        assertSame(SecurityType.OPTIONS, SecurityType.fromCode("OPT"));
        assertTrue(SecurityType.isOptionOrFop(SecurityType.fromCode("FOP")));
        assertFalse(SecurityType.isOptionOrFop(SecurityType.STOCK));
        // An unknown kind key falls back to OPT.
        assertSame(ContractKind.OPT, ContractKind.fromKey("no-such-kind"));
    }
}
