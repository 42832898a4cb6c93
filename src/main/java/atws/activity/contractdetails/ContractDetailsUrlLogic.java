package atws.activity.contractdetails;

import atws.activity.melneno.WebAppHost;
import atws.shared.sectype.ContractId;
import atws.shared.web.WebAppParams;

import l8.StringUtils;

import s2.WebAppUrlLogic;

/**
 * The URL logic of a web section of the contract details screen: the page of the section's
 * contract (its id, or the one of its conidEx), for the account, with requests from "CD".
 */
public class ContractDetailsUrlLogic extends WebAppUrlLogic {

    public ContractDetailsUrlLogic(WebAppParams initData, WebAppHost host) {
        super(host, initData);
    }

    @Override
    public Integer conid() {
        Integer conid = super.conid();
        if (conid == null && webAppInitData != null && StringUtils.isNotEmpty(webAppInitData.getConidExStr())) {
            conid = new ContractId(webAppInitData.getConidExStr()).getConId();
        }
        return conid;
    }

    @Override
    public String sourceId() {
        return "CD";
    }

    @Override
    public boolean isConidRequired() {
        return true;
    }
}
