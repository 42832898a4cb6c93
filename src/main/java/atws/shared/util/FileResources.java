package atws.shared.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import atws.shared.dialogs.NavigationHolder;
import lorvavia.LocalDataStore;
import resources.ResourceVersion;
import utils.Logger2;

import java.io.File;

/**
 * The app's own file folders (web app files, logs): made at login when missing, then the resource
 * version they were made for is stored.
 */
public final class FileResources {
    public static final String[] FOLDERS = {"web_app_files", "logs"};

    private FileResources() {
    }

    public static void init() {
        Activity a = NavigationHolder.getCurrentActivity();
        if (a != null) {
            init(a.getApplicationContext());
        }
    }

    public static void init(Context context) {
        for (String name : FOLDERS) {
            File dir = new File(context.getFilesDir(), name);
            if (!dir.exists() && !dir.mkdirs()) {
                Logger2.write(Log.WARN, "FileResources", "cannot create " + dir, null);
            }
        }
        new LocalDataStore(context).setResourceVersion(ResourceVersion.current());
    }
}
