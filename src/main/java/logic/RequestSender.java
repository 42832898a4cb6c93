package logic;

/**
 * A subscription that sends its own requests once its data is asked for (its completion runs when
 * the reply came).
 */
public interface RequestSender {
    Runnable getCompletion();

    void setCompletion(Runnable completion);
}
