package atws.shared.orders.preview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.orders.label.HeaderParams;

import atws.app.R;
import atws.impact.orders.ImpactOrderEditFragment;
import atws.shared.ui.TwsBottomSheetDialogFragment;

import control.AppController;

import messages.InvalidDataException;

import orders.OrderError;

import preview.OrderPreview;
import preview.OrderPreviewCallback;
import preview.OrderPreviewRequest;
import preview.PreviewMessage;

import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

/**
 * The preview of an order in a bottom sheet: the order's side and contract (the ticket's header
 * params), then the server's preview of the ticket's order (its detail lines, or its error).
 */
public class OrderPreviewBottomSheetDialogFragment extends TwsBottomSheetDialogFragment {
    public static final String TAG = "OrderPreviewBottomSheet";

    public static OrderPreviewBottomSheetDialogFragment newOrderPreviewInstance(Bundle args) {
        OrderPreviewBottomSheetDialogFragment sheet = new OrderPreviewBottomSheetDialogFragment();
        sheet.setArguments(args);
        return sheet;
    }

    /** Shows the sheet under its tag. */
    public void show(FragmentManager manager) {
        show(manager, TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(requireContext());
        list.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        list.setPadding(padding, padding, padding, padding);
        // the order's header (side and contract) as the ticket gave it, then the server's preview lines
        HeaderParams header = getArguments() != null ? getArguments().getParcelable("atws.activity.impact.preview.order_preview_header_params") : null;
        if (header != null) {
            addLines(list, Collections.singletonList(getString(header.sideCode() == 'S' ? R.string.SELL : R.string.BUY) + " " + header.contractDescription()));
        }
        if (m_sender != null) {
            Button send = new Button(requireContext());
            send.setId(R.id.order_preview_send);
            send.setText(R.string.order_preview_send);
            send.setOnClickListener(v -> m_sender.run());
            list.addView(send);
        }
        return list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onOrderPreview();
        for (Fragment f : getParentFragmentManager().getFragments()) {
            if (f instanceof ImpactOrderEditFragment) {
                PreviewMessage message = new PreviewMessage();
                try {
                    ((ImpactOrderEditFragment) f).createOrderRequest().fillPreview(message);
                } catch (InvalidDataException e) {
                    addLines((LinearLayout) view, Collections.singletonList(e.getMessage()));
                    return;
                }
                AppController.getInstance().requestOrderPreview(message, new OrderPreviewRequest(new OrderPreviewCallback() {
                    @Override
                    public void onOrderPreviewData(PreviewMessage.OrderPreview preview) {
                        view.post(() -> addLines((LinearLayout) view, preview.details()));
                    }

                    @Override
                    public void onError(String errorText, OrderError orderError) {
                        view.post(() -> addLines((LinearLayout) view, Collections.singletonList(errorText)));
                    }
                }));
            }
        }
    }

    private static void addLines(LinearLayout list, List<String> lines) {
        for (String text : lines) {
            TextView line = new TextView(list.getContext());
            line.setText(text);
            list.addView(line);
        }
    }

    private Supplier<OrderPreview.OrderPreviewData> m_previewSource;

    private Runnable m_sender;

    /** Send: what sends the previewed order (a headless preview's order); without one the sheet only shows. */
    public void setSender(Runnable sender) {
        m_sender = sender;
    }

    /** Where a headless preview keeps the order's preview; read when it arrives (onOrderPreview). */
    public void setPreviewSource(Supplier<OrderPreview.OrderPreviewData> source) {
        m_previewSource = source;
    }

    /** The order's preview arrived: its detail lines, or its error, are shown. */
    public void onOrderPreview() {
        View view = getView();
        OrderPreview.OrderPreviewData data = m_previewSource != null ? m_previewSource.get() : null;
        if (view != null && data != null) {
            PreviewMessage.OrderPreview preview = data.preview();
            List<String> lines = preview.getError() != null ? Collections.singletonList(preview.getError()) : preview.details();
            view.post(() -> addLines((LinearLayout) view, lines));
        }
    }

    /** The previewed order was sent: its side, contract and id show. */
    public void onOrderDone(String conidEx, long orderId, char side) {
        View view = getView();
        if (view != null) {
            view.post(() -> addLines((LinearLayout) view, Collections.singletonList(side + " " + conidEx + " #" + orderId)));
        }
    }
}
