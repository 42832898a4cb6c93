/*
 * Click listener for a list of web-app descriptor files: the tapped entry's content is read and
 * handed to a SaveJsonAction editor prefilled with it, which writes the edited text back to the
 * same file.
 */
package atws.activity.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;

import melneno.WebAppDescriptorsMetaData;

public class EditFileClickListener implements DialogInterface.OnClickListener {

    public EditFileClickListener(DebugMenuController debugMenuController,
            ArrayAdapter<WebAppDescriptorsMetaData> fileListAdapter, Activity activity) {
        m_controller = debugMenuController;
        m_fileListAdapter = fileListAdapter;
        m_activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the tapped row's position in m_fileListAdapter, so the adapter must still hold
        // the list the dialog showed.
        final WebAppDescriptorsMetaData f = m_fileListAdapter.getItem(which);
        final String content = f.readFile();
        // The whole file text becomes the dialog's initial content, and the file handle goes along
        // so onValue saves to the same file; the SaveJsonAction instance is not kept here.
        new SaveJsonAction(this, m_activity, String.format("Change \"%s\"", f.getFileName()), content,
                String.format("You can change \"%s\" content even break it", f.getFileName()), f);
    }

    public final Activity m_activity;
    public final ArrayAdapter<WebAppDescriptorsMetaData> m_fileListAdapter;
    public final DebugMenuController m_controller;

}
