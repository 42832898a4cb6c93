/*
 * Builds a FixTag named "bo" whose value is the given text parsed as a leg-type tag value; a null
 * or empty text leaves the tag initialised but without that value.
 */
package atws.shared.sectype;

import cb.FixTag;

import db.IdGenerator;

import l8.StringUtils;

public class ClientTagMessage extends FixTag {
    public ClientTagMessage() { super("bo"); }

    public static ClientTagMessage create(String val){
        final ClientTagMessage tagMessage = new ClientTagMessage();
        tagMessage.init();
        if( StringUtils.isNotEmpty( val ) ) {
            tagMessage.setValue(IdGenerator.LEG_TYPE_TAG.parse(val));
        }
        return tagMessage;
    }
}
