/*
 * Manages a ViewFlipper of quote-page views, building each page's table and switching pages with
 * optional slide animations. In multi-page mode one view per tracker page is built up front, and a
 * switch selects a child. In single-page mode only the current page exists: a switch builds the
 * target page, shows it and later removes the old view. switchPage, setupAnimationEnd and
 * finishSwitch form one sequence guarded by animationRunning, so a new switch is refused while one
 * is in progress. Subclasses supply the slide conditions and page-change notifications; the host
 * supplies the tracker, adapters and page holders.
 */
package atws.shared.ui;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;
import android.widget.ViewFlipper;

import atws.shared.ui.table.FixedColumnTableLayoutManager;
import atws.shared.ui.table.OneWayScrollPaceableRecyclerView;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.Resettable;

import app.quotes.page.AbstractQuotesAdapter;
import app.quotes.page.QuotePage;
import app.quotes.page.QuotesPageTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import res.AnimationResIds;
import res.ResourceIds;

import utils.AppSettings;
import utils.Logger2;

import resources.StringResources;

/**
 * Page swipe logic for quote pages.
 */
public abstract class PageSwiper implements Resettable {

    /**
     * Hosts {@link #view} and its {@link #recyclerView}.
     */
    public static abstract class PageHolder {

        /**
         * Kept only for getData; nothing in this class reads it otherwise.
         */
        public final Object data;
        public final View view;
        public final OneWayScrollPaceableRecyclerView recyclerView;
        
        /**
         * @param data some object that represents and should be cached in this page.
         * @param view top level view of this page.
         * @param recyclerView table recycler view
         */
        public PageHolder(Object data, View view, OneWayScrollPaceableRecyclerView recyclerView) {
            this.data = data;
            this.view = view;
            this.recyclerView = recyclerView;
        }

        /**
         * reset calls this on every holder before the flipper is cleared. It does nothing by
         * default.
         */
        public void release() {
        }

        public View getView() {
            return view;
        }

        public OneWayScrollPaceableRecyclerView getRecyclerView() {
            return recyclerView;
        }

        public void onRecycle() {
        }
        
        public Object getData() {
            return data;
        }

    }

    /**
     * Index of a page; {@link #NEXT} and {@link #PREVIOUS} denote pages relative to the current one.
     */
    public static class PageIndex {
        
        /**
         * NEXT and PREVIOUS use negative values that no real page position takes. switchPage
         * passes them to host.resolveIndex to get an actual index.
         */
        public static PageIndex NEXT = new PageIndex(-1);
        
        public static PageIndex PREVIOUS = new PageIndex(-2);
        
        public final int index;
        
        public PageIndex(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
        
        @Override
        public String toString() {
            return "PageIndex{" + index +  "}";
        }
    }
    
    /**
     * Both this list and the flipper are filled by prepending, so holder i belongs to flipper
     * child i.
     */
    public final List<PageHolder> pageViews = new ArrayList<PageHolder>();

    public final ViewFlipper flipper;
    
    public final PageHost host;

    public final Animation slideInBackward;
    public final Animation slideOutBackward;
    public final Animation slideInForward;
    public final Animation slideOutForward;
    public final boolean singlePage;
    
    /**
     * Set by switchPage and cleared by finishSwitch or reset. While it is true, switchPage ignores
     * new requests.
     */
    public boolean animationRunning;
    
    /**
     * The pending end listener of the running animation. It is cleared when it fires, or when a
     * non-animated switch starts; onAnimationEnd does nothing once it has been cleared.
     */
    public AnimationEndListener animationListener;
    /**
     * Recorded only when animations are enabled; finishSwitch measures the switch duration from
     * it.
     */
    public long animationStartTime;
    /**
     * Static, so it is shared by all swipers. finishSwitch turns it off for all of them after one
     * slow switch, and only setAnimationEnabled turns it back on.
     */
    public static boolean animationEnabled = true;
    public static boolean swipeEnabled = true;
    
	public static void setAnimationEnabled(boolean animationEnabled) {
		PageSwiper.animationEnabled = animationEnabled;
	}
	
    public static void setSwipeEnabled(boolean swipeEnabled) {
		PageSwiper.swipeEnabled = swipeEnabled;
	}
    
    public static boolean isAnimationEnabled() {
		return animationEnabled;
	}
    
    public static boolean isSwipeEnabled() {
		return swipeEnabled;
	}
    
    public PageSwiper(PageHost host, ViewFlipper flipper, boolean singlePage) {
        this.host = host;
        Activity activity = host.activity();
        this.flipper = flipper;
        // In right-to-left layouts the left and right animations swap places, so forward still
        // slides in the reading direction.
        boolean rtl = BaseUIUtil.isRtl();
        slideInBackward = AnimationUtils.loadAnimation(activity, rtl ? AnimationResIds.slideInRight : AnimationResIds.slideInLeft);
        slideOutBackward = AnimationUtils.loadAnimation(activity, rtl ? AnimationResIds.slideOutRight : AnimationResIds.slideOutLeft);
        slideInForward = AnimationUtils.loadAnimation(activity, rtl ? AnimationResIds.slideInLeft : AnimationResIds.slideInRight);
        slideOutForward = AnimationUtils.loadAnimation(activity, rtl ? AnimationResIds.slideOutLeft : AnimationResIds.slideOutRight);
        this.singlePage = singlePage;
        // Pages are built during construction, so the host must already return its tracker,
        // adapters and holders.
        populateInitialPages();
    }
    
    public void slideBackward(Runnable runnable) {
        if (canSlideBackward()) {
            showPageBackward(PageIndex.PREVIOUS, runnable);
        }
    }

    public final void switchPage(PageIndex pageIndex, Animation inAnim, Animation outAnim, Runnable runnable) {
        // A refused switch does not run the runnable.
        if (animationRunning) {
            Logger2.log("PageSwiper.showOtherPage() pageIndex=" + pageIndex.getIndex() + "; do not change page if one change is still running");
            return;
        }

        // With animations off both animations become null, so setupAnimationEnd completes the
        // switch right away.
        if (!animationEnabled) {
            inAnim = null;
            outAnim = null;
        } else {
            animationStartTime = System.currentTimeMillis();
        }
        // An in-animation marks the switch as running, since its end callback is what finishes
        // the switch; in single-page mode it also runs until the old view is removed.
        animationRunning = (inAnim != null) || singlePage;

        notifyPageChanging(pageIndex);

        // Turns a relative or absolute PageIndex into a position among the tracker's pages.
        int index = host.resolveIndex(pageIndex);
		if (singlePage) {
            // addPageView puts the new view at position 0, ahead of the old one. showNext then
            // wraps round from the old view to it.
            pageViews.clear();
            QuotesPageTracker pageTracker = host.pageTracker();
            QuotePage qp = (QuotePage) pageTracker.getPages().get(index);

            addPageView(qp, pageTracker.getCurrentPage());
            flipper.setInAnimation(inAnim);
            flipper.setOutAnimation(outAnim);
            // The outgoing view is captured before the switch so that finishSwitch can remove it
            // in single-page mode.
            View currentView = flipper.getCurrentView();
            setupAnimationEnd(inAnim, currentView, runnable, pageIndex);
            flipper.showNext();
        } else if (index < flipper.getChildCount()) {
            flipper.setInAnimation(inAnim);
            flipper.setOutAnimation(outAnim);
            View currentView = flipper.getCurrentView();
            setupAnimationEnd(inAnim, currentView, runnable, pageIndex);
            flipper.setDisplayedChild(index);
        } else {
            // notifyPageChanging has already been sent, so finishSwitch is still called. It sends
            // notifyPageChanged, clears the running flag and runs the runnable at once.
            Logger2.warning("PageSwiper.showOtherPage() no new page to switch: we had " + flipper.getChildCount() + " children and attempted to switch to " + index, true);
            finishSwitch(null, runnable, pageIndex);
        }
    }

    public void showPageBackward(PageIndex pageIndex, Runnable runnable) {
        switchPage(pageIndex, slideInBackward, slideOutBackward, runnable);
    }
    
    public void showPageWithoutAnimation(PageIndex pageIndex, Runnable runnable) {
        switchPage(pageIndex, null, null, runnable);
    }
    
    public void showPageForward(PageIndex pageIndex, Runnable runnable) {
        switchPage(pageIndex, slideInForward, slideOutForward, runnable);
    }
    
    public void slideForward() {
        slideForward(null);
    }
    
    public void slideForward(Runnable runnable) {
        if (canSlideForward()) {
            showPageForward(PageIndex.NEXT, runnable);
        }
    }
    
    @Override
    public void reset() {
        for (PageHolder pv : pageViews) {
            pv.release();
        }
        
        pageViews.clear();
        
        flipper.removeAllViews();
        
        if (slideInForward != null && slideInForward.hasStarted()) {
            slideInForward.cancel();
        }
        
        if (slideOutForward != null && slideOutForward.hasStarted()) {
            slideOutForward.cancel();
        }
    
        if (slideInBackward != null && slideInBackward.hasStarted()) {
            slideInBackward.cancel();
        }
        
        if (slideOutBackward != null && slideOutBackward.hasStarted()) {
            slideOutBackward.cancel();
        }

        animationRunning = false;
    }
    
    public final void finishSwitch(final View view, final Runnable runnable, final PageIndex pageIndex) {
        // Clearing the animations keeps later setDisplayedChild calls, such as the one in
        // populatePages, from animating.
        flipper.setInAnimation(null);
        flipper.setOutAnimation(null);
        flipper.requestFocus();
        
        notifyPageChanged(pageIndex);

		// A null view comes from the out-of-range path or an empty flipper, and the switch
		// completes at once.
		if (view == null) {
            animationRunning = false;
            if (runnable != null) {
                runnable.run();
            }
        } else if (singlePage) {
            // Remove the old page view after a short delay
            flipper.postDelayed(new Runnable() {
                @Override
                public void run() {
                    flipper.removeView(view);
                    onPageViewRemoved(view);
                    animationRunning = false;
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            }, 200);
        } else {
            animationRunning = false;
            if (runnable != null) {
                runnable.run();
            }
        }

        // Check the time we spent on animation and switch it off if it is more than two seconds
        if (animationEnabled) {
            // For example, a switch started at 1000 ms and finished at 3500 ms took 2500 ms, which
            // exceeds 2000, so animations are turned off for every swiper.
            long millisSpent = System.currentTimeMillis() - animationStartTime;
            long maxTimeAllowed = 2000;
            if (millisSpent > maxTimeAllowed) {
                animationEnabled = false;
                String errorMessage = String.format("Watchlist animation was switched off since spent %s ms > %s ms.", millisSpent, maxTimeAllowed);
                Logger2.warning(errorMessage, true);
                if (AppSettings.getInstance().isDebugEnabled()) {
                    Toast.makeText(host.activity(), errorMessage, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Callback invoked when animation of the page fade-in is about to start.
     */
    public abstract void onSwitchStart();

    /**
     * Builds views only for the first pageCount - viewCount tracker pages. For example, with 5
     * pages and 3 views it builds page 1 and then page 0, each prepended. It does nothing in
     * single-page mode.
     */
    public void addMissingPageViews() {
        if (singlePage) {
            return;
        }
        QuotesPageTracker pageTracker = host.pageTracker();
        List pages = pageTracker.getPages();
        int pageCount = pages.size();
        int viewCount = flipper.getChildCount();
        
        if (pageCount > viewCount) {
            // Backwards, as populatePages: addPageView prepends, so the pages keep their order.
            for (int i = pageCount - viewCount - 1; i >= 0; i--) {
                addPageView((QuotePage) pages.get(i), pageTracker.getCurrentPage());
            }
        }
    }

    public final void addPageView(QuotePage qp, QuotePage currentPage) {
        boolean currentView = qp == currentPage;
        // The adapter is told whether this page is the tracker's current page.
        AbstractQuotesAdapter adapter = host.createQuotesAdapter(qp, currentView);

        PageHolder holder = host.createPageViewHolder(adapter);
        View view = holder.getView();
        // Prepending means callers must add pages from last to first to keep the tracker order.
        flipper.addView(view, 0);
        
        OneWayScrollPaceableRecyclerView recyclerView = holder.getRecyclerView();
        int nowthinvaluesProportion = StringResources.getInteger(ResourceIds.watchlistColNowthinvaluesProportion);
        FixedColumnTableLayoutManager lm = new FixedColumnTableLayoutManager(host.activity(), nowthinvaluesProportion);
        // The layout manager reports horizontal scrolling through the recycler view's own
        // listener. Its column proportion comes from a resource.
        lm.setHScrollListener(recyclerView.getHScrollListener());

        recyclerView.setLayoutManager(lm);
        recyclerView.setHasFixedSize(true);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        recyclerView.setAdapter(adapter);
        
        pageViews.add(0, holder);
    }
    
    public abstract void notifyPageChanging(PageIndex pageIndex);
    
    public abstract void notifyPageChanged(PageIndex pageIndex);
    
    public void onPageViewRemoved(View view) {
    }
    
    public final void populatePages(List quotePages, QuotePage currentPage) {
        // Iterating backwards with prepending leaves the flipper in tracker order. The child at
        // the tracker's current index is then shown.
        for (int i = quotePages.size() - 1; i >= 0; i--) {
            QuotePage qp = (QuotePage) quotePages.get(i);
            addPageView(qp, currentPage);
        }
        
        int currentIndex = host.pageTracker().getCurrentIndex();
        flipper.setDisplayedChild(currentIndex);
    }

    public PageHolder getCurrentPageHolder() {
        // In single-page mode the only holder is the current one. Otherwise the holder at the
        // tracker's current index is returned, or null if fewer holders than that exist yet.
        if (singlePage) {
            return pageViews.size() > 0 ? pageViews.get(0) : null;
        }
        int currentIndex = host.pageTracker().getCurrentIndex();
        return pageViews.size() > currentIndex ? pageViews.get(currentIndex) : null;
    }
    
    public boolean isAnimationRunning() {
        return animationRunning;
    }
    
    public abstract boolean canSlideBackward();
    
    public abstract boolean canSlideForward();

    public void slideInDirection(boolean backward) {
        if (backward) {
            slideBackward();
        } else {
            slideForward();
        }
    }
    
    public final void populateInitialPages() {
        QuotesPageTracker pageTracker = host.pageTracker();
        QuotePage currentPage = pageTracker.getCurrentPage();
        // In single-page mode only the current page is built.
        List pages = singlePage ? Collections.singletonList(currentPage) : pageTracker.getPages();
        populatePages(pages, currentPage);
    }

    public void refresh() {
        // Throws away every view and rebuilds from the tracker's current state.
        reset();
        populateInitialPages();
    }

    public void requestFlipperFocus() {
        flipper.requestFocus();
    }
    
    public final void setupAnimationEnd(Animation animation, final View view, final Runnable runnable, final PageIndex pageIndex) {
        // With an animation, the start callback calls onSwitchStart and the end callback finishes
        // the switch. Without one, both happen synchronously here.
        if (animation != null) {
            animationListener = new AnimationEndListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    onSwitchStart();
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    // The animation objects are reused for every switch, so the listener is
                    // detached from the animation that just ended.
                    animation.setAnimationListener(null);
                    // A null field means a non-animated switch has cleared the listener since it
                    // was installed, so this end callback is stale.
                    if (animationListener == null) {
                        Logger2.debug("  onAnimationEnd IGNORED - listener cleared");
                        return;
                    } 
                    animationListener = null;
                    finishSwitch(view, runnable, pageIndex);
                }
            };
            animation.setAnimationListener(animationListener);
        } else {
            Logger2.log("PageSwiper.setupAnimationEnd() no animation requested");
            // Clearing the field makes any pending end callback of an earlier animation skip
            // finishSwitch.
            if (animationListener != null) {
                Logger2.debug("  got concurrent AnimationEndListener, clearing it");
                animationListener = null;
            }
            onSwitchStart();
            finishSwitch(view, runnable, pageIndex);
        }
    }

    public void slideBackward() {
        slideBackward(null);
    }
}
