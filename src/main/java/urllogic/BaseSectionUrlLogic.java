package urllogic;

import atws.activity.melneno.WebAppHost;
import atws.activity.melneno.restapiwebapp.RestWebAppUrlLogic;
import atws.shared.web.WebAppParams;

/**
 * The URL logic of a web app shown as a section of a contract's screen: the address comes with the
 * section (its init data), and the section's contract id fills the "{conid}" placeholder.
 */
public class BaseSectionUrlLogic extends RestWebAppUrlLogic {

    public static final String CONID_PLACEHOLDER = "{conid}";

    public BaseSectionUrlLogic(WebAppParams params, WebAppHost host) {
        super(params, host);
    }

    /**
     * True when the page is shown as a section (not a screen of its own).
     */
    public boolean isSectionMode() {
        return false;
    }

    /**
     * The tag of the screen that the section's requests come from, sent as "from" in section
     * mode; none by default.
     */
    public String sourceTag() {
        return null;
    }

    @Override
    public String from() {
        String tag = sourceTag();
        return isSectionMode() && tag != null ? tag : super.from();
    }

    /**
     * The contract the section shows; null when none is known yet.
     */
    public Integer conid() {
        return webAppInitData != null ? webAppInitData.getConid() : null;
    }

    @Override
    public String urlParam() {
        Integer conid = conid();
        return conid != null ? conid.toString() : null;
    }

    @Override
    public void fillPlaceholders(StringBuilder sb) {
        String conid = urlParam();
        int at = sb.indexOf(CONID_PLACEHOLDER);
        if (conid != null && at >= 0) {
            sb.replace(at, at + CONID_PLACEHOLDER.length(), conid);
        }
    }
}
