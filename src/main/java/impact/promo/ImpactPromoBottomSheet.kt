package impact.promo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import app.orders.ui2.ImpactPromoManager
import atws.activity.melneno.restapiwebapp.RestWebAppFragment
import atws.impact.promo.ImpactPromoWebAppType
import atws.shared.activity.base.BaseSubscription
import atws.shared.web.WebAppParams
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import melneno.WebAppType
import utils.Logger2

/**
 * The Impact promo sheet: hosts the promo web app (ImpactPromoSubscription) of the type in its arguments; the page's
 * "close_promo", or a page shown after it opened another address, dismisses it. Its presenter is ImpactPromoManager's.
 */
class ImpactPromoBottomSheet : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val frame = FrameLayout(requireContext())
        frame.id = savedInstanceState?.getInt(FRAME_ID, View.NO_ID)?.takeIf { it != View.NO_ID } ?: View.generateViewId()
        return frame
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        view?.let { outState.putInt(FRAME_ID, it.id) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState == null) {
            val page = PromoWebAppFragment()
            page.arguments = arguments
            childFragmentManager.beginTransaction().add(view.id, page).commit()
        }
    }

    /** The promo web app of the sheet's type. */
    class PromoWebAppFragment : RestWebAppFragment<ImpactPromoSubscription>() {
        override fun newSubscriptionInstance(key: BaseSubscription.SubscriptionKey, initData: WebAppParams?): ImpactPromoSubscription =
            ImpactPromoSubscription(key, initData).apply { setWebAppType(ImpactPromoWebAppType.valueOf(requireArguments().getString(TYPE)!!)) }

        override fun webappType(): WebAppType = WebAppType.RestApi_SSO

        override fun loggerName(): String = "ImpactPromoWebAppFragment"
    }

    /** Shows the promo sheets; the start installs it. */
    object Presenter : ImpactPromoManager.Presenter {
        override fun showPromo(fragmentManager: FragmentManager, type: ImpactPromoWebAppType) {
            ImpactPromoBottomSheet().apply { arguments = Bundle().apply { putString(TYPE, type.name) } }.show(fragmentManager, TAG)
        }

        /** This build has no trading-mode selector: nothing is shown. */
        override fun showModeSelector(fragmentManager: FragmentManager) {
            Logger2.warning("ImpactPromoBottomSheet: no trading-mode selector")
        }
    }

    companion object {
        const val TAG = "ImpactPromoBottomSheet"
        const val TYPE = "impact.promo.type"
        private const val FRAME_ID = "impact.promo.frame_id"
    }
}
