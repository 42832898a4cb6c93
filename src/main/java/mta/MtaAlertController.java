/*
 * Operations the presenter calls on its alert logic: reading the working and loaded alerts,
 * saving, adding a selected contract, keeping per-key flags and supplying the message dialog.
 */
package mta;

import android.app.Dialog;

import alert.AlertInfo;

import app.contract.select.ContractSelectedParcelable;

import fyi.FyiSetting;

public interface MtaAlertController
{
  AlertInfo getCurrentAlert();

  AlertInfo getAlertInfo();
  void loadAlert(boolean finalize, Runnable onFinished);

  FyiSetting getFyiSettings();

  void saveMessage(ContractSelectedParcelable selection);
  void onAlertTypeChanged();

  void setStateValue(int key, Boolean value);
  Boolean getStateValue(int key);

  Dialog getDialog();
}
