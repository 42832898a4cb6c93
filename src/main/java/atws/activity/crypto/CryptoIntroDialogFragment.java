/*
 * Builds the crypto intro dialog. Its buttons dismiss the dialog and, when the host activity
 * implements IHomePageNavigationActivity, either switch the host back or scroll to the crypto
 * watchlist section of the home page. The learn-more link is wired up only after LinksCache
 * returns a link of the matching type, and it is filled in on the UI thread. Debug builds show the
 * mobile name, and each resume switches the host to the home page.
 */
package atws.activity.crypto;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import atws.shared.app.BaseClient;
import atws.shared.msg.FeatureIntroDialogFragment;
import atws.shared.util.BaseUIUtil;

import control.AppController;
import control.LinksCache;

import java.util.Map;

import resources.StringResources;

import links.AccountManagementLink;
import bb.ConstantsHolder;
import links.CostReportListener;

import res.LayoutIds;
import res.ResourceIds2;
import res.StringIds;

import utils.Logger2;

public class CryptoIntroDialogFragment extends FeatureIntroDialogFragment {

    @Override
    public String logPrefix() {
        return "CryptoIntroDialogFragment";
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params from the XML are not applied.
        View v = inflater.inflate(LayoutIds.crypto_intro_dialog, null);

        // Captured once; every click handler below uses this reference rather than calling
        // getActivity() again.
        final FragmentActivity activity = getActivity();

        v.findViewById(ResourceIds2.close_button).setOnClickListener(v1 -> {
            dismiss();
            // With any other host, the click only dismisses the dialog.
            if (activity instanceof IHomePageNavigationActivity) {
                ((IHomePageNavigationActivity)activity).switchFragmentBack();
            }
        });

        // Debug builds show the mobile name and hide debug_hidden_view.
        if (AppController.isCompiledDebug()) {
            TextView tvMobileName = (TextView)v.findViewById(ResourceIds2.mobile_name);
            tvMobileName.setVisibility(View.VISIBLE);
            tvMobileName.setText(AppController.getMobileName());
            v.findViewById(ResourceIds2.debug_hidden_view).setVisibility(View.GONE);
        }

        TextView bodyTextView = (TextView)v.findViewById(ResourceIds2.body_text);
        bodyTextView.setText(StringResources.getStringWithPlaceholders(StringIds.crypto_intro_body, "${companyNameShort}"));

        View cryptoWatchingListButton = v.findViewById(ResourceIds2.crypto_watchlist_button);
        // INVISIBLE keeps the button's space in the layout, unlike GONE.
        cryptoWatchingListButton.setVisibility(BaseClient.getInstance().isDemoAvailable()
                ? View.VISIBLE
                : View.INVISIBLE);
        cryptoWatchingListButton.setOnClickListener(v1 -> {
            dismiss();
            if (activity instanceof IHomePageNavigationActivity) {
                ((IHomePageNavigationActivity)activity)
                        .scrollToHomePageSection(IHomePageNavigationActivity.HomepageSection.CryptoWatchlist);
            }
        });

        TextView learnMoreTextView = (TextView)v.findViewById(ResourceIds2.learn_more_link);
        // The request is asynchronous and onLinks may run off the UI thread, so the view is
        // changed only inside runOnUiThread.
        LinksCache.getInstance().requestLinks(ConstantsHolder.LEARN_MORE_CRYPTO,
                new CostReportListener() {
                    @Override
                    public void onLinks(Map map) {
                        BaseUIUtil.runOnUiThread(() -> {
                            AccountManagementLink link = LinksCache.findLinkByType(ConstantsHolder.LEARN_MORE_CRYPTO, map);
                            // If no link of this type is in the map, the learn-more view is not
                            // touched.
                            if (link != null) {
                                final String url = link.getUrl();

                                learnMoreTextView.setVisibility(View.VISIBLE);

                                learnMoreTextView.setOnClickListener(view -> {
                                    if (activity instanceof IHomePageNavigationActivity) {
                                        ((IHomePageNavigationActivity)activity).switchFragmentBack();
                                    }
                                    // The host is switched back before the link is opened.
                                    BaseClient.getInstance().connectUser(url, false);
                                });
                            }
                        });
                    }

                    @Override
                    public void onError(String errorMessage) {
                        // On error the failure is only logged, and the learn-more view is not
                        // touched.
                        Logger2.err("CryptoIntroDialogFragment: could not get learn_more_crypto link from server, reason: " + errorMessage);
                    }
                });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        if (activity instanceof IHomePageNavigationActivity) {
            ((IHomePageNavigationActivity)activity).switchFragmentToHomePage();
        }
    }

    @Override
    public String tag() {
        return "CryptoIntroDialogFragment";
    }

}
