/*
 * Queues prompts that arrive from the session and shows the most recently queued one as managed
 * dialog 145 on the host's activity. The prompts list, the per-id shown flags in dialogStates and
 * the per-id saved Bundles in savedStates change together under the prompts lock, while dialog
 * holds whichever prompt is on screen. A prompt enters through handlePrompt, which queues it and
 * posts showPendingDialog to the UI thread; restoreDialog then builds a handler and dialog through
 * showPrompt. Choosing an option sends a PromptRequest reply through AppController, and
 * finishPrompt closes the dialog, drops the prompt and posts another show pass so the next queued
 * prompt appears.
 */
package atws.shared.app;

import account.Account;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import async.PromptHandler;

import atws.activity.base.AsyncPageHost;
import atws.shared.activity.orders.OrderEntryDataSource;
import atws.shared.activity.orders.OrderEntryHelper;
import atws.shared.activity.orders.PromptDialogBuilder;

import l8.StringUtils;

import control.AppController;

import db.IdGenerator;

import dialogs.BaseDialog;
import dialogs.OrderDialogBase;

import app.orders.fields.DateField;

import atws.shared.sectype.PromptRequest;

import res.ResourceIds;
import res.ResourceIds2;

import utils.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Handler of async prompts.
 */
public class AsyncPromptHandler implements PromptHandler {

    /**
     * Raw list of PromptRequest objects in arrival order; restoreDialog always shows the last
     * element, so a newer prompt takes the screen before older ones. The list is also the lock
     * guarding dialogStates and savedStates.
     */
    public final List prompts = new ArrayList<>();
    /**
     * Maps a prompt's message id to a Boolean telling whether its dialog was already shown;
     * handlePrompt starts it at FALSE and saveDialogState updates it from wasShown().
     */
    public final Map dialogStates = new HashMap<>();
    /**
     * Maps a prompt's message id to the Bundle last taken from its dialog's onSaveInstanceState,
     * so RestorableDialogHandler can reopen with the same option and time after the dialog is
     * recreated.
     */
    public final Map savedStates = new HashMap<>();
    /**
     * The dialog currently on screen, or null; showPrompt sets it and saveDialogState clears it.
     */
    public OrderDialogBase dialog;
    public final AppHost host;
    public static boolean debugLogging = true;

    public AsyncPromptHandler(AppHost host) {
        this.host = host;
    }

    /**
     * Dialog builder for one prompt whose option buttons answer the prompt at once: each click
     * goes to submitResponse.
     */
    public class PromptDialogHandler extends PromptDialogBuilder {
        public final Activity activity;
        public final PromptRequest prompt;

        public PromptDialogHandler(Activity activity, PromptRequest prompt) {
            super(prompt);
            this.activity = activity;
            this.prompt = prompt;
        }

        @Override
        public OrderDialogBase.OptionListener createListener(OrderDialogBase dialog) {
            return new OrderDialogBase.OptionListener() {
                @Override public void onOption(String option) {
                    submitResponse(dialog, option);
                }
            };
        }

        /**
         * The reply copies the prompt's account code and sequence and adds the chosen option and
         * the dialog's input. It is sent from a Runnable posted on AppInstance, and finishPrompt
         * runs whether or not AppInstance.instance() returned an instance.
         */
        public void submitResponse(OrderDialogBase dialog, String option) {
            AppInstance adapter = AppInstance.instance();
            if (adapter != null) {
                adapter.post(new Runnable() {
                    @Override public void run() {
                        AppController.getInstance().sendMessage(
                                new PromptRequest(getRequestId(), prompt.getAccountCode(), prompt.getSequence(), option, getInput(dialog)),
                                null);
                    }
                });
            }
            finishPrompt(dialog);
        }

        /**
         * Order matters: saving first dismisses the dialog and stores its state, removing the
         * prompt then deletes that id's entries, and only afterwards is a show pass posted, which
         * picks the new last element of the queue.
         */
        public void finishPrompt(OrderDialogBase dialog) {
            saveDialogState(activity);
            removePromptById(AsyncPromptHandler.this, dialog.getPromptId());
            Logger2.info("Async prompt closed, id=" + dialog.getPromptId(),
                    debugLogging);
            requestPendingShow(AsyncPromptHandler.this);
        }
    }

    /**
     * Handler for prompts that carry option values: an option the prompt accepts opens a time
     * field inside the dialog instead of replying, and the reply is sent later from the field's
     * submit view with the chosen time attached. The chosen option and entered time survive dialog
     * recreation through the saved Bundle.
     */
    public class RestorableDialogHandler extends PromptDialogHandler {
        /**
         * Describes a new order that supports a manual order time; this is the context the
         * DateField below is created with.
         */
        public final OrderEntryDataSource orderOptions = new OrderEntryDataSource() {
            @Override public boolean isNewOrder() {
                return true;
            }

            @Override public boolean isManualOrderTimeSupported() {
                return true;
            }
        };
        public DateField timePicker;
        public String selectedOption;
        public String manualOrderTime;

        /**
         * The Bundle comes from savedStates, where a newly queued prompt has an empty one, so both
         * fields stay null until the dialog has saved state once.
         */
        public RestorableDialogHandler(Activity activity, PromptRequest prompt, Bundle state) {
            super(activity, prompt);
            if (!StringUtils.isEmpty(state)) {
                selectedOption = state.getString("SELECTED_OPTION");
                manualOrderTime = state.getString("MANUAL_ORDER_TIME");
            }
        }

        /**
         * The user cannot dismiss the dialog. Its state saver writes the option and time only once
         * timePicker exists, that is after showOptionField has run; when an option was restored,
         * the time field is reopened at once.
         */
        @Override public OrderDialogBase createDialog(Activity activity, int type, boolean side) {
            OrderDialogBase dialog = super.buildDialog(activity, type, side, true);
            dialog.setDismissible(false);
            dialog.setStateSaver(new OrderDialogBase.StateSaver() {
                @Override
                public void onSave(Bundle data) {
                    if (timePicker != null) {
                        data.putString("SELECTED_OPTION", selectedOption);
                        data.putString("MANUAL_ORDER_TIME", timePicker.getTimeString());
                    }
                }
            });
            if (StringUtils.isNotEmpty(selectedOption))
                showOptionField(dialog, selectedOption);
            return dialog;
        }

        /**
         * Options the prompt accepts only switch the visible time field, and clicking the option
         * already selected does nothing; any other option replies immediately through the base
         * handler.
         */
        @Override public void submitResponse(OrderDialogBase dialog, String option) {
            if (prompt.acceptsOption(option)) {
                if (!StringUtils.areEqual(selectedOption, option))
                    showOptionField(dialog, option);
            } else
                super.submitResponse(dialog, option);
        }

        /**
         * Reads the value mapped to selectedOption as a comma-separated list whose first item is
         * the FIX tag id. For a value of "123,abc" the split gives ["123","abc"] and the result is
         * 123; a non-numeric first item, such as the one from an empty value, is logged and yields
         * 0.
         */
        public final int getFixTagId() {
            String value = prompt.getValueFor(selectedOption);
            String[] items = value.split(",", -1);
            int fixTagId = 0;
            try {
                fixTagId = Integer.parseInt(items[0]);
            } catch (NumberFormatException ex) {
                Logger2.error("Additional option field fixtag failed to parse: " + items[0], ex);
            }
            return fixTagId;
        }

        /**
         * Only the submit view wired in showOptionField calls this, so timePicker is set by then.
         * The time goes under PRIMARY_TIME_TAG or SECONDARY_TIME_TAG depending on getFixTagId, any
         * other id adds no time, and the time-set flag is added in every case before the reply is
         * posted and the prompt finished.
         */
        public final void submitOrder(OrderDialogBase dialog) {
            final PromptRequest request = new PromptRequest(getRequestId(), prompt.getAccountCode(), prompt.getSequence(),
                    selectedOption, getInput(dialog));

            final Long addData = timePicker.getTime();
            final int fixTagId = getFixTagId();
            if(IdGenerator.PRIMARY_TIME_TAG.getId() == fixTagId) {
                request.addField(IdGenerator.PRIMARY_TIME_TAG.createTime(addData));
            } else if (IdGenerator.SECONDARY_TIME_TAG.getId() == fixTagId) {
                request.addField(IdGenerator.SECONDARY_TIME_TAG.createTime(addData));
            } else {
                Logger2.warning("Unknown fixtagId at additional option field data: " + fixTagId);
            }
            request.addField(IdGenerator.TIME_SET_FLAG.createFlag(true));
            AppInstance adapter = AppInstance.instance();
            if (adapter != null) {
                adapter.post(new Runnable() {
                    @Override public void run() {
                        AppController.getInstance().sendMessage(request, null);
                    }
                });
            }
            finishPrompt(dialog);
        }

        /**
         * Makes the order-time container and submit view visible, labels the field by the option's
         * FIX tag, wires submit to submitOrder, and dims the selected option's button to 0.6 alpha
         * while the other buttons go back to full opacity.
         */
        public final void showOptionField(final OrderDialogBase dialog, String option) {
            selectedOption = option;

            View orderTimeContainer = dialog.findViewById(ResourceIds2.order_time_container);
            orderTimeContainer.setVisibility(View.VISIBLE);
            View orderTimeContent;
            orderTimeContent = dialog.findViewById(ResourceIds2.order_time_submit);
            orderTimeContent.setVisibility(View.VISIBLE);
            TextView orderTimeLabel = (TextView)dialog.findViewById(ResourceIds2.order_time_label);
            View orderTimeLayout = dialog.findViewById(ResourceIds2.order_time_layout);

            // The DateField is created once per handler, so switching between accepted options
            // keeps the entered time. It starts from the restored time string if one was saved,
            // and otherwise from what Account.lookup returns for the prompt type.
            if (timePicker == null) {
                timePicker = new DateField(orderOptions, activity, orderTimeLayout,
                        OrderEntryHelper.OrderParamChangeListener.DEFAULT);
                if (manualOrderTime == null) {
                    timePicker.setInitialValue(Account.lookup(prompt.getPromptType()));
                } else {
                    timePicker.applyDate(manualOrderTime);
                }
            }
            final int fixTagId = getFixTagId();
            if (IdGenerator.PRIMARY_TIME_TAG.getId() == fixTagId) {
                orderTimeLabel.setText(ResourceIds.order_time_primary_label);
            } else if (IdGenerator.SECONDARY_TIME_TAG.getId() == fixTagId) {
                orderTimeLabel.setText(ResourceIds.order_time_secondary_label);
            } else {
                Logger2.warning("Unknown fixtagId at additional option field data: " + fixTagId);
            }
            orderTimeContent.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    submitOrder(dialog);
                }
            });

            // Every child of the button layout is cast to Button; buttons are matched to the
            // selection by their visible text.
            ViewGroup buttonLayout = dialog.getButtonLayout();
            for (int i = 0, max = buttonLayout.getChildCount(); i < max; ++i) {
                Button button = (Button)buttonLayout.getChildAt(i);
                button.setAlpha(selectedOption.equals(button.getText().toString()) ? 0.6f : 1f);
            }
        }
    }

    /**
     * The duplicate check and the insertion happen under one lock, so two arrivals with the same
     * id cannot both be queued. The show is posted through the host so the dialog is built on the
     * UI thread whichever thread delivers the prompt.
     */
    @Override public void handlePrompt(PromptRequest prompt) {
        final String id = prompt.getMessageId();
        Logger2.info("Async prompt received, id=" + id, debugLogging);

        boolean canShow;
        synchronized (prompts) {
            canShow = canShowPrompt(prompt);
            if (canShow) {
                prompts.add(prompt);
                dialogStates.put(prompt.getMessageId(), Boolean.FALSE);
                savedStates.put(prompt.getMessageId(), new Bundle());
            }
        }

        if (canShow) {
            requestPendingShow(this);
            Logger2.info("Async prompt shown, id=" + id, debugLogging);
        } else {
            Logger2.info("Async prompt not shown, id=" + id, debugLogging);
        }
    }

    /**
     * Removes managed dialog 145 from the activity, then dismisses the current dialog and records
     * its shown flag and saved state under its prompt id. dialog is null afterwards, so the next
     * restoreDialog sees nothing on screen.
     */
    @Override public void saveDialogState(Activity activity) {
        activity.removeDialog(145);
        synchronized (prompts) {
            if (dialog != null) {
                dialog.dismiss();
                dialogStates.put(dialog.getPromptId(), dialog.wasShown());
                savedStates.put(dialog.getPromptId(), dialog.onSaveInstanceState());
            }
        }
        dialog = null;
    }

    /**
     * Emptying the queue and then posting a show pass lets restoreDialog close any dialog still
     * open, since it saves and closes the current dialog when no prompt is left.
     */
    @Override public void clear() {
        synchronized (prompts) {
            prompts.clear();
            dialogStates.clear();
            savedStates.clear();
        }
        requestPendingShow(this);
    }

    /**
     * Runs only for an AsyncPageHost that allows the async dialog to be recreated. If the current
     * dialog already shows the last queued prompt it is left alone; otherwise it is saved and
     * closed and the last prompt is shown, with a missing shown flag treated as false.
     */
    @Override public void restoreDialog(Activity activity) {
        if (activity instanceof AsyncPageHost && ((AsyncPageHost)activity).allowAsyncDialogRecreate()) {
            // the last prompt must be shown again
            PromptRequest lastPrompt = null;
            Boolean isShown = null;
            synchronized (prompts) {
                int size = prompts.size();
                if (size > 0) {
                    lastPrompt = (PromptRequest)prompts.get(size - 1);
                    if (lastPrompt != null)
                        isShown = (Boolean)dialogStates.get(lastPrompt.getMessageId());
                }
            }

            if (lastPrompt != null) {
                if (!isSamePrompt(dialog, lastPrompt)) {
                    saveDialogState(activity);
                    showPrompt(activity, lastPrompt, isShown == null ? false : isShown);
                }
            } else if (dialog != null) {
                saveDialogState(activity);
            }
        }
    }

    @Override public OrderDialogBase getDialog() {
        return dialog;
    }

    //------------------------------ Helper methods ------------------------------

    public static void requestPendingShow(final AsyncPromptHandler handler) {
        // Posting through host.postToUi means showPendingDialog, and so all dialog creation, runs
        // on the UI thread, whichever thread queued or finished a prompt.
        handler.host.postToUi(new Runnable() {
            @Override public void run() {
                handler.showPendingDialog();
            }
        });
    }

    public static void removePromptById(final AsyncPromptHandler handler, String id) {
        handler.removePrompt(id);
    }

    /**
     * Without a host activity or a logged-in session nothing happens and the queue is kept, so a
     * later pass from handlePrompt or finishPrompt can still show it.
     */
    public final void showPendingDialog() {
        if (host.activity() != null && AppController.getInstance().getSessionConfig().isLoggedIn())
            restoreDialog(host.activity());
    }

    public final PromptDialogHandler newPromptHandler(Activity activity, PromptRequest prompt) {
        return new PromptDialogHandler(activity, prompt);
    }

    /**
     * The Bundle is read under the lock; the handler receives null when the prompt has no entry.
     */
    public final RestorableDialogHandler newRestorableHandler(Activity activity, PromptRequest prompt) {
        synchronized (prompts) {
            return new RestorableDialogHandler(activity, prompt, (Bundle)savedStates.get(prompt.getMessageId()));
        }
    }

    /**
     * Rejects a prompt with options whose id BaseDialog reports as shown, rejects a prompt whose
     * id is already queued, and rejects the prompt already in the dialog.
     */
    public final boolean canShowPrompt(PromptRequest prompt) {
        final String id = prompt.getMessageId();
        if (prompt.hasOptions() && BaseDialog.isShown(id))
            return false;
        // A prompt with an empty id skips the queue scan, and isSamePrompt never matches an empty
        // id, so such a prompt is accepted each time it arrives unless the options check rejects
        // it.
        if (StringUtils.isNotEmpty(id)) {
            synchronized (prompts) {
                for (Object queued : prompts) {
                    if (StringUtils.areEqual(((PromptRequest)queued).getMessageId(), id))
                        return false;
                }
            }
        }
        return !isSamePrompt(dialog, prompt);
    }

    /**
     * True only when both ids are non-empty and equal; a null dialog or null prompt gives false.
     */
    public static boolean isSamePrompt(OrderDialogBase dialog, PromptRequest prompt) {
        return StringUtils.isNotEmpty(dialog != null ? dialog.getPromptId() : null) &&
                StringUtils.isNotEmpty(prompt != null ? prompt.getMessageId() : null) &&
                StringUtils.areEqual(dialog != null ? dialog.getPromptId() : null, prompt != null ? prompt.getMessageId() : null);
    }

    /**
     * Removes only the first queued prompt with this id, together with its shown flag and saved
     * state; a null or unknown id leaves everything unchanged.
     */
    public final void removePrompt(String id) {
        if (id != null) {
            synchronized (prompts) {
                for (Iterator it = prompts.iterator(); it.hasNext();) {
                    PromptRequest prompt = (PromptRequest)it.next();
                    if (StringUtils.areEqual(prompt.getMessageId(), id)) {
                        dialogStates.remove(id);
                        savedStates.remove(id);
                        it.remove();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Prompts with no option values get the plain handler and the rest get the restorable one. 145
     * is the same dialog id that saveDialogState removes, and isShown is passed as createDialog's
     * third argument.
     */
    public final void showPrompt(Activity activity, PromptRequest prompt, boolean isShown) {
        PromptDialogHandler handler = StringUtils.isEmpty(prompt.getOptionValues()) ?
                newPromptHandler(activity, prompt) : newRestorableHandler(activity, prompt);
        dialog = handler.createDialog(activity, 145, isShown);
        dialog.showDialog();
    }
}
