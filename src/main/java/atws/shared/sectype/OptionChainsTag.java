/*
 * Parses an option-chains reply into two lists. chains holds a ContractFromFields for each group
 * of special type and an OptionChainList for the other groups. headers holds a ChainKey for each
 * option-type group with a known type. Consecutive ordinary groups are merged into one pending
 * OptionChainList until the merge has items, and then it is added. The tag's own value is set from
 * the message type and then from the chains field.
 */
package atws.shared.sectype;

import cb.FixMessage;
import cb.FixParser;
import cb.FixTag;
import cb.TagValue;

import db.FieldValue;
import db.IdGenerator;
import db.StringValue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OptionChainsTag extends FixTag {
    public final List chains = new ArrayList();
    public final List headers = new ArrayList();

    public OptionChainsTag() {
        this(null);
    }

    /**
     * The code argument is not used, and the tag name is empty.
     */
    public OptionChainsTag(Integer code) {
        super("");
    }

    public static OptionChainsTag parse(FixMessage message) {
        OptionChainsTag result = new OptionChainsTag();
        result.setValue(IdGenerator.MSG_TYPE_TAG.fromType(message.getMsgType()));
        String rawBody = message.getRawBody();

        final List groups = FixParser.parseGroups(new int[] { IdGenerator.CONTRACT_GROUP_TAG.getId(), IdGenerator.CONTRACT_SET_B.getId() },
                rawBody, false);

        final int sz = groups.size();
        OptionChainList builder = null;
        // builder carries groups that had no items yet, so [header-only group, group with items]
        // gives one chain holding both. A final run of groups without items is not added.
        for (int i = 0; i < sz; i++) {
            final List flds = (List) groups.get(i);

            if (BaseContractRequest2.hasSpecialType(flds)) {
                ContractFromFields cf = ContractFromFields.fromFields(flds);
                result.chains.add(cf);
            } else {
                OptionChainList chain = OptionChainList.fromContracts(flds);
                if (builder == null) {
                    builder = chain;
                } else {
                    builder.mergeFrom(chain);
                }

                if (!builder.getItems().isEmpty()) {
                    result.chains.add(builder);
                    builder = null;
                }
            }
        }

        result.setValue(IdGenerator.CHAINS_FIELD_TAG.parse(message.getField(IdGenerator.CHAINS_FIELD_TAG.getId())));

        // The raw body is parsed again, this time for option-type groups.
        final List keyGroups = FixParser.parseGroups(new int[] { IdGenerator.OPTION_TYPE_TAG.getId() }, rawBody, false);
        for (Iterator it = keyGroups.iterator(); it.hasNext();) {
            ChainKey key = ChainKey.parseKey((List) it.next());
            if (key != null) {
                result.headers.add(key);
            }
        }

        return result;
    }

    public List getHeaders() {
        return headers;
    }

    public List getChains() {
        return chains;
    }

    public static class ChainKey {
        public final String key;

        public ChainKey(String key) {
            this.key = key;
        }

        /**
         * The last option type tag in the group wins. Returns null when there is none or it maps
         * to UNKNOWN.
         */
        public static ChainKey parseKey(List flds) {
            SecurityType st = SecurityType.UNKNOWN;
            final int sz = flds.size();
            for (int i = 0; i < sz; i++) {
                final TagValue tv = (TagValue) flds.get(i);
                final IdGenerator.TagType type = IdGenerator.findTag(tv.getTag());
                // The value is converted before the type is checked, so findTag must know every
                // tag in the group, because type is used without a null check.
                final FieldValue value = type.toValue(tv.getValue());
                if (type == IdGenerator.OPTION_TYPE_TAG) {
                    st = SecurityType.fromCode(((StringValue) value).getString());
                }
            }

            return (st == SecurityType.UNKNOWN ? null : new ChainKey(st.getCode()));
        }

        public String getKey() {
            return key;
        }
    }
}
