/*
 * Builds the PIN prompt page from the arguments set by create, and reports the user's answer to
 * the controller of the host fragment it sits in. Both answers carry the request code given at
 * creation, and submit also carries the param, so the controller gets back what it asked with.
 */
package atws.activity.lorvavia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import atws.app.R;

/**
 * The PIN prompt of an IB Key flow: a title, the PIN and the submit button (and cancel when
 * asked); submit hands the PIN to its host's controller with the prompt's request code.
 */
public class LorvaViaPinFragment extends LorvaViaBaseFragment {
    private static final String CODE = "requestCode";
    private static final String CANCELABLE = "cancelable";
    private static final String PARAM = "param";
    private static final String TITLE = "title";
    private static final String BUTTON = "button";

    /**
     * Everything the page shows travels in the arguments bundle, so a page the system recreates
     * comes back with the same code, texts and cancel setting. titleId and buttonTextId are string
     * resource ids.
     */
    public static LorvaViaPinFragment create(int requestCode, boolean cancelable, int param, int titleId, int buttonTextId) {
        Bundle args = new Bundle();
        args.putInt(CODE, requestCode);
        args.putBoolean(CANCELABLE, cancelable);
        args.putInt(PARAM, param);
        args.putInt(TITLE, titleId);
        args.putInt(BUTTON, buttonTextId);
        LorvaViaPinFragment fragment = new LorvaViaPinFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Requires the page to be a child of a LorvaViaHostFragment: requireParentFragment throws when
     * there is no parent, and the cast fails for any other kind of parent. The controller is
     * looked up on each click rather than kept, so it is whatever the host holds at that moment,
     * which is null until the host's onViewCreated has run.
     */
    private LorvaViaFragmentController controller() {
        return ((LorvaViaHostFragment<?, ?>) requireParentFragment()).controller();
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = requireArguments();
        int code = args.getInt(CODE);
        View view = inflater.inflate(R.layout.lorvavia_pin, container, false);
        ((TextView) view.findViewById(R.id.lorvavia_pin_title)).setText(args.getInt(TITLE));
        EditText pin = view.findViewById(R.id.lorvavia_pin);
        TextView submit = view.findViewById(R.id.lorvavia_pin_submit);
        submit.setText(args.getInt(BUTTON));
        // The PIN is sent as typed, with no length or empty check here; an empty field sends an
        // empty string.
        submit.setOnClickListener(v -> controller().onRequestPinResult(code, args.getInt(PARAM), pin.getText().toString()));
        View cancel = view.findViewById(R.id.lorvavia_pin_cancel);
        // A non-cancelable prompt hides cancel with GONE, so the button takes no space and cannot
        // be clicked, though its listener is still set.
        cancel.setVisibility(args.getBoolean(CANCELABLE) ? View.VISIBLE : View.GONE);
        cancel.setOnClickListener(v -> controller().onNegativeButtonClicked(code));
        return view;
    }
}
