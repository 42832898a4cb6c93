package futroll;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import app.quotes.page.ManageDevicesState;

import app.bridge.LoginClient;

import atws.shared.app.AppHost;
import atws.shared.app.AsyncPromptHandler;
import atws.shared.dialogs.ActivityDialogs;
import atws.shared.sectype.PromptRequest;

import cb.ResponseMessage;

import commands.BaseCommand;

import java.util.ArrayDeque;

/**
 * The queue of future-roll prompts from the server: the dialog shows the first, and once it is
 * confirmed the next one, while there are more. The prompts come in as server prompts ("PR") of the
 * prompt type FUT_ROLL, to the command that the dispatcher is given after the login; the command
 * hands prompts of other types to an AsyncPromptHandler.
 */
public final class FutRollManager {
    public static final String PROMPT_TYPE = "FUT_ROLL";
    private static final FutRollManager INSTANCE = new FutRollManager();

    private final ArrayDeque<PromptRequest> m_prompts = new ArrayDeque<>();

    private final BaseCommand m_command = new BaseCommand() {
        @Override
        public void onMessage(ResponseMessage message) {
            if (PromptRequest.TYPE.equals(message.getType()) && PROMPT_TYPE.equals(message.getString(PromptRequest.PROMPT_TYPE_TAG))) {
                onPrompt(PromptRequest.fromMessage(message));
            } else if (PromptRequest.TYPE.equals(message.getType())) {
                otherPrompts().handlePrompt(PromptRequest.fromMessage(message));
            }
        }

        @Override
        public void onFail(String reason) {
        }
    };

    private AsyncPromptHandler m_otherPrompts;

    private FutRollManager() {
    }

    /**
     * The handler of the prompts of other types (dialog 145), on the session's host.
     */
    private synchronized AsyncPromptHandler otherPrompts() {
        AppHost host = LoginClient.getInstance2().getAppHost();
        if (m_otherPrompts == null || m_otherPrompts.host != host) {
            m_otherPrompts = new AsyncPromptHandler(host);
        }
        return m_otherPrompts;
    }

    public static FutRollManager instance() {
        return INSTANCE;
    }

    /**
     * Receives the server's prompts (AppController.setCommand).
     */
    public BaseCommand command() {
        return m_command;
    }

    public synchronized void add(PromptRequest prompt) {
        m_prompts.add(prompt);
    }

    /**
     * Queues the prompt; the first one is shown (dialog 60) on the current screen, the others after
     * it is confirmed.
     */
    private void onPrompt(PromptRequest prompt) {
        boolean first;
        synchronized (this) {
            first = m_prompts.isEmpty();
            add(prompt);
        }
        if (first) {
            new Handler(Looper.getMainLooper()).post(() -> {
                Activity activity = ActivityDialogs.getCurrentActivity();
                if (activity != null) {
                    ManageDevicesState.showDialog(activity);
                }
            });
        }
    }

    /**
     * The prompt to show, or null when there is none.
     */
    public synchronized PromptRequest getPrompt() {
        return m_prompts.peek();
    }

    /**
     * Drops the shown prompt; true when another one waits.
     */
    public synchronized boolean hasMore() {
        m_prompts.poll();
        return !m_prompts.isEmpty();
    }
}
