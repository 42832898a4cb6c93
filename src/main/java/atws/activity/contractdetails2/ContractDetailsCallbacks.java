/*
 * Defines what a contract-details host offers to its sections: access to the activity, the current
 * record, the account subscription, the fragment manager and an inflater, plus actions such as
 * opening legs, exiting a strategy, exercising, rolling, exchanging positions and creating orders.
 */
package atws.activity.contractdetails2;

import android.app.Activity;
import android.view.LayoutInflater;

import androidx.fragment.app.FragmentManager;

import control.Record;

import portfolio.PortfolioPosition;

public interface ContractDetailsCallbacks {

	public Activity activity();

	public Record record();

	public AccountDataManager getSubscription();

	FragmentManager getSupportFragmentManager();

	LayoutInflater getLayoutInflater();

	boolean launchedFromContractDetails();

	void updatePartitionAllocations();

	CharSequence headerTitle();

	public void openLegsWatchList();

	void exitStrategy(String strategyName);

	public void onDeliveryIntent();

	public void onExchangePosition();

	public void exerciseOption();

	public void rollPosition();

	public void createOrder(char sideStr, boolean advice, PortfolioPosition selectedPosition);

	OrderEntryContainer eventListener();

}
