/*
 * Shows the new-password page for a challenge passed in the arguments: the user it belongs to, a
 * password field and a message line. Submit checks the length locally, then asks
 * NewPasswordPresenter to set the password with the challenge. An error is shown in the message
 * line, and success shows a toast and closes the activity.
 */
package atws.activity.lorvavia.newpassword;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import atws.activity.lorvavia.LorvaViaBaseFragment;
import atws.app.R;
import atws.lorvavia.LorvaViaErrorMessages;
import ibkeydata.NewPasswordChallenge;
import ibkeymodel.NewPasswordPresenter;
import resources.StringResources;

/**
 * The new-password page of the flow: the new password, at least as long as the service asks, is
 * set with the challenge's token; then the screen closes.
 */
public class LorvaViaNewPasswordFragment extends LorvaViaBaseFragment {
    private static final String CHALLENGE = "challenge";

    public static LorvaViaNewPasswordFragment createFragment(NewPasswordChallenge challenge) {
        Bundle args = new Bundle();
        // The challenge is stored as Serializable so it survives the page being recreated from its
        // arguments, so NewPasswordChallenge has to stay Serializable.
        args.putSerializable(CHALLENGE, challenge);
        LorvaViaNewPasswordFragment fragment = new LorvaViaNewPasswordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NewPasswordChallenge challenge = (NewPasswordChallenge) requireArguments().getSerializable(CHALLENGE);
        View view = inflater.inflate(R.layout.lorvavia_new_password, container, false);
        ((TextView) view.findViewById(R.id.lorvavia_new_password_user)).setText(challenge.user);
        EditText password = view.findViewById(R.id.lorvavia_new_password);
        TextView message = view.findViewById(R.id.lorvavia_new_password_message);
        view.findViewById(R.id.lorvavia_new_password_submit).setOnClickListener(v -> {
            String text = password.getText().toString();
            // Length is counted in Java chars. With minLength 8, a 7-character password stops here
            // with the too-short message naming 8, and nothing is sent. An 8-character password
            // goes on to the presenter.
            if (text.length() < challenge.minLength) {
                message.setText(StringResources.getString(R.string.LORVAVIA_NEW_PASSWORD_TOO_SHORT, challenge.minLength));
                return;
            }
            NewPasswordPresenter.setPassword(challenge, text, error -> {
                // The error path writes only to the message view the lambda holds, so it needs no
                // isAdded check. The success branch checks isAdded first because requireContext
                // and requireActivity throw once the fragment is detached.
                if (error != null) {
                    message.setText(new LorvaViaErrorMessages(error).getMessage());
                } else if (isAdded()) {
                    Toast.makeText(requireContext(), R.string.LORVAVIA_NEW_PASSWORD_SET, Toast.LENGTH_LONG).show();
                    requireActivity().finish();
                }
            });
        });
        return view;
    }
}
