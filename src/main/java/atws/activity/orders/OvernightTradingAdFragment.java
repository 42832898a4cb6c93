/*
 * Shows a single text in a plain TextView. newInstance stores the text in the fragment's arguments
 * bundle, and onCreateView reads it back each time the view is built, so the text comes from the
 * arguments rather than from a field.
 */
package atws.activity.orders;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * The overnight trading advertisement shown in the order screen: the text the order rules gave.
 */
public class OvernightTradingAdFragment extends Fragment {
    private static final String TAG = "OvernightTradingAdFragment";
    private static final String TEXT_ARG = "text";

    public static String getTAG() {
        return TAG;
    }

    public static OvernightTradingAdFragment newInstance(String text) {
        OvernightTradingAdFragment fragment = new OvernightTradingAdFragment();
        Bundle args = new Bundle();
        args.putString(TEXT_ARG, text);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(requireContext());
        Bundle args = getArguments();
        // If the fragment was built without arguments rather than through newInstance, the view
        // shows no text.
        text.setText(args != null ? args.getString(TEXT_ARG) : null);
        return text;
    }
}
