package futroll;

import atws.shared.sectype.PromptRequest;

import java.util.ArrayDeque;

/**
 * The queue of future-roll prompts from the server: the dialog shows the first, and once it is
 * confirmed the next one, while there are more.
 */
public final class FutRollManager {
    private static final FutRollManager INSTANCE = new FutRollManager();

    private final ArrayDeque<PromptRequest> m_prompts = new ArrayDeque<>();

    private FutRollManager() {
    }

    public static FutRollManager instance() {
        return INSTANCE;
    }

    public synchronized void add(PromptRequest prompt) {
        m_prompts.add(prompt);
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
