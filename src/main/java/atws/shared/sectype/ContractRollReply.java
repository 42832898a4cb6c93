/*
 * Reads a roll reply's message body once, in the constructor, into final fields: sub-type, old and
 * new conidex, company name, description, and current and next expiry types. The getters only
 * return those fields, so a reply object does not change after construction, and toString labels
 * each field.
 */
package atws.shared.sectype;

import cb.Message;
import cb.MessageBody;

import db.IdGenerator;

public class ContractRollReply {
    public final String subType;
    public final String conidexOld;
    public final String conidex;
    public final String companyName;
    public final String description;
    public final Integer expiryType;
    public final Integer expiryTypeNext;

    public ContractRollReply(Message msg) {
        // The body is fetched once and then shared by all seven tag reads below.
        MessageBody doc = msg.getBody();
        subType = IdGenerator.SUB_TYPE.value(doc);
        conidexOld = IdGenerator.CONIDEX_OLD.value(doc);
        conidex = IdGenerator.CONIDEX.text(doc);
        companyName = IdGenerator.COMPANY_NAME.text(doc);
        description = IdGenerator.DESCRIPTION.text(doc);
        expiryType = IdGenerator.EXPIRY_TYPE.value(doc);
        expiryTypeNext = IdGenerator.EXPIRY_TYPE_NEXT.value(doc);
    }

    public String getSubType() {
        return subType;
    }

    public String getConidexOld() {
        return conidexOld;
    }

    public String getConidex() {
        return conidex;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getDescription() {
        return description;
    }

    public Integer getExpiryType() {
        return expiryType;
    }

    public Integer getExpiryTypeNext() {
        return expiryTypeNext;
    }

    @Override
    public String toString() {
        return "ContractRollReply [m_subType=" + subType + ", m_conidexOld=" + conidexOld + ", m_conidex=" + conidex
                + ", m_companyName=" + companyName + ", m_description=" + description + ", m_expiryType=" + expiryType + ", m_expiryTypeNext="
                + expiryTypeNext + "]";
    }
}
