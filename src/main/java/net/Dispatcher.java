/*
 * Keeps command state shared by the connection's reader thread, the timer thread and callers:
 * request-id commands in a concurrent map, added commands in a copy-on-write list, and a pending
 * queue whose paused and draining flags live under the queue's monitor. dispatch runs the
 * interceptors first, then queues the message or routes it at once; setPaused(false) drains the
 * queue in arrival order. cleanup clears all commands and ends the timer for good.
 */
package net;

import cb.BaseMessage;
import cb.ResponseMessage;

import com.connection.connect.BaseDispatcher;
import com.connection.connect.Connection;
import com.connection.connect.Message;
import com.connection.connect.PreLoginMessage;

import commands.BaseCommand;

import dispatch.EventDispatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import links.LinksCommand;

import login.LoginMessage;
import login.LoginProcessor;
import login.RwSwitchCommand;
import login.RwSwitchMessage;

import marketdata.RolloverProcessor;

/**
 * Routes each received message. A reply with a request id goes to the command registered under
 * that id (one-shot commands are dropped after it); an error text (tag 58) goes to its onFail.
 * Messages without an id go by type: login messages to the login processor, read-write switch
 * and links messages to their commands, anything else to the deferred command and the added
 * commands. While paused, messages are queued and delivered on resume.
 */
public class Dispatcher extends BaseDispatcher {
    /**
     * Timer messages are built here and carry no request id, so they route by type and reach the
     * deferred command as well as the added ones.
     */
    public static final String TIMER_TYPE = "TM";
    public static final int TIMER_NAME_TAG = 9001;
    public static final String SECURE_CONNECT_TYPE = "SC";
    public static final int SESSION_ID_TAG = 9002;

    private final Map<String, BaseCommand> m_commands = new ConcurrentHashMap<>();
    /**
     * Copy-on-write, so routing can iterate while a command adds or removes commands during its
     * own delivery.
     */
    private final List<BaseCommand> m_added = new CopyOnWriteArrayList<>();
    private final List<ResponseMessage> m_pending = new ArrayList<>();
    private final Timer m_timer = new Timer("DispatcherTimer", true);
    private volatile BaseCommand m_deferredCommand;
    private volatile LoginProcessor m_loginProcessor;
    private volatile RwSwitchCommand m_rwSwitchCommand;
    private volatile LinksCommand m_linksCommand;
    private volatile RolloverProcessor m_rolloverProcessor;
    private volatile String m_sessionId;
    private volatile String m_message;
    private boolean m_paused;
    private boolean m_draining;

    public Dispatcher(Connection connection) {
        super(connection);
    }

    public void register(String requestId, BaseCommand command) {
        m_commands.put(requestId, command);
    }

    public void addCommand(BaseCommand command) {
        if (!m_added.contains(command)) {
            m_added.add(command);
        }
    }

    /**
     * Drops the command wherever it is registered.
     */
    public void removeCommand(BaseCommand command) {
        m_added.remove(command);
        // Removes by identity under every id the command was registered with.
        m_commands.values().removeIf(c -> c == command);
        if (m_deferredCommand == command) {
            m_deferredCommand = null;
        }
    }

    public void cancel(String requestId) {
        if (requestId != null) {
            // Only the local entry goes; a later reply with that id finds no command and is routed
            // by its type.
            m_commands.remove(requestId);
        }
    }

    /**
     * The first registered or added command of the given class, or null.
     */
    public BaseCommand findCommand(Class type) {
        // Registered commands are searched first, in the map's unspecified order, then the added
        // ones in insertion order.
        for (BaseCommand c : m_commands.values()) {
            if (type.isInstance(c)) {
                return c;
            }
        }
        for (BaseCommand c : m_added) {
            if (type.isInstance(c)) {
                return c;
            }
        }
        return null;
    }

    /**
     * Forgets every command and pending message and stops the timers.
     */
    public void cleanup() {
        m_commands.clear();
        m_added.clear();
        synchronized (m_pending) {
            m_pending.clear();
        }
        m_deferredCommand = null;
        // A cancelled Timer cannot be reused, so later startTimer calls are ignored.
        m_timer.cancel();
    }

    public void setPaused(boolean paused) {
        synchronized (m_pending) {
            m_paused = paused;
            // When another thread is already draining, resuming only clears the flag and that
            // thread picks up what remains.
            if (paused || m_draining) {
                return;
            }
            m_draining = true;
        }
        try {
            while (true) {
                List<ResponseMessage> resume;
                synchronized (m_pending) {
                    // A pause takes effect between batches; the rest of the current batch is still
                    // routed.
                    if (m_paused || m_pending.isEmpty()) {
                        m_draining = false;
                        return;
                    }
                    // Each batch is copied and cleared under the lock but routed outside it, so
                    // handlers may pause or dispatch again; messages arriving meanwhile queue
                    // behind it. Example: with A and B queued, C arriving while B routes is
                    // delivered in the next pass.
                    resume = new ArrayList<>(m_pending);
                    m_pending.clear();
                }
                for (ResponseMessage m : resume) {
                    route(m);
                }
            }
        } catch (RuntimeException e) {
            synchronized (m_pending) {
                // The flag is reset so a later resume can drain again.
                m_draining = false;
            }
            throw e;
        }
    }

    public boolean isPaused() {
        synchronized (m_pending) {
            return m_paused;
        }
    }

    public void setMessage(String message) {
        m_message = message;
    }

    public String getMessage() {
        return m_message;
    }

    /**
     * After delta ms a timer message named name goes to the added commands.
     */
    public void startTimer(final String name, long delta) {
        // Negative delays fire at once.
        try {
            m_timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    BaseMessage m = new BaseMessage(TIMER_TYPE);
                    m.addField(TIMER_NAME_TAG, name);
                    // The timer message is formatted, reparsed and sent through dispatch on the
                    // timer thread, so interceptors see it and a pause queues it.
                    dispatch(ResponseMessage.parse(m.format(null)));
                }
            }, Math.max(0L, delta));
        } catch (IllegalStateException e) {
            // the dispatcher was cleaned up
        }
    }

    public void setDeferredCommand(BaseCommand command) {
        m_deferredCommand = command;
    }

    public void setRolloverProcessor(RolloverProcessor processor) {
        m_rolloverProcessor = processor;
    }

    public RolloverProcessor getRolloverProcessor() {
        return m_rolloverProcessor;
    }

    public void setLoginCommand(LoginProcessor processor) {
        m_loginProcessor = processor;
    }

    public LoginProcessor getLoginProcessor() {
        return m_loginProcessor;
    }

    public void setSessionId(String sessionId) {
        m_sessionId = sessionId;
    }

    public String getSessionId() {
        return m_sessionId;
    }

    public void setRwSwitchCommand(RwSwitchCommand command) {
        m_rwSwitchCommand = command;
    }

    public void setLinksCommand(LinksCommand command) {
        m_linksCommand = command;
    }

    @Override
    public Message secureConnectMessage() {
        SecureConnectMessage m = new SecureConnectMessage();
        // Without a known session id the message carries only its type.
        if (m_sessionId != null) {
            m.addField(SESSION_ID_TAG, m_sessionId);
        }
        return m;
    }

    /**
     * Called by the connection's reader for each message.
     */
    public void dispatch(ResponseMessage message) {
        // The debug interceptors see each message first; one that consumes it ends the routing.
        if (EventDispatcher.instance().intercept(message.getPacket(), line -> dispatch(ResponseMessage.parse(line)))) {
            // A consumed message is never queued, even while paused.
            return;
        }
        synchronized (m_pending) {
            // Messages also queue while draining, so they cannot overtake ones still waiting.
            if (m_paused || m_draining) {
                m_pending.add(message);
                return;
            }
        }
        route(message);
    }

    private void route(ResponseMessage message) {
        String id = message.requestId();
        // An empty id counts as none.
        if (id != null && !id.isEmpty()) {
            BaseCommand command = m_commands.get(id);
            if (command != null) {
                // Subscriptions stay registered for further replies; a one-shot command is removed
                // before delivery, so one that registers again under the same id keeps the new
                // entry.
                if (!command.isSubscription()) {
                    m_commands.remove(id);
                }
                deliver(command, message);
                return;
            }
        }
        // Type routing also takes replies whose id has no registered command.
        String type = message.getType();
        LoginProcessor login = m_loginProcessor;
        // With no login processor set, a login message goes on to the later type checks.
        if (LoginMessage.TYPE.equals(type) && login != null) {
            login.onLoginMessage(message);
            return;
        }
        RwSwitchCommand rw = m_rwSwitchCommand;
        if (RwSwitchMessage.TYPE.equals(type) && rw != null) {
            deliver(rw, message);
            return;
        }
        LinksCommand links = m_linksCommand;
        if (LinksCommand.TYPE.equals(type) && links != null) {
            deliver(links, message);
            return;
        }
        BaseCommand deferred = m_deferredCommand;
        // A command that is both deferred and added receives the message twice.
        if (deferred != null) {
            deliver(deferred, message);
        }
        for (BaseCommand c : m_added) {
            deliver(c, message);
        }
    }

    private static void deliver(BaseCommand command, ResponseMessage message) {
        // Error replies go to onFail instead of onMessage for every command routed here.
        if (message.isError()) {
            command.onFail(message.error());
        } else {
            command.onMessage(message);
        }
    }

    /**
     * Asks the server to secure the current session; allowed before login.
     */
    public static class SecureConnectMessage extends BaseMessage implements PreLoginMessage {
        public SecureConnectMessage() {
            super(SECURE_CONNECT_TYPE);
        }
    }

    /**
     * The type of the ping reply that the connection consumes itself.
     */
    public static boolean isPing(ResponseMessage message) {
        return PingThread.PING_TYPE.equals(message.getType());
    }

}
