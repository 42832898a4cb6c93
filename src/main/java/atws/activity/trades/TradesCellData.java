/*
 * Immutable name/value row for InfoTable, built in two steps. A TradesCellDataBuilder takes the
 * required label, display text, privacy mode and formatted flag in its constructor, and the
 * optional alert colour and dialog id through chained setters. The TradesCellData constructor then
 * copies each value out through the builder's static getters, and the row only answers InfoTable's
 * bind calls after that.
 */
package atws.activity.trades;

import atws.shared.ui.component.PrivacyDisplayMode;

public class TradesCellData extends InfoTable.InfoRow {

    private final String text;
    private final CharSequence displayText;
    private final PrivacyDisplayMode privacyMode;
    private final boolean formatted;
    private final boolean alertColor;
    private final Integer dialogId;

    /**
     * All values are read once here, so later setter calls on the same builder do not change rows
     * already built.
     */
    public TradesCellData(TradesCellDataBuilder builder) {
        this.text = TradesCellDataBuilder.getText(builder);
        displayText = TradesCellDataBuilder.getDisplayText(builder);
        privacyMode = TradesCellDataBuilder.getPrivacyMode(builder);
        formatted = TradesCellDataBuilder.isFormatted(builder);
        alertColor = TradesCellDataBuilder.isAlertColor(builder);
        dialogId = TradesCellDataBuilder.getDialogId(builder);
    }

    public static TradesCellData create(TradesCellDataBuilder builder) {
        return new TradesCellData(builder);
    }

    @Override
    public boolean useAlertColor() {
        return alertColor;
    }

    public boolean isFormatted() {
        return formatted;
    }

    public String getText() {
        return text;
    }

    public PrivacyDisplayMode getPrivacyMode() {
        return privacyMode;
    }

    public Integer getDialogId() {
        return dialogId;
    }

    public CharSequence getDisplayText() {
        return displayText;
    }

    /**
     * One builder may create several rows, and each row keeps the values the builder held when
     * that row was built.
     */
    public static class TradesCellDataBuilder {

        private final String text;
        private final CharSequence displayText;
        private final PrivacyDisplayMode privacyMode;
        private final boolean formatted;
        /**
         * The optional values default to false and null, which means no alert colour and no
         * tooltip dialog.
         */
        private boolean alertColor;
        private Integer dialogId;

        public TradesCellDataBuilder(String text, CharSequence displayText, PrivacyDisplayMode privacyMode, boolean formatted) {
            this.text = text;
            this.displayText = displayText;
            this.privacyMode = privacyMode;
            this.formatted = formatted;
        }

        static boolean isFormatted(TradesCellDataBuilder builder) {
            return builder.formatted;
        }

        static String getText(TradesCellDataBuilder builder) {
            return builder.text;
        }


        static PrivacyDisplayMode getPrivacyMode(TradesCellDataBuilder builder) {
            return builder.privacyMode;
        }

        static boolean isAlertColor(TradesCellDataBuilder builder) {
            return builder.alertColor;
        }

        static Integer getDialogId(TradesCellDataBuilder builder) {
            return builder.dialogId;
        }

        static CharSequence getDisplayText(TradesCellDataBuilder builder) {
            return builder.displayText;
        }

        /**
         * Setters return the builder so calls can be chained, e.g. new
         * TradesCellDataBuilder(...).setAlertColor(true).setDialogId(id).
         */
        public TradesCellDataBuilder setAlertColor(boolean alertColor) {
            this.alertColor = alertColor;
            return this;
        }

        /**
         * A null id, the default, leaves the row without a tap handler or tooltip icon in
         * InfoTable.
         */
        public TradesCellDataBuilder setDialogId(Integer dialogId) {
            this.dialogId = dialogId;
            return this;
        }
    }
}
