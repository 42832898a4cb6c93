package atws.shared.util;

import branding.BrandingText;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import res.StringIds;

import utils.BaseUtil;
import utils.Logger2;

import resources.StringResources;

/**
 * Utility methods which interact with Android UI components.
 */
public abstract class ActivityUtil extends BaseUtil
{
    /**
     * @param context - an Activity or the application's context
     */
    public static void openDataUsageSettings(Context context)
    {
        // Any exception is logged and swallowed, so a device whose settings app is laid out
        // differently never breaks the caller.
        try {
            Logger2.log("opening Android/Settings/DataUsage...", true);
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.android.settings",
                    "com.android.settings.Settings$DataUsageSummaryActivity"));
            // NEW_TASK is needed because the context may be the application context, which cannot
            // start an activity without it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Checking first avoids ActivityNotFoundException on devices that lack this settings
            // screen.
            if (BaseUIUtil.hasActivityFor(intent)) {
                context.startActivity(intent);
            } else {
                Logger2.err("Failed to open Android/Settings/DataUsage no activity to open it. " +
                        "Old Android version ? (available from Android 6 and on some 5 builds)");
            }
        } catch (Exception e) {
            Logger2.err("Unable to open Android/Settings/DataUsage: " + e, e);
        }
    }

    /**
     * Opens the given URI with the mobile tool matching it.
     *
     * @param activity from where
     * @param fileUri file to open
     * @param params  specify mobile tool open parameters
     * @return result of the mobile tool, or an error message when no tool matches the URI
     */
    public static String openUriWithMobileTool(Activity activity, Uri fileUri, MobileTool.OpenParams params)
    {
        MobileTool mobileTool = MobileTool.getMobileToolByURI(fileUri);
        // Callers get a message string, never null, when no tool matches; fileUri must not be null
        // because its text goes into the message.
        return (mobileTool != null)
                ? mobileTool.open(activity, fileUri, params)
                : BrandingText.format(StringResources.getString(StringIds.NO_TOOL_FOR_URI), fileUri.toString());
    }
}
