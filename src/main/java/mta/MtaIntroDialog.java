package mta;

import android.app.Activity;
import android.content.Intent;

import atws.shared.persistent.FeatureIntro;
import atws.shared.persistent.PersistentSettings2;

import dialog.ConfirmDialog;

import resources.StringResources;

import atws.shared.dialogs.NavigationHolder;

import res.StringIds;

/**
 * MTA intro prompt. Settings, No and Later are the choices, and cancelling counts the same as
 * Later.
 */
public class MtaIntroDialog extends ConfirmDialog
{
  public final Runnable openSettingsAction = new Runnable()
  {
    public void run()
    {
      // Only the settings choice marks the intro accepted. The neutral button has no action.
      PersistentSettings2.INSTANCE.setMtaIntroAccepted(true);
      NavigationHolder.setCaller(getActivity());
      getContext().startActivity(new Intent(getContext(), NavigationHolder.getInstance().getSettingsActivity()));
    }
  };

  public final Runnable showLaterAction = new Runnable()
  {
    public void run()
    {
      FeatureIntro.MTA.showLater();
    }
  };

  public MtaIntroDialog(Activity activity)
  {
    super(activity, 55, false, false, StringResources.getString(StringIds.mta_intro_title));
    setOnCancel(showLaterAction);
    setMessage(StringIds.mta_intro_message);
    setPositiveButton(StringResources.getString(StringIds.mta_intro_settings), openSettingsAction);
    setNeutralButton(StringResources.getString(StringIds.mta_intro_no), null);
    setNegativeButton(StringResources.getString(StringIds.mta_intro_later), showLaterAction);
    // Runs after all buttons and handlers are set.
    init();
  }
}
