package trades;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * The sort choices of the trades list, one radio button each, the current one checked. It is
 * shown in the trades fragment's child fragment manager; a choice goes to that fragment's
 * TradesSortViewModel and closes the sheet.
 */
public class TradesSortBottomSheetDialogFragment extends BottomSheetDialogFragment {

    /** The static part, named as the callers reach it. */
    public static final CompanionObject Companion = new CompanionObject();

    public static final class CompanionObject {
        private CompanionObject() {
        }

        public TradesSortBottomSheetDialogFragment newInstance() {
            return new TradesSortBottomSheetDialogFragment();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TradesSortViewModel model = new ViewModelProvider(requireParentFragment()).get(TradesSortViewModel.class);
        LinearLayout list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        for (TradeSortMethod method : TradeSortMethod.values()) {
            RadioButton choice = new RadioButton(inflater.getContext());
            choice.setText(method.getSortName());
            choice.setChecked(model.currentSortMethod() == method);
            choice.setOnClickListener(v -> {
                model.selectSortMethod(method);
                dismiss();
            });
            list.addView(choice);
        }
        return list;
    }
}
