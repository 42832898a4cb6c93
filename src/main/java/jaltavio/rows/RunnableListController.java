/*
 * An order list model that builds its DeviceListAdapter presenter in the constructor and keeps a
 * list of runnables. These are rerun after each order update, addition, removal, change or reset,
 * and after notifyChanged. A runnable runs as soon as it is added and then again on each later
 * event, until it is removed or destroy clears the list.
 */
package jaltavio.rows;

import atws.shared.sectype.ContractId;
import atws.shared.ui.table.BaseTableAdapter;

import control.LoginTelemetryManager;

import g.DeviceListAdapter;
import g.OrderListPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import m.UpdateType;

public abstract class RunnableListController extends BaseOrderController
{
    public final List pendingRunnables = new ArrayList();
    private final int tableMode;
    public RunnableListController(ContractId contractId, List acctList) {
        this(contractId, acctList, OrderListPresenter.DEFAULT_MODE);
    }

    public RunnableListController(ContractId contractId, List acctList, int nParType) {
        tableMode = nParType;
        // createModel runs inside the constructor, before any subclass fields are initialised, and
        // it reads getStableId, getStorageKey and getSearchText.
        setPresenter(createModel(contractId, acctList, nParType));
    }

    @Override
    public void onOrderUpdate(int value, int orderIdParam)
    {
        super.onOrderUpdate(value, orderIdParam);
        runPending();
        if (value == UpdateType.FULL) {
            // A full update marks the orders screen for login telemetry.
            LoginTelemetryManager.instance().setScreen("orders");
        }
    }

    @Override
    public void onOrdersAdded(int[] orderIds) {
        super.onOrdersAdded(orderIds);
        runPending();
    }

    @Override
    public void onOrderRemoved(int orderIdParam) {
        super.onOrderRemoved(orderIdParam);
        runPending();
    }

    @Override
    public void onOrdersChanged(int[] orderIds) {
        super.onOrdersChanged(orderIds);
        runPending();
    }

    @Override
    public void onOrdersReset() {
        super.onOrdersReset();
        runPending();
    }

    public void addRunnable(final Runnable r)
    {
        // A runnable that is already queued is not added again, but it still runs immediately
        // every time it is added.
        if (!pendingRunnables.contains(r)) {
            pendingRunnables.add(r);
        }
        // runs now and again on every later order update
        r.run();
    }

    public void setFilter2(ContractId conid) {
        ((DeviceListAdapter )getPresenter()).setContractId(conid);
    }

    public ContractId getFilter() {
        return ((DeviceListAdapter )getPresenter()).getContractId();
    }

    public DeviceListAdapter createModel(ContractId contractId, List accounts, int mode) {
        return new DeviceListAdapter(this, this, contractId, getStableId(), accounts, mode, getStorageKey(), getSearchText(), true, null, null, null);
    }

    public final void runPending()
    {
        // Runs each queued runnable in insertion order, on the calling thread.
        pendingRunnables.forEach((Consumer<Runnable>) Runnable::run);
    }

    public void removeRunnable(Runnable ro)
    {
        // Removes by equality; a runnable that was never added is ignored.
        pendingRunnables.remove(ro);
    };
    public String getStorageKey()
    {
        return "c\u001eo";
    }

    /** The orders of the list, in order (its model's rows). */
    public List getItems() {
        return getRows();
    }

    /** The list's rows changed: the table showing them shows them again, and the waiting runnables run. */
    public void notifyChanged() {
        BaseTableAdapter table = table();
        // With no table attached, only the runnables run.
        if (table != null) {
            table.notifyChange();
        }
        runPending();
    }

    /** The list goes away: it stops listening and forgets its waiting runnables. */
    public void destroy() {
        // Unsubscribes only while subscribed, so a second call to destroy does not unsubscribe
        // again.
        if (isSubscribed()) {
            unsubscribe();
        }
        pendingRunnables.clear();
    }

    /** The table type of the list's model. */
    public int tableType() {
        // The mode passed to the constructor, or DEFAULT_MODE if none was given.
        return tableMode;
    }
}
