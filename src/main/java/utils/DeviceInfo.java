package utils;

import android.content.res.Resources;
import android.os.Build;

import java.util.UUID;

/**
 * Facts about the device, for the login and for logs.
 */
public final class DeviceInfo {
    private static final DeviceInfo INSTANCE = new DeviceInfo();

    private final String m_deviceTag = UUID.randomUUID().toString();
    private volatile long m_usedMemory;
    private volatile long m_maxMemory;

    public static DeviceInfo instance() {
        return INSTANCE;
    }

    /**
     * A tablet has a smallest screen width of 600dp or more.
     */
    public static boolean isTablet() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * Takes the current memory use of the process.
     */
    public void collectMemory() {
        Runtime rt = Runtime.getRuntime();
        m_usedMemory = rt.totalMemory() - rt.freeMemory();
        m_maxMemory = rt.maxMemory();
    }

    /**
     * An id of this app run on this device, sent with the login.
     */
    public String deviceTag() {
        return m_deviceTag;
    }

    @Override
    public String toString() {
        return Build.MANUFACTURER + " " + Build.MODEL + " API " + Build.VERSION.SDK_INT
                + (m_maxMemory > 0 ? " mem " + (m_usedMemory >> 20) + "/" + (m_maxMemory >> 20) + "MB" : "");
    }
}
