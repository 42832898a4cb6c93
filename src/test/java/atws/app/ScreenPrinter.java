/*
 * Walks an activity's view tree and prints each visible view that shows text. Edit fields are
 * printed with their hint and content, and clickable texts are marked as buttons. The same decor
 * view is also rendered into a PNG named after the activity's class. print(Activity) prints a
 * header and starts the recursive walk at the decor view, and screenshot draws that view onto a
 * bitmap and writes it to the given folder. Both methods are static and share no state.
 */
package atws.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Prints what a screen shows (texts, hints, buttons) and saves it as a PNG, for the start command. */
final class ScreenPrinter {

    /**
     * Only static helpers, so no instance is ever made.
     */
    private ScreenPrinter() {
    }

    static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getName() + " ==");
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE returns before its children are visited, so a hidden subtree
        // prints nothing at all.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText extends TextView, so it is tested first; otherwise a field would print as plain
        // text without its hint.
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            System.out.println(indent + "[field] " + (edit.getHint() != null ? edit.getHint() : "") + ": " + edit.getText());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + (view.isClickable() ? "[button] " : "") + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // The unchanged indent is passed down, so every line shares one indent level
                // rather than nesting by depth.
                print(group.getChildAt(i), indent);
            }
        }
    }

    static File screenshot(Activity activity, File dir) throws IOException {
        View root = activity.getWindow().getDecorView();
        // A view not yet laid out has width or height 0, which createBitmap rejects; clamping to 1
        // yields a 1x1 image instead.
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        dir.mkdirs();
        // The name is the activity's simple class name, so a later screenshot of the same class
        // overwrites the earlier file.
        File file = new File(dir, activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
