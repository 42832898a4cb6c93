/*
 * Base table model for portfolio tables that defers work until a host is attached and the main
 * thread is in use. runOnHost runs a task at once when both hold. Otherwise it wraps the task,
 * adds the wrapper to pendingTasks and posts it. A wrapper runs its task only if it can remove
 * itself from the queue. stop clears the queue, so pending wrappers become no-ops. setHost reposts
 * everything still queued whenever a non-null host arrives. Status, progress and refresh-reset
 * calls are forwarded to the host, and refresh requests go to the subscription host.
 */
package atws.activity.portfolio;

import app.portfolio.rows.PortfolioRowsModel;

import atws.shared.ui.table.TableHost;
import atws.shared.ui.table.TableModel;

import java.util.concurrent.ConcurrentLinkedQueue;

import runtime.MaskUtils;

import uportfolio.PortfolioControlType;

/**
 * Base class for derived portfolio tables.
 */
public abstract class QueuedPortfolioTable extends TableModel implements PortfolioRowsModel {

    /**
     * Set by the adapter after construction; refreshSubscription tolerates null.
     */
    public PortfolioSubscriptionHost subscriptionHost;
    // Tasks waiting to run on the table host.
    public final ConcurrentLinkedQueue pendingTasks = new ConcurrentLinkedQueue();

    /**
     * The host must be a PortfolioTableHost, because finishRefresh casts getHost to that type.
     */
    public QueuedPortfolioTable(PortfolioTableHost pfProvider) {
        super(pfProvider);
    }

    public abstract boolean shouldProcess(PortfolioControlType controlType, boolean isSnapshot, boolean isFirstUpdate, boolean isMinApiRequired);

    /**
     * Set portfolio subscription host instance.
     *
     * @param host subscription host instance.
     */
    public void setSubscriptionHost(PortfolioSubscriptionHost host) {
        subscriptionHost = host;
    }

    /**
     * Asks the subscription host, if any, to refresh the portfolio.
     */
    public void refreshSubscription() {
        if (subscriptionHost != null) {
            subscriptionHost.refreshPortfolio();
        }
    }

    /**
     * This method updates status for portfolio controller.
     *
     * @param text text to show.
     * @param duration display duration.
     */
    public void updateStatus(String text, int duration) {
        TableHost host = getHost();
        // Both status methods do nothing while no host is attached.
        if (host != null) {
            host.showStatus(text, duration);
        }
    }

    /**
     * This method will reset status bar.
     */
    public void resetStatus() {
        TableHost host = getHost();
        if (host != null) {
            host.hideStatus();
        }
    }

    @Override
    public void finishRefresh() {
        // Progress is hidden before the refresh controller is reset.
        PortfolioTableHost pfProvider = (PortfolioTableHost) getHost();
        if (pfProvider != null) {
            pfProvider.showProgress(false);
            pfProvider.getRefreshController().reset();
        }
    }

    @Override
    public void setHost(TableHost host) {
        super.setHost(host);
        if (host != null) {
            // Reposting leaves wrappers in the queue. If a wrapper was already posted once, the
            // first copy to run removes itself and runs the task. Any later copy fails the
            // removal, logs and returns, so each task runs at most once.
            for (Runnable task : (ConcurrentLinkedQueue<Runnable>) pendingTasks) {
                post(task);
            }
        }
    }

    @Override
    public void stop() {
        // The queue is cleared before the base stop, so wrappers that are already posted find
        // nothing to remove and skip their tasks.
        pendingTasks.clear();
        super.stop();
    }

    @Override
    public void runOnHost(final Runnable task) {
        if (getHost() != null && MaskUtils.isMainThread()) {
            task.run();
        } else {
            Runnable wrapper = new Runnable() {
                @Override
                public void run() {
                    // With no host at run time the wrapper does nothing and stays queued, so the
                    // next setHost posts it again.
                    if (getHost() != null) {
                        if (!pendingTasks.remove(this)) {
                            getLog().log("Queued task wrapper. Ignored to process task since already destroyed:" + task);
                            return;
                        } else {
                            task.run();
                        }
                    }
                }
            };
            pendingTasks.add(wrapper);
            // Queued before posting, so the wrapper is already in the queue when it runs.
            post(wrapper);
        }
    }
}
