/*
 * Turns a list of FieldEntry objects into a ContractFromFields. Each entry is parsed by the tag
 * its id names and stored as a field, except that the security-types entry becomes the legs list;
 * a combo-info entry makes the whole list also parse into comboInfo.
 */
package atws.shared.sectype;

import cb.FieldEntries;
import cb.FieldEntry;

import db.Field;
import db.IdGenerator;
import db.StringField;

import java.util.List;

/**
 * Contract request built from a list of fields.
 */
public class ContractFromFields extends BaseContractRequest2
{
    public List legs;
    public OptionChainList comboInfo;

    public static ContractFromFields fromFields(List isList)
    {
        ContractFromFields contract = new ContractFromFields();
        int ct = isList.size();
        for (int i = 0; i < ct; i++)
        {
            FieldEntry is = (FieldEntry) isList.get(i);
            IdGenerator.Tag tag = IdGenerator.forId(is.getTagId());
            Field value = tag.parse(is.getValue());
            // legs stays null without such an entry. For example, the value "STK;OPT" gives
            // [STOCK, OPTIONS].
            if (tag == IdGenerator.SEC_TYPES) {
                contract.legs = SecurityType.parseTypes(((StringField) value).getValue());
            } else {
                contract.addField(value);
            }
        }

        if (FieldEntries.containsTag(isList, IdGenerator.COMBO_INFO)) {
            contract.comboInfo = OptionChainList.fromOptionTypes(isList);
        }

        return contract;
    }
}
