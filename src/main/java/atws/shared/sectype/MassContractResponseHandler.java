/*
 * Routes each reply to a contract request by its message type. Contract messages become
 * ContractMessage objects passed to onContract. Types found in RESPONSE_TAGS are passed to onError
 * with the value they map to. Anything else is logged as a warning and dropped.
 */
package atws.shared.sectype;

import aa.MessageCallback;
import cb.FixMessage;
import contract.ContractMessage;
import db.IdGenerator;
import utils.Logger2;
import utils.TextUtils2;

public class MassContractResponseHandler implements MessageCallback {
    public final ContractConsumer callback;

    public MassContractResponseHandler(ContractConsumer cb) {
        callback = cb;
    }

    @Override
    public void onMessage(FixMessage message) {
        // Checked first so the debug text is only built when debug logging is on.
        if (Logger2.isDebug()) {
            Logger2.debug(TextUtils2.concat("MassContractCommand: ", message));
        }

        if (IdGenerator.CONTRACT_SET_A.contains(message.getMsgType()) || IdGenerator.CONTRACT_SET_B.contains(message.getMsgType())) {
            ContractMessage response = new ContractMessage(message);
            callback.onContract(response);

        } else if (IdGenerator.RESPONSE_TAGS.contains(message.getMsgType())) {
            callback.onError(IdGenerator.RESPONSE_TAGS.get(message.getMsgType()));
        } else {
            Logger2.warn("can't recognize response [" + message + "]");
        }
    }
}
