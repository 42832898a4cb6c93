/*
 * Bottom sheet of actions for one option position. It reads the contract from its arguments and
 * finds the matching position in the option-exercise portfolio. It then shows buttons for details,
 * roll, exercise and close; each delegates to OrderActionsHelper and then dismisses the sheet.
 * While open it listens to that portfolio and closes once the position is gone or its quantity is
 * "0". showOptionExerciseActionSheet opens it under a fixed tag.
 */
package atws.activity.exercise;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import atws.activity.base.BaseActivity;
import atws.activity.base.FragmentActivityUtil;
import atws.activity.base.IBaseFragment;
import atws.activity.contractdetails2.OrderActionsHelper;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.ui.TwsBottomSheetDialogFragment;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.OrderViewUtil;

import app.contract.select.ContractSelectedParcelable;

import control.AppController;

import portfolio.PortfolioUtils;
import portfolio.Position;

import atws.shared.sectype.SecurityType;

import l8.StringUtils;

import uportfolio.UPortfolio;
import uportfolio.UPortfolioAdapter;
import uportfolio.UPortfolioListener;
import uportfolio.UPortfolioType;

import utils.Logger2;

public class OptionExerciseActionsBottomSheetFragment extends TwsBottomSheetDialogFragment implements IBaseFragment {
    /**
     * showOptionExerciseActionSheet looks the sheet up by this tag, so no second one opens while
     * one exists.
     */
    public static final String OPTION_EXERCISE_ACTIONS_BOTTOM_SHEET_TAG = "optionExerciseActionsBottomSheet";
    private Button m_rollPositionButton;
    private Button m_exerciseOptionsButton;
    private Button m_closePositionButton;
    private Button m_openContractDetailsButton;
    private LinearLayout m_buttonContainer;
    private TextView m_contractDescription;
    private ViewGroup m_content;
    private OrderActionsHelper m_orderActionsHelper;
    private ContractSelectedParcelable m_contractData;

    /**
     * Registered only when a position was found and removed in onDestroy. On any removal it checks
     * this contract again rather than using idx, so removing an unrelated position leaves the
     * sheet open.
     */
    private final UPortfolioListener m_portfolioListener = new UPortfolioAdapter() {
        @Override
        public void onPositionRemoved(UPortfolio portfolio, int idx) {
            if (m_contractData != null) {
                Position position = PortfolioUtils.findPosition(m_contractData, UPortfolioType.OPTION_EXERCISE);
                // The quantity is compared as a string, so "0" means the position is flat.
                // dismissAllowingStateLoss avoids the exception dismiss throws when this arrives
                // after the state has been saved.
                if (position == null || StringUtils.areEqual("0", position.getQuantity())) {
                    dismissAllowingStateLoss();
                }
            }
        }
    };

    /**
     * A public no-argument constructor is required so the FragmentManager can recreate the sheet;
     * the data comes from the arguments instead.
     */
    public OptionExerciseActionsBottomSheetFragment() {
    }

    /**
     * Delegates to the inflated content. Before onCreateViewGuarded there is none, so the call
     * logs a stack trace and returns null.
     */
    @Override
    public View findViewById(int id) {
        if (m_content != null) {
            return m_content.findViewById(id);
        } else {
            Logger2.err("Can not find view by id, m_content==null on " + this, new Exception("TRACE"));
            return null;
        }
    }

    @Override
    public boolean onPrepareDialog(int dialogId, @NonNull Dialog dialog, Bundle args) {
        return false;
    }

    @Override
    public BaseSubscription.SubscriptionKey createSubscriptionKey() {
        // The sheet has no subscription of its own: the key is NONE and both subscription getters
        // return EMPTY.
        return BaseSubscription.SubscriptionKey.NONE;
    }

    @Override
    public View onCreateViewGuarded(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        m_content = (ViewGroup) inflater.inflate(R.layout.option_exercise_actions_bottom_sheet, container, false);
        // requireArguments throws if no arguments were set, so the sheet must be built through
        // newInstance.
        ContractSelectedParcelable contractData = ContractSelectedParcelable.fromBundleNonNull(requireArguments());
        m_contractData = contractData;

        UPortfolioType portfolioName = UPortfolioType.OPTION_EXERCISE;
        Position position = PortfolioUtils.findPosition(contractData, portfolioName);
        // With no position there is nothing to act on. The sheet dismisses at once without
        // registering the listener, but still returns the inflated layout.
        if (position == null) {
            Logger2.warning("Cannot open bottom sheet since could not find position in Portfolio. Contract: " + m_contractData);
            dismiss();
            return m_content;
        } else {
            AppController.getInstance().getPortfolio(portfolioName).addListener(m_portfolioListener);
            m_orderActionsHelper = new OrderActionsHelper(this.activity(), m_contractData, position, portfolioName);
            this.initContractDescription(m_contractData);
            this.initButtons(inflater, m_contractData, position);
            return m_content;
        }
    }

    @Override
    public Activity getActivityIfSafe() {
        return FragmentActivityUtil.getActivityIfSafe(this);
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public BaseSubscription getSubscription() {
        return BaseSubscription.EMPTY;
    }

    public BaseSubscription locateSubscription() {
        return BaseSubscription.EMPTY;
    }

    /**
     * The cast assumes the host activity is a BaseActivity; any other host would throw
     * ClassCastException here.
     */
    private BaseActivity activity() {
        return (BaseActivity) this.getActivity();
    }

    private void initContractDescription(ContractSelectedParcelable data) {
        m_contractDescription = (TextView) m_content.findViewById(R.id.oea_contract_description);
        m_contractDescription.setText(data.getContractDetails().getDisplayName());
    }

    /**
     * Buttons are added in a fixed order: details, roll (conditional), exercise (conditional),
     * then close. All four are inflated and wired even when not added.
     */
    private void initButtons(LayoutInflater inflater, ContractSelectedParcelable contractData, final Position position) {
        m_buttonContainer = (LinearLayout) m_content.findViewById(R.id.buttonContainer);
        int colorError = BaseUIUtil.getColorFromAttr(m_content.getContext(), R.attr.common_red_100);
        m_openContractDetailsButton = inflateButton(inflater, R.string.QUOTE_DETAILS_CAPITAL);
        m_openContractDetailsButton.setOnClickListener(view -> {
            OrderViewUtil.openContractDetails(this.getActivity(), position);
            this.dismiss();
        });
        m_buttonContainer.addView(m_openContractDetailsButton);
        m_rollPositionButton = inflateButton(inflater, R.string.ROLL_POSITION);
        m_rollPositionButton.setOnClickListener(view -> {
            m_orderActionsHelper.rollPosition();
            this.dismiss();
        });
        // Roll needs all three conditions: the security type is an option or futures option, the
        // auth state supports roll, and the helper finds a roll target. If any fails, the button
        // stays off screen.
        if (SecurityType.isOptionOrFop(SecurityType.fromCode(contractData.getSecTypeCode())) && AppController.getInstance().getAuthStateInstance().supportsRoll() && m_orderActionsHelper.rollTarget() != null) {
            m_buttonContainer.addView(m_rollPositionButton);
        }

        m_exerciseOptionsButton = inflateButton(inflater, R.string.EXERCISE_OPTION);
        m_exerciseOptionsButton.setOnClickListener(view -> {
            m_orderActionsHelper.exerciseOption();
            this.dismiss();
        });

        if (PortfolioUtils.isExercisable(position)) {
            m_buttonContainer.addView(m_exerciseOptionsButton);
        }
        m_closePositionButton = inflateButton(inflater, R.string.CLOSE_POSITION_);
        m_closePositionButton.setOnClickListener(view -> {
            m_orderActionsHelper.closePosition();
            this.dismiss();
        });
        // The close action is tinted with the theme's common_red_100 colour, read at the start of
        // this method.
        m_closePositionButton.setTextColor(colorError);
        m_buttonContainer.addView(m_closePositionButton);
    }

    private Button inflateButton(LayoutInflater inflater, int resId) {
        // Inflating with a null parent means the layout_ attributes from the button XML are not
        // applied. The button gets the container's default params when added.
        Button button = (Button) inflater.inflate(R.layout.center_aligned_button, null);
        button.setText(resId);
        return button;
    }

    @Override
    public void onDestroy() {
        // The portfolio is fetched again because no reference was kept. The null check covers the
        // case where none is available at destroy time.
        UPortfolio portfolio = AppController.getInstance().getPortfolio(UPortfolioType.OPTION_EXERCISE);
        if (portfolio != null) {
            portfolio.removeListener(m_portfolioListener);
        }
        super.onDestroy();
    }

    /**
     * Wraps the contract in an arguments bundle and shows a new sheet only if none with the tag is
     * already attached.
     */
    public static void showOptionExerciseActionSheet(FragmentManager fragmentManager, ContractSelectedParcelable selectedContract) {
        Bundle args = new Bundle();
        args.putParcelable("atws.contractdetails.data", selectedContract);
        Fragment fragment = fragmentManager.findFragmentByTag(OPTION_EXERCISE_ACTIONS_BOTTOM_SHEET_TAG);
        if (fragment == null) {
            newInstance(args).show(fragmentManager, OPTION_EXERCISE_ACTIONS_BOTTOM_SHEET_TAG);
        }
    }

    private static OptionExerciseActionsBottomSheetFragment newInstance(Bundle args) {
        OptionExerciseActionsBottomSheetFragment fragment = new OptionExerciseActionsBottomSheetFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
