package atws.activity.lorvavia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import atws.app.R;

import ibkeymodel.PresenterFactory;

/**
 * The fragment of an IB Key flow: its view is the container into which its controller puts the
 * flow's pages.
 *
 * @param <C> the flow's controller
 * @param <D> the data factory of the flow
 */
public abstract class LorvaViaHostFragment<C extends LorvaViaFragmentController, D> extends Fragment {
    private C m_controller;

    public abstract C createController(Bundle savedState, int containerId);

    public C controller() {
        return m_controller;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout pages = new FrameLayout(inflater.getContext());
        pages.setId(R.id.lorvavia_page_container);
        return pages;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        m_controller = createController(savedInstanceState, R.id.lorvavia_page_container);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (m_controller != null) {
            m_controller.onStart();
        }
    }

    @Override
    public void onStop() {
        if (m_controller != null) {
            m_controller.onStop();
        }
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (m_controller != null) {
            m_controller.onSaveInstanceState(outState);
        }
    }

    /** The flow's screen is closed for good: its presenter goes. */
    @Override
    public void onDestroy() {
        if (m_controller != null && requireActivity().isFinishing()) {
            PresenterFactory.instance().release(m_controller.presenterKey());
        }
        super.onDestroy();
    }
}
