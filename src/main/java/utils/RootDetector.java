package utils;

import android.os.Build;
import java.io.File;

/**
 * Looks for the usual signs of a rooted device: su binaries on the path, root manager apps and
 * test-keys builds.
 */
public class RootDetector {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su",
        "/system/sd/xbin/su", "/data/local/xbin/su", "/data/local/bin/su"};
    private static final String[] ROOT_APKS = {"/system/app/Superuser.apk", "/system/app/SuperSU.apk",
        "/system/app/Magisk.apk"};

    public boolean isRooted() {
        return getSuBinaries() != null || getRootedApk() != null || getBuildProp() != null;
    }

    /**
     * True when the build is signed with test keys, the sign that crash reporting counts as root.
     */
    public boolean isCrashlyticsRooted() {
        return getBuildProp() != null;
    }

    /**
     * The build tags when they show a test-keys build, else null.
     */
    public String getBuildProp() {
        String tags = Build.TAGS;
        return tags != null && tags.contains("test-keys") ? tags : null;
    }

    public String getRootedApk() {
        return existing(ROOT_APKS);
    }

    public String getSuBinaries() {
        return existing(SU_PATHS);
    }

    private static String existing(String[] paths) {
        StringBuilder sb = new StringBuilder();
        for (String p : paths) {
            if (new File(p).exists()) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(p);
            }
        }
        return sb.length() > 0 ? sb.toString() : null;
    }
}
