/*
 * Gives table code one way to reach an Activity, find views and post work to the UI thread,
 * whether the source is a plain Activity or a BaseFragment2. DirectActivityProvider forwards each
 * call straight to the Activity it holds. BaseActivityProvider asks the fragment for its activity
 * again on every call.
 */
package atws.shared.ui.table;

import android.app.Activity;
import android.view.View;

import atws.activity.base.BaseFragment2;

import utils.Logger2;

/**
 * Provides activity related methods
 */
public interface ActivityProvider {

   View findViewById(int id);

   Activity activity();

   /**
    * The result tells the caller whether the runnable was handed to an activity; false means it
    * was not posted.
    */
   boolean runOnUiThread(Runnable runnable);

   class DirectActivityProvider implements ActivityProvider {
      private final Activity activity;

      public DirectActivityProvider(Activity activity) {
         this.activity = activity;
      }

      @Override
      public Activity activity() {
         return activity;
      }

      @Override
      public View findViewById(int id) {
         return activity.findViewById(id);
      }

      @Override
      public boolean runOnUiThread(Runnable runnable) {
         activity.runOnUiThread(runnable);
         return true;
      }
   }

   class BaseActivityProvider implements ActivityProvider {
      private final BaseFragment2 baseActivity;

      public BaseActivityProvider(BaseFragment2 baseActivity) {
         this.baseActivity = baseActivity;
      }

      @Override
      public Activity activity() {
         return baseActivity.getActivity();
      }

      @Override
      public View findViewById(int id) {
         return baseActivity.findViewById(id);
      }

      /**
       * Looks the activity up on each call. If it is null, or if looking it up or posting throws,
       * nothing runs and false is returned; an exception is logged rather than rethrown.
       */
      @Override public boolean runOnUiThread(Runnable runnable) {
         try {
            final Activity activity = activity();
            if (activity != null) {
               activity.runOnUiThread(runnable);
               return true;
            }
         } catch (Exception e) {
            Logger2.err("error: " + e);
         }
         return false;
      }
   }
}
