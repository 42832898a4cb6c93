/*
 * A table model that passes subscription through to a RowPresenter and listens for order events.
 * The presenter must be set with setPresenter before subscribe or unsubscribe is called, because
 * both dereference it.
 */
package jaltavio.rows;

import atws.shared.ui.table.BaseTableAdapter;
import atws.shared.ui.table.TableModel;

import g.OrdersListener;
import g.RowPresenter;

public abstract class RowViewHolder extends TableModel implements OrdersListener
{
    public RowPresenter presenter;

    public RowViewHolder()
    {
        this(null);
    }

    public RowViewHolder(BaseTableAdapter table)
    {
        super(table);
    }

    @Override
    public void subscribe()
    {
        presenter.subscribe();
    }

    @Override
    public void unsubscribe()
    {
        // The base model unsubscribes before the presenter does.
        super.unsubscribe();
        presenter.unsubscribe();
    }

    public RowPresenter getPresenter()
    {
        return presenter;
    }

    public void setPresenter(RowPresenter presenter)
    {
        this.presenter = presenter;
    }
}
