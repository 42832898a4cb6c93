/*
 * Builds an "et" request whose sub-type field is "i", added after init runs.
 */
package atws.shared.sectype;

import cb.BaseRequest;

import db.IdGenerator;

public class IdQuery extends BaseRequest
{
    public IdQuery() {
        super( "et" );
    }
    
    public static IdQuery create() {
        IdQuery query = new IdQuery();
        query.init();
        query.addField( IdGenerator.SUB_TYPE.create( "i" ) );
        
        return query;
    }
}
