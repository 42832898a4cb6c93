package atws.shared.cqe;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import atws.app.R;

import resources.StringResources;

/**
 * Bottom sheet telling the user of pending tasks, in the layout the subclass names; its button,
 * titled by getReviewTasksButtonText, closes the sheet.
 */
public abstract class BaseCqePendingTasksBottomSheetFragment extends BottomSheetDialogFragment {

    public abstract int layoutId();

    public String getReviewTasksButtonText() {
        return StringResources.getString(R.string.REVIEW_PENDING_TASKS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutId(), container, false);
        Button review = view.findViewById(R.id.review_tasks_button);
        review.setText(getReviewTasksButtonText());
        review.setOnClickListener(v -> dismiss());
        return view;
    }
}
