package chartbase;

import androidx.fragment.app.Fragment;

/**
 * Base of the fragments that show a chart.
 */
public abstract class BaseChartFragment extends Fragment {
}
