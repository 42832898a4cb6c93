/*
 * Shows the security settings screen and, unless ControlState hides two-factor, a two-factor
 * status card built in code. Preferences are set up through the shared m_logic object when
 * preferences are created, and m_logic is bound to this fragment again on each resume. The card's
 * views are looked up in onViewCreated, filled from a new TwoFactorViewModel in onResume, and
 * released in onDestroyView. The latest view model is kept in data, so link and button clicks act
 * on the state last shown. A button click maps a MenuItemTwoFactorHolder action to an activity
 * launch or a direct navigator call.
 */
package atws.activity.config

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import atws.activity.lorvavia.enableuser.LorvaViaEnableUserActivity
import atws.activity.lorvavia.enableuser.LorvaViaRecoveryActivity
import atws.activity.lorvavia.enableuser.LorvaViaUuidRecoveryActivity
import atws.activity.navmenu.MenuItemTwoFactorHolder
import atws.app.R
import atws.shared.activity.config.SettingScreen
import atws.shared.ui.component.LinkTextView
import atws.shared.util.EventTracker
import atws.shared.dialogs.NavigationHolder
import control.ControlState
import twofactor.TwoFactorViewModel
import lorvavia.ActivationCodeLauncher
import lorvavia.LocalDataStore
import AlvoVik.LorvaViaClient
import m7.ChartNavigator
import features.IbKeyDataFactory
import resources.StringResources
import utils.Logger2

class SecuritySettingFragment : BaseSettingFragment() {

    override fun layoutResId(): Int = R.layout.security_setting_fragment
    override fun screenType(): SettingScreen = SettingScreen.SECURITY

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        super.onCreatePreferences(savedInstanceState, rootKey)
        // Every step acts on the same m_logic instance: it is reset, bound to this fragment,
        // loaded and refreshed before being disposed.
        m_logic.reset()
        m_logic.bindFragment(this)
        m_logic.loadSettings()
        m_logic.refresh()
        m_logic.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When two-factor is hidden the card is set to GONE and its views are never looked up, so
        // the view fields stay null and updateTwoFactorView's safe calls do nothing.
        if (ControlState.isTwoFactorHidden()) {
            view.findViewById<View>(R.id.ib_key_two_factor_component)?.visibility = View.GONE
        } else {
            initTwoFactorView(view)
        }
    }

    /**
     * Card views are null before initTwoFactorView, after clearTwoFactorView, or for the whole
     * life of the view when two-factor is hidden.
     */
    private var iconIV: ImageView? = null
    private var contentTV: LinkTextView? = null
    private var primaryBtn: TextView? = null
    private var secondaryBtn: TextView? = null
    /**
     * Set by updateTwoFactorView; a click that arrives before the first resume finds null and only
     * logs an error.
     */
    private var data: TwoFactorViewModel? = null

    //region TwoFactor
    private fun initTwoFactorView(view: View) {
        // Loads the constraint set from a separate layout resource and applies it to the
        // two-factor container, so the card takes its arrangement from
        // nav_menu_item_twofactor_constraints.
        val constraint = ConstraintSet()
        constraint.load(view.context, R.layout.nav_menu_item_twofactor_constraints)
        val twoFactorContainer = view.findViewById<ConstraintLayout>(R.id.ib_key_two_factor)
        constraint.applyTo(twoFactorContainer)
        iconIV = view.findViewById(R.id.iconImageView)
        contentTV = view.findViewById(R.id.contentTextView)
        contentTV?.linkClickCallback({ onTwoFactorUrlClick() }, true)
        primaryBtn = view.findViewById(R.id.primaryActionButton)
        // Both buttons use one handler; the boolean picks the holder's primary or secondary
        // action.
        primaryBtn?.setOnClickListener { onTwoFactorActionClick(true) }
        secondaryBtn = view.findViewById(R.id.secondaryActionButton)
        secondaryBtn?.setOnClickListener { onTwoFactorActionClick(false) }
    }

    /**
     * Drops view references once the view is destroyed so the fragment does not hold the old
     * hierarchy; data is left as it was.
     */
    private fun clearTwoFactorView() {
        iconIV = null
        contentTV = null
        primaryBtn = null
        secondaryBtn = null
    }

    private fun onTwoFactorUrlClick() {
        // A null URL comes either from no view model yet or from a view model without a URL; both
        // cases are only logged.
        val url = data?.twoFactorUrl
        if (url != null) {
            EventTracker.trackUrl(url, 0)
        } else {
            Logger2.logError("URL should be opened at TwoFactor item in SecuritySetting, but URL is null")
        }
    }

    private fun onTwoFactorActionClick(primary: Boolean) {
        // A null data, null holder or null action all lead to the error log below.
        val action = if (primary) data?.twoFactorHolder?.primaryAction() else data?.twoFactorHolder?.secondaryAction()
        if (action != null) {
            onTwoFactorClick(action)
        } else {
            Logger2.logError((if (primary) "PrimaryAction" else "SecondaryAction") + " in TwoFactor item has been clicked in SecuritySetting screen, but related Action is null")
        }
    }

    private fun onTwoFactorClick(action: MenuItemTwoFactorHolder.Action) {
        // Does nothing when the fragment is not attached to an activity.
        activity?.let { activity ->
            val intent = when (action) {
                MenuItemTwoFactorHolder.Action.ADD_USER -> Intent(activity, LorvaViaEnableUserActivity::class.java)
                // Navigates directly and returns from the method, so no intent is built and no
                // extra is added.
                MenuItemTwoFactorHolder.Action.ACTIVATE_VIA_SID -> {
                    ChartNavigator.activateViaSid()
                    return
                }
                // The non-null assertion throws if createIntent returns null.
                MenuItemTwoFactorHolder.Action.GENERATE_CODE -> ActivationCodeLauncher.createIntent(activity)!!
                MenuItemTwoFactorHolder.Action.RECOVER_UUID -> LorvaViaUuidRecoveryActivity.createStartIntent(activity, true)
                MenuItemTwoFactorHolder.Action.RECOVER_COMMON -> LorvaViaRecoveryActivity.createStartIntent(activity, true)
                else -> {
                    Logger2.logError("Unsupported action is clicked in TwoFactor section in NavMenu. action.ordinal() = ${action.ordinal}")
                    null
                }
            } ?: return
            // Each launched intent carries no_collapse as the string "true", not as a boolean.
            intent.putExtra("no_collapse", "true")
            activity.startActivity(intent)
        }
    }

    private fun updateTwoFactorView(ctx: Context) {
        // Enablement and activation are read fresh on every call, using a new LocalDataStore on
        // the given context.
        val lorvaViaEnabled = IbKeyDataFactory.isLorvaViaEnabled()
        val dataStore = LocalDataStore(ctx)
        val lorvaViaActivated = LorvaViaClient.isAppActivatedLite2(lorvaViaEnabled, dataStore)

        val twoFactor = MenuItemTwoFactorHolder(
                dataStore,
                lorvaViaEnabled,
                lorvaViaActivated,
                StringResources.getString(R.string.LORVAVIA_LANDING_TWO_FACTOR_TITLE),
                shortTitle = StringResources.getString(R.string.LORVAVIA_LANDING_TWO_FACTOR_TITLE_SHORT)
        )

        val viewModel = TwoFactorViewModel(ctx, twoFactor)
        iconIV?.let { imageView ->
            imageView.setImageResource(viewModel.iconRes())
            imageView.imageTintList = viewModel.iconTint()
        }
        contentTV?.let { textView ->
            textView.text = viewModel.contentText()
            textView.stripUnderLines()
        }
        primaryBtn?.let { button -> button.text = viewModel.primaryText() }
        secondaryBtn?.let { button ->
            if (viewModel.secondaryTextRes() != 0) {
                button.setText(viewModel.secondaryTextRes())
                button.visibility = View.VISIBLE
            } else {
                button.visibility = View.GONE
            }
        }

        // Stored last, so click handlers see the same view model the views now show.
        data = viewModel
    }
    //endregion

    fun syncRequiredPreference() {
        // Binds m_logic to this fragment again without reloading settings; called from onResume
        // and from SettingsActivity.syncAutoReconnectPreference.
        m_logic.bindFragment(this)
    }

    override fun onResume() {
        super.onResume()
        val ctx = requireContext()
        // The card is rebuilt on every resume, so changes made in activities launched from it show
        // on return.
        updateTwoFactorView(ctx)
        syncRequiredPreference()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearTwoFactorView()
    }
}
