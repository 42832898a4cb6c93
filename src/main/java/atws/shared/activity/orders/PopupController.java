/*
 * One click listener is installed on the host's anchor. A click opens a dialog through the
 * subclass's createDialog unless one is already open, then reports to the host. showDialog tracks
 * the dialog and hands the host a reference; dismissal clears it, resets a resettable dialog,
 * unselects the toggle and notifies the host. Dialog buttons dismiss first, then pass the button
 * index on.
 */
package atws.shared.activity.orders;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import atws.shared.util.CompositeTouchDelegate;
import atws.shared.util.Resettable;

/**
 * Shows a dialog when the host's anchor view is clicked
 * and keeps the host's toggle selected while the dialog is shown.
 */
public abstract class PopupController {


    public interface PopupHost {

        View getAnchor();

        Activity context();

        boolean isVisible();

        View getToggle();

        Rect getBounds();

        void setDialogRef( Dialog dialog );

        void onDialogActionDone();

        void onDismissed();

        ViewGroup getContainer();
    }

    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick( View v ) {
            onAnchorClick( v );
            // The host is told on every click, even when a dialog was already open and no new one
            // was made.
            host.onDialogActionDone();
        }
    };
    /**
     * Button listener for dialogs that subclasses build; it dismisses before onButtonClick runs,
     * so the handler sees dialog as null.
     */
    public final DialogInterface.OnClickListener dismissListener;
    public final PopupHost host;
    public Dialog dialog;
    public CompositeTouchDelegate touchDelegate = null;


    public void setClickEnabled( final boolean enabled ) {
        if ( getAnchorView() != null ) {
            getAnchorView().setOnClickListener( enabled ? clickListener : null );
        }
    }

    public PopupController( final PopupHost host ) {
        this.host = host;
        attachListeners();
        dismissListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick( DialogInterface dialogInterface, int i ) {
                dismiss();
                onButtonClick( i );
            }
        };
    }

    /**
     * Returns null when there is no anchor, or when the host is not visible and its toggle is
     * hidden. Otherwise the anchor's parent gets one CompositeTouchDelegate, made on the first
     * call and cleared on later calls. The anchor is then registered with the host's bounds. An
     * anchor with no parent and no earlier delegate gets nothing.
     */
    public CompositeTouchDelegate ensureTouchDelegate() {
        final View clickView = getAnchorView();
        if ( clickView == null || (!host.isVisible() && host.getToggle().getVisibility() != View.VISIBLE) ) {
            return null;
        }
        final View container = (View)clickView.getParent();
        if ( touchDelegate != null ) {
            touchDelegate.clear();
        } else if ( container != null ) {
            container.setTouchDelegate( touchDelegate = new CompositeTouchDelegate( container ) );
        }
        final Rect toggleBounds = host.getBounds();
        if ( toggleBounds != null && touchDelegate != null ) {
            touchDelegate.addDelegate( clickView, toggleBounds );
        }
        return touchDelegate;
    }

    /**
     * Dismissing the dialog also runs the dismiss listener set in showDialog.
     */
    public void dismiss() {
        if ( dialog != null ) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = null;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public View getAnchorView() {
        return host.getAnchor();
    }

    public abstract void onButtonClick( int which );

    public void onAnchorClick( View anchor ) {
        if ( dialog != null ) return;
        createDialog( host.context(), anchor );
    }

    public void bindClick( View view ) {
        view.setOnClickListener( clickListener );
    }

    /**
     * onAnchorClick treats a dialog as open only after it is passed here; the dismiss listener
     * replaces any listener set on the dialog before.
     */
    public void showDialog( Dialog dialog ) {
        this.dialog = dialog;
        this.dialog.setOnDismissListener( new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss( DialogInterface dialogInterface ) {
                if ( dialogInterface instanceof Resettable ) {
                    ((Resettable)dialogInterface).reset();
                }
                PopupController.this.dialog = null;
                host.getToggle().setSelected( false );
                host.onDismissed();
            }
        } );
        host.getToggle().setSelected( true );
        host.setDialogRef( dialog );
    }

    public abstract void createDialog( final Activity context, View anchor );

    public void attachListeners() {
        if ( getAnchorView() != null ) {
            getAnchorView().setOnClickListener( clickListener );
        }
    }

    /**
     * Unlike setClickEnabled(false), this also makes the view not clickable.
     */
    public void unbindClick( View view ) {
        if ( view != null ) {
            view.setOnClickListener( null );
            view.setClickable( false );
        }
    }
}
