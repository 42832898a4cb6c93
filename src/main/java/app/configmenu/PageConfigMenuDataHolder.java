/*
 * Builds the view for one page-configuration menu row from a PageConfigContext and wires its
 * behaviour. The constructor picks the row layout from the entry type and sheet mode. It then
 * either lets a custom binder fill a stubbed custom layout or binds the title, subtitle, checkbox
 * or switch, info button and icon itself. Checked state flows two ways: syncCheckedState copies
 * the config value into the widgets, while clicks go through onItemClicked and applyCheckedState,
 * which write the value back to the config and run its action. Dismissal and feedback both go
 * through the ConfigMenuSupport passed in.
 */
package app.configmenu;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import atws.activity.base.BaseActivity;
import atws.app.R;
import atws.shared.activity.configmenu.PageConfigContext;
import atws.shared.activity.configmenu.ConfigMenuSupport;
import atws.shared.util.BaseUIUtil;

import l8.StringUtils;

import utils.Logger2;

public class PageConfigMenuDataHolder {

    public final View m_itemView;
    /**
     * These view references stay null for CUSTOM rows, which bind their own views.
     */
    public View m_itemContainer;
    public TextView m_titleView;
    public TextView m_subtitleView;
    public CheckBox m_checkBox;
    public SwitchCompat m_switchView;
    public View m_infoView;
    public ImageView m_iconView;
    public TextView m_automationIdView;

    public final ConfigMenuSupport dialog;
    public PageConfigContext config;

    public PageConfigMenuDataHolder( PageConfigContext config, LayoutInflater layoutInflater, ViewGroup root,
            ConfigMenuSupport dialog, Activity activity ) {
        // Defaults to the regular, non-sheet row layout.
        this( config, layoutInflater, root, dialog, activity, false );
    }

    public PageConfigMenuDataHolder( PageConfigContext config, LayoutInflater layoutInflater, ViewGroup root,
            ConfigMenuSupport dialog, Activity activity, boolean isSheet ) {
        this.config = config;
        this.dialog = dialog;

        boolean enabled = config.enabled();
        final PageConfigContext.PageConfigType type = config.type();

        int layoutResId;
        if( isSheet ) {
            layoutResId = type.bottomSheetLayoutResId();
        } else {
            layoutResId = type.layoutResId();
        }

        // Inflated against root only to get its layout params; the caller adds the view to the
        // container through getView.
        m_itemView = layoutInflater.inflate( layoutResId, root, false );
        // Disabled rows stay visible at 40% opacity rather than being hidden.
        m_itemView.setAlpha( enabled ? 1.0f : 0.4f ); // changing entire row opacity

        if( type == PageConfigContext.PageConfigType.CUSTOM ) {
            ViewStub viewStub = m_itemView.findViewById( R.id.page_config_stub );
            int layout = config.getCustomLayoutResId();
            // The custom layout is first inflated into a throwaway FrameLayout only to read its
            // top view's layout params. Giving those to the stub makes the stub's own inflation
            // keep the size the custom layout declares, since ViewStub applies its params to the
            // view it inflates.
            FrameLayout frameLayout = new FrameLayout( viewStub.getContext() );
            layoutInflater.inflate( layout, frameLayout );
            View v = frameLayout.getChildAt( 0 );
            viewStub.setLayoutParams( v.getLayoutParams() );
            viewStub.setLayoutResource( layout );
            View inflated = viewStub.inflate();
            config.getCustomViewBinder().bind( inflated, dialog );
        } else {
            if( this.config.isHighlighted() ) {
                m_itemView.setBackgroundColor( BaseUIUtil.resolveColor( m_itemView, R.attr.accent_color_10 ) );
            }

            m_itemContainer =  m_itemView.findViewById( R.id.item_container );
            m_titleView = m_itemView.findViewById( R.id.item_title );
            m_subtitleView = m_itemView.findViewById( R.id.item_subtitle );
            m_checkBox = m_itemView.findViewById( R.id.item_check_box );
            m_switchView = m_itemView.findViewById( R.id.item_switch );
            m_infoView = m_itemView.findViewById( R.id.item_info );
            m_iconView = m_itemView.findViewById( R.id.item_icon );

            // Separator and feedback rows skip content binding; they only get the feedback
            // handling and automation id below.
            if( type != PageConfigContext.PageConfigType.SEPARATOR && type != PageConfigContext.PageConfigType.FEEDBACK ) {
                BaseUIUtil.setVisible( m_checkBox, type.isCheckbox() );
                BaseUIUtil.setVisible( m_switchView, type.isSwitch() );

                BaseUIUtil.setAutomationId( m_titleView, config.title(), config.tag() );
                m_titleView.setText( this.config.title() );
                // An explicit title colour attribute takes priority over the accent flag.
                Integer colorId = this.config.getTitleColorAttr();
                if( colorId != null ) {
                    m_titleView.setTextColor( BaseUIUtil.resolveColor( m_titleView, colorId ) );
                } else {
                    m_titleView.setTextColor(
                            BaseUIUtil.resolveColor( m_titleView,
                                    this.config.isAccent() ? R.attr.colorAccent : android.R.attr.textColorPrimary ) );
                }
                m_titleView.setGravity( this.config.getGravity() );

                // Hidden when empty; the text and gravity are set either way.
                BaseUIUtil.setVisible( m_subtitleView, !StringUtils.isEmpty( this.config.getSubtitle() ) );
                m_subtitleView.setText( this.config.getSubtitle() );
                m_subtitleView.setGravity( this.config.getGravity() );

                if (type.isAction()) {
                    // Disabled action rows get no click listener, so tapping them does nothing.
                    if( enabled ) {
                        m_itemContainer.setOnClickListener( new View.OnClickListener() {
                            @Override public void onClick( View view ) {
                                PageConfigMenuDataHolder.this.config.action().run();
                                if( type.shouldDismiss() ) {
                                    PageConfigMenuDataHolder.this.dialog.dismissPageConfigurationDialog();
                                }
                            }
                        } );
                    }
                } else if( type.isCheckbox() || type.isSwitch() ) {
                    // Checkbox and switch rows start from the config's value before any click can
                    // change it.
                    syncCheckedState();
                    if( enabled ) {
                        // The whole container handles the tap, and onItemClicked derives the
                        // toggle from the widget's current state.
                        m_itemContainer.setOnClickListener( (View v) -> {
                            onItemClicked( type, v );
                        } );
                    }
                }

                // The info button is made visible only when an info action exists; otherwise it
                // keeps the visibility the layout gives it.
                if( this.config.infoAction() != null ) {
                    m_infoView.setVisibility( View.VISIBLE );
                    m_infoView.setOnClickListener( new View.OnClickListener() {
                        @Override public void onClick( View view ) {
                            PageConfigMenuDataHolder.this.config.infoAction().run();
                        }
                    } );
                }

                m_itemView.setEnabled( enabled );
                m_itemContainer.setEnabled( enabled );
                m_titleView.setEnabled( enabled );
                m_checkBox.setEnabled( enabled );
                m_switchView.setEnabled( enabled );

                /* if a resource identifier is set, attempt to set an Icon */
                if( this.config.icon() != 0 ) {
                    m_iconView.setVisibility( View.VISIBLE );
                    Drawable drawable = AppCompatResources.getDrawable( root.getContext(), this.config.icon() );
                    // A mutated copy of the drawable is tinted, so the tint does not leak into
                    // other views that load the same resource and share its constant state.
                    drawable = drawable.getConstantState().newDrawable().mutate();

                    // Tint precedence is the accent colour, then the title's current text colour,
                    // then an explicit tint attribute. The title colour is set above for this
                    // reason, and with none of these the icon keeps its own colours.
                    if( this.config.isIconAccentTinted() ) {
                        DrawableCompat.setTint( drawable, BaseUIUtil.resolveColor(m_titleView, R.attr.colorAccent ) );
                    } else if( this.config.isIconTextTinted() ) {
                        DrawableCompat.setTint( drawable, m_titleView.getCurrentTextColor() );
                    } else {
                        if( this.config.getIconTintAttr() != null ) {
                            DrawableCompat.setTint( drawable,
                                    BaseUIUtil.resolveColor( m_titleView, this.config.getIconTintAttr() ) );
                        }
                    }

                    m_iconView.setImageDrawable( drawable );
                } else {
                    m_iconView.setVisibility( View.GONE );
                }
            }

            // The feedback row animates its own layout changes without animating parent
            // containers; the cast requires the row layout's root to be a LinearLayout.
            if( type == PageConfigContext.PageConfigType.FEEDBACK ) {
                LayoutTransition layoutTransition = new LayoutTransition();
                layoutTransition.setAnimateParentHierarchy( false );
                ((LinearLayout)m_itemView).setLayoutTransition( layoutTransition );
                m_itemView.setOnClickListener( view -> onFeedbackClicked(activity, view) );
            }

            // The automation id view is optional in row layouts; when present it shows the config
            // tag.
            m_automationIdView = m_itemView.findViewById( R.id.automationId );
            if( m_automationIdView != null ) {
                m_automationIdView.setText( this.config.tag() );
            } else {
                Logger2.warning( "Trying to create PageConfigMenuDataHolder in " + config.title() + " with no id!" );
            }
        }
    }

    public View getView() {
        return m_itemView;
    }

    /**
     * Does nothing for rows that are neither checkbox nor switch. Both widgets are set because
     * only the one matching the type is visible. A null config value leaves them unchanged and
     * logs an error.
     */
    public final void syncCheckedState() {
        if( !(config.type().isCheckbox() || config.type().isSwitch()) )
            return;

        if( config.checked() != null ) {
            Boolean checked = config.checked();
            m_checkBox.setChecked( checked );
            m_switchView.setChecked( checked );
        } else {
            Logger2.error( "Page config CheckBox failed to be initialized by initial state" );
        }
    }

    public final void onItemClicked(PageConfigContext.PageConfigType type, View v) {
        // The new value is the inverse of the visible widget's state, e.g. an unchecked checkbox
        // yields true.
        Boolean newValue = !(type.isCheckbox() ? m_checkBox.isChecked() : m_switchView.isChecked());
        applyCheckedState( newValue, type.isCheckbox(), type.shouldDismiss());
    }

    public final void onFeedbackClicked(Activity a, View v) {
        openFeedback(a);
    }

    public final void openFeedback(Activity a) {
        // The activity must be a BaseActivity or the cast throws; the menu is dismissed before
        // feedback is submitted with the screen name.
        BaseActivity activity = (BaseActivity) a;
        dialog.dismissPageConfigurationDialog();

        activity.getOrCreateFeedbackLogic().submit(activity.screenNameForFeedback());
    }

    /**
     * Updates the widget, then writes to the config and runs its action only when the value
     * changes or the config had none. For example, config true and checked false stores false and
     * runs the action, while a repeat of true touches only the widget. Dismissal happens either
     * way when requested; checked must not be null.
     */
    public final void applyCheckedState( Boolean checked, boolean isCheckbox, boolean shouldDismiss ) {
        if (isCheckbox) {
            m_checkBox.setChecked(checked);
        } else {
            m_switchView.setChecked( checked );
        }

        Boolean oldChecked = config.checked();
        if( oldChecked == null || oldChecked.booleanValue() != checked.booleanValue() ) {
            config.setValue(checked);
            Runnable action = config.action();
            if (action != null) {
                action.run();
            }
        }

        if( shouldDismiss ) {
            dialog.dismissPageConfigurationDialog();
        }
    }

    @Override public String toString() {
        return "[" + config.type().name() +": title=" + config.title() + "]";
    }
}
