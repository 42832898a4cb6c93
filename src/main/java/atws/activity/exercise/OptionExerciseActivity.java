package atws.activity.exercise;

import atws.activity.melneno.WebDrivenFragmentActivity;

/**
 * The option exercise screen that the navigator's class registry names: hosts the option exercise
 * web app (OptionExerciseFragment); the start parameters travel as intent extras.
 */
public class OptionExerciseActivity extends WebDrivenFragmentActivity<OptionExerciseFragment> {

    @Override
    public OptionExerciseFragment createFragment() {
        OptionExerciseFragment fragment = new OptionExerciseFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    @Override
    public boolean isNavigationRoot() {
        return false;
    }
}
