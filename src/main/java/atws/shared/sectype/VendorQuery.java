/*
 * Builds an "et" request whose sub-type field is "V", added after init runs.
 */
package atws.shared.sectype;

import cb.BaseRequest;

import db.IdGenerator;

public class VendorQuery extends BaseRequest
{
    public VendorQuery() {
        super( "et" );
    }
    
    public static VendorQuery create() {
        VendorQuery query = new VendorQuery();
        query.init();
        query.addField( IdGenerator.SUB_TYPE.create( "V" ) );
        
        return query;
    }
}
