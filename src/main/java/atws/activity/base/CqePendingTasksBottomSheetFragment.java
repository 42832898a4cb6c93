/*
 * Picks the review-tasks button text and layout for the pending-tasks sheet from the standalone
 * pending-tasks setting: standalone keeps the base text with pending_tasks_layout, otherwise
 * REVIEW_TASKS with the account-menu layout.
 */
package atws.activity.base;

import atws.app.R;
import atws.shared.cqe.BaseCqePendingTasksBottomSheetFragment;
import atws.shared.persistent.PersistentSettings2;

import resources.StringResources;

public class CqePendingTasksBottomSheetFragment extends BaseCqePendingTasksBottomSheetFragment {

    @Override
    public String getReviewTasksButtonText() {
        if (PersistentSettings2.registry.useStandalonePendingTasks()) {
            return super.getReviewTasksButtonText();
        } else {
            return StringResources.getString(R.string.REVIEW_TASKS);
        }
    }

    @Override
    public int layoutId() {
        if (PersistentSettings2.registry.useStandalonePendingTasks()) {
            return R.layout.pending_tasks_layout;
        } else {
            return R.layout.pending_tasks_layout_account_menu;
        }
    }
}
