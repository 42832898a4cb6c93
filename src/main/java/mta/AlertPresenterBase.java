/*
 * Drives an alert editing screen placed between an MtaAlertView, which supplies the activity and
 * widgets, and an MtaAlertController, which holds and saves the alert, while alertManager moves
 * data between the widgets and AlertInfo objects. Picking a contract runs from launchSelector
 * through onActivityResult, which adds the contract to the controller's alert and then tells
 * alertManager. Submitting fills the current alert and asks the controller to save it only when it
 * differs from the loaded alert and passes canShowAlert. Otherwise it shows a blocking message
 * dialog, or the screen closes through the abstract onAlertClosed.
 */
package mta;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import atws.shared.options.OptionsUtils;
import atws.shared.persistent.FeatureIntro;
import atws.shared.util.ActivityResults;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.SelectContractIntents;

import alert.AlertInfo;

import alertlogic.AlertUtils;

import l8.StringUtils;

import app.contract.select.ContractSelectedParcelable;

import control.AppController;

import resources.StringResources;

import res.ResourceIds2;
import res.StringIds;

import atws.shared.sectype.SecurityType;

import utils.Logger2;

public abstract class AlertPresenterBase
{
  /**
   * Built from the view in the constructor; every fill, reset, bind, destroy and save-state call
   * goes through it.
   */
  public final ByteUtils alertManager;
  public final MtaAlertView alertView;
  public final View anchorView;
  public final MtaAlertController controller;
  public final InputMethodManager inputManager;
  /**
   * Holds the finish flag of the latest submitAlert call.
   */
  public boolean pendingFinish;
  /**
   * Callback handed to controller.loadAlert; submitAlert replaces a null value with a call to
   * onAlertClosed before loading.
   */
  public Runnable onFinished;

  public AlertPresenterBase(MtaAlertView view, MtaAlertController alertController)
  {
    alertView = view;
    controller = alertController;
    alertManager = new ByteUtils(view);
    anchorView = view.requireViewById(ResourceIds2.focus_anchor);
    inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    // Any touch on the content root passes through hideKeyboardOnTouch, which returns false, so
    // the touch is not consumed and still reaches other handlers.
    alertView.requireViewById(ResourceIds2.content_root).setOnTouchListener((touchedView, event) -> hideKeyboardOnTouch(touchedView, event));
  }

  public static void removeAlertDialog(Activity activity)
  {
    activity.removeDialog(108);
  }

  public void launchSelector()
  {
    // Only the BAG security type code is offered, in single selection mode; the picked contract
    // comes back through onActivityResult under SELECT_CONTRACT_REQUEST.
    Intent intent = SelectContractIntents.buildSelectContractIntent(getActivity(), true, new String[]{SecurityType.BAG.getCode()} , null, OptionsUtils.ComboWebAppStartupMode.SINGLE_SELECTION);
    getActivity().startActivityForResult(intent, ActivityResults.SELECT_CONTRACT_REQUEST);
  }

  public void showAlert()
  {
    alertManager.fillView(controller.getCurrentAlert(), false);
  }

  public final void onMessageReceived(ContractSelectedParcelable selection)
  {
    // Only a futures contract calls onAlertTypeChanged; MtaSubscriptionLogic answers that by
    // posting its roll message dialog.
    SecurityType def = SecurityType.fromCode(selection.getQuoteItem().getSecType());
    if (SecurityType.FUTURES.equals(def))
      controller.onAlertTypeChanged();
  }

  public final Activity getActivity()
  {
    return alertView.getActivity();
  }

  public final boolean canShowAlert(AlertInfo alertInfo)
  {
    // While alertManager is disabled the checks are skipped and the alert counts as showable.
    if (!alertManager.isEnabled())
      return true;
    String symbol = alertInfo.getSymbol();
    // A read-only session may still submit an inactive alert; otherwise a named symbol must be
    // supported, and an alert without a symbol must be valid on its own.
    if (AppController.getInstance().getAuthStateInstance().isReadOnly() && !alertInfo.isActive())
      return true;
    else if (!StringUtils.isNull(symbol))
      return AlertUtils.isSymbolSupported(symbol);
    else
      return alertInfo.isValid();
  }

  public final boolean hideKeyboardOnTouch(View view, MotionEvent event)
  {
    if (event.getAction() == 0)
      inputManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    return false;
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Other request codes, a result code other than -1, or missing data are ignored.
    if (requestCode == ActivityResults.SELECT_CONTRACT_REQUEST && resultCode == -1 && data != null)
    {
      ContractSelectedParcelable selection = null;
      if (data != null && data.getExtras() != null)
        selection = ContractSelectedParcelable.fromIntent(data);
      if (selection != null)
      {
        // The contract's price conditions are added to the controller's alert before alertManager
        // is told and before the futures check runs.
        controller.saveMessage(selection);
        alertManager.onContractAdded();
        onMessageReceived(selection);
      } 
    }
  }

  /**
   * Returns true when nothing needs saving, and false when a save was started or the blocking
   * dialog was shown. Example: with finish true, an unchanged alert closes the screen at once and
   * returns true, while an edited alert returns false and closing waits for the loadAlert
   * callback.
   */
  public boolean submitAlert(boolean finish, Runnable callback)
  {
    pendingFinish = finish;
    onFinished = callback;
    AlertInfo alertInfo = controller.getCurrentAlert();
    boolean isCompleted = true;
    if (alertInfo == null)
    {
      if (finish)
        onAlertClosed();
    } 
    else
    {
      // alertManager fills the current alert before it is compared with the controller's loaded
      // alert.
      alertManager.fillAlert(alertInfo, false);
      if (!AlertUtils.isSame(controller.getAlertInfo(), alertInfo))
      {
        isCompleted = false;
        if (canShowAlert(alertInfo))
        {
          if (onFinished == null)
            onFinished = () -> onAlertClosed();
          // Without a caller callback, the close runs only after the controller's load finishes.
          controller.loadAlert(false, onFinished);
        } 
        else
          alertView.getActivity().showDialog(108);
      } 
      else if (finish)
        onAlertClosed();
    } 
    return isCompleted;
  }

  public abstract void onAlertClosed();

  public Dialog onCreateDialog(int id, Activity activity)
  {
    // 72 is the dialog type reported by MtaSubscriptionLogic's message dialog, so the controller
    // supplies that dialog itself.
    if (id == 72)
      return controller.getDialog();
    if (id == 108)
    {
      // the alert cannot be submitted
      String msg;
      if (AppController.getInstance().getAuthStateInstance().isReadOnly())
        msg = StringResources.getString(StringIds.mta_unavailable_read_only);
      else
        msg = StringResources.getString(StringIds.mta_unavailable);
      // Dismissing the message removes dialog 108 from the activity, so the next showDialog builds
      // it again with a fresh read-only check.
      return BaseUIUtil.createMessageDialog(activity, msg, () -> removeAlertDialog(activity));
    } 
    return null;
  }

  public void resetAlert()
  {
    alertManager.reset();
  }

  public void setAlert(AlertInfo alertInfo, boolean includeMtaState)
  {
    alertManager.fillView(alertInfo, includeMtaState);
  }

  public boolean onKeyDown(int keyCode)
  {
    // back key
    if (keyCode == 4)
    {
      pendingFinish = true;
      onFinished = null;
      // The back key is always reported as handled; the screen closes at once if nothing changed,
      // or after the save completes.
      submitAlert(true, null);
      return true;
    } 
    return false;
  }

  public void onDestroy()
  {
    alertManager.destroy();
  }

  public void onViewReady()
  {
    // Focus goes to the anchor view before the alert is shown.
    anchorView.requestFocus();

    // Opening the screen marks the MTA feature intro as shown.
    if (!FeatureIntro.MTA.state().isShown())
      FeatureIntro.MTA.state(FeatureIntro.State.STATE_SHOWN);
    setAlert(controller.getCurrentAlert(), false);
    // The controller is bound only after the view has been filled with the current alert.
    alertManager.bind(controller);
  }

  public void onSaveState(Bundle bundle)
  {
    // The manager's state is saved first, and then the current alert is filled with the flag true;
    // before the alert has loaded, only a warning is logged.
    alertManager.saveState(controller);
    AlertInfo currAlert = controller.getCurrentAlert();
    if (currAlert != null)
      alertManager.fillAlert(currAlert, true);
    else
      Logger2.warning("onSaveInstanceStateGuarded MTA alert not yet loaded");
  }
}
