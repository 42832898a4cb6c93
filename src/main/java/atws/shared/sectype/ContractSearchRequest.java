/*
 * Builds a contract search request of type "f" that carries a query conidex, an exchange and a
 * security type code, added after init.
 */
package atws.shared.sectype;

import cb.BaseRequest;

import db.IdGenerator;

public class ContractSearchRequest extends BaseRequest {

    public ContractSearchRequest() {
        super("f");
    }

    public static ContractSearchRequest create(String query, SecurityType securityType, String exchange) {
        ContractSearchRequest search = new ContractSearchRequest();
        search.init();
        search.addField(IdGenerator.CONIDEX.create(query));
        search.addField(IdGenerator.EXCHANGE.create(exchange));
        // securityType must not be null, because its code comes from toString.
        search.addField(IdGenerator.SEC_TYPE.create(securityType.toString()));
        return search;
    }
}
