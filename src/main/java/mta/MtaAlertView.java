/*
 * Host screen contract: it gives access to the activity and its views, receives alert updates and
 * the submit notice, and exposes its controller and logger.
 */
package mta;

import android.app.Activity;
import android.view.View;

import alert.AlertInfo;

import common.LogSink;

public interface MtaAlertView
{
  Activity getActivity();

  View requireViewById(int id);

  View findViewById(int id);

  void updateFromAlertInfo(AlertInfo alertInfo);
  void alertSubmited();

  MtaAlertController subscription();

  void addContract();

  LogSink logger();
}
