/*
 * Builds the crypto plus intro dialog. It picks the intro image for the dark or light theme,
 * colours the second part of the title with the highlight colour, and wires the learn-more button
 * to dismiss the dialog and open SSO with the CRYPTO_PLUS action. Debug builds show the mobile
 * name.
 */
package atws.activity.crypto;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.FragmentActivity;

import atws.shared.msg.FeatureIntroDialogFragment;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.ThemeUtils;

import control.AppController;

import resources.StringResources;

import m7.ChartNavigator;

import res.ColorIds;
import res.DrawableRes;
import res.LayoutIds;
import res.ResourceIds2;
import res.StringIds;

import ssoserver.SsoAction;

public class CryptoPlusIntroDialogFragment extends FeatureIntroDialogFragment {

    private static final String TAG = "CryptoPlusIntroDialogFragment";

    @Override
    public String logPrefix() {
        return "CryptoPlusIntroDialogFragment";
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container for its layout params but not attached; the dialog
        // framework attaches the returned view.
        final View v = inflater.inflate(LayoutIds.crypto_plus_intro_dialog, container, false);

        v.findViewById(ResourceIds2.close_button).setOnClickListener(v1 -> dismiss());

        if (AppController.isCompiledDebug()) {
            final TextView tvMobileName = (TextView)v.findViewById(ResourceIds2.mobile_name);
            tvMobileName.setVisibility(View.VISIBLE);
            tvMobileName.setText(AppController.getMobileName());
            v.findViewById(ResourceIds2.debug_hidden_view).setVisibility(View.GONE);
        }

        View v_learnMore = v.findViewById(ResourceIds2.learn_more_button);

        final ImageView imgView = (ImageView) v.findViewById(ResourceIds2.intro_image);
        FragmentActivity activity = getActivity();
        // The image is chosen once, when the view is created.
        final Drawable imgRes = AppCompatResources.getDrawable(activity, ThemeUtils.isDarkTheme(activity) ? DrawableRes.crypto_plus_intro_dark : DrawableRes.crypto_plus_intro_light);

        imgView.setImageDrawable(imgRes);

        //Set title with color
        TextView tv_title = (TextView) v.findViewById(ResourceIds2.title);
        String titlePart1 = StringResources.getString(StringIds.crypto_plus_title_part1);
        String titlePart2 = StringResources.getString(StringIds.crypto_plus_title_part2);
        // The parts are joined with one space, which the span offset below relies on.
        String titleStr = titlePart1 + " " + titlePart2;
        SpannableString ss = new SpannableString(titleStr);
        // The span starts after part one and the space; for example, a 6-character part one gives
        // a start of 7 and colours everything from there to the end. With
        // SPAN_INCLUSIVE_INCLUSIVE, text inserted at either edge also takes the colour.
        ss.setSpan(new ForegroundColorSpan(BaseUIUtil.getColor(activity, ColorIds.highlight)), titlePart1.length() + 1,
                ss.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tv_title.setText(ss);

        v_learnMore.setOnClickListener(v1 -> {
            // The dialog is dismissed before SSO opens, using the activity captured when the view
            // was created.
            dismiss();
            ChartNavigator.openSso(activity, SsoAction.CRYPTO_PLUS);
        });

        return v;
    }

    @Override
    public String tag() {
        return TAG;
    }

}
