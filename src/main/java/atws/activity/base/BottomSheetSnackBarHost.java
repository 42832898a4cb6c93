package atws.activity.base;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import asyncui.AsyncToast;

public interface BottomSheetSnackBarHost {

  /**
   * By default every toast may be shown as a bottom sheet.
   */
  default boolean allowToShowBottomSheet(AsyncToast toast) {
    return true;
  }

  void showBottomSheet(AsyncToast asyncToast);

  default void showSnackBar(@NonNull String tag, String menuTitle, @NonNull Pair<String, String> msgPair) {
    // Short form: no restore action and a dismiss timer of 0.
    showSnackBar(tag, menuTitle, msgPair, null, 0);
  }

  void showSnackBar(@NonNull String tag, String menuTitle, @NonNull Pair<String, String> msgPair, Runnable restorePerformer, int dismissTimer);

}
