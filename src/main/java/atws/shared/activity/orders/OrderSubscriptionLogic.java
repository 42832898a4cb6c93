/*
 * Shared order-screen logic that keeps the screen's dialogs and progress as states on the
 * inherited host, and lets subclasses supply the account, record, order and order request. A
 * server preview message is posted to the UI thread, turned into a PreviewDialog and shown. A
 * button press there sends an order reply whose id is kept in pendingWarnings until
 * flushPendingWarnings cancels it. Status updates call onOrderPreviewed and queue warnings, which
 * are shown one at a time until the queue empties and the order is either cleared as failed or
 * completed. Errors may be shown with a CQE disclosure fetched asynchronously, and an EU cost
 * report is fetched through a separate order preview and saved as a PDF.
 */
package atws.shared.activity.orders;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;

import androidx.fragment.app.Fragment;

import atws.shared.activity.base.ActivityHelper;
import atws.shared.activity.base.ActivityHolder;
import atws.shared.activity.base.BaseActivityHost;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.app.AppInstance;
import atws.shared.app.BaseTwsPlatform;
import atws.shared.app.LogoutHelper;
import atws.shared.orders.OrderStatus;
import atws.shared.util.BaseUIUtil;

import account.Account;

import control.AppController;
import control.ControlState;
import control.LogoffType;
import control.Record;

import cqe.CqeDisclaimer;
import cqe.CqeService;

import db.IdGenerator;

import orderdialogs.CqeDialog;
import dialogs.OrderDialogBase;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

import res.LayoutIds;
import res.StringIds;

import l8.StringUtils;

import messages.InvalidDataException;

import orders.AlgoOrderMessage;
import orders.Order;
import orders.OrderError;
import orders.OrderMessage;
import orders.OrderRequest;
import orders.OrderRulesType;

import org.json.JSONException;
import org.json.JSONObject;

import warnings.WarningProgress;

import preview.OrderPreview;
import preview.OrderPreviewCallback;
import preview.OrderPreviewRequest;
import preview.PreviewMessage;

import utils.Logger2;
import utils.MessageOptions;
import utils.ResponseCallback;
import utils.TextUtils2;

import resources.StringResources;

/**
 * Shared order screen logic: order preview, order warnings, CQE disclosures and EU cost report.
 */
public abstract class OrderSubscriptionLogic extends BaseActivityHost {
  /**
   * Queue of order warnings for the current order; isBusy counts it as busy while it is the
   * current state.
   */
  public final WarningLogic warningState;
  public final ActivityHolder.MessageDialogState messageState;
  /**
   * Message dialog that can also show a CQE disclaimer or a CQE error once the asynchronous
   * request answers.
   */
  public final CqeDialogLogic cqeState;
  /**
   * Preview dialog state, filled by updatePreviewDialog through handlePreviewData.
   */
  public final OrderPreviewDialogLogic previewState;
  /**
   * Pushed by startProgress and removed by resetHourglass; refreshIfStateChanged skips view
   * refreshes while it is on top.
   */
  public final ActivityHolder.LoadingState hourglass;

  /** Ids of pending order replies, cancelled on cleanup. */
  public final Set<String> pendingWarnings;
  /**
   * One instance for the life of this object; it is passed to each PreviewDialog and used as the
   * callback of every order reply sent from it.
   */
  public final OrderSubmitCallback previewHolder;

  /** EU order cost report state. */
  public boolean costReportFlag;
  /**
   * Cleared at the start of each cost report preview response, then set from that response or from
   * the simulation text; getEuCostReport returns it.
   */
  public JSONObject euCostReport;
  /**
   * Only written through setPendingOrder in this class.
   */
  public OrderRequest pendingOrder;
  /**
   * Cost report progress; preview responses are handled only while it is the current state, so
   * cancelling it drops a late response.
   */
  public final ActivityHolder.LoadingState costReportHourglass;

  public OrderSubscriptionLogic(BaseSubscription.SubscriptionKey key) {
    super(key);

    warningState = new WarningLogic();
    messageState = new ActivityHolder.MessageDialogState();
    cqeState = new CqeDialogLogic();
    previewState = new OrderPreviewDialogLogic();
    hourglass = new ActivityHolder.LoadingState(false);
    // A concurrent sorted set, so reply ids can be added and iterated without outside locking, and
    // a repeated id is kept once.
    pendingWarnings = new ConcurrentSkipListSet<>();
    previewHolder = new OrderSubmitCallback(this);
    // The runnable cancels this same state and refreshes states; it reads the field when it runs,
    // after the constructor has assigned it.
    costReportHourglass = new ActivityHolder.LoadingState(true,
        new Runnable() {
          @Override public void run() {
            costReportHourglass.cancel();
            updateStates();
          }
        }
    );
  }

  /**
   * The check runs inside the posted runnable, so it sees the state at that later time, not at the
   * time of the call.
   */
  public void refreshIfStateChanged() {
    AppInstance.instance().post(new Runnable() {
      @Override public void run() {
        // While the hourglass is on top the view is left alone, so the loading display is not
        // replaced by a refresh.
        if (currentState() != hourglass) {
          updateView();
        }
      }
    });
  }

  /** Shows the hourglass over the screen until resetHourglass. */
  public void startProgress() {
    pushState(hourglass);
  }

  /**
   * Removes the hourglass from the state stack and then redraws, so the screen shows whatever
   * state is now on top.
   */
  public void resetHourglass() {
    removeState(hourglass);
    updateView();
  }

  /**
   * Whether a CQE order disclosure can be requested for the given order error.
   */
  public boolean isPreviewable(Account account, Record record, OrderError order) {
    // All three inputs must be non-null and the order must name a CQE service that is available.
    // For example, an error whose service id is empty gives false, and showMessageOrCqe then shows
    // a plain message.
    return order != null && account != null && record != null &&
        StringUtils.isNotEmpty(order.serviceId()) && CqeService.instance().isServiceAvailable(order.serviceId());
  }

  /**
   * The record and its contract info must be non-null, because conid is always read. account_id is
   * always put, even when null. For example, orderId null, secType "STK" and exchange "" give only
   * account_id, sec_type and conid.
   */
  public final Map buildCqeParams(String orderId, String accountId, Record record) {
    Map result = new HashMap<>();
    result.put("account_id", accountId);
    if (orderId != null) {
      result.put("order_id", orderId); // Optional
    }

    String secType = record.secType();
    if (StringUtils.isNotEmpty(secType)) {
      result.put("sec_type", secType); // Optional
    }
    String exchange = record.exchange();
    if (StringUtils.isNotEmpty(exchange)) {
      result.put("exchange", exchange); // Optional
    }

    result.put("conid", String.valueOf(record.contractInfo().conid()));

    return result;
  }

  /** Shows the current state; a screen refreshes in onStateChanged. */
  public void updateView() {
    // Delegates to the onStateChanged hook, which does nothing unless a subclass overrides it.
    onStateChanged();
  }

  public void onStateChanged() {
  }

  /**
   * Called from onOrderStatusChanged with updated set to true, only when the status is not failed.
   */
  public abstract void onOrderPreviewed(Long perm, Long apiOrderId, boolean updated);

  /**
   * Called by completeWarnings once every warning has been dismissed, unless the order failed
   * without a CQE service id.
   */
  public abstract void onPreviewCompleted(Long perm, Long apiOrderId, String cqeServiceId);

  public class OrderPreviewDialogLogic extends ActivityHolder.DialogState {
    /**
     * Built by handlePreviewData; createDialog dereferences it, so a preview dialog can only be
     * created after a preview message has been handled.
     */
    public PreviewDialog pendingDialog;
    /**
     * Reported through isPending; set after show and cleared in reset before the base reset runs.
     */
    public boolean readyFlag;

    @Override public Dialog createDialog() {
      // Returns no dialog while no activity is attached; otherwise it passes isRestoring so the
      // dialog knows whether it is being rebuilt.
      return OrderSubscriptionLogic.this.activity() == null ? null
          : pendingDialog.showDialog(OrderSubscriptionLogic.this, OrderSubscriptionLogic.this.activity(), previewHolder, isRestoring());
    }

    @Override public boolean isPending() {
      return readyFlag;
    }

    @Override public int getDialogType() {
      // Dialog type 13, the same type PreviewDialog.showDialog uses to build its dialog.
      return 13;
    }

    @Override public void reset() {
      readyFlag = false;
      super.reset();
    }

    /**
     * All work is posted to the UI thread, so a preview message can arrive on any thread.
     */
    public final void handlePreviewData(AlgoOrderMessage message) {
      Runnable runnable = new Runnable() {
        @Override public void run() {
          if (Logger2.isExtLog()) {
            Logger2.extLog(TextUtils2.concat("  msgId=", message.messageIds(), ", text: ", message.messageTexts()));
          }
          boolean hasWarnings = message.hasWarnings();
          MessageOptions options = message.options();
          if (Logger2.isExtLog()) {
            Logger2.extLog(TextUtils2.concatObj("   options: ", options));
          }
          // The showing flag is cleared before pendingDialog is replaced and show is called.
          // applyWarnings uses the same order of steps for a new batch.
          OrderPreviewDialogLogic.this.setShowing(false);
          pendingDialog = new PreviewDialog(
              options.styles(),
              message.messageIds(),
              message.messageTexts(),
              message.boxLabels(),
              message.header(),
              hasWarnings,
              message.orderId(),
              message.hasDisclaimer(),
              message.buttons()
          );
          OrderPreviewDialogLogic.this.show();
          // The pending flag is raised after show, and updateStates then lets the host act on the
          // new state.
          readyFlag = true;
          OrderSubscriptionLogic.this.updateStates();
        }
      };
      AppInstance.instance().post(runnable);
    }
  }

  /**
   * owner and stateHolder are set only by showDialog, so a button press before that does nothing.
   */
  public static class PreviewDialog extends PreviewDialogBase {
    public final Long orderId;
    public OrderSubscriptionLogic owner;
    public OrderSubmitCallback stateHolder;

    public PreviewDialog(String[] style, List colLabels, List colValues,
        List boxLabels, String header, boolean hasWarnings, Long orderId,
        boolean hasDisclaimer, List buttons) {
      super(style, null, colLabels, colValues, boxLabels, header, hasWarnings, hasDisclaimer, buttons, true);
      this.orderId = orderId;
    }

    /**
     * Calls owner.hideHourglass, which activates the hourglass state. It then sends a reply built
     * from the message ids, order id, pressed button and the dialog's selections, and registers
     * the returned request id so cleanup can cancel it.
     */
    private void submitOrder(OrderDialogBase dialog, String buttonCode) {
      if (owner == null) {
        return;
      }
      owner.hideHourglass();
      AlgoOrderMessage message = new AlgoOrderMessage(messageIds(), orderId, buttonCode, selections(dialog));
      String pendingWarning = AppController.getInstance().sendOrderReply(message, stateHolder);
      // register pending order with accompany activity
      owner.addPendingWarning(pendingWarning);
    }

    @Override public OrderDialogBase.SubmitCallback createCallback(final OrderDialogBase dialog) {
      // The lambda captures the dialog, so selections are read from the dialog whose button was
      // pressed.
      return buttonCode -> submitOrder(dialog, buttonCode);
    }

    /**
     * Stores the owner and callback before building the dialog, so any submit from the new dialog
     * has both.
     */
    public Dialog showDialog(OrderSubscriptionLogic owner, Activity activity, OrderSubmitCallback stateholder, boolean flag) {
      this.owner = owner;
      this.stateHolder = stateholder;
      return super.buildDialog(activity, 13, flag);
    }
  }

  public class CqeDialogLogic extends ActivityHolder.MessageDialogState {
    /**
     * The last disclaimer received; it is kept so a dialog recreated later starts with it, and
     * showMessage clears it.
     */
    public CqeDisclaimer cqeResult;
    /**
     * Remembers a CQE failure, so a dialog recreated after the error still shows it.
     */
    public boolean pendingUpdate;
    public OrderError cqeOrder;

    /**
     * Stores the order before setting the text, because createMessageDialog passes both to the CQE
     * dialog.
     */
    public void requestCqeDialog(String text, OrderError order) {
      this.cqeOrder = order;
      setMessage(text);
    }

    /**
     * Saves the disclaimer for later dialogs and pushes it into the live one; the cast relies on
     * this state's dialogs coming from createMessageDialog.
     */
    public void updateCqeResult(CqeDisclaimer disclaimer) {
      this.cqeResult = disclaimer;

      Dialog dialog = dialog();
      if (dialog != null) {
        ((CqeDialog) dialog).setDisclaimer(disclaimer);
      }
    }

    /**
     * The flag is set even with no live dialog, so the next created dialog shows the error.
     */
    public void showCqeError() {
      pendingUpdate = true;
      Dialog dialog = dialog();
      if (dialog != null) {
        ((CqeDialog) dialog).showError();
      }
    }

    /**
     * Builds the dialog with any disclaimer already received and replays a remembered error.
     */
    @Override public Dialog createMessageDialog(Activity activity, String text, Runnable runnable) {
      CqeDialog dlg = CqeDialog.create(activity, text, cqeResult, runnable, cqeOrder);
      if (pendingUpdate) {
        dlg.showError();
      }
      return dlg;
    }

    /**
     * A new message starts with no disclaimer and no error, so nothing left over from a previous
     * CQE request shows.
     */
    @Override public void showMessage(String text, Runnable runnable) {
      cqeResult = null;
      pendingUpdate = false;
      super.showMessage(text, runnable);
    }
  }

  /** Whether the hourglass, the order preview or a warning is the current state. */
  public boolean isBusy() {
    // Only these three states count; the cost report hourglass and the message and CQE dialogs do
    // not.
    final ActivityHolder.LoadingTaskState state = currentState();
    return state == hourglass || state == previewState || state == warningState;
  }

  public class WarningLogic extends ActivityHolder.DialogState {
    /**
     * A HashMap keyed by warning id, so the order in which warnings are shown is not defined.
     */
    public final Map<String, OrderMessage.Warning> warnings;

    /**
     * Disclosure progress per warning id. It is created once per id, so a dialog rebuilt for the
     * same warning does not send the CQE request again.
     */
    public final Map<String, WarningProgress> warningDialogs;
    /**
     * orderStatus, the two ids and cqeId are stored by applyWarnings and read by completeWarnings
     * when the queue empties.
     */
    public String orderStatus;
    public Long primaryLong;
    public Long secondaryLong;
    public String cqeId;
    /**
     * Set when more warnings remain after a dismissal; isPending reports it and reset clears it.
     */
    public boolean refreshPending;

    public WarningLogic() {
      warnings = new HashMap<>();
      warningDialogs = new HashMap<>();
    }

    @Override public boolean isPending() {
      return refreshPending;
    }

    @Override public void reset() {
      refreshPending = false;
      super.reset();
    }

    /**
     * Returns null when no warnings remain or no activity is attached.
     */
    @Override public Dialog createDialog() {
      OrderDialogBase dialog = null;
      // warnings are shown one at a time
      if (!warnings.isEmpty()) {
        // Takes whichever key the HashMap yields first.
        String warningId = warnings.keySet().iterator().next();
        OrderMessage.Warning warning = warnings.get(warningId);
        String warningText = warning.text();

        if (Logger2.isExtLog()) {
          Logger2.extLog(TextUtils2.concat("  Warning[", warningId, "]: ", warningText));
        }

        Activity activity = OrderSubscriptionLogic.this.activity();
        if (activity != null) {
          WarningProgress progress = null;
          if (warning.hasDisclosure()) {
            progress = warningDialogs.get(warningId);
            if (progress == null) {
              // The progress calls refreshDialogProgress when it changes, so the open dialog
              // follows the disclosure request.
              progress = new WarningProgress(this::refreshDialogProgress);
              warningDialogs.put(warningId, progress);
              CqeService.instance().request(activity, warning.serviceId(),
                  null, null, warning.extraData(), progress);
            }
          }

          // The warning id is stored in the dialog, and refreshDialogProgress reads it back to
          // find the matching progress.
          dialog = new OrderDialogBase(activity, 16,
              warningId, true, isRestoring(), LayoutIds.WARNING_LAYOUT, null, warning.hasDisclosure());

          dialog.setMessageText(BaseUIUtil.fromHtml(warningText));
          dialog.setTitle(StringResources.getString(StringIds.WARNING));

          // OK dismisses this warning by id, and the next one is then started.
          dialog.addButton(OrderDialogBase.OK_BUTTON, null, null, buttonCode -> onWarningDismissed(warningId, buttonCode));

          if (warning.hasDisclosure()) {
            // progress is non-null here, because the same hasDisclosure check above either found
            // or created it.
            if (progress.isDone()) {
              dialog.hideProgress();
            } else {
              dialog.showProgress(progress.progressText());
            }
          }
        }
      }
      return dialog;
    }

    @Override public int getDialogType() {
      return 16;
    }

    /**
     * Updates only the live dialog and only when it has a tracked progress; warnings without a
     * disclosure are left alone.
     */
    public void refreshDialogProgress() {
      Dialog dlg = dialog();
      if (dlg != null) {
        OrderDialogBase dialog = (OrderDialogBase)dlg;
        WarningProgress progress = warningDialogs.get(dialog.warningId());
        if (progress != null) {
          if (progress.isDone()) {
            dialog.hideProgress();
          } else {
            dialog.showProgress(progress.progressText());
          }
        }
      }
    }

    /**
     * For example, with warnings A and B, dismissing A leaves B, so completeWarnings raises
     * refreshPending and B's dialog follows. Dismissing B empties the queue and ends the order
     * flow.
     */
    public final void onWarningDismissed(String warningId, String buttonCode) {
      // remove and immediately start next one if available
      warnings.remove(warningId);
      warningDialogs.remove(warningId);
      setShowing(false);
      completeWarnings();
    }

    /**
     * Replaces the whole batch together with the order context and drops the old progress entries,
     * so no state from an earlier batch carries over.
     */
    public final void applyWarnings(String orderStatus, Long perm, Long apiOrderId, String cqeId,
        Map<String, OrderMessage.Warning> warnings) {
      this.orderStatus = orderStatus;
      this.primaryLong = perm;
      this.secondaryLong = apiOrderId;
      this.cqeId = cqeId;
      this.warnings.clear();
      this.warnings.putAll(warnings);
      this.warningDialogs.clear();
      setShowing(false);
      show();
      OrderSubscriptionLogic.this.updateStates();
    }

    /**
     * With warnings left, it asks for the next dialog. With none left, a failed status with no CQE
     * id clears the failed order; for example, failed with cqeId "x", or any non-failed status,
     * calls onPreviewCompleted.
     */
    public final void completeWarnings() {
      if (warnings.isEmpty()) {
        if (OrderStatus.isFailed(orderStatus) && StringUtils.isEmpty(cqeId)) {
          OrderSubscriptionLogic.this.clearFailedOrderState();
        } else {
          OrderSubscriptionLogic.this.onPreviewCompleted(primaryLong, secondaryLong, cqeId);
        }
      } else {
        refreshPending = true;
        OrderSubscriptionLogic.this.updateStates();
      }
    }

    /**
     * Takes its arguments in a different order from applyWarnings and posts the call to the UI
     * thread.
     */
    public final void postApplyWarnings(final Map<String, OrderMessage.Warning> warnings, final Long perm,
        final Long apiOrderId, final String cqeId, final String orderStatus) {
      Runnable runnable = new Runnable() {
        @Override public void run() {
          applyWarnings(orderStatus, perm, apiOrderId, cqeId, warnings);
        }
      };
      AppInstance.instance().post(runnable);
    }
  }

  /**
   * The raw warnings map is handed to the warning state, which expects warnings keyed by id.
   */
  public void onOrderStatusChanged(Map warnings, Long perm, Long apiOrderId, String cqeService, String orderStatus) {
    // onOrderPreviewed runs at once and only for a non-failed status. Warnings are posted in every
    // case, including failure.
    if (!OrderStatus.isFailed(orderStatus)) {
      onOrderPreviewed(perm, apiOrderId, true);
    }
    warningState.postApplyWarnings(warnings, perm, apiOrderId, cqeService, orderStatus);
  }

  /**
   * Defaults to false; showMessageOrCqe reads it to decide whether a disclosure-related message is
   * shown.
   */
  public boolean isPreviewRequired() {
    return false;
  }

  /**
   * Defaults to false; subclasses that support the EU cost report override it.
   */
  public boolean isCostReportSupported() {
    return false;
  }

  /**
   * Returns whatever dialog the preview state currently holds, which may be null.
   */
  public Dialog getPreviewDialog() {
    return previewState.dialog();
  }

  public Dialog getWarningDialog() {
    return warningState.dialog();
  }

  /**
   * Called by completeWarnings when a failed order has no CQE service id.
   */
  public abstract void clearFailedOrderState();

  /**
   * Shows the messages joined by line feeds.
   */
  public void showMessages(List<String> messages, OrderError orderError) {
    showJoinedMessages(messages, orderError, false);
  }

  /**
   * Joins the messages with line feeds; for example, ["a", "b"] gives "a\nb", and an empty list
   * gives "".
   */
  public void showJoinedMessages(List<String> messages, OrderError orderError, boolean cqeOrder) {
    StringBuilder message = new StringBuilder();
    for (String next : messages) {
      if (message.length() > 0) {
        message.append("\n");
      }
      message.append(next);
    }
    showMessageOrCqe(message.toString(), orderError, cqeOrder);
  }

  public void showHourglassMessage(String message) {
    // Uses the inherited closeAction as the dismiss action.
    messageState.showMessage(message, closeAction);
  }

  /**
   * On dismissal the message state is removed before logoff, with the message timeout type.
   */
  public void showMessageThenRefresh(String message) {
    messageState.showMessage(message, new Runnable() {
      @Override public void run() {
        removeState(messageState);
        LogoutHelper.logout(LogoffType.MESSAGE_TIMEOUT);
      }
    });
  }

  /**
   * Shows the message with a CQE disclosure if one can be requested, otherwise as a plain message.
   */
  public void showMessageOrCqe(String message, OrderError orderError, boolean disclosures) {
    // The account and record come from subclass overrides; the defaults here return null, which
    // makes isPreviewable false.
    Account account = getAccount();
    Record record = getRecord();
    boolean previewOrder = isPreviewable(account, record, orderError);
    if (previewOrder) {
      // The text and order are stored before the request, so the CQE dialog can show the message
      // while the disclaimer loads.
      cqeState.requestCqeDialog(message, orderError);
      // Both outcomes are moved to the UI thread before they touch the CQE dialog state.
      requestCqe(orderError, account, record, new ResponseCallback() {
        @Override public void fail(String errorMessage) {
          BaseTwsPlatform.runOnUiThread(() -> onCqeFailed(errorMessage));
        }

        @Override public void onResult(Object data) {
          onDisclaimerReceived((CqeDisclaimer) data);
        }

        public void onDisclaimerReceived(CqeDisclaimer data) {
          BaseTwsPlatform.runOnUiThread(() -> applyDisclaimer(data));
        }

        public final void applyDisclaimer(CqeDisclaimer data) {
          cqeState.updateCqeResult(data);
        }

        public final void onCqeFailed(String error) {
          Logger2.err("CQE request fail: " + error);
          cqeState.showCqeError();
        }
      });
    } else {
      // A plain message is shown unless disclosures were requested and a preview is required. For
      // example, disclosures true with isPreviewRequired true shows nothing here.
      if (!disclosures || !isPreviewRequired()) {
        setMessageState(message);
      }
    }
  }

  /**
   * Passes disclosures as false, so the text is always shown, either with a CQE disclosure or as a
   * plain message.
   */
  public void requestCqeOrder(String orderCode, OrderError orderMessage) {
    showMessageOrCqe(orderCode, orderMessage, false);
  }

  /**
   * With no activity or no service id it only logs and returns. The callback is then never called,
   * so the CQE state keeps its text with no disclaimer and no error.
   */
  public void requestCqe(OrderError order, Account account, Record rec, ResponseCallback callback) {
    Activity activity = activity();
    if (activity == null) {
      logger().err(".requestCqeMessage request failed due activity is null");
      return;
    }

    String cqeKey = order.serviceId();
    if (StringUtils.isEmpty(cqeKey)) {
      logger().err(".requestCqeMessage request failed due serviceId is null");
      return;
    }

    // A null order id is left out of the parameters by buildCqeParams.
    Map cqeParams = buildCqeParams(order.orderId(), account.accountId(), rec);
    CqeService.instance().request(activity, cqeKey, cqeParams, null, order.extraData(), callback);
  }

  public JSONObject getEuCostReport() {
    return euCostReport;
  }

  /**
   * Request IBKR EU Cost Report Order preview.
   * @param order for which cost report is requested
   */
  public void requestEuCostReportPreview(Order order) {

    // Skipped when an order is given, has an order id (it is on the server), and its status is
    // missing or done. A new order (no id) or a null order goes on to build a request.
    Object orderStatusObj = (order != null && order.hasStatus()) ? order.status() : null;
    // For example, an order with id "123" and a done status is skipped, while the same order with
    // a working status goes on.
    if (order != null && StringUtils.isNotEmpty(order.orderId()) && (orderStatusObj == null || OrderStatus.orderDone(orderStatusObj.toString()))) {
      Logger2.log(String.format("OrderSubscriptionLogic ignored to request Cost Report Order preview since order status is '%s'", orderStatusObj), true);
      return;
    }

    OrderRequest orderRequest = null;
    try {
      // The default returns null, which falls through to the log at the end of this method.
      orderRequest = createOrderRequest2();
    } catch (InvalidDataException e) {
      Logger2.error(String.format("requestOrderPreviewWithIbkrEuCostReport: OrderPreview request failed due '%s'", e.getMessage()), e);
      return;
    }

    if (orderRequest != null) {
      // The state is activated before the request is sent, because the response handlers use it to
      // tell whether the user is still waiting.
      costReportHourglass.activate();
      OrderPreview orderPreview = new OrderPreview();
      orderRequest.fillPreview(orderPreview);
      // Each preview request gets a new id from the generator.
      orderPreview.setRequestId(IdGenerator.PREVIEW_ID.nextId(true));
      OrderPreviewRequest request = new OrderPreviewRequest(new OrderPreviewCallback() {
        @Override public void onError(String error, OrderError orderError) {
          Logger2.err(String.format("IBKR Cost Report OrderPreview request failed due '%s'", error));
          // Whether the user was waiting is read before removal, since removing the state changes
          // which state is current; the error shows only in that case.
          boolean waiting = currentState() == costReportHourglass;
          removeState(costReportHourglass);
          if (waiting) {
            showError(StringResources.getString(StringIds.COST_REPORT_UNAVAILABLE));
          }
        }

        @Override public void onFail(String errorText) {
          // A timeout is handled like an error with no order error, then logged.
          onError(errorText, null);
          Logger2.err(String.format("IBKR Cost Report OrderPreview request timed out. '%s'", errorText));
        }

        @Override public void onOrderPreviewData(PreviewMessage.OrderPreview oPrev) {
          // A response that arrives after the hourglass was cancelled or covered is dropped.
          if (currentState() != costReportHourglass) {
            Logger2.err("requestOrderPreviewWithIbkrEuCostReport: hourglass canceled, skip order preview response");
            return;
          }

          if (AppController.isIgnoreErrors()) {
            Logger2.log("requestOrderPreviewWithIbkrEuCostReport OrderPreview data:" + oPrev, true);
          }

          euCostReport = null;
          // The simulation control state replaces the server report with the fixed text below,
          // even when the response has none.
          if (oPrev.hasEuCostReport() || ControlState.COST_REPORT_SIMULATION.isOn()) {
            if (ControlState.COST_REPORT_SIMULATION.isOn()) {
              try {
                final String roText = "{" +
                    "  \"lang\" : \"en\"," +
                    "  \"template\" : \"EU_COST_OPENING\"," +
                    "  \"xmlData\" : \"<EUCostReport>\\n" +
                    "  <clientName>ABC Enterprices</clientName>\\n" +
                    "  <accountNumber>U987655</accountNumber>\\n" +
                    "  <accountCurrency>EUR</accountCurrency>\\n" +
                    "  <contractIsin>JE00B1VS3333</contractIsin>\\n" +
                    "  <contractName>PHAG</contractName>\\n" +
                    "  <tradingCurrency>EUR</tradingCurrency>\\n" +
                    "  <direction>LONG</direction>\\n" +
                    "  <orderValueInTrdCcy>32,258</orderValueInTrdCcy>\\n" +
                    "  <investmentInBaseCcy>10,000</investmentInBaseCcy>\\n" +
                    "  <holdingPeriod>5</holdingPeriod>\\n" +
                    "  <totalInvestmentServicesCost value=\\\"38.72\\\" percent=\\\"0.39%\\\"/>\\n" +
                    "  <totalFinancialInstrumentCost value=\\\"2.2\\\" percent=\\\"0.02%\\\"/>\\n" +
                    "  <totalThirdPartyPaymentsReceived value=\\\"-\\\" percent=\\\"0.00%\\\"/>\\n" +
                    "  <totalAggregatedCost value=\\\"40.91\\\" percent=\\\"0.41%\\\"/>\\n" +
                    "  <ccInvestmentServices>\\n" +
                    "  <oneOff value=\\\"-\\\" percent=\\\"0.00%\\\"/>\\n" +
                    "  <onGoing value=\\\"6.46\\\" percent=\\\"0.06%\\\"/>\\n" +
                    "  <transactional value=\\\"32.26\\\" percent=\\\"0.32%\\\"/>\\n" +
                    "  <incidental value=\\\"-\\\" percent=\\\"0.00%\\\"/>\\n" +
                    "  <total value=\\\"38.72\\\" percent=\\\"0.39%\\\"/>\\n" +
                    "  </ccInvestmentServices>\\n" +
                    "  <ccCommissions>\\n" +
                    "  <transactional value=\\\"32.26\\\" percent=\\\"0.32%\\\"/>\\n" +
                    "  <total value=\\\"32.26\\\" percent=\\\"0.32%\\\"/>\\n" +
                    "  </ccCommissions>\\n" +
                    "  <ccExchangeFees>\\n" +
                    "  <transactional value=\\\"-\\\" percent=\\\"0.00%\\\"/>\\n" +
                    "  <total value=\\\"-\\\" percent=\\\"0.00%\\\"/>\\n" +
                    "  </ccExchangeFees>\\n" +
                    "  <ccStampTaxes>\\n" +
                    "  <transactional value=\\\"-\\\" percent=\\\"0.00%\\\"/>\\n" +
                    "  <total value=\\\"-\\\" percent=\\\"0.00%\\\"/>\\n" +
                    "  </ccStampTaxes>\\n" +
                    "  <ccFinancingCosts>\\n" +
                    "  <onGoing value=\\\"6.46\\\" percent=\\\"0.06%\\\"/>\\n" +
                    "  <total value=\\\"6.46\\\" percent=\\\"0.06%\\\"/>\\n" +
                    "  </ccFinancingCosts>\\n" +
                    "  <ccBorrowFees>\\n" +
                    "  <onGoing value=\\\"-\\\" percent=\\\"0.00%\\\"/>\\n" +
                    "  <total value=\\\"-\\\" percent=\\\"0.00%\\\"/>\\n" +
                    "  </ccBorrowFees>\\n" +
                    "  <ccInvstSrvcOther>\\n" +
                    "  <onGoing value=\\\"-\\\" percent=\\\"0.00%\\\"/>\\n" +
                    "  <total value=\\\"-\\\" percent=\\\"0.00%\\\"/>\\n" +
                    "  </ccInvstSrvcOther>\\n" +
                    "  <ccFinInstrumentCost>\\n" +
                    "  <oneOff value=\\\"-\\\" percent=\\\"0.00%\\\"/>\\n" +
                    "  <onGoing value=\\\"2.20\\\" percent=\\\"0.02%\\\"/>\\n" +
                    "  <transactional value=\\\"-\\\" percent=\\\"0.00%\\\"/>\\n" +
                    "  <incidental value=\\\"-\\\" percent=\\\"0.00%\\\"/>\\n" +
                    "  <total value=\\\"2.20\\\" percent=\\\"0.02%\\\"/>\\n" +
                    "  </ccFinInstrumentCost>\\n" +
                    "  <ccSpreadCost>\\n" +
                    "  <oneOff value=\\\"-\\\" percent=\\\"0.00%\\\"/>\\n" +
                    "  <total value=\\\"-\\\" percent=\\\"0.00%\\\"/>\\n" +
                    "  </ccSpreadCost>\\n" +
                    "  <ccMgmtFees>\\n" +
                    "  <onGoing value=\\\"2.20\\\" percent=\\\"0.02%\\\"/>\\n" +
                    "  <total value=\\\"2.20\\\" percent=\\\"0.02%\\\"/>\\n" +
                    "  </ccMgmtFees>\\n" +
                    "  <ccFinInstrOther>\\n" +
                    "  <transactional value=\\\"-\\\" percent=\\\"0.00%\\\"/>\\n" +
                    "  <incidental value=\\\"-\\\" percent=\\\"0.00%\\\"/>\\n" +
                    "  <total value=\\\"-\\\" percent=\\\"0.00%\\\"/>\\n" +
                    "  </ccFinInstrOther>\\n" +
                    "  <ccAncillaryServices>\\n" +
                    "  <onGoing value=\\\"-\\\" percent=\\\"0.00%\\\"/>\\n" +
                    "  <total value=\\\"-\\\" percent=\\\"0.00%\\\"/>\\n" +
                    "  </ccAncillaryServices>\\n" +
                    "  <ccAncServOther>\\n" +
                    "  <onGoing value=\\\"-\\\" percent=\\\"0.00%\\\"/>\\n" +
                    "  <total value=\\\"-\\\" percent=\\\"0.00%\\\"/>\\n" +
                    "  </ccAncServOther>\\n" +
                    "  <ccTpartyPayements>\\n" +
                    "  <transactional value=\\\"-\\\" percent=\\\"0.00%\\\"/>\\n" +
                    "  <total value=\\\"-\\\" percent=\\\"0.00%\\\"/>\\n" +
                    "  </ccTpartyPayements>\\n" +
                    "  <ccInducements>\\n" +
                    "  <transactional value=\\\"-\\\" percent=\\\"0.00%\\\"/>\\n" +
                    "  <total value=\\\"-\\\" percent=\\\"0.00%\\\"/>\\n" +
                    "  </ccInducements>\\n" +
                    "  <ccGrandTotal>\\n" +
                    "  <oneOff value=\\\"-\\\" percent=\\\"0.00%\\\"/>\\n" +
                    "  <onGoing value=\\\"8.66\\\" percent=\\\"0.09%\\\"/>\\n" +
                    "  <transactional value=\\\"32.26\\\" percent=\\\"0.32%\\\"/>\\n" +
                    "  <incidental value=\\\"-\\\" percent=\\\"0.00%\\\"/>\\n" +
                    "  <total value=\\\"40.91\\\" percent=\\\"0.41%\\\"/>\\n" +
                    "  </ccGrandTotal>\\n" +
                    "  </EUCostReport>" +
                    "\"}";
                euCostReport = new JSONObject(roText);
              } catch (JSONException roe) {
                // On a parse failure the report stays null and the unavailable error below is
                // shown.
                Logger2.err("AllowedFeatures.s_ibkrUuCostReportSimulation simulation fail");
              }
            } else {
              euCostReport = oPrev.euCostReport();
            }
          }

          // The field was cleared above, so only a report from this response passes here.
          if (euCostReport == null) {
            Logger2.err("requestOrderPreviewWithIbkrEuCostReport: cannot request pdf because message.euCostReport() is missing");

            removeState(costReportHourglass);
            showError(StringResources.getString(StringIds.COST_REPORT_UNAVAILABLE));
            return;
          }

          // The PDF callback gets this logic and the cost report state, so it can end the progress
          // when the file is done.
          CostReportHelper.requestPdf(euCostReport, new CostReportFileCallback(OrderSubscriptionLogic.this, costReportHourglass) {
            @Override public File targetFile() {
              // For example, symbol "ABC" at second 1000 gives "ABC_cost_impact_1000.pdf"; with no
              // symbol the name starts at "cost_impact_".
              String fileName = "";
              Record rec = OrderSubscriptionLogic.this.getRecord();
              if (rec != null && StringUtils.isNotEmpty(rec.symbol())) {
                fileName = (rec.symbol() + "_");
              }
              return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                  fileName + "cost_impact_" + (System.currentTimeMillis() / 1000L) + ".pdf");
            }
          });
        }
      });

      // The preview is sent only after the callback and request id are set up.
      AppController.getInstance().requestOrderPreview(orderPreview, request);
    } else {
      Logger2.err("requestOrderPreviewWithIbkrEuCostReport: Could not create order request.");
    }
  }

  public boolean isCostReportFlag() {
    return costReportFlag;
  }

  public void setCostReportFlag(boolean flag) {
    this.costReportFlag = flag;
  }

  /**
   * Shows the order preview built from the given message.
   *
   * @param algoOrderMessage is Order Preview Message with regulatory notifications (disclosures)
   */
  public void updatePreviewDialog(AlgoOrderMessage algoOrderMessage) {
    // The work is posted to the UI thread inside handlePreviewData.
    previewState.handlePreviewData(algoOrderMessage);
  }

  public void addPendingWarning(final String messageId) {
    // Null or empty reply ids are ignored, so a failed send adds nothing.
    if (StringUtils.isNotEmpty(messageId)) {
      pendingWarnings.add(messageId);
    }
  }

  /**
   * The base cleanup runs first; then each pending reply is cancelled and the set is emptied, so
   * no id is cancelled twice.
   */
  @Override public void flushPendingWarnings() {
    super.flushPendingWarnings();
    AppController controller = AppController.getInstance();
    pendingWarnings.forEach(controller::cancelRequest);
    pendingWarnings.clear();
  }

  /**
   * No-op hook for subclasses that take order rules.
   */
  public void onOrderRules(OrderRulesType orderRulesType, JSONObject orderRules) { }

  /**
   * Defaults to true; subclasses may override it.
   */
  public boolean shouldRequestCqe() {
    return true;
  }

  public OrderSubmitCallback getPreviewHolder() {
    return previewHolder;
  }

  /** Creates the order request for the Cost Report Order preview. */
  public OrderRequest createOrderRequest2() throws InvalidDataException {
    // Default with no request; subclasses that support the cost report override it.
    return null;
  }

  /**
   * Defaults to no local order id.
   */
  public String localOrderId() { return null; }

  /**
   * Default with no record, which makes isPreviewable false and leaves the cost report file name
   * without a symbol.
   */
  public Record getRecord() {
    return null;
  }

  @Override public ActivityHelper getOrderDialogContext() {
    return null;
  }

  public void setMessageState(String text) {
    // Shows the text in the plain message dialog.
    messageState.setMessage(text);
  }

  public void hideHourglass() {
    // Despite the name, this activates the hourglass state.
    hourglass.activate();
  }

  /**
   * Defaults to no order.
   */
  public Order getOrder() {
    return null;
  }

  /**
   * Default with no account, which keeps CQE requests from being made.
   */
  public Account getAccount() {
    return null;
  }

  /**
   * The IB algo configs of the order's logic; null while the screen has none.
   */
  public Collection ibalgoConfig() {
    return null;
  }

  /**
   * Sets the order request being submitted; null ends the pending submit.
   */
  public void setPendingOrder(OrderRequest order) {
    // Stores the request as given; null clears it.
    pendingOrder = order;
  }

  /**
   * Set and read only through the accessors below.
   */
  private Fragment previewFragment;

  /** Asks the server for the order rules again, keeping what the screen shows. */
  public void reloadOrderRules() {
  }

  /** The screen went to the background. */
  public void onSuspend() {
  }

  /** The sheet that shows this order's preview; null while none is shown. */
  public Fragment getPreviewFragment() {
    return previewFragment;
  }

  public void setPreviewFragment(Fragment fragment) {
    previewFragment = fragment;
  }
}
