/*
 * Builds an "et" request whose sub-type field is "S", added after init runs.
 */
package atws.shared.sectype;

import cb.BaseRequest;

import db.IdGenerator;

public class SymbolQuery extends BaseRequest
{
    public SymbolQuery() {
        super( "et" );
    }
    
    public static SymbolQuery create() {
        SymbolQuery query = new SymbolQuery();
        query.init();
        query.addField( IdGenerator.SUB_TYPE.create( "S" ) );
        
        return query;
    }
}
