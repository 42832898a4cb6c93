package atws.shared.util;

import android.app.Activity;
import android.net.Uri;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import atws.shared.activity.base.ActivityHolder;
import atws.shared.persistent.PersistentSettings2;
import utils.Logger2;

/**
 * The web tools the app opens (disclosures ...), each at a path under the tools base address
 * (setting MOBILE_TOOLS_BASE_URL).
 */
public enum MobileTool {
    DISCLOSURES("disclosures"),
    FEEDBACK("feedback");

    private final String m_path;

    MobileTool(String path) {
        m_path = path;
    }

    /** The tool's address; its path alone while no base address is set. */
    public String url() {
        PersistentSettings2 settings = PersistentSettings2.registry;
        String base = settings == null ? null : settings.getString("MOBILE_TOOLS_BASE_URL", null);
        if (base == null || base.isEmpty()) {
            return m_path;
        }
        return base.endsWith("/") ? base + m_path : base + "/" + m_path;
    }

    /**
     * The tools' availability as flags for the web pages ($app.option): for each tool, the flag
     * "<path>ToolEnabled" is true when the tool has an address (a base address is set).
     */
    public static List<Pair<String, Boolean>> getToolsFeatureFlags() {
        List<Pair<String, Boolean>> flags = new ArrayList<>();
        for (MobileTool tool : values()) {
            flags.add(new Pair<>(tool.m_path + "ToolEnabled", !tool.url().equals(tool.m_path)));
        }
        return flags;
    }

    /** The tool whose address the uri is under; null when none is. */
    public static MobileTool getMobileToolByURI(Uri uri) {
        String text = uri == null ? null : uri.toString();
        if (text != null) {
            for (MobileTool tool : values()) {
                if (text.startsWith(tool.url())) {
                    return tool;
                }
            }
        }
        return null;
    }

    /**
     * Opens the uri in this tool (its viewer); null when it opened, else the error text.
     */
    public String open(Activity activity, Uri uri, OpenParams params) {
        if (activity == null) {
            return "no activity to open " + m_path;
        }
        Logger2.log("MobileTool " + m_path + " opens " + uri + (params == null || params.title == null ? "" : " (" + params.title + ")"), true);
        BaseUIUtil.openUrl(activity, uri.toString());
        return null;
    }

    /** How a tool opens a uri: the title shown (null: the tool's own). */
    public static class OpenParams {
        public String title;
    }

    /** Whoever opens a tool through SSO: the subscription that runs the SSO connect. */
    public interface SubscriptionHolder {
        ActivityHolder getSubscription();
    }
    /** The flag a web page reads to know whether the tool can be opened. */
    public String featureFlagId() {
        return m_path + "ToolEnabled";
    }

    /** Whether the tool can be opened: it has an address (a base address is set). */
    public boolean isSupported() {
        return !url().equals(m_path);
    }

    /** Gives the title a tool shows for the page that opens it. */
    public interface TitleProvider {
        String getTitle();
    }
}
