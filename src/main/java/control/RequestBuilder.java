/*
 * Builds outgoing request messages as MessageBase instances. Each factory adds its own fields and
 * then the same severity and access tag fields.
 */
package control;

import atws.shared.activity.orders.OrderInfo;
import ac.TextFormatter;

import cb.MessageBase;

import db.IdGenerator;

import mktdata.RequestConstants;
import eb.TagList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import l8.StringUtils;

public class RequestBuilder extends MessageBase {
    public static final List m_accesTags = new ArrayList( Arrays.asList( new Integer[]{ RequestConstants.ACCESS_TAG_PRIMARY, RequestConstants.ACCESS_TAG_SECONDARY, RequestConstants.ACCESS_TAG_TERTIARY } ) );

    public RequestBuilder() {
        super( "v" );
    }

    /**
     * Build through create, which calls init, before adding fields; every factory here does.
     */
    public static RequestBuilder create() {
        RequestBuilder r = new RequestBuilder();
        r.init();
        return r;
    }

    public static RequestBuilder fromOrder( OrderInfo oInfo ) {
        RequestBuilder r = create();
        r.add( IdGenerator.ORDER_ID.of( oInfo.orderId() ) ); // orderId
        r.add( IdGenerator.ACCOUNT_ID.of( oInfo.getAccount() ) ); // accountId
        String secId = TextFormatter.format( oInfo.getSecurity(), new StringBuffer() ).toString();
        // The security id is added only if formatting the security gives a non-empty string; the
        // other fields are added unconditionally.
        if( StringUtils.isNotEmpty( secId ) ) {
            r.add( IdGenerator.SEC_ID.of( secId ) ); // secId
        }
        r.add( IdGenerator.ORDER_REF.of( oInfo.getOrderRef() ) ); // orderRef
        addCommonFields( r );
        return r;
    }

    public static RequestBuilder fromUser( String username ) {
        RequestBuilder r = create();
        r.add( IdGenerator.USERS.of( "B" ) ); // users
        r.add( IdGenerator.USERNAME.of( username ) ); // username

        addCommonFields( r );
        return r;
    }

    public static void addCommonFields( RequestBuilder r ) {
        // Every request built here gets severity 14 and a tag list made from the three access tag
        // constants, in m_accesTags order.
        r.add( IdGenerator.SEVERITY.of( 14 ) ); // severity

        TagList tl = TagList.fromList( m_accesTags );
        r.add( IdGenerator.TAGS.of( TagList.toValue( tl ) ) );
    }
}
