/*
 * Defines what a host must provide to show bottom sheets and snackbars. Bottom sheets are allowed
 * for every toast unless a host overrides the check, and each host implements the full snackbar
 * call itself.
 */
package atws.activity.base;

import androidx.annotation.NonNull;
import android.view.View;

import androidx.core.util.Pair;

import asyncui.AsyncToast;

import com.google.android.material.snackbar.Snackbar;

import java.util.function.BiConsumer;

public interface BottomSheetSnackBarHost {

  default boolean allowToShowBottomSheet(AsyncToast toast) {
    return true;
  }

  void showBottomSheet(AsyncToast asyncToast);

  /**
   * The short form forwards to the full overload with no restore runnable and a dismiss timer of
   * 0.
   */
  default void showSnackBar(@NonNull String message, String tag, Pair<String, BiConsumer<Snackbar, View>> action) {
    showSnackBar(message, tag, action, null, 0);
  }

  void showSnackBar(@NonNull String message, String tag, Pair<String, BiConsumer<Snackbar, View>> action, Runnable restorePerformer, int dismissTimer);

}
