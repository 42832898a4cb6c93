/*
 * Session tracker that ignores every message and reports false for every activity check, so it
 * tracks nothing.
 */
package app.activity.hooks;

import android.app.Activity;

import atws.shared.app.FyiSessionTracker;

import events.ActivityEvent;

public class NoOpActivityHook extends FyiSessionTracker {

  @Override
  public void onFyiMessage(ActivityEvent activityEvent) {
  }

  @Override
  public boolean checkActivity(Activity activity) {
    return false;
  }
}
