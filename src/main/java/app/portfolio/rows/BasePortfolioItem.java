/*
 * Shared behaviour for portfolio table rows: selection and availability rules, a summary text, a
 * description that can append an account id, and long column titles. All of it reads the row's
 * position and contract through the PortfolioItem accessors that subclasses supply, plus the
 * global trading and account-suffix settings.
 */
package app.portfolio.rows;

import android.content.Context;

import atws.shared.columnchooser.ColumnDescriptor;
import atws.shared.util.BaseUIUtil;

import atws.shared.dialogs.ColumnTitleProvider;

import control.AccountState;
import control.AppController;
import control.ContractRecord;

import portfolio.Position;
import portfolio.PortfolioItem;

import atws.shared.sectype.SecurityType;

import table.RowUtils;
import m.TableRow;

import l8.StringUtils;

public abstract class BasePortfolioItem extends TableRow implements PortfolioItem, ColumnTitleProvider {

    @Override
    public boolean isSelectable()
    {
        // Selectable only when the base row allows it, the contract is not a fund type, any
        // position is neither inactive nor writable, and the row is not tradable.
        return super.isSelectable() &&
               !SecurityType.isFundType( getContract() ) &&
               (AppController.getInstance().getAuthStateInstance().isTradingEnabled() || !isTradable()) &&
               (getPosition() == null || !getPosition().isInactive() && !getPosition().isWritable()) &&
               !isTradable();
    }

    public static boolean isUnavailable( BasePortfolioItem position )
    {
        // Unavailable when there is no row, when trading is off for a tradable row, when the
        // position is inactive or writable, when a tradable row is restricted, or when a
        // non-tradable row's position has an unknown security type code.
        return position == null
                || !AppController.getInstance().getAuthStateInstance().isTradingEnabled() && position.isTradable()
                || position.getPosition() != null && (position.getPosition().isInactive() || position.getPosition().isWritable())
                || position.isTradable() && position.isRestricted()
                || !position.isTradable() && position.getPosition() != null && SecurityType.isUnknownCode( position.getPosition().getSecType() );
    }

    @Override
    public CharSequence buildSummary( Context baseUIUtil )
    {
        Position pos = getPosition();
        if( pos != null ) {
            return BaseUIUtil.formatPositionSummary( baseUIUtil, pos );
        } else {
            return BaseUIUtil.formatSummary( baseUIUtil, null, null, null, null );
        }
    }

    @Override
    public String getDescription()
    {
        Position position = getPosition();
        // The cache is used only for the same Position instance, compared by reference, and only
        // once a suffixed description has been stored.
        if( !StringUtils.isEmpty( cachedDescription ) && cachedDescriptionPosition == position )
            return cachedDescription;

        SecurityType contract = getContract();
        if( AppController.getInstance().getAuthStateInstance().showAccountSuffix() && position != null && contract != null && !RowUtils.isUnsupported( contract.getCode() ) ) {
            String description = position.getSymbol();
            if( StringUtils.isEmpty( description ) )
                description = position.getLocalSymbol();

            if( StringUtils.isEmpty( description ) )
                return description;

            // account id first, then the first non-empty of the fallback ids
            String account;
            // Forex rows never get an account suffix; otherwise the position's account id is used,
            // or the first non-empty of the primary and secondary ids.
            if( contract == SecurityType.FOREX ) {
                account = "";
            } else  if( StringUtils.isEmpty( position.getAccountId() ) ) {
                account = AccountState.pickNonEmpty( position.getPrimaryAccountId(), position.getSecondaryAccountId() );
            } else {
                account = position.getAccountId();
            }

            if( StringUtils.isEmpty( account ) )
                return description;

            cachedDescriptionPosition = position;
            // Only suffixed results are cached, e.g. symbol ABC with account U1 gives and caches
            // ABC@U1.
            return cachedDescription =  description+'@'+account;
        }

        return position != null ? position.getSymbol() : null;
    }

    public String cachedDescription;

    private Position cachedDescriptionPosition;

    @Override
    public String getLongTitle( int tag, ColumnDescriptor columnDef )
    {
        Position p = getPosition();
        // The position's own long title is preferred; an empty one falls back to its contract
        // record, and no position gives null.
        String ret = p != null ? p.getLongTitle( tag ) : null;
        if( StringUtils.isEmpty( ret ) && p != null ) {
            ContractRecord cdRecord = p.getContractRecord();
            if( cdRecord != null ) {
                ret = cdRecord.getLongTitle( tag );
            }
        }
        return ret;
    }
}
