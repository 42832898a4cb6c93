/*
 * Shows error entries from ErrorsAdapter in a RecyclerView and forwards a tapped entry to the
 * listener the owner installs. The listener is held only in a field, so the owner must set it
 * again after the fragment is recreated; until then, taps do nothing.
 */
package atws.activity.debug.lorvavia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import atws.activity.lorvavia.LorvaViaBaseFragment;
import atws.app.R;
import atws.lorvavia.LorvaViaErrorMessages;
import atws.shared.ui.BaseRecyclerAdapter;

import ibkeyerrors.ErrorsAdapter;

/**
 * List of IB Key errors; clicking an item passes the
 * selected error to the listener.
 */
public class LorvaViaErrorsFragment extends LorvaViaBaseFragment {

    /**
     * Null until setOnLorvaViaErrorsFragmentListener is called; while it is null, clicks are
     * ignored.
     */
    private OnLorvaViaErrorsListener m_listener;

    public interface OnLorvaViaErrorsListener {
        void onErrorSelected(LorvaViaErrorMessages error);
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        // no-op
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.lorvavia_errors_fragment, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.errorsRecyclerView);
        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip a full
        // relayout when items change.
        recyclerView.setHasFixedSize(true);

        // Items from ErrorsAdapter are cast to LorvaViaErrorMessages in onItemClick; an item of any
        // other type would throw ClassCastException there.
        BaseRecyclerAdapter adapter = new ErrorsAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, Object item, View view) {
                handleErrorClick(adapter, (LorvaViaErrorMessages) item, view);
            }

            public void handleErrorClick(BaseRecyclerAdapter adapter, LorvaViaErrorMessages error, View view) {
                // The listener is read at click time, not at view creation, so a listener set
                // after the view exists still receives taps.
                if (getListener(LorvaViaErrorsFragment.this) != null) {
                    getListener(LorvaViaErrorsFragment.this).onErrorSelected(error);
                }
            }
        });

        return view;
    }

    /**
     * A static accessor that lets the anonymous click listener read the private listener field.
     */
    public static LorvaViaErrorsFragment.OnLorvaViaErrorsListener getListener(LorvaViaErrorsFragment fragment) {
        return fragment.m_listener;
    }

    public void setOnLorvaViaErrorsFragmentListener(OnLorvaViaErrorsListener listener) {
        m_listener = listener;
    }
}
