package atws.activity.fyi;

/**
 * One row of the manage devices list: a device (by name) that gets notifications, whether its
 * updates are on, and whether it is the device the app runs on.
 */
public class ManagedDevice {
    public final String name;
    public boolean updateEnabled;
    public final boolean thisDevice;

    public ManagedDevice(String name, boolean updateEnabled, boolean thisDevice) {
        this.name = name;
        this.updateEnabled = updateEnabled;
        this.thisDevice = thisDevice;
    }
}
