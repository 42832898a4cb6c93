package jaltavio.rows;

import account.Account;

import java.util.ArrayList;
import java.util.List;

import g.OrderItem;
import g.OrderListPresenter;

import m.TableRow;

import orders.OrderDetail;

import res.StringIds;

import utils.DataRecord;

import resources.StringResources;

/**
 * Order controller that tracks whether it is subscribed, in attached.
 */
public abstract class BaseOrderController extends RowViewHolder
{
    /**
     * Used for state control.
     */
    public boolean attached = false;

    @Override
    public void applyFilter(final String predicate)
    {
        /* empty */
    }

    @Override
    public String getTitle()
    {
        return StringResources.getString(StringIds.orders);
    }

    @Override
    public void subscribe()
    {
        super.subscribe();
        attached = true;
    }

    @Override
    public void unsubscribe()
    {
        ((OrderListPresenter) getPresenter()).setAccount(null);
        super.unsubscribe();
        attached = false;
    }

    @Override
    public OrderItem createRow(DataRecord item, TableRow parent)
    {
        return new LiveOrderRow((OrderDetail) item, (OrderItem) parent);
    }

    public void reset()
    {
        ((OrderListPresenter) getPresenter()).reset();
        // Reset marks the controller detached without calling unsubscribe.
        attached = false;
    }

    /** The settings of the list's filter (its presenter's: filters.OrdersFilter for an orders table). */
    public Object filterSettings()
    {
        return getPresenter();
    }

    public boolean isAttached()
    {
        return attached;
    }

    public long getStableId()
    {
        // Every instance returns the same id unless this is overridden. createModel passes it to
        // the DeviceListAdapter.
        return 1811995909164895L;
    }

    public String getSearchText()
    {
        return null;
    }

    public void setAccount(final Account account)
    {
        ((OrderListPresenter) getPresenter()).setAccount(account);
        // Setting an account subscribes at once, so each call subscribes again and sets attached.
        subscribe();
    }

    /** Options of the orders table; none unless overridden. */
    public int tableOptions()
    {
        return 0;
    }

    /** Columns shown besides the requested fields; none unless overridden. */
    public List extraColumns()
    {
        return new ArrayList();
    }

    /** Text shown while the list has no orders. */
    public String emptyListMessage()
    {
        return null;
    }

    /** Tag of the screen that shows the list. */
    public String sourceTag()
    {
        return null;
    }

    /** Name of the list's table model, for logs. */
    public String tableModelName()
    {
        return getClass().getSimpleName();
    }

    /** The flags of the live orders model: the table's options. */
    public long getFlags()
    {
        return tableOptions();
    }

    /** The name of the live orders model, for logs. */
    public String getModelName()
    {
        return tableModelName();
    }

    /** An error of the order stream: logged; screens show it. */
    public void onError(String message)
    {
        getLog().err(getModelName() + ": " + message);
    }

    /** The columns the orders are sorted by; null: the server's order. */
    public String getSortColumns()
    {
        return null;
    }

    /** The direction of the sort; null: the server's order. */
    public String getSortOrder()
    {
        return null;
    }

    /** Shows the children of the row at the index. */
    public void expandRow(int index)
    {
        ((TableRow) getRows().get(index)).setExpanded(true);
    }

    /** Hides the children of the row at the index. */
    public void collapseRow(int index)
    {
        ((TableRow) getRows().get(index)).setExpanded(false);
    }
}
