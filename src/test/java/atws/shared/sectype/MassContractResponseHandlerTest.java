/*
 * Checks how MassContractResponseHandler routes each reply by its 35 tag. Type d reaches
 * onContract as a ContractMessage carrying the reply's fields, type j reaches onError with the
 * RESPONSE_TAGS text for j, and type zz reaches neither. The consumer writes into one-slot arrays,
 * which the test clears between replies so that each check sees only the latest call.
 */
package atws.shared.sectype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cb.FixMessage;
import cb.MessagePacket;
import contract.ContractData;
import contract.ContractMessage;
import db.IdGenerator;

/** Contract replies become contracts, reject replies become errors, others are dropped. */
@RunWith(RobolectricTestRunner.class)
public class MassContractResponseHandlerTest {

    /**
     * These are final one-slot holders, so the anonymous consumer can change their contents.
     */
    private final ContractData[] m_contract = new ContractData[1];
    private final String[] m_error = new String[1];

    private final MassContractResponseHandler m_handler = new MassContractResponseHandler(new ContractConsumer() {
        @Override
        public void onContract(ContractData contract) {
            m_contract[0] = contract;
        }

        @Override
        public void onError(String error) {
            m_error[0] = error;
        }
    });

    /**
     * Turns each | in a readable line into the packet separator before parsing.
     */
    private static FixMessage reply(String line) {
        return new FixMessage(MessagePacket.parse(line.replace('|', MessagePacket.SEPARATOR)));
    }

    @Test
    public void contractReplyIsWrappedAndRejectIsAnError() {
        // The field numbers come from IdGenerator, so the values read back below use the same
        // tags.
        m_handler.onMessage(reply("35=d|11=7|" + IdGenerator.CONIDEX.id() + "=265598@SMART|" + IdGenerator.COMPANY_NAME.id() + "=APPLE INC"));
        ContractMessage contract = (ContractMessage) m_contract[0];
        assertEquals("265598@SMART", contract.getText(IdGenerator.CONIDEX.id()));
        assertEquals("APPLE INC", contract.getText(IdGenerator.COMPANY_NAME.id()));
        assertNull(m_error[0]);

        // Cleared so that a stale contract cannot satisfy the null check after the reject.
        m_contract[0] = null;
        m_handler.onMessage(reply("35=j|11=8"));
        assertEquals(IdGenerator.RESPONSE_TAGS.get("j"), m_error[0]);
        assertNull(m_contract[0]);

        m_error[0] = null;
        m_handler.onMessage(reply("35=zz|11=9"));
        assertNull(m_contract[0]);
        assertNull(m_error[0]);
    }
}
