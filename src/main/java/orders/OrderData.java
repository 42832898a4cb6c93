package orders;

import cb.BaseMessage;

/**
 * Order values that can be put on a preview message.
 */
public abstract class OrderData {
    public abstract void fillPreview(BaseMessage message);
}
