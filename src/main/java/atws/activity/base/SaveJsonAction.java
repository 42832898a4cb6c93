/*
 * Debug editor dialog that saves its edited text into a web-app descriptor file and confirms with
 * a toast naming that file.
 */
package atws.activity.base;

import android.content.Context;
import android.widget.Toast;

import melneno.WebAppDescriptorsMetaData;

public class SaveJsonAction extends DebugMenuController.DebugInputDialog {
    public SaveJsonAction(EditFileClickListener editFileClickListener, Context context, String title, String content, String message,
            WebAppDescriptorsMetaData file) {
        super(context, title, content, message);
        m_listener = editFileClickListener;
        m_file = file;
    }

    @Override
    public void onValue(String newValue) {
        // The file's current version is passed with the new content; a null version is replaced by
        // an empty string before saving.
        String fileVersion = m_file.fileVersion();
        m_file.saveFile((fileVersion != null) ? fileVersion : "", newValue);
        // The toast uses the activity of the EditFileClickListener that created this dialog.
        Toast.makeText(m_listener.m_activity, String.format("Saved changed JSON in \"%s\"", m_file.getFileName()), Toast.LENGTH_SHORT)
                .show();
    }

    public final WebAppDescriptorsMetaData m_file;
    public final EditFileClickListener m_listener;
}
