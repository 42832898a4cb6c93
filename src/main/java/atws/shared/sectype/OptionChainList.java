/*
 * Holds a parsed option-chain reply: a list of ContractItem entries built from FIX tag/value
 * pairs, plus the list's own header fields read from the tags before the first item. It also
 * serves as one search-result group, an underlying with its contracts and derivatives.
 * fromFilteredList splits the tag stream into items. addItems marks an item selected when its type
 * is in the allowed-symbols field, and takes its listed exchange from the same position in the
 * exchange list. applyWizardMode reshapes a list for display: it can insert spread-template rows,
 * collapses or adds option-chain entries for combo rows according to the wizard mode, and under a
 * feature flag hides some rows. The predicate classes select items by security type or by combo
 * kind.
 */
package atws.shared.sectype;

import atws.shared.persistent.PersistentSettings2;

import cb.FixTag;
import cb.TagValue;

import com.connection.fix.FixUtils;

import contract.ChainContract;
import contract.ContractItem;
import contract.Derivative;
import contract.OptionsWizardMode;

import control.AppController;

import db.FieldValue;
import db.IdGenerator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import res.StringIds;

import l8.StringUtils;

import utils.FeaturesHelper;
import utils.ListUtils;
import utils.Logger2;

import resources.StringResources;

public class OptionChainList extends BaseContractRequest2 {

    /**
     * Starts a new plain ContractItem at each security-type tag.
     */
    public final static ChainFilter CONTRACT_FACTORY = new ChainFilter() {
        @Override
        public boolean matches(IdGenerator.TagType type) {
            return type == IdGenerator.SEC_TYPE_TAG;
        }

        public ContractItem createItem() {
            return new ContractItem();
        }
    };

    /**
     * Starts an item at each option tag; these items report that tag's value as their security
     * type.
     */
    public final static ChainFilter OPTION_FACTORY = new ChainFilter() {
        @Override
        public boolean matches(IdGenerator.TagType type) {
            return IdGenerator.OPTION_TAG == type;
        }

        public ContractItem createItem() {
            return new ContractItem() {
                @Override
                public String getSecType() {
                    return IdGenerator.OPTION_TAG.getValue(this);
                }
            };
        }
    };

    /**
     * ContractItem entries. They are added through addItems, which sets each item's selected flag
     * and listed exchange.
     */
    public final List items = new ArrayList();

    /**
     * As a search-result group: the contracts of the underlying (contract.ChainContract) and its
     * derivatives.
     */
    public final List contracts = new ArrayList();
    public List<Derivative> derivatives = new ArrayList<Derivative>();

    /**
     * Copies contracts and derivatives into new lists; the other list's items are not copied.
     */
    public OptionChainList(OptionChainList other) {
        super(other);
        contracts.addAll(other.contracts);
        derivatives = new ArrayList<Derivative>(other.derivatives);
    }

    public OptionChainList() {
    }

    /**
     * The contracts (contract.ChainContract) of a group that belong to the given derivatives (same
     * security type and kind), in the contracts' order. With REPLACE_OPTION_CHAIN only the first
     * combo (BAG) contract is kept, as applyWizardMode keeps one option-chain entry for the bags.
     */
    public static List selectContracts(List<Derivative> derivatives, List contracts, OptionsWizardMode mode) {
        final List result = new ArrayList();
        // When either list is empty, as Logger2.isEmpty judges, the result is a new empty list
        // rather than null.
        if (Logger2.isEmpty(contracts) || Logger2.isEmpty(derivatives)) {
            return result;
        }
        // Set at the first matching BAG in REPLACE_OPTION_CHAIN mode, so later BAGs are skipped:
        // matching [STK, BAG, BAG] gives [STK, BAG].
        boolean bagKept = false;
        for (Object o : contracts) {
            final ChainContract contract = (ChainContract) o;
            boolean matches = false;
            for (Derivative derivative : derivatives) {
                if (StringUtils.areEqual(contract.secType(), derivative.getSecType())
                        && StringUtils.areEqual(contract.kindKey(), derivative.getKind())) {
                    matches = true;
                    break;
                }
            }
            if (!matches) {
                continue;
            }
            if (mode == OptionsWizardMode.REPLACE_OPTION_CHAIN && SecurityType.fromCode(contract.secType()).isBag()) {
                if (bagKept) {
                    continue;
                }
                bagKept = true;
            }
            result.add(contract);
        }
        return result;
    }

    /**
     * True only for futures-options items; applyWizardMode uses it to decide whether to filter
     * with isVisibleOption.
     */
    public static boolean isHeldOptionType(ContractItem ci) {
        return SecurityType.fromCode(ci.getSecType()) == SecurityType.FUTURES_OPTIONS;
    }

    /**
     * Hides combo items whose exchange field maps to the FOP kind, and non-combos always pass.
     * fromKey maps an empty or unknown exchange to OPT, so such combos stay visible.
     */
    public static boolean isVisibleOption(ContractItem ci) {
        final SecurityType secType = SecurityType.fromCode(ci.getSecType());
        return !secType.isBag() || !ContractKind.fromKey(ci.getExchange()).isFuturesOption();
    }

    /**
     * Works on a copy of chains; optionChains is only tested for whether OPT and FOP combos exist.
     * Template rows are inserted only when options are enabled for the session and the
     * spread-template setting is on.
     */
    public static List applyWizardMode(List chains, List optionChains, OptionsWizardMode mode) {
        List res = new ArrayList(chains);
        if(AppController.getInstance().getAuthStateInstance().isOptionsEnabled() && PersistentSettings2.registry.isSpreadTemplateEnabled()) {
            ProductTypePredicate optPredicate = new ProductTypePredicate(ContractKind.OPT);
            ProductTypePredicate fopPredicate = new ProductTypePredicate(ContractKind.FOP);
            final boolean hasOpt = optionChains.stream().anyMatch(optPredicate);
            final boolean hasFop = optionChains.stream().anyMatch(fopPredicate);
            String title = StringResources.getString(StringIds.BASE_TEMPLATE_LABEL);
            if (hasOpt) {
                // With both kinds present, each title gets its own suffix, giving 'base - opt
                // label' and 'base - fop label' from the resources. With one kind, the plain base
                // title is used.
                String optTitle = hasFop ? String.format("%s - %s", title, StringResources.getString(StringIds.OPT_TEMPLATE_LABEL)) : title;
                int ind = ListUtils.indexOf(res, optPredicate);
                if (ind >= 0) {
                    insertSpreadTemplate(res, ind, optTitle, "SPREAD_TEMPLATE_OPT");
                }
            }
            if (hasFop) {
                if (hasOpt) {
                    title = String.format("%s - %s", title, StringResources.getString(StringIds.FOP_TEMPLATE_LABEL));
                }
                // Looked up again after the OPT insertion, so the shift in indexes caused by that
                // insertion is already accounted for.
                int ind = ListUtils.indexOf(res, fopPredicate);
                if (ind >= 0) {
                    insertSpreadTemplate(res, ind, title, "SPREAD_TEMPLATE_FOP");
                }
            }
        }
        List filteredList = new ArrayList();
        // Set at the first matching combo and never reset, so only one option-chain entry is made
        // for the whole list, even when the combos are not adjacent.
        boolean inSpread = false;
        for (Object chain : res) {
            ContractItem ci = (ContractItem) chain;

            // Matches BAG rows whose exchange is null or equals FUTURES_OPTIONS.toString().
            // REPLACE_OPTION_CHAIN drops all of them and puts one option-chain entry at the first
            // one's place. ADD_WITH_OPTION_CHAIN keeps them and adds the entry after the first.
            // DO_NOT_ADD keeps them unchanged.
            if (StringUtils.equalsIgnoreCase(ci.getSecType(), SecurityType.BAG.toString()) &&
                    (ci.getExchange() == null || ci.getExchange().equals(SecurityType.FUTURES_OPTIONS.toString()))) {
                switch (mode) {
                    case REPLACE_OPTION_CHAIN: {
                        if (!inSpread) {
                            ContractItem copy = makeOptionChainEntry(ci);
                            filteredList.add(copy);
                        }
                        inSpread = true;
                        break;
                    }
                    case ADD_WITH_OPTION_CHAIN: {
                        filteredList.add(ci);
                        if (!inSpread) {
                            ContractItem copy = makeOptionChainEntry(ci);
                            filteredList.add(copy);
                        }
                        inSpread = true;
                        break;
                    }
                    case DO_NOT_ADD:
                        filteredList.add(ci);
                        break;
                }
            } else {
                filteredList.add(ci);
            }
        }

        // Without the feature flag, only the wizard-mode step applies.
        if (!FeaturesHelper.instance().isEnabled()) {
            return filteredList;
        }

        // When any plain OPTIONS item exists, every item whose type maps to a combo is removed.
        if(filteredList.stream().anyMatch(i -> isSpreadCall((ContractItem)i))) {
            filteredList = (List) filteredList.stream().filter(i -> isNotSpreadTemplate((ContractItem) i)).collect(Collectors.toList());
        }
        // When any futures-options item exists, combos of the FOP kind are removed through
        // isVisibleOption.
        if (filteredList.stream().anyMatch(i -> isHeldOptionType((ContractItem) i))) {
            filteredList = (List) filteredList.stream()
                    .filter(i -> isVisibleOption((ContractItem) i)).collect(Collectors.toList());
        }
        return filteredList;
    }

    public static OptionChainList fromOptionTypes(List tvs) {
        return fromFilteredList(tvs, OPTION_FACTORY);
    }

    public static OptionChainList fromContracts(List tvs) {
        return fromFilteredList(tvs, CONTRACT_FACTORY);
    }

    /**
     * Walks the tag/value list in order. Each tag the factory matches starts a new item, and that
     * tag and the ones after it fill the current item until the next match. Tags before the first
     * match set fields on the list itself, so header fields such as allowed symbols must come
     * first. Unknown tags are logged and skipped. Example: [A, SEC, X, SEC, Y] gives header A and
     * items (SEC, X) and (SEC, Y). addItems runs last, after all header fields are set.
     */
    public static OptionChainList fromFilteredList(final List tvs, ChainFilter factory) {
        final OptionChainList result = new OptionChainList();
        ContractItem current = null;
        final int tvSize = tvs.size();
        List filtered = new ArrayList();

        for (int i = 0; i < tvSize; i++) {
            final TagValue tv = (TagValue) tvs.get(i);
            int tagId = tv.getTag();
            final IdGenerator.TagType type = IdGenerator.findTag(tagId);

            if (type != null) {
                if (factory.test(type)) {
                    current = factory.createItem();
                    filtered.add(current);
                }
                final FieldValue value = type.toValue(tv.getValue());
                (current == null ? (FixTag) result : current).setValue(value);
            } else {
                Logger2.warn("skipped unknown tag " + tagId + "=" + tv.getValue());
            }
        }
        result.addItems(filtered);
        return result;
    }

    /**
     * Extends Predicate so fromFilteredList can call test, which casts its argument to TagType.
     */
    public interface ChainFilter extends Predicate {
        boolean matches(IdGenerator.TagType type);

        ContractItem createItem();

        default boolean test(Object o1) { return matches((IdGenerator.TagType) o1);  }
    }

    /**
     * Adds a template row right after pos, copying that row's selection flag and its children's
     * references.
     */
    public static void insertSpreadTemplate(List list, int pos, String label, String optionType) {
        ContractItem current = (ContractItem) list.get(pos);
        ContractItem spreadTemplate = new ContractItem();
        spreadTemplate.setSelected(current.isSelected());
        spreadTemplate.getChildren().addAll(current.getChildren());
        spreadTemplate.setSpreadTemplate(true, label);
        spreadTemplate.setOptionType(optionType);
        list.add(pos + 1, spreadTemplate);
    }

    /**
     * The copy gets the children and selection flag of the given row, but no security type or
     * exchange of its own.
     */
    public static ContractItem makeOptionChainEntry(ContractItem ci) {
        final ContractItem copy = new ContractItem();
        copy.getChildren().addAll(ci.getChildren());
        copy.setOptionTemplate(true);
        copy.setSelected(ci.isSelected());
        return copy;
    }

   public static boolean isSpreadCall(ContractItem ci){
        return SecurityType.fromCode(ci.getSecType()) == SecurityType.OPTIONS;
   }

    public static boolean isNotSpreadTemplate(ContractItem i) {
        return !SecurityType.fromCode(i.getSecType()).isBag();
    }

    /**
     * Splits the allowed-symbols field on ',' and returns null when the field is absent. The limit
     * of -1 keeps trailing empty entries, which matters because addItems uses the same index into
     * getExchangeList.
     */
    public List getAllowedSymbols() {
        final String symbols = IdGenerator.ALLOWED_SYMBOLS_TAG.getValue(this);
        return (symbols == null ? null : Arrays.asList(symbols.split("\\,", -1)));
    }

    public List getItems() {
        return items;
    }

    /**
     * An item is selected when its security type is in the allowed list, or, for combos, when the
     * kind key from its exchange field is, with unknown exchanges counting as OPT. With allowed
     * 'OPT,FUT' and exchanges 'X,Y', a FUT item is selected with listed exchange 'Y'. Items not
     * found, or all items when there is no allowed list, are deselected. The exchange list needs
     * at least as many entries as the allowed list.
     */
    public void addItems(List newItems) {
        List allowedSymbols = getAllowedSymbols();
        String[] exhanges = getExchangeList();
        for (Object newItem : newItems) {
            ContractItem item = (ContractItem) newItem;
            int exchangeIdx = -1;
            if (allowedSymbols != null) {
                exchangeIdx = allowedSymbols.indexOf(item.getSecType());
                if (exchangeIdx == -1 && SecurityType.fromCode(item.getSecType()).isBag()) {
                    exchangeIdx = allowedSymbols.indexOf(ContractKind.fromKey(item.getExchange()).getKey());
                }
            }

            boolean allowed = exchangeIdx != -1;
            item.setSelected(allowed);

            if (exhanges != null && allowed) {
                item.setListedExchange(exhanges[exchangeIdx]);
            }
        }

        items.addAll(newItems);
    }

    public String getDefaultExchange() {
        return IdGenerator.DEFAULT_EXCHANGE_TAG.getValue(this);
    }

    /**
     * String.split treats FixUtils.VALUE_SEPARATOR as a regular expression; the limit of -1 keeps
     * empty trailing entries.
     */
    public String[] getExchangeList() {
        final String exchangeList = IdGenerator.EXCHANGE_LIST_TAG.getValue(this);
        return (exchangeList == null ? null : exchangeList.split(FixUtils.VALUE_SEPARATOR, -1));
    }

    /**
     * Stops with false at the first unselected item; an empty list gives true, because 0 equals
     * its size.
     */
    public boolean allSelected() {
        int result = 0;
        for (Iterator it = getItems().iterator(); it.hasNext();) {
            if (((ContractItem) it.next()).isSelected()) {
                result++;
            } else {
                return false;
            }
        }

        return result == getItems().size();
    }

    /**
     * allowedOnly must not be null, since it is unboxed. With true, or with no allowed list, all
     * items are returned. Otherwise the result is a copy with the selected items removed.
     */
    public List getVisibleItems(Boolean allowedOnly) {
        if (allowedOnly) {
            return getItems();
        }

        if (Logger2.isEmpty(getAllowedSymbols())) {
            return getItems();
        }

        final List result = new ArrayList(getItems());
        for (Iterator it = result.iterator(); it.hasNext();) {
            final ContractItem item = (ContractItem) it.next();
            if (item.isSelected()) {
                it.remove();
            }
        }

        return result;
    }

    /**
     * addItems runs after addAllFrom and judges the other list's items against this list's allowed
     * symbols and exchange list, overwriting their selected flag and listed exchange.
     */
    public void mergeFrom(OptionChainList other) {
        super.addAllFrom(other);
        addItems(other.getItems());
    }

    public final boolean containsType(final SecurityType secType) {
        return !Logger2.isEmpty(items) && ListUtils.indexOf(items, new ChainTypePredicate(secType)) >= 0;
    }

    public boolean hasSpreadItems() {
        return containsType(SecurityType.FOREX);
    }

    public boolean hasComboItems() {
        return containsType(SecurityType.BAG);
    }

    public boolean hasLegItems() {
        return containsType(SecurityType.STOCK);
    }

    /**
     * A contract group is a result row of its own, never a section header.
     */
    @Override
    public boolean isHeader() {
        return false;
    }

    public String getChainTitle() {
        return IdGenerator.CHAIN_TITLE_TAG.getValue(this);
    }

    // --- The list as one search-result group (an underlying with its contracts and derivatives),
    // read from the group's own fields: the contract tags of ContractDetails and db.IdGenerator.

    /** The group's field with the text about positions held outside (external positions). */
    public static final int EXT_POS_TEXT_TAG = 9527;

    public String symbol() {
        return getText(ContractDetails.SYMBOL_TAG);
    }

    /**
     * The text about the group's positions held outside (external position holders); null when the
     * group carries none.
     */
    public String getExtPosText() {
        return getText(EXT_POS_TEXT_TAG);
    }

    public String tradingClass() {
        return getText(ContractDetails.TRADING_CLASS_TAG);
    }

    /**
     * The group's contract id; -1 when it has none (or it is not a number).
     */
    public int conid() {
        String conid = IdGenerator.CONID.get(this);
        if (StringUtils.isEmpty(conid)) {
            return -1;
        }
        try {
            // Trimmed first, so ' 42 ' gives 42.
            return Integer.parseInt(conid.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public String getExchange() {
        return IdGenerator.EXCHANGE.get(this);
    }

    /**
     * The group's label; its symbol when it has no label.
     */
    public String getName() {
        String label = IdGenerator.ITEM_LABEL_TAG.getValue(this);
        return StringUtils.isNotEmpty(label) ? label : symbol();
    }

    public String getFallbackName() {
        return IdGenerator.ITEM_FALLBACK_LABEL_TAG.getValue(this);
    }

    public boolean isEventType() {
        return Boolean.TRUE.equals(IdGenerator.IS_EVENT_TRADING.get(this));
    }

    /**
     * A group the user has no permission to trade; the server marks it with the restricted tag.
     */
    public boolean isRestricted() {
        String restricted = IdGenerator.ITEM_RESTRICTED_TAG.getValue(this);
        // Only '1' or 'true' in any case counts; null or any other value means not restricted.
        return "1".equals(restricted) || "true".equalsIgnoreCase(restricted);
    }

    public boolean isStock() {
        return SecurityType.fromCode(getSecType()) == SecurityType.STOCK;
    }

    public boolean isIndex() {
        return SecurityType.fromCode(getSecType()) == SecurityType.INDEX;
    }

    public boolean isForex() {
        return SecurityType.fromCode(getSecType()) == SecurityType.FOREX;
    }

    public List getContracts() {
        return contracts;
    }

    public List<Derivative> getDerivatives() {
        return derivatives;
    }

    /**
     * All derivatives with showAll; otherwise those of the security types the session allows
     * (SecurityType.getTypes()).
     */
    public List<Derivative> getDerivatives(boolean showAll) {
        // Returns the stored list itself; the filtered branch below builds a new list.
        if (showAll) {
            return derivatives;
        }
        List<Derivative> result = new ArrayList<Derivative>();
        for (Derivative derivative : derivatives) {
            if (SecurityType.isInAllowedList(SecurityType.fromCode(derivative.getSecType()))) {
                result.add(derivative);
            }
        }
        return result;
    }

    /**
     * The trading permission a restricted group lacks: the display name of its security type.
     */
    public String getPermissionCategory() {
        SecurityType secType = SecurityType.fromCode(getSecType());
        // null for unknown types, which makes needsPermission false.
        return SecurityType.isUnknownType(secType) ? null : secType.getDisplayNameOrDefault();
    }

    /**
     * A restricted group whose missing permission is known, so the user can be offered it.
     */
    public boolean needsPermission() {
        return isRestricted() && StringUtils.isNotEmpty(getPermissionCategory());
    }

    public void setDerivatives(List<Derivative> derivatives) {
        // Stores a copy, so later changes to the caller's list do not reach this group; null
        // becomes an empty list.
        this.derivatives = derivatives == null ? new ArrayList<Derivative>() : new ArrayList<Derivative>(derivatives);
    }

    public boolean hasSelectedItem() {
        // Without an allowed list, addItems leaves every item unselected, so the scan is skipped.
        if (Logger2.isEmpty(getAllowedSymbols())) {
            return false;
        }

        for (Iterator it = getItems().iterator(); it.hasNext();) {
            if (((ContractItem) it.next()).isSelected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when the list holds exactly one item and that item is an event contract.
     */
    public boolean isSingleDefault() {
        return items.size() == 1 && containsType(SecurityType.EVENT_CONTRACT);
    }

    public static class ChainTypePredicate implements Predicate {

        public final SecurityType type;

        public ChainTypePredicate(final SecurityType type) {
            this.type = type;
        }

        public boolean matches(ContractItem item) {
            return StringUtils.areEqual(type, SecurityType.fromCode(item.getSecType()));
        }

        @Override
        public boolean test(Object o1) { return matches((ContractItem) o1);  }
    }

    /**
     * Matches non-template combo rows whose exchange field maps to the given kind; an empty or
     * unknown exchange maps to OPT.
     */
    public static final class ProductTypePredicate implements Predicate {
        public final ContractKind contractId;

        public ProductTypePredicate(ContractKind productType) {
            contractId = productType;
        }

        public boolean matches(final ContractItem ci) {
            final ContractKind product = ContractKind.fromKey(ci.getExchange());
            return SecurityType.fromCode(ci.getSecType()).isBag() && StringUtils.areEqual(contractId, product) && !ci.isTemplate();
        }
        
        @Override
        public boolean test(Object o) {
            return matches((ContractItem) o);
        }
    }

}
