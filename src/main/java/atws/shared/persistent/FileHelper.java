/*
 * Helpers for app-private files. deleteTempFiles removes each entry in the context's file list
 * that passes a RowFilter, and a preset filter covers names starting with atws_news_. openFile
 * opens an existing file in another app through a FileProvider view intent that grants read
 * access.
 */
package atws.shared.persistent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import atws.shared.ui.table.RowFilter;

import java.io.File;

import resources.StringResources;

import res.StringIds;

import utils.Logger2;

public abstract class FileHelper {

    public static void deleteTempFiles(Context context, RowFilter rowFilter) {
        // Starts as an empty array, so if fileList fails, the error is logged and nothing is
        // deleted.
        String tmpFiles[] = new String[0];
        try {
            tmpFiles = context.fileList();
        } catch(Throwable e) {
            Logger2.err("Failed to delete temp files !", e);
        }
        if (tmpFiles == null || tmpFiles.length == 0) {
            return;
        }
        for (int idx = 0, c = tmpFiles.length; idx < c; idx++) {
            String fileName = tmpFiles[idx];
            if (rowFilter.accept(fileName)) {
                // A failed delete is logged, and the loop moves on to the next file.
                if (!context.deleteFile(fileName)) {
                    Logger2.warning("Failed to delete file '" + fileName + "'");
                }
            }
        }
    }

    public static void deleteNewsTempFiles(Context context) {
        deleteTempFiles(context, new RowFilter() {
            @Override
            public boolean accept(Object fileName) {
                return ((String) fileName).startsWith("atws_news_");
            }
        });
    }

    public static void openFile(File file, Context ctxt, String mimeType) {
        // A missing file shows a not-found toast instead of starting an activity; any failure to
        // start, such as no app handling the type, shows a cannot-open toast.
        if (file.exists()) {
            try {
                ctxt.startActivity(createViewIntent(ctxt, file, mimeType));
            } catch (Exception e) {
                Logger2.err("Failed to open file '" + file + "'", e);
                Toast.makeText(ctxt, StringResources.getString(StringIds.FILE_CANNOT_BE_OPENED, mimeType), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(ctxt, StringResources.getString(StringIds.FILE_NOT_FOUND, file.toString()), Toast.LENGTH_LONG).show();
        }
    }

    public static Intent createViewIntent(Context ctxt, File fl, String mimeTypeParam) {
        // getUriForFile throws if no FileProvider is registered under this authority or the file
        // is outside its configured paths.
        Uri uri = FileProvider.getUriForFile(ctxt, "atws.fileprovider", fl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setDataAndType(uri, mimeTypeParam);
        // Lets the receiving app read the content URI; setFlags replaces any flags set earlier.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
