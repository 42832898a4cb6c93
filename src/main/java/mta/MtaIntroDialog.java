/*
 * Builds the MTA intro confirm dialog. Settings records acceptance and opens SettingsActivity,
 * "no" has no action of its own, and both "later" and cancel reset the MTA intro state to
 * STATE_TO_BE_SHOWN so the intro is offered again.
 */
package mta;

import android.app.Activity;
import android.content.Intent;

import atws.activity.config.SettingsActivity;
import atws.shared.persistent.FeatureIntro;
import atws.shared.persistent.PersistentSettings2;

import dialogs.ConfirmDialog;

import resources.StringResources;

import res.StringIds;

public class MtaIntroDialog extends ConfirmDialog
{
  public final Runnable openSettingsAction = new Runnable()
  {
    public void run()
    {
      // Acceptance is stored before the settings screen starts.
      PersistentSettings2.registry.setMtaIntroAccepted(true);
      getContext().startActivity(new Intent(getContext(), SettingsActivity.class));
    }
  };

  public final Runnable showLaterAction = new Runnable()
  {
    public void run()
    {
      FeatureIntro.MTA.state(FeatureIntro.State.STATE_TO_BE_SHOWN);
    }
  };

  public MtaIntroDialog(Activity activity)
  {
    super(activity, 55, false, false, StringResources.getString(StringIds.mta_intro_title));
    setCancelAction(showLaterAction);
    setMessage(StringIds.mta_intro_message);
    setPositiveButton(StringResources.getString(StringIds.mta_intro_settings), openSettingsAction);
    // The "no" button is given a null action.
    addActionButton(StringResources.getString(StringIds.mta_intro_no), null);
    setNegativeButton(StringResources.getString(StringIds.mta_intro_later), showLaterAction);
  }
}
