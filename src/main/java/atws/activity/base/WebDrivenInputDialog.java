package atws.activity.base;

import android.content.Context;

import androidx.fragment.app.Fragment;

import atws.activity.melneno.WebDrivenFragment;

/**
 * Debug input dialog that forwards whatever is typed to the web app processor of its fragment.
 */
public class WebDrivenInputDialog extends DebugMenuController.DebugInputDialog {

  public final Fragment fragment;
  public final DebugMenuController controller;

  public WebDrivenInputDialog(DebugMenuController controller, Context context, String title, Fragment fragment) {
    super(context, title);
    this.controller = controller;
    this.fragment  = fragment;
  }

  /**
   * The fragment must be a WebDrivenFragment, because the cast fails for any other fragment.
   */
  @Override
  public void onValue(String input) {
    ((WebDrivenFragment)fragment).webAppProcessor().handleDebugInput(input);
  }
}
