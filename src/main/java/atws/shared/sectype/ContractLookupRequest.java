package atws.shared.sectype;

import cb.BaseMessage;

/**
 * Asks the server for the values of a contract's tags (type "CLK"); the tags go ';'-separated and
 * the reply holds the values as a JSON object of tag to value.
 */
public class ContractLookupRequest extends BaseMessage {
    public static final String TYPE = "CLK";
    public static final int CONID_EX_TAG = 8173;
    public static final int TAGS_TAG = 8174;
    public static final int VALUES_TAG = 8175;

    public ContractLookupRequest() {
        super(TYPE);
    }

    public static ContractLookupRequest create(String conidEx, String tags) {
        ContractLookupRequest request = new ContractLookupRequest();
        request.addField(CONID_EX_TAG, conidEx);
        request.addField(TAGS_TAG, tags);
        return request;
    }
}
