/*
 * Defines the fixed set of transaction types, such as buy, sell, exercise, fund and delivery
 * actions, each with a one-character code, display texts and a priority. Every constructor call
 * appends the new instance to the static registry, so the constants sit there in declaration
 * order, starting with UNKNOWN. Instances are resolved from a code character (fromCode), from a
 * display name with a code fallback (lookup), or from an upper-case keyword (fromString). Equality
 * and hashing go by the code alone.
 */
package control;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import branding.BrandingText;

import l8.StringUtils;

import resources.StringResources;

import res.StringIds;

import utils.Logger2;

public class TransactionType {

   /**
    * Filled by the constructor. lookup scans it in insertion order and takes the first name match,
    * so a later type with the same name is never found by name.
    */
   public static final List registry = new ArrayList();

   /**
    * Returned for unrecognised input. It takes the largest possible int priority and is the one
    * type isValid rejects besides null.
    */
   public static final TransactionType UNKNOWN = new TransactionType('?', "", Integer.MAX_VALUE);

   public static final TransactionType BUY = new TransactionType('B', BrandingText.get(BrandingText.BUY), StringResources.getString(StringIds.BUY), BrandingText.get(BrandingText.BUY_LABEL), BrandingText.get(BrandingText.BUY_SHORT_LABEL), 1);
   public static final TransactionType SELL = new TransactionType('S', BrandingText.get(BrandingText.SELL), StringResources.getString(StringIds.SELL), BrandingText.get(BrandingText.SELL_LABEL), BrandingText.get(BrandingText.SELL_SHORT_LABEL), 2);
   public static final TransactionType EXERCISE = new TransactionType('E', BrandingText.get(BrandingText.EXERCISE), BrandingText.get(BrandingText.EXERCISE_LABEL), BrandingText.get(BrandingText.EXERCISE), 3);
   public static final TransactionType LAPSE = new TransactionType('L', BrandingText.get(BrandingText.LAPSE), 4);
   public static final TransactionType ASSIGNED = new TransactionType('A', BrandingText.get(BrandingText.ASSIGNED), BrandingText.get(BrandingText.ASSIGNED), BrandingText.get(BrandingText.ASSIGNED), 5);
   public static final TransactionType EXPIRED = new TransactionType('X', BrandingText.get(BrandingText.EXPIRED), BrandingText.get(BrandingText.EXPIRED), BrandingText.get(BrandingText.EXPIRED), 6);
   public static final TransactionType AUTOEXERCISE = new TransactionType('U', BrandingText.get(BrandingText.AUTOEXERCISE), 7);
   public static final TransactionType INVEST = new TransactionType('I', BrandingText.get(BrandingText.INVEST), 8);
   public static final TransactionType DIVEST = new TransactionType('D', BrandingText.get(BrandingText.DIVEST), 9);
   public static final TransactionType REBALANCE = new TransactionType('R', BrandingText.get(BrandingText.REBALANCE), 10);
   public static final TransactionType INTENT_TO_DELIVER = new TransactionType('V', BrandingText.get(BrandingText.INTENT_TO_DELIVER), 11);
   public static final TransactionType INTENT_TO_RECEIVE = new TransactionType('C', BrandingText.get(BrandingText.INTENT_TO_RECEIVE), 12);
   public static final TransactionType REQUEST_TO_DELIVER = new TransactionType('T', BrandingText.get(BrandingText.REQUEST_TO_DELIVER), 13);
   public static final TransactionType EXCHANGE = new TransactionType('F', BrandingText.get(BrandingText.EXCHANGE), BrandingText.get(BrandingText.EXCHANGE_LABEL), BrandingText.get(BrandingText.EXCHANGE), 14);
   public static final TransactionType NETTING = new TransactionType('N', BrandingText.get(BrandingText.NETTING), 15);
   public static final TransactionType OTHER = new TransactionType('~', BrandingText.get(BrandingText.OTHER_TRANSACTION), 16);
   /**
    * A short sale (SSHORT); shown like a sell.
    */
   public static final TransactionType SELL_SHORT = new TransactionType('h', "SSHORT", 17);

   /**
    * The side a new order gets when none is given.
    */
   public static final TransactionType DEFAULT = BUY;

   /**
    * Identity of the type: equals and hashCode use only this character.
    */
   public final char code;
   public final String name;
   /**
    * Alternative name. It is null unless the six-argument constructor receives one, and getAltName
    * then falls back to name.
    */
   public final String alias;
   public final String label;
   public final String shortLabel;
   public final int priority;

   /**
    * Uses label as the name, the label and the short label, with no alias. For example, LAPSE gets
    * the same text in all three.
    */
   public TransactionType(char code, String label, int priority) {
      this(code, label, null, label, label, priority);
   }

   /**
    * The first text becomes the name, the second fills the label field and the third the short
    * label, with no alias.
    */
   public TransactionType(char code, String label, String historyLabel, String chartsLabel, int priority) {
      this(code, label, null, historyLabel, chartsLabel, priority);
   }

   public TransactionType(char code, String name, String alias, String label, String shortLabel, int priority) {
      this.code = code;
      this.name = name;
      this.alias = alias;
      this.label = label;
      this.shortLabel = shortLabel;
      // Adds every instance to the shared registry, including any instance created outside this
      // class.
      registry.add(this);
      this.priority = priority;
   }

   public static boolean isValid(TransactionType type) {
      return type != null && type != UNKNOWN;
   }

   /**
    * Maps a code character to its constant. Any character without its own case, lower case
    * included, falls to default and gives UNKNOWN. For example, 'S' gives SELL and 'G' gives
    * UNKNOWN.
    */
   public static TransactionType fromCode(char code) {
      switch (code) {
         case 'A':
            return ASSIGNED;
         case 'B':
            return BUY;
         case 'C':
            return INTENT_TO_RECEIVE;
         case 'D':
            return DIVEST;
         case 'E':
            return EXERCISE;
         case 'F':
            return EXCHANGE;
         case 'G':
         case 'H':
         case 'J':
         case 'K':
         case 'M':
         case 'O':
         case 'P':
         case 'Q':
         case 'W':
         case 'Y':
         case 'Z':
         default:
            return UNKNOWN;
         case 'I':
            return INVEST;
         case 'L':
            return LAPSE;
         case 'N':
            return NETTING;
         case 'R':
            return REBALANCE;
         case 'S':
            return SELL;
         case 'T':
            return REQUEST_TO_DELIVER;
         case 'U':
            return AUTOEXERCISE;
         case 'V':
            return INTENT_TO_DELIVER;
         case 'X':
            return EXPIRED;
      }
   }

   /**
    * Empty input gives UNKNOWN at once. Otherwise a name match wins: input equal to SELL's branded
    * name returns SELL from the scan. An unmatched "Sxyz" falls back to fromCode('S') and also
    * gives SELL.
    */
   public static TransactionType lookup(String typeName) {
      if (StringUtils.isEmpty(typeName)) {
         return UNKNOWN;
      } else {
         TransactionType type = null;
         Iterator iterator = registry.iterator();

         while (iterator.hasNext()) {
            TransactionType candidate = (TransactionType) iterator.next();
            if (StringUtils.areEqual(candidate.getName(), typeName)) {
               type = candidate;
               break;
            }
         }

         // no registered name matched: fall back to the first character as a code
         if (type == null) {
            type = fromCode(typeName.charAt(0));
         }

         return type;
      }
   }

   /**
    * Matches only the exact upper-case keyword, so "buy" gives UNKNOWN. value must not be null,
    * because a switch on a null String throws NullPointerException.
    */
   public static TransactionType fromString(String value) {
      switch (value) {
         case "BUY":
            return BUY;
         case "SELL":
            return SELL;
         case "EXERCISE":
            return EXERCISE;
         case "ASSIGNED":
            return ASSIGNED;
         case "AUTOEXERCISE":
            return AUTOEXERCISE;
         case "LAPSE":
            return LAPSE;
         case "EXPIRED":
            return EXPIRED;
         case "INVEST":
            return INVEST;
         case "DIVEST":
            return DIVEST;
         case "REBALANCE":
            return REBALANCE;
         case "EXCHANGE":
            return EXCHANGE;
         case "NETTING":
            return NETTING;
         case "INTENT_TO_RECEIVE":
            return INTENT_TO_RECEIVE;
         case "REQUEST_TO_DELIVER":
            return REQUEST_TO_DELIVER;
         case "INTENT_TO_DELIVER":
            return INTENT_TO_DELIVER;
         default:
            return UNKNOWN;
      }
   }

   public char getCode() {
      return code;
   }

   /**
    * Two instances are equal when their code characters match, even if their texts differ.
    * hashCode returns the same character as an int, which keeps the two consistent.
    */
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      } else if (obj != null && this.getClass() == obj.getClass()) {
         TransactionType that = (TransactionType) obj;
         return this.code == that.getCode();
      } else {
         return false;
      }
   }

   /**
    * Only BUY and SELL have an opposite. For any other type this logs a warning and returns null,
    * so callers must handle null.
    */
   public TransactionType getOppositeSide() {
      if (this.isBuy()) {
         return SELL;
      } else if (this.isSell()) {
         return BUY;
      } else {
         Logger2.warning("invalid side=" + this + " to getOppositeSide");
         return null;
      }
   }

   /**
    * Compares by identity with the constant, unlike equals, so a separate instance with code 'B'
    * is not treated as a buy.
    */
   public boolean isBuy() {
      return this == BUY;
   }

   public boolean isDerivativeExit() {
      return this == EXERCISE || this == LAPSE || this == AUTOEXERCISE;
   }

   public int hashCode() {
      return this.code;
   }

   public boolean isInvestmentAction() {
      return this == INVEST || this == DIVEST || this == REBALANCE;
   }

   public boolean isDeliveryAction() {
      return this == INTENT_TO_DELIVER || this == INTENT_TO_RECEIVE || this == REQUEST_TO_DELIVER;
   }

   public boolean isSell() {
      return this == SELL;
   }

   public String getName() {
      return this.name;
   }

   /**
    * Returns alias when it is set, else name. For example, LAPSE has no alias and returns its
    * name.
    */
   public String getAltName() {
      return this.alias == null ? this.name : this.alias;
   }

   public int getPriority() {
      return this.priority;
   }

   public String getLabel() {
      return this.label;
   }

   /**
    * Returns name; this is also the text getOppositeSide's warning prints for the type.
    */
   public String toString() {
      return this.name;
   }

   public String getShortLabel() {
      return this.shortLabel;
   }

   /** A fund's invest (I) and divest (D) are given as amounts of money, not units. */
   public boolean isAmountBased() {
      return this == INVEST || this == DIVEST;
   }
}
