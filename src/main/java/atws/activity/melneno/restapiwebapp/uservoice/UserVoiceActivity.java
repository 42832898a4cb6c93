package atws.activity.melneno.restapiwebapp.uservoice;

import android.content.Context;
import android.content.Intent;

import atws.activity.melneno.restapiwebapp.RestWebAppActivity;

/**
 * The user voice (feedback forum) web app screen: hosts UserVoiceFragment; the start parameters
 * travel as intent extras.
 */
public class UserVoiceActivity extends RestWebAppActivity<UserVoiceFragment> {

    public static Intent prepareStartIntent(Context context) {
        return new Intent(context, UserVoiceActivity.class);
    }

    @Override
    public UserVoiceFragment createFragment() {
        UserVoiceFragment fragment = new UserVoiceFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }
}
