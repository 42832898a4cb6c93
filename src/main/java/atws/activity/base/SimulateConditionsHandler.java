/*
 * Dispatcher interceptor that simulates order conditions: for a matching dialog request lacking
 * the field keyed by IdGenerator.Kind.CONDITIONS_ID, it rebuilds the raw message with that field
 * holding a fixed JSON condition list and dispatches the result as raw text. It stays registered,
 * and a message that already carries the field gets null back.
 */
package atws.activity.base;

import dispatch.EventDispatcher;

import message.DialogRequest;

import control.AppController;

import db.IdGenerator;

import utils.Logger2;

public class SimulateConditionsHandler implements EventDispatcher.Interceptor {
    public SimulateConditionsHandler(DebugMenuController debugMenuController) {
        m_controller = debugMenuController;
    }

    @Override
    public Boolean intercept(String objId, String responseText, final DialogRequest msg) {
        if ("".equals(objId) && !msg.fields().contains(IdGenerator.Kind.CONDITIONS_ID.value())) {
            String conditions = msg.rawText();
            try {
                // The list holds six conditions of types LAST, MARGIN_C, DAILY_PNL, DATETIME, VOL
                // and FR, each with a value_op comparison; every entry after the first has a
                // logic_op, and the outer object sets cancel_order false and allow_orth true.
                String text = "" + conditions + "" + IdGenerator.Kind.CONDITIONS_ID.value() + "=" + "{\"condition_list\": {\n" +
                        "  \"cancel_order\": false,\n" +
                        "  \"allow_orth\": true,\n" +
                        "  \"list\": [\n" +
                        "    {\"c\": \"LAST\", \"param\": {\"conid_ex\": \"141513582@SMART\", \"value_op\":\">=\", \"price\": \"200\"}},\n" +
                        "    {\"c\": \"MARGIN_C\", \"param\": {\"margin_cushion_pct\": \"15\", \"value_op\":\"<=\"}, \"logic_op\": \"AND\"},\n" +
                        "    {\"c\": \"DAILY_PNL\", \"param\": {\"pnl\": \"2500\", \"value_op\":\">=\"}, \"logic_op\": \"AND\"},\n" +
                        "    {\"c\": \"DATETIME\", \"param\": {\"datetime\": \"1732074117151\", \"value_op\":\"<=\"}," +
                        "\"logic_op\": \"OR\"},\n" +
                        "    {\"c\": \"VOL\", \"param\": {\"volume\": \"150000\", \"value_op\":\">=\"}, \"logic_op\": \"AND\"},\n" +
                        "    {\"c\": \"FR\", \"param\": {\"fee_rate_pct\": \"15\", \"value_op\":\">=\"}, \"logic_op\": \"AND\"}\n" +
                        "  ]\n" +
                        "}}";
                AppController.getInstance().getLogger().getRouter().dispatchRaw(text);
            } catch (Exception e) {
                // A failure while building or dispatching is only logged; TRUE is still returned
                // below.
                Logger2.err("Simulation failed", e);
            }

            return Boolean.TRUE;
        }
        return null;
    }

    public final DebugMenuController m_controller;
}
