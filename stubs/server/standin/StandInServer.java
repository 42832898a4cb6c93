package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * STAND-IN for the trading server, which can't be had here (see README, "Stand-ins"). It listens
 * on 127.0.0.1 at the port of the setting atws.server.port (0 or unset: a free port, which it then
 * writes into that setting, where the app's connection settings read it), speaks the connection
 * layer's wire format (stubs/WIRE-FORMAT.md) and answers from its own state: the users, accounts,
 * links and contracts that a test or the start command gives it. Per connection it checks the
 * login's user and password, asks for the second factor of users that have one, answers the
 * read-write switch, the session's features, links and logout, and echoes pings; a login tells the
 * user's upgrade and password expiry, and the user's other logged-in sessions that they lost the
 * session ("competition"); handlers of
 * other message types are registered by the parts that need them.
 */
public final class StandInServer {
    public static final String PORT_PROPERTY = "atws.server.port";
    public static final String HOST = "127.0.0.1";
    public static final String READ_ONLY_RESPONSE = "RO";
    public static final String BAD_LOGIN = "Invalid user name or password.";
    public static final String BAD_CODE = "Invalid second factor code.";

    private static StandInServer s_instance;

    private final Map<String, User> m_users = new LinkedHashMap<>();
    private final List<String[]> m_links = new ArrayList<>();
    private final Map<String, Handler> m_handlers = new LinkedHashMap<>();
    private final Map<String, Contract> m_contracts = new LinkedHashMap<>();
    private final List<Session> m_sessions = new CopyOnWriteArrayList<>();
    private final AtomicInteger m_nextId = new AtomicInteger(1);
    private final ServerSocket m_socket;
    private volatile boolean m_refuseConnections;
    private volatile java.util.function.Function<String, String> m_tokenLogin;
    private volatile boolean m_redirectNextLogin;
    /** The soft session keys issued at login, by name: {user, key, expiry ms}. */
    private final Map<String, String[]> m_sessionKeys = new java.util.concurrent.ConcurrentHashMap<>();

    /** Answers one message type for logged-in sessions (each stand-in handler plugs in here). */
    public interface Handler {
        void handle(StandInServer server, Session session, WireMessage in) throws IOException;
    }

    /** One user: password, the code of the second factor (null: none), accounts. */
    public static final class User {
        public final String name;
        public final String password;
        public final String secondFactorCode;
        public final List<String> accounts = new ArrayList<>();
        public String accountType = "INDIVIDUAL";
        public String features = "";
        /** Predefined (region default) watchlists sent at login (9148): "Xname,conid,...;Xname2,...". */
        public String predefinedWatchlists;
        /** control.UserAccountTypes bits (paper, demo, FA, several accounts, sub-model), decimal. */
        public int accountTypeFlags;
        /** The upgrade that the login offers: type (9136: n notice, f forced, sn silent), message, URL; null: none. */
        public String upgradeType;
        public String upgradeMessage;
        public String upgradeUrl;
        /** Days until the password expires, told at login (9152); below 0 the password has expired and the login is refused; null: no expiry. */
        public Integer passwordExpiryDays;

        User(String name, String password, String secondFactorCode) {
            this.name = name;
            this.password = password;
            this.secondFactorCode = secondFactorCode;
        }
    }

    /** One contract of the server's table, by its id (conid). */
    public static final class Contract {
        public final String conid;
        public final String symbol;
        public final String secType;
        public final String exchange;
        public final String currency;
        public final String description;

        Contract(String conid, String symbol, String secType, String exchange, String currency, String description) {
            this.conid = conid;
            this.symbol = symbol;
            this.secType = secType;
            this.exchange = exchange;
            this.currency = currency;
            this.description = description;
        }
    }

    /** One client connection: who logged in on it and how. */
    public static final class Session {
        final Socket socket;
        final Writer writer;
        volatile User user;
        volatile String loginRequestId;
        volatile boolean loggedIn;
        volatile boolean readOnly;
        volatile boolean awaitingSecondFactor;
        volatile boolean loggedOut;
        /** Logged in by presenting a soft session key that this server issued. */
        volatile boolean bySessionKey;
        final List<String> received = new CopyOnWriteArrayList<>();

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        public boolean isLoggedIn() {
            return loggedIn && !loggedOut;
        }

        public boolean isReadOnly() {
            return readOnly;
        }

        public String userName() {
            return user == null ? null : user.name;
        }

        public boolean isBySessionKey() {
            return bySessionKey;
        }

        /** The message types received on this connection, in order. */
        public List<String> receivedTypes() {
            return received;
        }
    }

    private StandInServer(int port) throws IOException {
        m_socket = new ServerSocket(port, 50, InetAddress.getByName(HOST));
        System.setProperty(PORT_PROPERTY, Integer.toString(m_socket.getLocalPort()));
        Thread t = new Thread(this::acceptLoop, "StandInServer:" + m_socket.getLocalPort());
        t.setDaemon(true);
        t.start();
    }

    /** The server of this process, started on first use at the port of the setting. */
    public static synchronized StandInServer instance() throws IOException {
        if (s_instance == null) {
            s_instance = new StandInServer(Integer.getInteger(PORT_PROPERTY, 0));
        }
        return s_instance;
    }

    public int port() {
        return m_socket.getLocalPort();
    }

    /** Forgets users, links, contracts, handlers and sessions, and closes every connection. */
    public synchronized void reset() {
        m_users.clear();
        m_links.clear();
        m_contracts.clear();
        m_handlers.clear();
        m_refuseConnections = false;
        m_tokenLogin = null;
        m_redirectNextLogin = false;
        m_sessionKeys.clear();
        dropConnections();
    }

    public synchronized User addUser(String name, String password, String secondFactorCode, String... accounts) {
        User user = new User(name, password, secondFactorCode);
        for (String account : accounts) {
            user.accounts.add(account);
        }
        m_users.put(name, user);
        return user;
    }

    public synchronized Contract addContract(String conid, String symbol, String secType, String exchange, String currency,
            String description) {
        Contract c = new Contract(conid, symbol, secType, exchange, currency, description);
        m_contracts.put(conid, c);
        return c;
    }

    public synchronized List<Contract> contracts() {
        return new ArrayList<>(m_contracts.values());
    }

    /** A link that the links request ("LK") hands out for the given type key; each is kept (the same type and id: replaced). */
    public synchronized void addLink(String type, String id, String url, String name) {
        putLink(new String[] {type, id, url, name});
    }

    /** As addLink, for a web app that signs in with the SSO parameters (the link's 9204 = 1). */
    public synchronized void addSsoLink(String type, String id, String url, String name) {
        putLink(new String[] {type, id, url, name, "1"});
    }

    private void putLink(String[] link) {
        m_links.removeIf(l -> l[0].equals(link[0]) && l[1].equals(link[1]));
        m_links.add(link);
    }

    /** Names the user of a login's tokens (9111) that a sign-in service issued, or null (OauthTokenService). */
    public void setTokenLogin(java.util.function.Function<String, String> tokenLogin) {
        m_tokenLogin = tokenLogin;
    }

    public synchronized void register(String type, Handler handler) {
        m_handlers.put(type, handler);
    }

    /** The handler registered for the message type, or null. */
    public synchronized Handler handler(String type) {
        return m_handlers.get(type);
    }

    public synchronized User user(String name) {
        return m_users.get(name);
    }

    /** Closes the open connections, as a server restart or a network drop would. */
    public void dropConnections() {
        for (Session s : m_sessions) {
            closeQuietly(s.socket);
        }
        m_sessions.clear();
    }

    /** The next accepted login is told to go to another farm: this server's own host and port (9122 redirect, 9123). */
    public void redirectNextLogin() {
        m_redirectNextLogin = true;
    }

    /** While set, new connections are closed at once. */
    public void setRefuseConnections(boolean refuse) {
        m_refuseConnections = refuse;
    }

    public List<Session> sessions() {
        return new ArrayList<>(m_sessions);
    }

    private void acceptLoop() {
        while (!m_socket.isClosed()) {
            try {
                Socket socket = m_socket.accept();
                if (m_refuseConnections) {
                    closeQuietly(socket);
                    continue;
                }
                Session session = new Session(socket);
                m_sessions.add(session);
                Thread t = new Thread(() -> serve(session), "StandInSession");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Session session) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(session.socket.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.isEmpty()) {
                    handle(session, WireMessage.parse(line));
                }
            }
        } catch (IOException e) {
            // the client or a reset closed the connection
        } finally {
            m_sessions.remove(session);
            closeQuietly(session.socket);
        }
    }

    private void handle(Session session, WireMessage in) throws IOException {
        String type = in.get(WireMessage.TYPE);
        session.received.add(type);
        switch (type) {
            case "P":
                send(session, new WireMessage("P"));
                break;
            case "L":
                handleLogin(session, in);
                break;
            case "RW":
                handleRwSwitch(session, in);
                break;
            case "LK":
                handleLinks(session, in);
                break;
            case "FE":
                if (session.isLoggedIn()) {
                    send(session, in.reply().put(8130, session.user.features));
                } else {
                    send(session, in.reply().put(WireMessage.ERROR, "not logged in"));
                }
                break;
            default:
                Handler handler;
                synchronized (this) {
                    handler = m_handlers.get(type);
                }
                if (handler != null && session.isLoggedIn()) {
                    handler.handle(this, session, in);
                } else if (!session.isLoggedIn()) {
                    send(session, in.reply().put(WireMessage.ERROR, "not logged in"));
                } else if (in.get(WireMessage.REQUEST_ID) != null) {
                    send(session, in.reply().put(WireMessage.ERROR, "unsupported request " + type));
                }
        }
    }

    private void handleLogin(Session session, WireMessage in) throws IOException {
        String action = in.get(9100);
        if ("login".equals(action)) {
            User user;
            java.util.function.Function<String, String> tokenLogin = m_tokenLogin;
            String keyUser = sessionKeyUser(in.get(9111), in.get(553));
            String tokenUser = keyUser != null ? keyUser : tokenLogin == null ? null : tokenLogin.apply(in.get(9111));
            synchronized (this) {
                user = m_users.get(tokenUser != null ? tokenUser : in.get(553));
            }
            if (user == null || tokenUser == null && !user.password.equals(in.get(554))) {
                send(session, in.reply().put(WireMessage.ERROR, BAD_LOGIN));
                return;
            }
            if (user.passwordExpiryDays != null && user.passwordExpiryDays < 0) {
                send(session, in.reply().put(9152, "-1"));
                return;
            }
            if (m_redirectNextLogin) {
                m_redirectNextLogin = false;
                send(session, in.reply().put(9122, "redirect").put(9123, HOST + ":" + port()));
                return;
            }
            session.user = user;
            session.bySessionKey = keyUser != null;
            session.loginRequestId = in.get(WireMessage.REQUEST_ID);
            if (user.secondFactorCode != null) {
                session.awaitingSecondFactor = true;
                send(session, in.reply().put(9122, "auth").put(9128, "challenge").put(9129, user.name));
            } else {
                accept(session, in, false);
            }
        } else if ("auth".equals(action) || "plainAuth".equals(action)) {
            User user = session.user;
            if (user == null || !session.awaitingSecondFactor && !session.isLoggedIn()) {
                send(session, in.reply().put(WireMessage.ERROR, "no authentication in progress"));
                return;
            }
            String payload = in.get(9118);
            String answer = payload == null ? "" : new String(Base64.getDecoder().decode(payload), StandardCharsets.UTF_8);
            if (READ_ONLY_RESPONSE.equals(answer) && session.awaitingSecondFactor) {
                session.awaitingSecondFactor = false;
                accept(session, in, true);
            } else if (answer.equals(user.secondFactorCode)) {
                boolean switching = session.isLoggedIn();
                session.awaitingSecondFactor = false;
                if (switching) {
                    session.readOnly = false;
                    send(session, new WireMessage("RW").put(9150, "rw"));
                } else {
                    accept(session, in, false);
                }
            } else {
                session.awaitingSecondFactor = false;
                send(session, in.reply().put(WireMessage.ERROR, BAD_CODE));
            }
        } else if ("logout".equals(action)) {
            session.loggedOut = true;
            session.loggedIn = false;
        }
    }

    private void accept(Session session, WireMessage in, boolean readOnly) throws IOException {
        User user = session.user;
        session.loggedIn = true;
        session.loggedOut = false;
        session.readOnly = readOnly;
        String account = user.accounts.isEmpty() ? null : user.accounts.get(0);
        String[] key = issueSessionKey(user, in);
        send(session, in.reply().put(9122, "ok")
                .put(9105, "L" + m_nextId.getAndIncrement())
                .put(9124, "S" + m_nextId.getAndIncrement())
                .put(9125, Long.toString(System.currentTimeMillis()))
                .put(9126, account)
                .put(9151, String.join(",", user.accounts))
                .put(9127, user.accountType)
                .put(9130, user.name)
                .put(9131, "stand-in")
                .put(9139, readOnly ? "1" : "0")
                .put(9146, user.features)
                .put(9148, user.predefinedWatchlists)
                .put(9147, Integer.toString(user.accountTypeFlags))
                .put(9136, user.upgradeType)
                .put(9137, user.upgradeMessage)
                .put(9138, user.upgradeUrl)
                .put(9152, user.passwordExpiryDays == null ? null : user.passwordExpiryDays.toString())
                .put(9153, key == null ? null : key[0]).put(9154, key == null ? null : key[1]));
        // The user's other logged-in sessions lose the session to this login: each is told ("competition").
        for (Session other : m_sessions) {
            if (other != session && other.user == user && other.isLoggedIn()) {
                other.loggedIn = false;
                try {
                    send(other, new WireMessage("L").put(WireMessage.REQUEST_ID, other.loginRequestId).put(9122, "competition"));
                } catch (IOException e) {
                    // that connection is gone already
                }
            }
        }
    }

    /**
     * A soft session key for the login of a client that keeps tokens (capabilities 9110 with SUPPORTED, bit 1): a random
     * key and its name, valid for the minutes the login gives (9115, else 45); null for other logins.
     */
    private String[] issueSessionKey(User user, WireMessage in) {
        String capabilities = in.get(9110);
        if (capabilities == null || (Long.parseLong(capabilities) & 1L) == 0) {
            return null;
        }
        String name = "K" + m_nextId.getAndIncrement();
        String key = java.util.UUID.randomUUID().toString();
        long minutes = in.get(9115) == null ? 45 : Long.parseLong(in.get(9115));
        m_sessionKeys.put(name, new String[] {user.name, key, Long.toString(System.currentTimeMillis() + minutes * 60000L)});
        return new String[] {name, key};
    }

    /**
     * The user of the login's soft session key (9111 "SOFT_TOKEN:base64"): the SHA-256 of an issued, unexpired key
     * and its name, issued to the user that the login names (553); null when the login presents none.
     */
    private String sessionKeyUser(String tokens, String userName) throws IOException {
        for (String token : tokens == null ? new String[0] : tokens.split(";")) {
            if (!token.startsWith("SOFT_TOKEN:")) {
                continue;
            }
            byte[] presented = Base64.getDecoder().decode(token.substring("SOFT_TOKEN:".length()));
            for (Map.Entry<String, String[]> e : m_sessionKeys.entrySet()) {
                String[] k = e.getValue();
                if (k[0].equals(userName) && Long.parseLong(k[2]) > System.currentTimeMillis() && java.util.Arrays.equals(presented, sha256(k[1], e.getKey()))) {
                    return k[0];
                }
            }
        }
        return null;
    }

    private static byte[] sha256(String first, String second) throws IOException {
        try {
            java.security.MessageDigest digest = java.security.MessageDigest.getInstance("SHA-256");
            digest.update(first.getBytes(StandardCharsets.UTF_8));
            digest.update(second.getBytes(StandardCharsets.UTF_8));
            return digest.digest();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    /**
     * A read-write switch needs the second factor of users that have one: the server asks for it
     * as at login; users without one are switched at once.
     */
    private void handleRwSwitch(Session session, WireMessage in) throws IOException {
        User user = session.user;
        if (!session.isLoggedIn() || user == null) {
            send(session, in.reply().put(WireMessage.ERROR, "not logged in"));
        } else if (user.secondFactorCode != null && session.readOnly) {
            session.awaitingSecondFactor = true;
            send(session, new WireMessage("L").put(WireMessage.REQUEST_ID, session.loginRequestId)
                    .put(9122, "auth").put(9128, "challenge").put(9129, user.name));
        } else {
            session.readOnly = false;
            send(session, new WireMessage("RW").put(9150, "rw"));
        }
    }

    private void handleLinks(Session session, WireMessage in) throws IOException {
        WireMessage reply = in.reply();
        String asked = in.get(9200);
        synchronized (this) {
            for (String[] l : m_links) {
                if (asked == null || asked.isEmpty() || ("," + asked + ",").contains("," + l[0] + ",")) {
                    reply.add(9200, l[0]).add(9201, l[1]).add(9202, l[2]).add(9203, l[3]);
                    if (l.length > 4) {
                        reply.add(9204, l[4]);
                    }
                }
            }
        }
        send(session, reply);
    }

    public static void send(Session session, WireMessage message) throws IOException {
        synchronized (session.writer) {
            session.writer.write(message.format());
            session.writer.write('\n');
            session.writer.flush();
        }
    }

    private static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            // closed anyway
        }
    }
}
