package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * STAND-IN part (see StandInServer): the contract search ("cl", contract.ContractMessage) and the
 * details of one contract ("cd", contracts.ContractDetailsMessage), both answered from the
 * server's contract table (StandInServer.addContract).
 *
 * Search: text 6321, search by 6323 (S symbol, N name, B symbol and company), filter 6324 (the sec
 * types searched by company, ";"-joined), sec type 6326. The contracts whose symbol starts with the
 * text (any case) match; by N or B also those whose description holds it (with a filter: those
 * of its sec types); text "SYMBOL:conid" (a search by name for one contract) matches that
 * conid. A sec type keeps only contracts of that type. The reply lists one group per symbol, in
 * table order: 9500 symbol (starts the group), 6024 conid (its first contract), 6009 sec type, 6008 company
 * (description), 6096 title (exchange), then per contract of the symbol an entry 6091 sec type,
 * 6202 label (the sec type; the description where the symbol has several of that sec type), 6024 that contract's conid; options (OPT or FOP contracts) are not listed one by one:
 * the symbol ends with its chain entry, 6091 BAG, 6202 CHAIN_LABEL, 6201 the kind (OPT or FOP), 6024 the group's
 * first conid.
 *
 * Details: conid 6311; reply with the record field tags 9500 symbol, 9501 sec type, 9502
 * currency, 9507 description, 9508 listing exchange, 9513 company; an unknown conid gets 58.
 *
 * Companies ("CMP", registered with registerCompanies): the contracts of the table that the
 * account holds a position in (ContractDetailsHandler), in table order, as JSON in 6006:
 * {"contracts":[{"conidEx","symbol","description","secType"}]}.
 */
public final class ContractSearchHandler implements StandInServer.Handler {
    public static final String SEARCH = "cl";
    public static final String DETAILS = "cd";
    public static final String COMPANIES = "CMP";
    /** The label of a symbol's option chain entry. */
    public static final String CHAIN_LABEL = "Option Chain Combo Builder";

    /** Registers both message types on the server. */
    public static void register(StandInServer server) {
        ContractSearchHandler handler = new ContractSearchHandler();
        server.register(SEARCH, handler);
        server.register(DETAILS, handler);
    }

    private final ContractDetailsHandler m_positions;

    private ContractSearchHandler(ContractDetailsHandler positions) {
        m_positions = positions;
    }

    private ContractSearchHandler() {
        this(null);
    }

    /** Registers "CMP": the companies of the positions that the handler holds. */
    public static void registerCompanies(StandInServer server, ContractDetailsHandler positions) {
        server.register(COMPANIES, new ContractSearchHandler(positions));
    }

    @Override
    public void handle(StandInServer server, StandInServer.Session session, WireMessage in) throws IOException {
        if (COMPANIES.equals(in.get(WireMessage.TYPE))) {
            org.json.JSONArray contracts = new org.json.JSONArray();
            try {
                for (StandInServer.Contract c : server.contracts()) {
                    if (m_positions.positionFields(c.conid) != null) {
                        contracts.put(new org.json.JSONObject().put("conidEx", c.conid).put("symbol", c.symbol)
                                .put("description", c.description).put("secType", c.secType));
                    }
                }
                StandInServer.send(session, in.reply().put(6006, new org.json.JSONObject().put("contracts", contracts).toString()));
            } catch (org.json.JSONException e) {
                throw new IOException(e);
            }
            return;
        }
        if (DETAILS.equals(in.get(WireMessage.TYPE))) {
            String conid = in.get(6311);
            for (StandInServer.Contract c : server.contracts()) {
                if (c.conid.equals(conid)) {
                    StandInServer.send(session, in.reply().put(9500, c.symbol).put(9501, c.secType).put(9502, c.currency)
                            .put(9507, c.description).put(9508, c.exchange).put(9513, c.description));
                    return;
                }
            }
            StandInServer.send(session, in.reply().put(WireMessage.ERROR, "no contract " + conid));
            return;
        }
        String text = in.get(6321) == null ? "" : in.get(6321).trim().toUpperCase(Locale.ROOT);
        String by = in.get(6323);
        String secType = in.get(6326);
        String filter = in.get(6324) == null ? null : ";" + in.get(6324) + ";";
        boolean byName = "N".equals(by) || "B".equals(by);
        int colon = text.indexOf(':');
        Map<String, List<StandInServer.Contract>> groups = new LinkedHashMap<>();
        for (StandInServer.Contract c : server.contracts()) {
            boolean match = colon >= 0 ? c.conid.equals(text.substring(colon + 1))
                    : !text.isEmpty() && (c.symbol.toUpperCase(Locale.ROOT).startsWith(text)
                    || byName && (filter == null || filter.contains(";" + c.secType + ";")) && c.description != null
                    && c.description.toUpperCase(Locale.ROOT).contains(text));
            if (match && (secType == null || secType.equals(c.secType))) {
                groups.computeIfAbsent(c.symbol, k -> new ArrayList<>()).add(c);
            }
        }
        WireMessage reply = in.reply();
        for (List<StandInServer.Contract> group : groups.values()) {
            StandInServer.Contract first = group.get(0);
            reply.add(9500, first.symbol).add(6024, first.conid).add(6009, first.secType).add(6008, first.description)
                    .add(6096, first.exchange);
            String chainKind = null;
            for (StandInServer.Contract c : group) {
                if ("OPT".equals(c.secType) || "FOP".equals(c.secType)) {
                    chainKind = c.secType;
                } else {
                    // several contracts of one sec type (an issuer's bonds) are labelled by their description
                    boolean several = group.stream().filter(o -> o.secType.equals(c.secType)).count() > 1;
                    reply.add(6091, c.secType).add(6202, several ? c.description : c.secType).add(6024, c.conid);
                }
            }
            if (chainKind != null) {
                reply.add(6091, "BAG").add(6202, CHAIN_LABEL).add(6201, chainKind).add(6024, first.conid);
            }
        }
        StandInServer.send(session, reply);
    }
}
