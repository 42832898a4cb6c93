/*
 * Handles WebView full-screen video by swapping the page view for a container that holds the
 * custom view the WebView supplies. Show and hide both post their work with a Handler bound to the
 * calling thread's Looper, so the view changes happen later rather than inside the WebView
 * callback. isVideoFullScreen is shared state between them. Show sets it after moving the custom
 * view into fullScreenView. Hide restores the views only while it is set, tells the WebView the
 * custom view was hidden if fullScreenView is still attached, then clears the flag and the stored
 * callback. Subclasses learn of each switch through onFullScreenChanged. handleBackPressed lets a
 * back press leave full screen instead of leaving the page.
 */
package atws.activity.video;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import atws.shared.web.ActivityHost;
import atws.shared.web.WebChromeClientWithInjections;

import common.LogSink;

import utils.Logger2;

public abstract class VideoWebChromeClient extends WebChromeClientWithInjections {

    /**
     * The callback from the last accepted show. It is cleared on hide so a later hide cannot
     * invoke it twice.
     */
    public WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * The custom view currently placed in fullScreenView. It is removed from there on hide.
     */
    public FrameLayout fullScreenLayout;
    public final View nonFullScreenView;
    public final ViewGroup fullScreenView;
    /**
     * Set only inside the posted show runnable and cleared only inside the posted hide runnable.
     */
    public boolean isVideoFullScreen;

    public VideoWebChromeClient( final View nonFullScreenView, final ViewGroup fullScreenView, ActivityHost activityHost, LogSink logSink) {
        super(activityHost, logSink);
        Logger2.log("VideoWebChromeClient<> nonFullScreenView=" + nonFullScreenView + "; fullScreenView=" + fullScreenView);
        this.nonFullScreenView = nonFullScreenView;
        this.fullScreenView = fullScreenView;
    }

    public abstract void onFullScreenChanged(boolean fullScreen);

    @Override
    public void onShowCustomView( final View view , final WebChromeClient.CustomViewCallback callback ) {
        try {
            Logger2.log( "onShowCustomView: " + view) ;

            // Only FrameLayout custom views are accepted. Any other view is ignored: nothing is
            // shown and the callback is not kept.
            if( (view instanceof FrameLayout) ) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final FrameLayout frameLayout = (FrameLayout) view;
                            Logger2.log( " focusedChild: " + frameLayout.getFocusedChild() + "; m_nonFullScreenView: " + nonFullScreenView + "; m_fullScreenView: " + fullScreenView) ;
                            customViewCallback = callback;
                            fullScreenLayout = frameLayout;

                            nonFullScreenView.setVisibility( View.GONE );                         // Hide the normal 'view'
                            // The custom view fills the full-screen container, and the page view
                            // is hidden so only the video is visible.
                            fullScreenView.addView( fullScreenLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
                            fullScreenView.setVisibility( View.VISIBLE );

                            isVideoFullScreen = true;
                            onFullScreenChanged( true );
                        } catch( Exception e ) {
                            Logger2.err("onShowCustomView.post error: " + e, e) ;
                        }
                    }
                });

            }
        } catch( Exception e ) {
            Logger2.err( "onShowCustomView error: " + e, e );
        }
    }
    /**
     * The requested orientation is ignored; this behaves exactly like the two-argument show.
     */
    @Override
    public void onShowCustomView(final View view , int requestedOrientation, final WebChromeClient.CustomViewCallback callback ) {
        onShowCustomView( view, callback);
    }

    public boolean isFullScreen() {
        return isVideoFullScreen;
    }

    @Override
    public void onHideCustomView() {
        // Runs only while isVideoFullScreen is set when the posted runnable runs, so a hide with
        // no accepted show is a no-op.
        Logger2.log( "onHideCustomView() m_isVideoFullScreen=" + isVideoFullScreen);
        {
            new Handler().post( new Runnable() {
                @Override
                public void run() {
                    // This check runs when the posted task executes, not when the hide was
                    // requested. For example, two back presses before the queue runs post two
                    // hides; the second one finds the flag already false and returns.
                    if(!isVideoFullScreen) {
                        return;
                    }
                    // The WebView is only told about the hide while the container is still
                    // attached to a window. A detached container skips that notification but is
                    // still restored below.
                    if(fullScreenView.isAttachedToWindow()) {
                        if (customViewCallback != null) { // won't be called if there was not a onShowCustomView call.
                            try {
                                customViewCallback.onCustomViewHidden();
                            } catch (Exception e) {
                                Logger2.err("Error calling callback.onCustomViewHidden(): " + e, e);
                            }
                        }
                    }

                    // Restores the page view and empties the full-screen container, the reverse of
                    // the show steps.
                    nonFullScreenView.setVisibility( View.VISIBLE );
                    fullScreenView.removeView( fullScreenLayout );
                    fullScreenView.setVisibility( View.GONE);        // Hide the full screen 'view'

                    isVideoFullScreen = false;
                    customViewCallback = null;
                    onFullScreenChanged( false );
                }
            });

        }
    }

    /**
     * BackPress handling
     */
    public boolean handleBackPressed() {
        // This returns true as soon as the flag is set. The actual hide happens later in the
        // posted task, so a caller should treat the press as consumed.
        Logger2.trace("VideoWebChromeClient.onBackPressed() m_isVideoFullScreen=" + isVideoFullScreen);
        if(isVideoFullScreen) {
            onHideCustomView();
            return true;
        }

        return false;
    }
}
