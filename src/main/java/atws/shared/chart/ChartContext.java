/*
 * A chart host: an activity callback and chart event listener that also supplies the dark-theme
 * flag, its activity and subscription, data notification and order editing.
 */
package atws.shared.chart;

import android.app.Activity;

import atws.shared.activity.base.ActivityBase;

import control.TransactionType;

import chart.ChartEventListener;

import orders.OrderDetail;

public interface ChartContext extends ActivityBase.ActivityBaseCallback, ChartEventListener {

    boolean darkTheme();

    Activity getActivity();

    ChartSubscription getISubscription();

    void baseNotifyOnData();

    void openOrderEditActivity(Double initialPrice, OrderDetail detail, TransactionType ttype);
}
