/*
 * Hosts the section fragments of one contract-details tab, named by the "tab_key" argument.
 * onAttach resolves the tab descriptor, and onCreateGuarded gets that tab's section descriptors
 * for the current contract data and registers a local receiver for bottom sheet height changes;
 * onDestroy unregisters it. Each record update adds, in one transaction, a child fragment for
 * every allowed section not yet present, and repeats of an unchanged allowed-sections value are
 * skipped. Back presses and dialog creation and preparation go to child fragments first. The
 * bottom margin of the sections container follows the bottom sheet height.
 */
package atws.activity.contractdetails4;

import account.Account;
import account.AccountSelectionListener;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import atws.activity.base.BaseFragment2;
import atws.activity.contractdetails.ContractDetailsData;
import atws.activity.contractdetails4.config.ContractDetails4SectionDescriptor;
import atws.activity.contractdetails4.config.ContractDetails4TabDescriptor;
import atws.activity.contractdetails4.section.ContractDetails4SectionFragLogic;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.util.OrderViewUtil;

import control.Record;
import control.RecordUiCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONException;

import resources.StringResources;

import l8.StringUtils;

import app.contractdetails.section.ContractDetailsSectionSubscription;

import app.ui.ActivityUiHelper;

import utils.LayoutParamsHolder;

/**
 * Fragment hosting the sections of one contract details tab.
 */
public class ContractDetails4TabFragment extends ContractDetails4BaseFragment<ContractDetailsSectionSubscription> implements AccountSelectionListener {

    /**
     * Assigned in onAttach before super.onAttach runs; createSubscriptionKeyImpl dereferences it,
     * so it has to be set before any subscription key is built.
     */
    private ContractDetails4TabDescriptor m_tabDescriptor;

    /**
     * Null until onCreateGuarded; collectSectionFragments and updateFromRecordUi both check for
     * null before using it.
     */
    private List<ContractDetails4SectionDescriptor> m_sections;

    /**
     * Looked up lazily by updateBottomMargin and cleared in onDestroyViewGuarded, so a recreated
     * view gets a fresh lookup.
     */
    private ViewGroup m_allSectionsContainer;
    /**
     * The allowed-sections value from the last record that was applied, used to skip updates that
     * change nothing.
     */
    private String m_allowedSections;
    /**
     * Reset in onCreateGuarded so the first record is always applied, even when its allowed
     * sections match the initial value of m_allowedSections.
     */
    private boolean m_sectionUpdated;

    @Override
    public ContractDetailsSectionSubscription createSubscriptionImpl(BaseSubscription.SubscriptionKey subscriptionKey, ContractDetails4SectionFragLogic cdLogic, ContractDetailsData cdData, Object... extra) {
        // TAB_CONTAINER marks the subscription as belonging to the tab-level container.
        return new ContractDetailsSectionSubscription(subscriptionKey, cdLogic, cdData,
                ContractDetails4SectionDescriptor.TAB_CONTAINER);
    }

    @Override
    public void accountSelected(Account account) {
        ActivityUiHelper.notifyAccountSelected(getChildFragmentManager(), account);
    }

    /**
     * Return container ID for all section fragments.
     */
    public int allSectionsContainerId() {
        return R.id.sections_container;
    }

    /**
     * Builds the subscription key, suffixed with the tab code.
     */
    @Override
    public BaseSubscription.SubscriptionKey createSubscriptionKeyImpl(String entityId, BaseSubscription.SubscriptionKey lifeCycleKey, int orderInGroup) {
        // Keys differ per tab for the same entity: entity "123" on a tab with code "MAIN" becomes
        // "123_MAIN".
        return super.createSubscriptionKeyImpl(entityId + "_" + m_tabDescriptor.code(), lifeCycleKey, orderInGroup);
    }

    public int getLayout() {
        return R.layout.contract_details_4_tab;
    }

    @Override
    public String loggerName() {
        return "ContractDetails4TabFragment";
    }

    @Override
    public void onAttach(Context context) {
        // requireArguments throws if no arguments were set, and valueOf throws for an unknown tab
        // key.
        m_tabDescriptor = ContractDetails4TabDescriptor.valueOf(requireArguments().getString("tab_key"));
        super.onAttach(context);
    }

    @Override
    public boolean onBackPressed() {
        boolean consumed = false;
        // Only visible child tab fragments are asked, and the first one that consumes the press
        // stops the loop.
        List<ContractDetails4TabFragment2> fragments = ContractDetails4TabFragment2.collectTabFragments(getChildFragmentManager(), Fragment::isVisible);
        for (ContractDetails4TabFragment2 fragment : fragments) {
            if (fragment.onBackPressed()) {
                consumed = true;
                break;
            }
        }
        return consumed;
    }

    @Override
    public Dialog onCreateDialog(int dialogNum, Bundle dialogParams, Activity activity) {
        // Sections are tried in descriptor order and the first non-null dialog wins; the base
        // class is asked only if no section produced one.
        for (BaseFragment2 sectionFragment : collectSectionFragments()) {
            Dialog dialog = sectionFragment.onCreateDialog(dialogNum, dialogParams, activity);
            if (dialog != null) {
                return dialog;
            }
        }
        return super.onCreateDialog(dialogNum, dialogParams, activity);
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        super.onCreateGuarded(savedInstanceState);
        m_sections = m_tabDescriptor.getSections(fragmentLogic().contractDetailsData());
        m_sectionUpdated = false;
        Context ctx = getContext();
        if (ctx != null) {
            // Registered only when a context is available; onDestroy unregisters it under the same
            // check.
            LocalBroadcastManager.getInstance(ctx).registerReceiver(m_bottomSheetBroadCastReceiver, new IntentFilter("bottomSheetHeightChanged"));
        }
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(getLayout(), container, false);
        // Dividers are drawn only between sections, with padding, never before the first or after
        // the last.
        if (showDividers()) {
            LinearLayout allSectionsContainer = view.findViewById(R.id.sections_container);
            allSectionsContainer.setDividerDrawable(AppCompatResources.getDrawable(view.getContext(), R.drawable.contract_details_4_sections_divider));
            allSectionsContainer.setDividerPadding(view.getResources().getDimensionPixelSize(R.dimen.contract_details_4_divider_padding));
            allSectionsContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        Context ctx = getContext();
        if (ctx != null) {
            LocalBroadcastManager.getInstance(ctx).unregisterReceiver(m_bottomSheetBroadCastReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyViewGuarded() {
        // Dropping the cached container keeps the destroyed view from being held, and makes
        // updateBottomMargin look it up again on the next view.
        this.m_allSectionsContainer = null;
        super.onDestroyViewGuarded();
    }

    @Override
    public boolean onPrepareDialog(int dialogNum, Dialog dialog, Bundle dialogParams) {
        for (BaseFragment2 sectionFragment : collectSectionFragments()) {
            if (sectionFragment.onPrepareDialog(dialogNum, dialog, dialogParams)) {
                return true;
            }
        }
        return super.onPrepareDialog(dialogNum, dialog, dialogParams);
    }

    @Override
    public void onViewCreatedGuarded(View view, Bundle savedInstanceState) throws JSONException {
        super.onViewCreatedGuarded(view, savedInstanceState);
        // A new view gets the current bottom sheet height at once instead of waiting for the next
        // broadcast.
        updateBottomMargin(bottomSheetHeight());
    }

    public boolean showDividers() {
        return true;
    }

    private List<BaseFragment2> collectSectionFragments() {
        List<BaseFragment2> fragments = new ArrayList<>();
        FragmentManager fragmentManager = getChildFragmentManager();
        if (m_sections != null) {
            // Sections with no fragment under their tag, or whose fragment is not a BaseFragment2,
            // are left out; with no descriptors the result is empty.
            fragments = m_sections.stream()
                    .map(ContractDetails4SectionDescriptor::fragmentTag)
                    .map(fragmentManager::findFragmentByTag)
                    .filter(f -> f instanceof BaseFragment2)
                    .map(f -> (BaseFragment2) f)
                    .collect(Collectors.toList());
        }
        return fragments;
    }


    private final BroadcastReceiver m_bottomSheetBroadCastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Without extras the height is null; with extras but no "heightValue" key,
            // Bundle.getInt returns 0.
            Integer newHeight = intent != null && intent.getExtras() != null ? intent.getExtras().getInt("heightValue") : null;
            updateBottomMargin(newHeight);
        }
    };

    @Override
    public void updateFromRecordUi(Record record, RecordUiCallback callback) {
        String allowedSections = record.allowedSections();
        // Returns early once the fragment is destroyed, or when a record was already applied and
        // its allowed sections are unchanged.
        if (isDestroyed() || (m_sectionUpdated && StringUtils.areEqual(allowedSections, m_allowedSections))) {
            // Nothing changed since the last update
            return;
        }
        m_sectionUpdated = true;
        m_allowedSections = allowedSections;

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction tr = fm.beginTransaction();
        Collection<ContractDetails4SectionDescriptor> sectionList = m_sections;
        ContractDetails4TabDescriptor tab = m_tabDescriptor;
        // This pass only adds fragments: a section whose tag already has a fragment is kept as is.
        if (sectionList != null && tab != null) {
            sectionList.stream()
                    .filter(section -> section.sectionAllowed(record, tab))
                    .forEach(section -> {
                        String sectionTag = section.fragmentTag();
                        Fragment fragment = fm.findFragmentByTag(sectionTag);
                        if (fragment == null) {
                            fragment = section.createFragment();
                            final Bundle args = ContractDetails4SectionDescriptor.prepareFragmentBundle(section,
                                    record,
                                    fragmentLogic().contractDetailsData(),
                                    ContractDetails4SectionDescriptor.SectionPosition.MAIN,
                                    requireArguments().getInt("atws.intent.counter", Integer.MAX_VALUE),
                                    requireArguments().getInt("atws.activity.contractdetails4.carousel_idx", Integer.MAX_VALUE));
                            fragment.setArguments(args);
                            tr.add(R.id.sections_container, fragment, sectionTag);
                        }
                    });
        }

        // The transaction is committed only if something was added; commitNow runs it at once, so
        // the new fragments can be found by tag straight after.
        if (!tr.isEmpty()) {
            tr.commitNow();
        }
    }

    /**
     * Applies maxHeight through the second LayoutParamsHolder to the sections container and asks
     * for a new layout only when applyMargins returns true. If the container cannot be found as a
     * ViewGroup, nothing changes and the next call tries again.
     */
    private void updateBottomMargin(Integer maxHeight) {
        if (m_allSectionsContainer == null) {
            View sectionContainer = findViewById(allSectionsContainerId());
            if (sectionContainer instanceof ViewGroup) {
                m_allSectionsContainer = (ViewGroup) sectionContainer;
            }
        }
        if (m_allSectionsContainer != null &&
                OrderViewUtil.applyMargins(m_allSectionsContainer, new LayoutParamsHolder(null, null), new LayoutParamsHolder(null, maxHeight))) {
            m_allSectionsContainer.requestLayout();
        }
    }
}
