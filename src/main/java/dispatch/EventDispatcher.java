package dispatch;

import cb.MessagePacket;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import message.DialogRequest;

/**
 * The router of messages received from the server (AppController.getInstance().getLogger()
 * .getRouter()): the connection's dispatcher offers each received message here first; registered
 * interceptors (debug simulations) may consume it, change it or send other lines in its place.
 * Lines sent with dispatchRaw or dispatch go the same way as received ones, interceptors included.
 */
public final class EventDispatcher {

    /**
     * Sees a received message before it is routed: objId is its type, responseText the line.
     * A non-null answer means the message was consumed.
     */
    public interface Interceptor {
        Boolean intercept(String objId, String responseText, DialogRequest msg);
    }

    private static final EventDispatcher INSTANCE = new EventDispatcher();

    private final List<Interceptor> m_interceptors = new CopyOnWriteArrayList<>();
    private volatile Consumer<String> m_receiver;

    private EventDispatcher() {
    }

    public static EventDispatcher instance() {
        return INSTANCE;
    }

    public static void register(Interceptor interceptor) {
        INSTANCE.m_interceptors.add(interceptor);
    }

    public void removeInterceptor(Interceptor interceptor) {
        m_interceptors.remove(interceptor);
    }

    /**
     * Offers a received message to the interceptors; receiver routes lines of the connection the
     * message came from (kept for dispatchRaw). True when an interceptor consumed the message.
     */
    public boolean intercept(MessagePacket packet, Consumer<String> receiver) {
        m_receiver = receiver;
        if (m_interceptors.isEmpty()) {
            return false;
        }
        DialogRequest msg = new DialogRequest(packet);
        String line = msg.rawText();
        for (Interceptor interceptor : m_interceptors) {
            if (interceptor.intercept(msg.type(), line, msg) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes the line as if the server had sent it; dropped when no connection has received yet.
     */
    public void dispatchRaw(String line) {
        Consumer<String> receiver = m_receiver;
        if (receiver != null) {
            receiver.accept(line);
        }
    }

    public void dispatch(DialogRequest msg) {
        dispatchRaw(msg.rawText());
    }
}
