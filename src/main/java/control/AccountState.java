/*
 * Holds per-account session state: two message snapshots, product and device attributes, contract
 * details and subscription info. applyUpdates merges an incoming MessageBase into pendingState and
 * refreshes committedState when the merge recorded changes. It then copies each recognized key
 * from the update into a field or into the lazily created ContractDetails, reporting each old and
 * new value to the PhoneCallback. Several getters read from ContractDetails and return null until
 * details exists. setSubscription and reset clear cachedText so that getCachedText rebuilds it
 * from the subscription info and prodCode.
 */
package control;

import atws.shared.sectype.ContractDetails;
import atws.shared.sectype.ContractId;
import atws.shared.sectype.SecurityType;

import cb.MessageBase;

import db.IdGenerator;

import mktdata.RequestConstants;

import f8.SubscriptionInfo;

import history.HistoryType;

import l8.StringUtils;

import utils.TextUtils2;

public class AccountState {
    public final ContractId context;
    /**
     * pendingState collects every merged update. committedState is replaced with a new MessageBase
     * built from it only when a merge reports changes. Both are volatile so other threads see the
     * replaced references.
     */
    public volatile MessageBase pendingState;
    public volatile MessageBase committedState;
    public String prodCode;
    /**
     * Starts as UNKNOWN and is re-derived from prodCode through SecurityType.fromCode wherever
     * prodCode is set in this class.
     */
    public SecurityType prod;
    public boolean prodFlag;
    public boolean mobileFlag;
    public boolean paperMode;
    public String language;
    public String device;
    public String os;
    public String platform;
    public ContractDetails details;
    public SubscriptionInfo subscription;
    /**
     * Filled lazily by getCachedText; setting it to null forces a rebuild on the next call.
     */
    public String cachedText;
    public String userAlias;
    public String alias;

    public AccountState( ContractId context ) {
        this.context = context;
        prod = SecurityType.UNKNOWN;
        pendingState = new MessageBase( "i" );
        committedState = new MessageBase( "i" );
        // subscription starts as the controller's default and can later become null through reset,
        // so getSubscriptionInfo falls back to the default.
        subscription = AppController.getInstance().defaultSubscriptionInfo();
    }

    /**
     * Returns s1 unless it is empty or exactly "ZERO", else s2 if it is non-empty, else the empty
     * string; it never returns null. For example, ("ZERO", "ABC") gives "ABC" and (null, null)
     * gives "".
     */
    public static String pickNonEmpty( String s1, String s2 ) {
        String s;
        if( StringUtils.isNotEmpty( s1 ) && !"ZERO".equals( s1 ) ) {
            s = s1;
        } else if( StringUtils.isNotEmpty( s2 ) ) {
            s = s2;
        } else {
            s = "";
        }
        return s;
    }

    public boolean isPaperMode() {
        return paperMode;
    }

    public String getAccountId() {
        return details == null ? null : details.getSubCategory();
    }

    public String getRegion() {
        return details == null ? null : details.getTradingClass();
    }

    public boolean isProdFlag() {
        return prodFlag;
    }

    public String getUsername() {
        return details == null ? null : details.getListingExchange();
    }

    public String getUserAlias() {
        return userAlias;
    }

    public void setUserAlias( String userAlias ) {
        this.userAlias = userAlias;
    }

    public void applyUpdates( MessageBase u, PhoneCallback builder ) {
        // The merge fills builder with its changes. isEmpty is checked here, before any addChange
        // below, so committedState is refreshed only for changes found by the merge itself, not
        // for the field updates that follow.
        pendingState.merge( u, Boolean.TRUE, builder );
        if( !builder.isEmpty() ) {
            committedState = new MessageBase( pendingState );
        }

        // Each block below follows the same pattern. A null value means the key is absent from u
        // and the field is left alone. Otherwise the old and new values are recorded on builder
        // before the field is overwritten, so the recorded old value is the one from before the
        // update.
        IdGenerator.StringKey prod_type_key = IdGenerator.PROD_CODE;
        String prod_code_value = prod_type_key.get( u );
        if( prod_code_value != null ) {
            // prod is re-derived together with prodCode so the two stay consistent after an
            // update.
            builder.addChange( prod_type_key.getId(), RequestConstants.PROD_CODE_TAG, prodCode, prod_code_value );
            prodCode = prod_code_value;
            prod = SecurityType.fromCode( prod_code_value );
        }
        IdGenerator.BooleanKey prod_key = IdGenerator.PROD_FLAG;
        Boolean prod_flag_value = prod_key.get( u );
        if( prod_flag_value != null ) {
            builder.addChange( prod_key.getId(), RequestConstants.PROD_FLAG_TAG, prodFlag, prod_flag_value );
            prodFlag = prod_flag_value;
        }
        IdGenerator.BooleanKey mobile_key = IdGenerator.MOBILE_FLAG;
        Boolean mobile_flag_value = mobile_key.get( u );
        if( mobile_flag_value != null ) {
            builder.addChange( mobile_key.getId(), RequestConstants.MOBILE_FLAG_TAG, mobileFlag, mobile_flag_value );
            mobileFlag = mobile_flag_value;
        }
        IdGenerator.StringKey token_key = IdGenerator.TOKEN;
        String token_value = token_key.get( u );
        if( token_value != null ) {
            // The token, listing exchange, company name and flagged values live in
            // ContractDetails, so writing any of them creates details through ensureDetails if it
            // is still null.
            builder.addChange( token_key.getId(), RequestConstants.TOKEN_TAG, ensureDetails().getUnderlying(), token_value );
            ensureDetails().setUnderlying( token_value );
        }
        IdGenerator.StringKey lang_key = IdGenerator.LANGUAGE;
        String lang_value = lang_key.get( u );
        if( lang_value != null ) {
            builder.addChange( lang_key.getId(), RequestConstants.LANGUAGE_TAG, getLanguage(), lang_value );
            // Goes through setLanguage, so the value is normalized when the context has a tag.
            setLanguage( lang_value );
        }
        IdGenerator.StringKey device_key = IdGenerator.DEVICE;
        String device_value = device_key.get( u );
        if( device_value != null ) {
            builder.addChange( device_key.getId(), RequestConstants.DEVICE_TAG, device, device_value );
            device = device_value;
        }
        IdGenerator.StringKey platform_key = IdGenerator.PLATFORM;
        String platform_value = platform_key.get( u );
        if( platform_value != null ) {
            // Platform and user alias changes are recorded with a null tag, unlike the other keys.
            builder.addChange( platform_key.getId(), null, platform, platform_value );
            platform = platform_value;
        }
        IdGenerator.StringKey os_key = IdGenerator.OS;
        String os_value = os_key.get( u );
        if( os_value != null ) {
            builder.addChange( os_key.getId(), RequestConstants.OS_TAG, os, os_value );
            os = os_value;
        }
        IdGenerator.StringKey exchange_key = IdGenerator.EXCHANGE;
        String exchange_value = exchange_key.get( u );
        if( exchange_value != null ) {
            builder.addChange( exchange_key.getId(), RequestConstants.EXCHANGE_TAG, ensureDetails().getListingExchange(), exchange_value );
            ensureDetails().setListingExchange( exchange_value );
        }
        IdGenerator.StringKey ch_key = IdGenerator.COMPANY_NAME;
        String company_name_value = ch_key.get( u );
        if( company_name_value != null ) {
            builder.addChange( ch_key.getId(), RequestConstants.COMPANY_NAME_TAG, ensureDetails().getCompanyNameHolder(), company_name_value );
            ensureDetails().setCompanyName( company_name_value );
        }
        IdGenerator.StringKey subscription_type_key = IdGenerator.SUBSCRIPTION_TYPE;
        String subscription_type_value = subscription_type_key.get( u );
        if( subscription_type_value != null ) {
            builder.addChange( subscription_type_key.getId(), RequestConstants.SUBSCRIPTION_TAG, getSubscriptionInfo(), subscription_type_value );
            // Replaces subscription with a new SubscriptionInfo built from the default and this
            // type, and clears cachedText.
            setSubscription( subscription_type_value );
        }
        IdGenerator.BooleanKey flagged_key = IdGenerator.FLAGGED;
        Boolean flagged_value = flagged_key.get( u );
        if( flagged_value != null ) {
            builder.addChange( flagged_key.getId(), RequestConstants.FLAGGED_TAG, ensureDetails().isFlagged(), flagged_value );
            ensureDetails().setFlagged( flagged_value );
        }
        IdGenerator.StringKey user_alias_key = IdGenerator.USER_ALIAS;
        String user_alias = user_alias_key.get( u );
        if( user_alias != null ) {
            builder.addChange( user_alias_key.getId(), null, getUserAlias(), user_alias );
            setUserAlias( user_alias );
        }
    }

    /**
     * Only bit 0 of flags is read, as the paper mode switch: flags 3 turns paper mode on and flags
     * 2 turns it off. A null flags value leaves everything unchanged.
     */
    public void applyFlags( Long flags ) {
        if( flags != null ) {
            long f = flags.longValue();
            boolean old = isPaperMode();
            setPaperMode( ( f & 1L ) != 0L );
            // haltContract is called only on the switch from off to on, and only when details
            // exists, so staying in paper mode does not repeat the call. Without a context,
            // Integer.MAX_VALUE is the conId passed to StringUtils.isUnset.
            if( isPaperMode() && !old && details != null ) {
                int conId = context != null ? context.getConId() : Integer.MAX_VALUE;
                if( !StringUtils.isUnset( conId ) ) {
                    AppController.getInstance().haltContract( conId, details.getUnderlying() );
                }
            }

        }
    }

    public String getProdCode() {
        return prodCode;
    }

    public void setProdCode( String prodCode ) {
        this.prodCode = prodCode;
        prod = SecurityType.fromCode( prodCode );
    }

    public SecurityType getProd() {
        return prod;
    }

    public String getExchange() {
        return details == null ? null : details.getListingExchange();
    }

    public void setSubscription( String subscriptionType ) {
        subscription = new SubscriptionInfo( AppController.getInstance().defaultSubscriptionInfo(), subscriptionType );
        // Clearing cachedText makes getCachedText describe prodCode with the new subscription on
        // its next call.
        cachedText = null;
    }

    public String getToken() {
        return details == null ? null : details.getUnderlying();
    }

    public boolean isMobileFlag() {
        return mobileFlag;
    }

    public String getCachedText() {
        // Recomputes only while cachedText is empty and prodCode is set. With no prodCode it
        // returns the current cachedText, which may be null.
        if( StringUtils.isEmpty( cachedText ) && !StringUtils.isEmpty( prodCode ) ) {
            cachedText = getSubscriptionInfo().describe( prodCode, HistoryType.DEFAULT );
        }
        return cachedText;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias( String alias ) {
        this.alias = alias;
    }

    public String getSessionId() {
        return details == null ? null : details.getIndustry();
    }

    public void reset( boolean activeAccount ) {
        // With activeAccount false nothing changes. A reset leaves prodCode, prod, paperMode,
        // prodFlag, language, device, os, platform and alias as they are. subscription becomes
        // null, so getSubscriptionInfo returns the default afterwards.
        if( activeAccount ) {
            pendingState = new MessageBase( "i" );
            committedState = new MessageBase( "i" );
            subscription = null;
            cachedText = null;
            details = null;
            userAlias = null;
            mobileFlag = false;
        }
    }

    public PhoneCallback createBuilder() {
        return new PhoneCallback();
    }

    public String getServerName() {
        return details == null ? null : details.getCompanyNameHolder();
    }

    public String getRoutingKey() {
        return context.getKey();
    }

    public ContractId getContext() {
        return context;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage( String language ) {
        // TextUtils2 normalization applies only when context is non-null and has a tag; otherwise
        // the value is stored as given.
        this.language = context != null && context.hasTag() ? TextUtils2.normalize( language ) : language;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice( String device ) {
        this.device = device;
    }

    public String getPlatform() {
        return platform;
    }

    public String getOs() {
        return os;
    }

    public ContractDetails getDetails() {
        return details;
    }

    public void setDetails( ContractDetails details ) {
        this.details = details;
    }

    public String getStrategy() {
        return details == null ? null : details.getStatus();
    }

    public String getTimezone() {
        return details == null ? null : details.getCategory();
    }

    public SubscriptionInfo getSubscriptionInfo() {
        return subscription == null ? AppController.getInstance().defaultSubscriptionInfo() : subscription;
    }

    public String getDisplayName() {
        // The context symbol is used unless it is empty or "ZERO". In that case the listing
        // exchange from details is used, and "" when neither is set.
        String exchange = getContext().getSymbol();
        String note = details == null ? null : details.getListingExchange();
        return pickNonEmpty( exchange, note );
    }

    /**
     * Creates details on the first call and returns the same instance afterwards, until reset or
     * setDetails replaces it.
     */
    public ContractDetails ensureDetails() {
        if( details == null ) {
            details = new ContractDetails();
        }
        return details;
    }

    public String describeError( int reasonId ) {
        // Looks the text up by id in committedState, so it reflects only updates merged up to the
        // last commit.
        return committedState.getText( reasonId );
    }

    public void setPaperMode( boolean paperMode ) {
        this.paperMode = paperMode;
    }

}
