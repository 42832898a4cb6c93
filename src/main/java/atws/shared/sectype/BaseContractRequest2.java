/*
 * Reads contract terms from a request's fields through IdGenerator tags, as a base for concrete
 * requests built on BaseRequest. Each getter looks up one tag on this request, while
 * hasSpecialType scans a raw FieldEntry list before any request exists.
 */
package atws.shared.sectype;

import cb.BaseRequest;
import cb.FieldEntry;

import control.Record;

import db.IdGenerator;

import java.util.List;

/*
 *  Base class for contract requests
 */
public abstract class BaseContractRequest2 extends BaseRequest
{
    public BaseContractRequest2() {
        super( "" );
    }

    public BaseContractRequest2(BaseContractRequest2 other) {
        super(other);
    }

    /**
     * Stops at the first entry whose tag id equals the SPECIAL_TYPE id. An empty list gives false,
     * and an element that is not a FieldEntry throws ClassCastException at the cast.
     */
    public static boolean hasSpecialType( List isList ) {
        for( int i = 0, ct = isList.size(); i < ct; i++ ) {
            FieldEntry is = (FieldEntry)isList.get( i );
            if( is.getTagId() == IdGenerator.SPECIAL_TYPE.getId() ) {
                return true;
            }
        }
        return false;
    }

    public void addAllFrom(BaseContractRequest2 other) {
        getFields().addAll(other.getFields());
    }

    public String getPrimaryText() {
        return IdGenerator.PRIMARY_TEXT.get( this );
    }

    public String getCompanyName() {
        return IdGenerator.COMPANY_NAME.get( this );
    }

    public String getSecType() {
        return IdGenerator.SEC_TYPE.get( this );
    }

    public boolean hasFlaggedField() {
        // A special-type field alone counts as flagged; if a security-type field is also present,
        // the answer is false.
        return IdGenerator.SPECIAL_TYPE.get( this ) != null && IdGenerator.SEC_TYPE.get( this ) == null;
    }

    public String getCryptoProvider() {
        // When Record.FORCE_PAXOS is set, the stored provider field is ignored and a fixed name
        // comes back.
        if (Record.FORCE_PAXOS) {
            return "PaXoS";
        }
        return IdGenerator.CRYPTO_PROVIDER.get( this );
    }

    public String getSecondaryText() {
        return IdGenerator.SECONDARY_TEXT.get( this );
    }

    public int getNumericValue() {
        return IdGenerator.NUMERIC_VALUE.get( this );
    }

    /**
     * True for a row of a search reply that only heads a section; contract groups (OptionChainList)
     * are not headers.
     */
    public boolean isHeader() {
        // The base answers true for every request, so a subclass must override this to mark its
        // rows as non-headers.
        return true;
    }
}
