/*
 * Lists the selected account's open option and futures-option positions as tappable text rows,
 * asked for again from the server each time the screen resumes. onResumeGuarded requests the
 * positions and filters the reply, then hands it to the UI thread. There, showPositions stores the
 * rows in the account's OPTION_EXERCISE portfolio and rebuilds the column, while a failed request
 * replaces the column with the failure message. A tap on a row opens that position's action sheet.
 */
package atws.activity.exercise;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import account.Account;
import account.PositionListener;

import app.contract.select.ContractSelectedParcelable;

import atws.activity.base.BaseFragment;
import atws.activity.portfolio.PortfolioTableModel;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.configmenu.ConfigMenuSupport;
import atws.shared.sectype.SecurityType;

import cb.ResponseMessage;

import control.AppController;

import java.util.ArrayList;
import java.util.List;

import portfolio.PortfolioUtils;
import portfolio.Position;

import uportfolio.UPortfolio;
import uportfolio.UPortfolioType;

/**
 * The option exercise list screen content: the option positions of the selected account (the app's
 * OPTION_EXERCISE portfolio, asked for again each time the screen shows), one row each; a tap on a
 * row opens the position's action sheet (OptionExerciseActionsBottomSheetFragment).
 */
public class OptionExerciseListFragment extends BaseFragment<BaseSubscription> implements ConfigMenuSupport {
    private LinearLayout m_rows;

    @Override
    public BaseSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... params) {
        return BaseSubscription.EMPTY;
    }

    @Override
    public View onCreateViewGuarded(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        m_rows = new LinearLayout(inflater.getContext());
        m_rows.setId(R.id.option_exercise_rows);
        m_rows.setOrientation(LinearLayout.VERTICAL);
        return m_rows;
    }

    @Override
    public void onResumeGuarded() {
        AppController controller = AppController.getInstance();
        Account account = controller.getSelectedAccount();
        // Without a selected account no request is made, and the rows from the previous resume
        // stay on screen.
        if (account == null) {
            return;
        }
        controller.requestPosition(account, null, new PositionListener() {
            @Override
            public void onPositions(ResponseMessage reply) {
                List<Position> options = new ArrayList<>();
                for (Position p : PortfolioTableModel.parsePositions(reply)) {
                    // Keeps only option or futures-option positions whose quantity
                    // PortfolioUtils.hasPosition accepts.
                    if (SecurityType.isOptionOrFop(SecurityType.fromCode(p.getSecType())) && PortfolioUtils.hasPosition(p.getQuantity())) {
                        options.add(p);
                    }
                }
                // The reply is filtered where it arrives, but the portfolio and the views are
                // updated on the UI thread.
                runOnUiThread(() -> showPositions(controller.getOrCreatePortfolio(account, UPortfolioType.OPTION_EXERCISE), options));
            }

            @Override
            public void onFail(String msg) {
                runOnUiThread(() -> {
                    // The view may be gone by the time the reply arrives, so the column is checked
                    // before the message replaces its rows.
                    if (m_rows != null) {
                        m_rows.removeAllViews();
                        TextView error = new TextView(m_rows.getContext());
                        error.setText(msg);
                        m_rows.addView(error);
                    }
                });
            }
        });
    }

    private void showPositions(UPortfolio portfolio, List<Position> options) {
        // The portfolio gets the rows even when the view is gone; only the on-screen rebuild is
        // skipped.
        portfolio.setRows(options);
        if (m_rows == null) {
            return;
        }
        // Rows are rebuilt from scratch each time, so the screen lists exactly the positions of
        // the latest reply.
        m_rows.removeAllViews();
        for (Position position : options) {
            TextView row = new TextView(m_rows.getContext());
            row.setText(position.getDisplaySymbol() + "  " + position.getQuantity());
            // The sheet opens on this fragment's child fragment manager and carries the position
            // as a contract parcelable.
            row.setOnClickListener(v -> OptionExerciseActionsBottomSheetFragment.showOptionExerciseActionSheet(
                    getChildFragmentManager(), ContractSelectedParcelable.fromPortfolioItem(position)));
            m_rows.addView(row);
        }
    }
}
