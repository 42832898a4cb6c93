/*
 * Turns FYI table rows into row views. The abstract factory creates a view holder for each row
 * view through createHolder and wires the holder's details view to one shared click listener that
 * toggles the row checkbox. The holder then binds each FyiTableRow in one of two ways: raw-text
 * rows only fill the plain text view, while full rows fill the time, description and checkbox,
 * attach action listeners, and then set the visibility of every expandable part from the row's
 * expand, error and toggle state. Taps on the action button, the more link and the extended link
 * go out through the FyiActionListener the holder was built with.
 */
package atws.shared.fyi;

import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.graphics.TypefaceCompat;

import atws.shared.ui.component.Chevron;
import atws.shared.ui.component.ChevronView;
import atws.shared.ui.component.LinkTextView;
import atws.shared.ui.table.CellRenderer;
import atws.shared.ui.table.ColumnDefinition;
import atws.shared.util.BaseUIUtil;

import res.ColorIds;
import res.ResourceIds2;

import m.TableRow;

public abstract class BaseFyiRowFactory extends ColumnDefinition {
    /**
     * One listener instance is shared by every holder this factory creates; it reaches the list
     * logic through this factory to toggle the checkbox and report the selection change.
     */
    public final View.OnClickListener m_rowClickListener = new RowCheckClickListener(this);
    public final BaseFyiListLogic m_listLogic;

    /**
     * Subclasses build the concrete holder; the listener comes from the list logic's
     * actionListener() each time a renderer is created, and the holder checks it for null before
     * every use.
     */
    public abstract FyiRowViewHolder createHolder(View view, FyiActionListener fyiActionListener);

    public BaseFyiRowFactory(BaseFyiListLogic listLogic) {
        this.m_listLogic = listLogic;
    }

    public static BaseFyiListLogic getListLogic(BaseFyiRowFactory factory) {
        return factory.m_listLogic;
    }

    @Override
    public Integer[] getColumnIds() {
        return new Integer[0];
    }

    @Override
    public CellRenderer createRenderer(View view) {
        // The details view gets the shared row listener, so a tap on it flips the checkbox found
        // inside it, while the holder itself keeps the checkbox unclickable.
        FyiRowViewHolder holder = createHolder(view, this.m_listLogic.actionListener());
        FyiRowViewHolder.getDetailsView(holder).setOnClickListener(this.m_rowClickListener);
        return holder;
    }

    public static class FyiRowViewHolder extends CellRenderer {
        public final Object m_lock = new Object();
        public final TextView m_titleView;
        public final TextView m_subtitleView;
        public final TextView m_timeView;
        public final LinkTextView m_descriptionView;
        public final CompoundButton m_checkBox;
        public final View m_detailsView;
        public final View m_detailsContainer;
        public final Button m_actionButton;
        public final TextView m_noticeView;
        public final ChevronView m_showMoreView;
        public final TextView m_showMoreViewText;
        public final Button m_moreLinkView;
        public final View m_detailsLayout;
        public final TextView m_plainText;
        public final TextView m_extendedLink;
        public final ViewGroup m_queryResultView;
        /**
         * Scaled touch slop in pixels from ViewConfiguration, handed to BaseUIUtil.handleLinkTouch
         * for touches on the extended link.
         */
        public int m_touchSlop;
        /**
         * Receives actions, toggle changes and extended-HTML requests; may be null, and each use
         * checks that first.
         */
        public final FyiActionListener m_subscription;

        public FyiRowViewHolder(View view, FyiActionListener subscription) {
            super(view);
            // The layout must contain the checkbox id, since that view is used right away; the
            // other views are only dereferenced when a row is bound.
            this.m_titleView = (TextView) view.findViewById(ResourceIds2.fyi_title);
            this.m_subtitleView = (TextView) view.findViewById(ResourceIds2.fyi_subtitle);
            this.m_timeView = (TextView) view.findViewById(ResourceIds2.fyi_time);
            this.m_descriptionView = (LinkTextView) view.findViewById(ResourceIds2.fyi_description);
            this.m_checkBox = (CompoundButton) view.findViewById(ResourceIds2.fyi_checkbox);
            // Taps on the checkbox itself do nothing; its state changes only through binding or
            // through the row click listener on the details view.
            this.m_checkBox.setClickable(false);
            this.m_detailsView = view.findViewById(ResourceIds2.fyi_details);
            this.m_detailsContainer = view.findViewById(ResourceIds2.fyi_details_container);
            this.m_actionButton = (Button) view.findViewById(ResourceIds2.fyi_action_button);
            this.m_noticeView = (TextView) view.findViewById(ResourceIds2.fyi_notice);
            this.m_showMoreView = (ChevronView) view.findViewById(ResourceIds2.fyi_chevron);
            this.m_showMoreViewText = (TextView) view.findViewById(ResourceIds2.fyi_show_more_text);
            this.m_moreLinkView = (Button) view.findViewById(ResourceIds2.fyi_more_link);
            this.m_detailsLayout = view.findViewById(ResourceIds2.fyi_details_layout);
            this.m_plainText = (TextView) view.findViewById(ResourceIds2.fyi_plain_text);
            this.m_extendedLink = (TextView) view.findViewById(ResourceIds2.fyi_extended_link);
            this.m_queryResultView = (ViewGroup) view.findViewById(ResourceIds2.fyi_query_result);
            this.m_touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
            this.m_subscription = subscription;
        }

        public static View getDetailsView(FyiRowViewHolder holder) {
            return holder.m_detailsView;
        }

        @Override
        public void bind(TableRow object) {
            // Every row given to this renderer must be a FyiTableRow, or the cast throws
            // ClassCastException.
            bindRow((FyiTableRow) object);
        }

        public void bindRow(FyiTableRow fyiRow) {
            // Raw-text rows touch only m_plainText; no full-row view, listener or visibility is
            // updated for them.
            if (fyiRow.isRawTextRow()) {
                bindTitleOnly(fyiRow);
            } else {
                bindFullRow(fyiRow);
            }
        }

        public void bindTitleOnly(FyiTableRow fyiRow) {
            this.m_plainText.setText(fyiRow.rawText);
        }

        public void bindFullRow(FyiTableRow fyiRow) {
            this.m_timeView.setText(fyiRow.time());
            this.m_descriptionView.setText(BaseUIUtil.formatMessage(fyiRow.description()), TextView.BufferType.SPANNABLE);
            // A row without details shows a checked, disabled checkbox whatever its own checked
            // flag; with details the checkbox mirrors isChecked() and stays enabled.
            boolean hasDetails = fyiRow.hasDetails();
            if (hasDetails) {
                this.m_checkBox.setChecked(fyiRow.isChecked());
                this.m_checkBox.setEnabled(true);
            } else {
                this.m_checkBox.setChecked(true);
                this.m_checkBox.setEnabled(false);
            }
            // unread messages are shown in bold
            boolean isUnread = !fyiRow.message().isRead();
            // Style 1 is Typeface.BOLD and 0 is Typeface.NORMAL; the new face is built from the
            // time view's current one, so only the weight changes and only on the time view.
            Typeface tf = TypefaceCompat.create(getOwner(), this.m_timeView.getTypeface(), isUnread ? 1 : 0);
            this.m_timeView.setTypeface(tf);
            fyiRow.markDisplayed();
            // A non-null tag marks that the query result area holds views from an earlier bind;
            // both are cleared so this row starts with an empty area, which applyRowState then
            // shows or hides.
            if (this.m_queryResultView.getTag() != null) {
                this.m_queryResultView.removeAllViews();
                this.m_queryResultView.setTag(null);
            }
            // Listeners are rebound on every bind so each closure holds the row this holder now
            // shows.
            bindActions(fyiRow);
            applyRowState(fyiRow);
        }

        /**
         * The listener holds the row given at bind time; bindActions sets it on the more link,
         * replacing the one from the previous bind.
         */
        public View.OnClickListener createToggleListener(final FyiTableRow fyiRow) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BaseFyiRowFactory.FyiRowViewHolder.this.onToggleClick(fyiRow, view);
                }
            };
        }

        /**
         * Flags build on each other: nothing shows unless the row is expanded, an error (message
         * not OK) suppresses the toggled state, and either one shows the notice with the status
         * text. 0 is View.VISIBLE and 8 is View.GONE. Example: expanded, OK message, toggled, with
         * actions but no details gives a visible container, hidden details views, visible
         * description and more link, visible notice, hidden show-more text and action button, and
         * an upward chevron. A null row counts as collapsed, so nothing else is read from it.
         */
        public void applyRowState(FyiTableRow fyiRow) {
            boolean v_isExpanded = fyiRow != null && fyiRow.expandState().isOpened();
            boolean isInError = v_isExpanded && !fyiRow.message().isOk();
            boolean isChecked = v_isExpanded && !isInError && fyiRow.isToggled();
            boolean isSettingsView = isInError || isChecked;
            boolean showActionButton = v_isExpanded && fyiRow.hasActions();
            boolean showFullDetails = v_isExpanded && fyiRow.hasDetails();
            int visibility = !showActionButton ? 8 : 0;
            // The details views need both actions and details; a row with details but no actions
            // keeps them hidden.
            int details_visibility = (showActionButton && showFullDetails) ? 0 : 8;
            ChevronView chevronView = this.m_showMoreView;
            Chevron.Direction direction = v_isExpanded ? Chevron.Direction.UP : Chevron.Direction.DOWN;
            chevronView.setDirection(direction);
            this.m_detailsContainer.setVisibility(visibility);
            this.m_detailsView.setVisibility(details_visibility);
            this.m_detailsLayout.setVisibility(details_visibility);
            this.m_descriptionView.setVisibility(v_isExpanded && !isInError ? 0 : 8);
            this.m_extendedLink.setVisibility(v_isExpanded && !isInError && fyiRow.message().hasExtendedHtml() ? 0 : 8);
            this.m_moreLinkView.setVisibility(v_isExpanded && !isInError ? 0 : 8);
            this.m_showMoreViewText.setVisibility(isInError ? 0 : 8);
            this.m_actionButton.setVisibility(isInError ? 0 : 8);
            this.m_noticeView.setVisibility(isSettingsView ? 0 : 8);
            BaseUIUtil.setVisible(this.m_queryResultView, v_isExpanded);
            if (isSettingsView) {
                // Status text is only set while the notice is visible; a hidden notice keeps
                // whatever text it had.
                this.m_noticeView.setText(BaseUIUtil.formatMessage(fyiRow.message().statusText()), TextView.BufferType.SPANNABLE);
            }
        }

        /**
         * Sends the inverted toggle flag for the row's key; no views change here, so they follow
         * only when applyRowState runs again with the updated row.
         */
        public final void onToggleClick(FyiTableRow fyiRow, View view) {
            FyiActionListener fyiActionListener = this.m_subscription;
            if (fyiActionListener != null) {
                fyiActionListener.setToggled(fyiRow.key(), fyiRow.isToggled() ? false : true);
            }
        }

        public void bindActions(final FyiTableRow fyiRow) {
            // Clicks pass the row bound at this time to onAction.
            this.m_actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (FyiRowViewHolder.this.m_subscription != null) {
                        FyiRowViewHolder.this.m_subscription.onAction(fyiRow);
                    }
                }
            });
            this.m_moreLinkView.setOnClickListener(createToggleListener(fyiRow));
            // Only messages with extended HTML get listeners on the extended link; applyRowState
            // also hides the link for the others.
            if (fyiRow.message().hasExtendedHtml()) {
                this.m_extendedLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (FyiRowViewHolder.this.m_subscription != null) {
                            FyiRowViewHolder.this.m_subscription.openExtendedHtml(fyiRow.key());
                        }
                    }
                });
                this.m_extendedLink.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // Returning true consumes every touch event on the link;
                        // BaseUIUtil.handleLinkTouch receives the event together with the holder's
                        // touch slop.
                        BaseUIUtil.handleLinkTouch(view, motionEvent, FyiRowViewHolder.this.m_touchSlop);
                        return true;
                    }
                });
            }
        }
    }
}
