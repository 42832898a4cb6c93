/*
 * Holds the named row layouts for the app's tables, one public static LayoutType per table or row
 * kind. Each is an anonymous subclass whose createLayout(columnsStripId) fills fresh column lists
 * and passes them, together with itself, to a RowRenderer. The renderer's name comes from one of
 * three places: the strip id passed straight through, LayoutIdResolver applied to that id, or
 * LayoutIdResolver applied to a fixed string that ignores the argument. A few layouts read
 * LoginClient or ControlState flags while they build. So the columns reflect those flags at the
 * moment createLayout runs, and a later change to a flag only shows in layouts created after it.
 */
package layout;

import app.table.dividend.DividendAmountColumn;
import app.table.dividend.DividendDateColumn;
import dividends.DividendNameColumn;

import impactquotes.ImpactChangeColumn;
import impactquotes.ImpactLastColumn;
import app.impact.table.ImpactLegsColumn;
import impactquotes.ImpactQuoteDetailsColumn;
import impactquotes.ImpactWatchlistSymbolColumn;

import atws.activity.contractdetails2.ContractDetailsSubscriptionManager;
import atws.activity.exercise.ExerciseRowColumn;
import atws.activity.exercise.ExerciseTableModel;
import atws.activity.portfolio.CashRowColumn;
import atws.activity.portfolio.PortfolioDailyPnlColumn;
import atws.activity.portfolio.PortfolioLastColumn;
import atws.activity.portfolio.PortfolioOrderColumn;
import atws.activity.portfolio.PortfolioTable;
import atws.activity.quotes.SymbolColumn;
import atws.activity.quotes.QuotesColumnRenderer;
import atws.activity.selectcontract.InstrumentColumn;
import atws.activity.selectcontract.SearchResultColumn;
import atws.activity.trades.TradesAmountPnlColumn;
import atws.activity.trades.TradesCommissionColumn;
import atws.activity.trades.TradesDetailsColumn;
import atws.activity.trades.ExchangeColumn;
import atws.activity.trades.QuantityColumn;
import atws.activity.trades.ActionColumn;
import atws.activity.trades.AvgPriceColumn;
import atws.activity.trades.CommissionColumn;
import atws.activity.trades.DescriptionTable;
import atws.activity.trades.TimeColumn;
import atws.activity.trades.unlimited.restore.AccountHeaderColumn;
import atws.activity.trades.unlimited.restore.DateHeaderPnlColumn;
import atws.activity.trades.unlimited.restore.DateHeaderSymbolColumn;
import atws.activity.trades.unlimited.restore.DisclaimerFootnoteColumn;
import atws.activity.trades.unlimited.restore.TradeGroupPnlColumn;
import atws.activity.trades.unlimited.restore.TradeGroupPriceAmountColumn;
import atws.activity.trades.unlimited.restore.TradeGroupSymbolColumn;
import atws.activity.trades.unlimited.restore.TradePnlColumn;
import atws.activity.trades.unlimited.restore.TradePriceAmountColumn;
import atws.activity.trades.unlimited.restore.TradeSymbolColumn;
import atws.app.R;
import atws.impact.options.OptionAskSizeColumn;
import atws.impact.options.OptionBidAskColumn;
import atws.impact.options.OptionBidSizeColumn;
import atws.impact.options.OptionBreakEvenColumn;
import atws.impact.options.OptionExpirationRowColumn;
import atws.impact.options.OptionExpirationSymbolColumn;
import atws.impact.options.OptionIconColumn;
import atws.impact.options.OptionLastColumn;
import atws.impact.options.OptionStrikeColumn;
import atws.impact.options.OptionVolumeColumn;
import atws.impact.portfolio.ImpactPortfolioTripleColumn;
import atws.shared.activity.jaltavio.OrdersFillQtyColumn;
import atws.shared.ui.table.AskColumn;
import atws.shared.ui.table.ChangeColumn;
import atws.shared.ui.table.ChangePercentColumn;
import atws.shared.ui.table.DailyPnlColumn;
import atws.shared.ui.table.ExtraInfoColumn;
import atws.shared.ui.table.GreekColumn;
import atws.shared.ui.table.LayoutIdResolver;
import atws.shared.ui.table.LayoutType;
import atws.shared.ui.table.BidColumn;
import atws.shared.ui.table.PositionColumn;
import atws.shared.ui.table.LastPriceColumn;
import atws.shared.ui.table.UnrealizedPnlColumn;
import atws.shared.ui.table.RowRenderer;
import atws.shared.ui.table.VolumeColumn;
import atws.shared.ui.table.TableColumn;

import app.impact.contract.ImpactSelectContractPage;
import impactsearch.RecentContractColumn;
import impactsearch.SearchAddColumn;
import impactsearch.SearchEffectColumn;
import impactsearch.SearchIndustryColumn;
import impactsearch.SearchPriceChangeColumn;
import app.impact.contract.ImpactSymbolColumn;

import optionscanner.AverageOptionVolumeColumn;
import optionscanner.ImpliedVolatilityPercentColumn;

import app.bridge.LoginClient;

import carbon.CarbonOffsetRow;

import contractdetails.RelatedPositionsModel;

import control.ControlState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import optionchain.OptionChainAskColumn;
import optionchain.OptionChainBidColumn;
import optionchain.OptionChainLastColumn;

import jaltavio.rows.OrderRowColumn;

import app.orders.ui.FillPriceColumn;
import orders.OrderSideColumn;
import orders.OrderSymbolColumn;
import app.orders.ui.OrderTypeColumn;

import app.impact.rows.OrderRowAdapter;

import app.trades.impact.OrderRowBinder;

import app.columns.GreekValueColumn;
import columns.PortfolioPnlColumn;
import columns.PortfolioPositionColumn;
import columns.PortfolioValueColumn;

import impactportfolio.ImpactCashMoreColumn;
import impactportfolio.ImpactCashSymbolColumn;
import impactportfolio.ImpactCashValueColumn;
import impactportfolio.ImpactMarketValueColumn;
import impactportfolio.ImpactPartitionColumn;
import impactportfolio.ImpactPortfolioRowColumn;
import impactportfolio.ImpactPortfolioSymbolColumn;

import partition.PartitionHeaderColumn;

import recurring.ImpactRecurringInvestmentRow;
import recurring.RecurringInvestmentRow;

import scanner.ScannerChangeColumn;
import scanner.ScannerMarketCapColumn;
import scanner.ScannerSelectionColumn;
import scanner.ScannerSymbolColumn;

import l8.StringUtils;

import resources.StringResources;

/**
 * Every field below is built once, when the class is initialised. Each createLayout call then
 * allocates new lists, so renderers made from the same LayoutType never share a list instance.
 * Widths come from R.integer resources read through StringResources on every call, or from literal
 * ints written inline.
 */
public class TableLayouts {
    /**
     * Watchlist rows have a symbol column, then a left group of market data columns, then a right
     * group whose middle part depends on the account setting read below.
     */
    public static LayoutType watchlist = new LayoutType("WATCHLIST") {
        @Override
        public RowRenderer createLayout(String columnsStripId) {
            // The import at the top binds SymbolColumn to the quotes package. The trades layouts
            // further down must therefore spell out the trades package's SymbolColumn in full.
            SymbolColumn symbol = new SymbolColumn();
            List leftSide = new ArrayList<>();
            // The left group is always last price, change, change percent and volume, in that
            // order, built through the columns' static create factories.
            leftSide.add(LastPriceColumn.create());
            leftSide.add(ChangeColumn.create());
            leftSide.add(ChangePercentColumn.create());
            leftSide.add(VolumeColumn.create());
            // The right group starts and ends the same way in every case. With positions shown it
            // has six entries; with positions hidden it has three: QuotesColumnRenderer, then
            // ExtraInfoColumn.
            List rightSide = new ArrayList<>();
            rightSide.add(new QuotesColumnRenderer());
            // The flag is read on each call. When it is true, the position, unrealized and daily
            // P&L columns are left out together, never one at a time.
            if (!(LoginClient.getInstance2()).hideWatchlistPositions()) {
                rightSide.add(new PositionColumn());
                rightSide.add(new UnrealizedPnlColumn());
                rightSide.add(new DailyPnlColumn());
            }
            // ExtraInfoColumn is added after the conditional block, so it is the final right-side
            // entry whichever branch ran.
            rightSide.add(new ExtraInfoColumn());

            // The renderer's name is the resolver's result for this layout and the strip id, not
            // the raw id. Two strip ids can therefore map to whatever names the resolver chooses.
            String name = LayoutIdResolver.instance().resolve(this, columnsStripId);
            return new RowRenderer(name, this, symbol, leftSide, rightSide);
        }
    };
    /**
     * Has no columns of its own. All three list arguments are new empty lists, and the strip id is
     * used unchanged as the name.
     */
    public static LayoutType marketDataPanel = new LayoutType("MARKET_DATA_PANEL") {
        @Override
        public RowRenderer createLayout(String columnsStripId) {
            // Each call passes new mutable ArrayLists, not a shared empty constant, so the
            // renderer receives lists it can add to.
            return new RowRenderer(columnsStripId, this, new ArrayList(), new ArrayList(), new ArrayList());
        }
    };
    /**
     * The impact watchlist takes every width from integer resources. Last and change sit on the
     * left, legs, quote details and extra info on the right, and the name is the strip id passed
     * through unresolved.
     */
    public static LayoutType impactWatchlist = new LayoutType("IMPACT_WATCHLIST", true) {
        @Override
        public RowRenderer createLayout(String columnsStripId) {
            List leftSide = new ArrayList<>();
            // The string ids "iq.l" and "iq.c" are passed as first arguments. The impact portfolio
            // layouts reuse "iq.c" and both width resources for their own second and first
            // columns.
            leftSide.add(new ImpactLastColumn("iq.l", StringResources.getInteger(R.integer.impact_last_column_width_perc)));
            leftSide.add(new ImpactChangeColumn("iq.c", StringResources.getInteger(R.integer.impact_change_column_width_perc)));

            List rightSide = new ArrayList<>();
            rightSide.add(new ImpactLegsColumn());
            rightSide.add(new ImpactQuoteDetailsColumn());
            rightSide.add(new ExtraInfoColumn());

            // The symbol column is built last but is the third constructor argument, so its
            // position in the call decides where it goes, not the order of creation.
            ImpactWatchlistSymbolColumn symbolColumn = new ImpactWatchlistSymbolColumn("q.sy", StringResources.getInteger(R.integer.impact_symbol_column_width_perc));
            return new RowRenderer(columnsStripId, this, symbolColumn, leftSide, rightSide);
        }
    };

    /**
     * Recent-contract search rows: effect and add columns on the left, legs on the right, and a
     * RecentContractColumn with the "q.sy" id as symbol column.
     */
    public static LayoutType impactSearchContractsRecent = new LayoutType("IMPACT_SEARCH_CONTRACTS_RECENT", true) {
        @Override
        public RowRenderer createLayout(String columnsStripId) {
            List leftSide = new ArrayList<>();
            leftSide.add(new SearchEffectColumn("is.e", StringResources.getInteger(R.integer.impact_search_effect_column_width_perc)));
            leftSide.add(new SearchAddColumn("is.a", StringResources.getInteger(R.integer.impact_search_add_column_width_perc)));

            List rightSide = new ArrayList<>();
            rightSide.add(new ImpactLegsColumn());

            // Uses the same width resource as the industry variant's ImpactSelectContractPage.
            // Both search modes therefore give the symbol cell the same configured width.
            RecentContractColumn symbolColumn = new RecentContractColumn("q.sy", StringResources.getInteger(R.integer.impact_search_contract_column_width_perc));
            return new RowRenderer(columnsStripId, this, symbolColumn, leftSide, rightSide);
        }
    };

    /**
     * The option-flavoured recent search layout. Unlike most layouts here, its widths are inline
     * literals rather than resources.
     */
    public static final LayoutType impactSearchContractsRecentOptions = new LayoutType("IMPACT_SEARCH_CONTRACTS_RECENT_OPTIONS", true) {
        @Override
        public RowRenderer createLayout(String columnsStripId) {
            List leftColumns = new ArrayList<>();
            // The literal widths sum to 100. Implied volatility takes 25, average option volume
            // 25, and the symbol column 50.
            leftColumns.add(new ImpliedVolatilityPercentColumn("is.iv.p", 25));
            leftColumns.add(new AverageOptionVolumeColumn("is.opt.vol.avg", 25));
            List rightColumns = new ArrayList<>();
            rightColumns.add(new ImpactLegsColumn());
            rightColumns.add(new ImpactQuoteDetailsColumn());
            // The symbol column gets its own id "is.s.s" and a header text from the SYMBOL string
            // resource, where the other RecentContractColumn uses pass only id and width.
            return new RowRenderer(columnsStripId, this, new RecentContractColumn("is.s.s", 50, StringResources.getString(R.string.SYMBOL)), leftColumns, rightColumns);
        }
    };

    /**
     * The industry search variant has the same left side as the recent variant. It differs in
     * having SearchIndustryColumn on the right instead of legs, and an ImpactSelectContractPage as
     * symbol column.
     */
    public static LayoutType impactSearchContractsIndustry = new LayoutType("IMPACT_SEARCH_CONTRACTS_INDUSTRY", true) {
        @Override
        public RowRenderer createLayout(String columnsStripId) {
            List leftSide = new ArrayList<>();
            leftSide.add(new SearchEffectColumn("is.e", StringResources.getInteger(R.integer.impact_search_effect_column_width_perc)));
            leftSide.add(new SearchAddColumn("is.a", StringResources.getInteger(R.integer.impact_search_add_column_width_perc)));

            List rightSide = new ArrayList<>();
            rightSide.add(new SearchIndustryColumn());

            // The "q.sy" id and the contract width resource match the recent variant, so switching
            // between the two modes keeps the symbol width.
            return new RowRenderer(columnsStripId, this, new ImpactSelectContractPage("q.sy", StringResources.getInteger(R.integer.impact_search_contract_column_width_perc)), leftSide, rightSide);
        }
    };

    /**
     * Identical to impactSearchContractsRecent except that SearchAddColumn is left out. The left
     * side holds only the effect column.
     */
    public static LayoutType impactSearchContractsRecentNoAdd = new LayoutType("IMPACT_SEARCH_CONTRACTS_RECENT_NO_ADD", true) {
        @Override
        public RowRenderer createLayout(String columnsStripId) {
            List leftSide = new ArrayList<>();
            leftSide.add(new SearchEffectColumn("is.e", StringResources.getInteger(R.integer.impact_search_effect_column_width_perc)));

            List rightSide = new ArrayList<>();
            rightSide.add(new ImpactLegsColumn());

            RecentContractColumn symbolColumn = new RecentContractColumn("q.sy", StringResources.getInteger(R.integer.impact_search_contract_column_width_perc));
            return new RowRenderer(columnsStripId, this, symbolColumn, leftSide, rightSide);
        }
    };
    /**
     * Identical to impactSearchContractsIndustry without SearchAddColumn, leaving one left-side
     * column.
     */
    public static LayoutType impactSearchContractsIndustryNoAdd = new LayoutType("IMPACT_SEARCH_CONTRACTS_INDUSTRY_NO_ADD", true) {
        @Override
        public RowRenderer createLayout(String columnsStripId) {
            List leftSide = new ArrayList<>();
            leftSide.add(new SearchEffectColumn("is.e", StringResources.getInteger(R.integer.impact_search_effect_column_width_perc)));

            List rightSide = new ArrayList<>();
            rightSide.add(new SearchIndustryColumn());

            return new RowRenderer(columnsStripId, this, new ImpactSelectContractPage("q.sy", StringResources.getInteger(R.integer.impact_search_contract_column_width_perc)), leftSide, rightSide);
        }
    };

    /**
     * Contract search used for swaps. A price-change column precedes the effect column, and the
     * right side adds quote details after the industry column.
     */
    public static LayoutType impactSearchContractsForSwap = new LayoutType("IMPACT_SEARCH_CONTRACTS_FOR_SWAP", true) {
        @Override
        public RowRenderer createLayout(String columnsStripId) {
            List leftSide = new ArrayList<>();
            leftSide.add(new SearchPriceChangeColumn("is.pc", StringResources.getInteger(R.integer.impact_search_last_column_width_perc)));
            leftSide.add(new SearchEffectColumn("is.e", StringResources.getInteger(R.integer.impact_search_effect_column_width_perc)));

            List rightSide = new ArrayList<>();
            rightSide.add(new SearchIndustryColumn());
            rightSide.add(new ImpactQuoteDetailsColumn());

            // Uses the "_small" contract width resource, unlike the plain search layouts. The two
            // layouts that share it, this one and impactSwapHoldingsContracts, are the ones with
            // two left columns plus quote details.
            return new RowRenderer(columnsStripId, this, new ImpactSelectContractPage("q.sy", StringResources.getInteger(R.integer.impact_search_contract_column_width_perc_small)), leftSide, rightSide);
        }
    };

    /**
     * Same columns and widths as impactSearchContractsForSwap. Only the symbol column class
     * differs: ImpactSymbolColumn here, ImpactSelectContractPage there.
     */
    public static LayoutType impactSwapHoldingsContracts = new LayoutType("IMPACT_SWAP_HOLDINGS_CONTRACTS", true) {
        @Override
        public RowRenderer createLayout(String columnsStripId) {
            List leftSide = new ArrayList<>();
            leftSide.add(new SearchPriceChangeColumn("is.pc", StringResources.getInteger(R.integer.impact_search_last_column_width_perc)));
            leftSide.add(new SearchEffectColumn("is.e", StringResources.getInteger(R.integer.impact_search_effect_column_width_perc)));

            List rightSide = new ArrayList<>();
            rightSide.add(new SearchIndustryColumn());
            rightSide.add(new ImpactQuoteDetailsColumn());

            // Same id and "_small" width resource as the swap search layout, so only the column
            // type decides how the symbol cell behaves.
            ImpactSymbolColumn symbolColumn = new ImpactSymbolColumn("q.sy", StringResources.getInteger(R.integer.impact_search_contract_column_width_perc_small));
            return new RowRenderer(columnsStripId, this, symbolColumn, leftSide, rightSide);
        }
    };

    /**
     * The global counterpart of impactSearchContractsRecent. It has no SearchEffectColumn, and the
     * symbol column uses the global contract width resource instead of the impact one.
     */
    public static LayoutType globalSearchContractsRecent = new LayoutType("GLOBAL_SEARCH_CONTRACTS_RECENT", true) {
        @Override
        public RowRenderer createLayout(String columnsStripId) {
            List leftSide = new ArrayList<>();
            leftSide.add(new SearchAddColumn("is.a", StringResources.getInteger(R.integer.impact_search_add_column_width_perc)));

            List rightSide = new ArrayList<>();
            rightSide.add(new ImpactLegsColumn());

            RecentContractColumn symbolColumn = new RecentContractColumn("q.sy", StringResources.getInteger(R.integer.global_search_contract_column_width_perc));
            return new RowRenderer(columnsStripId, this, symbolColumn, leftSide, rightSide);
        }
    };

    /**
     * The global industry search has only the add column on the left, and its symbol column uses
     * the global width resource.
     */
    public static LayoutType globalSearchContractsIndustry = new LayoutType("GLOBAL_SEARCH_CONTRACTS_INDUSTRY", true) {
        @Override
        public RowRenderer createLayout(String columnsStripId) {
            List leftSide = new ArrayList<>();
            leftSide.add(new SearchAddColumn("is.a", StringResources.getInteger(R.integer.impact_search_add_column_width_perc)));

            List rightSide = new ArrayList<>();
            rightSide.add(new SearchIndustryColumn());

            return new RowRenderer(columnsStripId, this, new ImpactSelectContractPage("q.sy", StringResources.getInteger(R.integer.global_search_contract_column_width_perc)), leftSide, rightSide);
        }
    };

    /**
     * The global recent search with neither effect nor add column. Its left side stays empty, but
     * a new list is still passed.
     */
    public static LayoutType globalSearchContractsRecentNoAdd = new LayoutType("GLOBAL_SEARCH_CONTRACTS_RECENT_NO_ADD", true) {
        @Override
        public RowRenderer createLayout(String columnsStripId) {
            // Kept as an empty mutable list rather than null. The layouts that do not use a left
            // group show null being passed only where a table model is the third argument.
            List leftSide = new ArrayList<>();

            List rightSide = new ArrayList<>();
            rightSide.add(new ImpactLegsColumn());
            RecentContractColumn symbolColumn = new RecentContractColumn("q.sy", StringResources.getInteger(R.integer.global_search_contract_column_width_perc));
            return new RowRenderer(columnsStripId, this, symbolColumn, leftSide, rightSide);
        }
    };

    /**
     * The global industry search with an empty left side. Only the industry column sits on the
     * right.
     */
    public static LayoutType globalSearchContractsIndustryNoAdd = new LayoutType("GLOBAL_SEARCH_CONTRACTS_INDUSTRY_NO_ADD", true) {
        @Override
        public RowRenderer createLayout(String columnsStripId) {
            List leftSide = new ArrayList<>();

            List rightSide = new ArrayList<>();
            rightSide.add(new SearchIndustryColumn());

            return new RowRenderer(columnsStripId, this, new ImpactSelectContractPage("q.sy", StringResources.getInteger(R.integer.global_search_contract_column_width_perc)), leftSide, rightSide);
        }
    };

    /**
     * Like impactSearchContractsForSwap but without the effect column. The price-change column
     * alone forms the left side.
     */
    public static LayoutType globalSearchContractsForSwap = new LayoutType("GLOBAL_SEARCH_CONTRACTS_FOR_SWAP", true) {
        @Override
        public RowRenderer createLayout(String columnsStripId) {
            List leftSide = new ArrayList<>();
            leftSide.add(new SearchPriceChangeColumn("is.pc", StringResources.getInteger(R.integer.impact_search_last_column_width_perc)));

            List rightSide = new ArrayList<>();
            rightSide.add(new SearchIndustryColumn());
            rightSide.add(new ImpactQuoteDetailsColumn());

            return new RowRenderer(columnsStripId, this, new ImpactSelectContractPage("q.sy", StringResources.getInteger(R.integer.impact_search_contract_column_width_perc_small)), leftSide, rightSide);
        }
    };

    /**
     * Like globalSearchContractsForSwap but with ImpactSymbolColumn as symbol column instead of
     * ImpactSelectContractPage.
     */
    public static LayoutType globalSwapHoldingsContracts = new LayoutType("GLOBAL_SWAP_HOLDINGS_CONTRACTS", true) {
        @Override
        public RowRenderer createLayout(String columnsStripId) {
            List leftSide = new ArrayList<>();
            leftSide.add(new SearchPriceChangeColumn("is.pc", StringResources.getInteger(R.integer.impact_search_last_column_width_perc)));

            List rightSide = new ArrayList<>();
            rightSide.add(new SearchIndustryColumn());
            rightSide.add(new ImpactQuoteDetailsColumn());

            ImpactSymbolColumn symbolColumn = new ImpactSymbolColumn("q.sy", StringResources.getInteger(R.integer.impact_search_contract_column_width_perc_small));
            return new RowRenderer(columnsStripId, this, symbolColumn, leftSide, rightSide);
        }
    };

    /**
     * Impact portfolio rows: market value and a triple column on the left, the portfolio row
     * column on the right. The width resources are the same as the impact watchlist's last and
     * change columns.
     */
    public static LayoutType impactPortfolio = new LayoutType("IMPACT_PORTFOLIO", true) {
        @Override
        public RowRenderer createLayout(String columnsStripId) {
            List leftSide = new ArrayList<>();
            leftSide.add(new ImpactMarketValueColumn("ip.m", StringResources.getInteger(R.integer.impact_last_column_width_perc)));
            leftSide.add(new ImpactPortfolioTripleColumn("iq.c", StringResources.getInteger(R.integer.impact_change_column_width_perc)));

            List rightSide = new ArrayList<>();
            rightSide.add(new ImpactPortfolioRowColumn());

            ImpactPortfolioSymbolColumn symbolColumn = new ImpactPortfolioSymbolColumn("q.sy", StringResources.getInteger(R.integer.impact_symbol_column_width_perc));
            return new RowRenderer(columnsStripId, this, symbolColumn, leftSide, rightSide);
        }
    };

    /**
     * The partitioned impact portfolio. It mirrors impactPortfolio but reads the "_for_pp" width
     * resources and adds ImpactPartitionColumn as a second right-side entry.
     */
    public static LayoutType impactPartitionedPortfolio = new LayoutType("IMPACT_PARTITIONED_PORTFOLIO", true) {
        @Override
        public RowRenderer createLayout(String columnsStripId) {
            List leftSide = new ArrayList<>();
            // All three widths in this layout switch to the "_for_pp" variants together, so the
            // symbol, market value and triple columns can be sized as a set that differs from the
            // plain portfolio.
            leftSide.add(new ImpactMarketValueColumn("ip.m", StringResources.getInteger(R.integer.impact_last_column_width_perc_for_pp)));
            leftSide.add(new ImpactPortfolioTripleColumn("iq.c", StringResources.getInteger(R.integer.impact_change_column_width_perc_for_pp)));

            List rightSide = new ArrayList<>();
            rightSide.add(new ImpactPortfolioRowColumn());
            // ImpactPartitionColumn follows the row column, so in the right list it is at index 1,
            // with the row column at index 0.
            rightSide.add(new ImpactPartitionColumn());

            ImpactPortfolioSymbolColumn symbolColumn = new ImpactPortfolioSymbolColumn("q.sy", StringResources.getInteger(R.integer.impact_symbol_column_width_perc_for_pp));
            return new RowRenderer(columnsStripId, this, symbolColumn, leftSide, rightSide);
        }
    };

    /**
     * The dividend rows have no symbol column. Name, date and amount are the only columns and go
     * in the second argument.
     */
    public static final LayoutType impactDividends = new LayoutType("IMPACT_DIVIDENDS", true) {
        @Override
        public RowRenderer createLayout(String columnsStripId) {
            List leftSide = new ArrayList<>();
            leftSide.add(new DividendNameColumn());
            leftSide.add(new DividendDateColumn());
            leftSide.add(new DividendAmountColumn());

            // The typed Collections.emptyList() fills the third slot and a new ArrayList fills the
            // last. The three dividend columns are carried entirely by the middle list.
            return new RowRenderer(columnsStripId, this, Collections.emptyList(), leftSide, new ArrayList());
        }
    };

    /**
     * Recent contracts show a single InstrumentColumn as symbol column with empty side lists. The
     * width resource is the one the global search layouts use.
     */
    public static LayoutType recentContracts = new LayoutType("RECENT_CONTRACTS", false) {
        @Override
        public RowRenderer createLayout(String columnsStripId) {
            List leftSide = new ArrayList<>();
            List rightSide = new ArrayList<>();
            // Reusing the "q.sy" id and the global contract width keeps this symbol column the
            // same size as the global search symbol columns.
            InstrumentColumn symbolColumn = new InstrumentColumn("q.sy", StringResources.getInteger(R.integer.global_search_contract_column_width_perc));
            return new RowRenderer(columnsStripId, this, symbolColumn, leftSide, rightSide);
        }
    };

    /**
     * The classic portfolio. A PortfolioTable takes the third slot and the right side is null, so
     * every column here lives in the left list.
     */
    public static LayoutType portfolio = new LayoutType("PORTFOLIO") {
        @Override
        public RowRenderer createLayout(String columnsStripId) {
            List leftSide = new ArrayList<>();
            // The table object is created before the columns but passed in the slot other layouts
            // use for a symbol column.
            PortfolioTable table = new PortfolioTable();
            leftSide.add(PortfolioLastColumn.createLastColumn());
            leftSide.add(PortfolioValueColumn.create());
            leftSide.add(PortfolioPositionColumn.create());
            // Exactly one of the two P&L columns is added, so the left list always has four
            // entries: last, value, position and one P&L column.
            if (LoginClient.getInstance2().useAlternativePortfolioColumn()) {
                leftSide.add(PortfolioPnlColumn.create());
            } else {
                leftSide.add(PortfolioDailyPnlColumn.create());
            }
            // The resolver gets the fixed string "PORTFOLIO", so the columnsStripId argument has
            // no effect on this layout's name or columns.
            String name = LayoutIdResolver.instance().resolve(this, "PORTFOLIO");
            return new RowRenderer(name, this, table, leftSide, null);
        }
    };

    /**
     * The older trades rows. Here the third argument is a list (time and symbol), followed by
     * right-side columns and then a bottom list, rather than a single symbol column.
     */
    public static LayoutType trades = new LayoutType("TRADES") {
        @Override
        public RowRenderer createLayout(String columnsStripId) {
            List leftSide = new ArrayList<>();
            leftSide.add(new TimeColumn());
            // Written with the full package name because the simple name SymbolColumn is already
            // bound to the quotes package by the imports.
            leftSide.add(new atws.activity.trades.SymbolColumn());

            List rightSide = new ArrayList<>();
            rightSide.add(new ActionColumn());
            rightSide.add(new QuantityColumn());
            rightSide.add(new AvgPriceColumn());
            rightSide.add(new ExchangeColumn());
            rightSide.add(new CommissionColumn());

            List bottomContent = new ArrayList<>();
            // The description table is built from an empty String array, so it gets zero strings
            // at construction.
            bottomContent.add(new DescriptionTable(new String[0]));
            String name = LayoutIdResolver.instance().resolve(this, columnsStripId);
            // Argument order here is left list, right list, bottom list. The DescriptionTable
            // therefore reaches the renderer through the last parameter.
            return new RowRenderer(name, this, leftSide, rightSide, bottomContent);
        }
    };

    /**
     * Newer trades rows put details, commission and amount/P&L in the first list. The shared
     * Collections.EMPTY_LIST fills the middle, and an empty new list goes last.
     */
    public static LayoutType tradesNew = new LayoutType("TRADES_NEW") {
        @Override
        public RowRenderer createLayout(String columnsStripId) {
            List leftSide = new ArrayList<>();
            leftSide.add(new TradesDetailsColumn());
            leftSide.add(new TradesCommissionColumn());
            leftSide.add(new TradesAmountPnlColumn());

            List rightSide = new ArrayList<>();

            String name = LayoutIdResolver.instance().resolve(this, columnsStripId);
            // Collections.EMPTY_LIST is a single shared immutable instance, so any attempt to add
            // to the middle list of this renderer would throw UnsupportedOperationException.
            return new RowRenderer(name, this, leftSide, Collections.EMPTY_LIST, rightSide);
        }
    };

    /**
     * Impact trades rows: the trades-package symbol column in the first list and an OrderRowBinder
     * in the last.
     */
    public static LayoutType impactTrades = new LayoutType("IMPACT_TRADES") {
        @Override
        public RowRenderer createLayout(String columnsStripId) {
            List leftSide = new ArrayList<>();
            leftSide.add(new atws.activity.trades.SymbolColumn());

            List rightSide = new ArrayList<>();
            // OrderRowBinder is the only entry in the trailing list, which in this argument order
            // follows the immutable empty middle list.
            rightSide.add(new OrderRowBinder());

            String name = LayoutIdResolver.instance().resolve(this, columnsStripId);
            return new RowRenderer(name, this, leftSide, Collections.EMPTY_LIST, rightSide);
        }
    };

    /**
     * Carbon offset rows consist of one CarbonOffsetRow in the last list. The first list is an
     * empty mutable list and the middle one is the shared empty constant.
     */
    public static LayoutType impactCarbonOffsets = new LayoutType("IMPACT_CARBON_OFFSETS") {
        @Override
        public RowRenderer createLayout(String columnsStripId) {
            List leftSide = new ArrayList<>();
            List rightSide = new ArrayList<>();
            rightSide.add(new CarbonOffsetRow());

            String name = LayoutIdResolver.instance().resolve(this, columnsStripId);
            return new RowRenderer(name, this, leftSide, Collections.EMPTY_LIST, rightSide);
        }
    };

    /**
     * Impact recurring investments use the same shape as impactCarbonOffsets, with
     * ImpactRecurringInvestmentRow as the single trailing entry.
     */
    public static LayoutType impactRecurringInvestments = new LayoutType("IMPACT_RECURRING_INVESTMENTS") {
        @Override
        public RowRenderer createLayout(String columnsStripId) {
            List leftSide = new ArrayList<>();
            List rightSide = new ArrayList<>();
            rightSide.add(new ImpactRecurringInvestmentRow());

            String name = LayoutIdResolver.instance().resolve(this, columnsStripId);
            return new RowRenderer(name, this, leftSide, Collections.EMPTY_LIST, rightSide);
        }
    };

    /**
     * Non-impact recurring investments have the same three-list shape, with RecurringInvestmentRow
     * in place of the impact row.
     */
    public static LayoutType recurringInvestments = new LayoutType("RECURRING_INVESTMENTS") {
        @Override
        public RowRenderer createLayout(String columnsStripId) {
            List leftSide = new ArrayList<>();
            List rightSide = new ArrayList<>();
            rightSide.add(new RecurringInvestmentRow());

            String name = LayoutIdResolver.instance().resolve(this, columnsStripId);
            return new RowRenderer(name, this, leftSide, Collections.EMPTY_LIST, rightSide);
        }
    };


    /**
     * Order rows: an OrderSymbolColumn as symbol column, then side, type, fill quantity and fill
     * price on the left, and one configurable OrderRowColumn on the right.
     */
    public static LayoutType orders = new LayoutType("ORDERS") {
        @Override
        public RowRenderer createLayout(String columnsStripId) {
            OrderSymbolColumn symbolColumn = new OrderSymbolColumn();
            List leftSide = new ArrayList<>();
            leftSide.add(new OrderSideColumn());
            leftSide.add(new OrderTypeColumn());
            leftSide.add(new OrdersFillQtyColumn());
            leftSide.add(new FillPriceColumn());

            List rightSide = new ArrayList<>();
            // The row column is told to use the configurable-columns style through the
            // LayoutType.LAYOUT_STYLE constant. It is the only right-side entry.
            rightSide.add(new OrderRowColumn(LayoutType.LAYOUT_STYLE.CONFIGURABLE_COLUMNS_STYLE));

            String name = LayoutIdResolver.instance().resolve(this, columnsStripId);
            return new RowRenderer(name, this, symbolColumn, leftSide, rightSide);
        }
    };

    /**
     * Impact orders keep the OrderSymbolColumn but drop every left-side column. The shared empty
     * list goes in that slot, and an OrderRowAdapter fills the right.
     */
    public static LayoutType impactOrders = new LayoutType("IMPACT_ORDERS") {
        @Override
        public RowRenderer createLayout(String columnsStripId) {
            OrderSymbolColumn symbolColumn = new OrderSymbolColumn();

            List rightSide = new ArrayList<>();
            rightSide.add(new OrderRowAdapter());

            String name = LayoutIdResolver.instance().resolve(this, columnsStripId);
            // Because the left slot receives Collections.EMPTY_LIST rather than a new list, this
            // renderer's left group cannot be appended to.
            return new RowRenderer(name, this, symbolColumn, Collections.EMPTY_LIST, rightSide);
        }
    };

    /**
     * The partitioned form of the classic portfolio. It uses the createPartitioned factories
     * throughout and adds a PartitionHeaderColumn on the right, where the plain portfolio passes
     * null.
     */
    public static LayoutType partitionedPortfolio = new LayoutType("PARTITIONED_PORTFOLIO") {
        @Override
        public RowRenderer createLayout(String columnsStripId) {
            List leftSide = new ArrayList<>();
            // The table comes from PortfolioTable.createPartitioned() rather than the no-argument
            // constructor that the plain portfolio layout uses.
            PortfolioTable table = PortfolioTable.createPartitioned();
            leftSide.add(PortfolioLastColumn.createPartitionLastColumn());
            leftSide.add(PortfolioValueColumn.createPartitioned());
            leftSide.add(PortfolioPositionColumn.createPartitioned());
            if (LoginClient.getInstance2().useAlternativePortfolioColumn()) {
                leftSide.add(PortfolioPnlColumn.createPartitioned());
            } else {
                leftSide.add(PortfolioDailyPnlColumn.createPartitioned());
            }
            // Like the plain portfolio, the name is resolved from a fixed string, so the passed
            // strip id does not influence it.
            String name = LayoutIdResolver.instance().resolve(this, "PARTITIONED_PORTFOLIO");

            List rightSide = new ArrayList<>();
            rightSide.add(new PartitionHeaderColumn());
            // Right side holds one entry here, while portfolio passes null. Code that handles both
            // renderers meets both cases.
            return new RowRenderer(name, this, table, leftSide, rightSide);
        }
    };

    /**
     * A single cash row layout serves two tables. The strip id decides which CashRowColumn
     * variant, if any, is created.
     */
    public static LayoutType cashRow = new LayoutType("CASH_ROW") {
        @Override
        public RowRenderer createLayout(String columnsStripId) {
            List leftSide = new ArrayList<>();

            // For example, "PARTITIONED_PORTFOLIO_CASH_ROW" adds the partitioned cash column and
            // "PORTFOLIO_CASH_ROW" adds the plain one. Any other id matches neither branch and
            // leaves the list empty.
            if (StringUtils.areEqual("PARTITIONED_PORTFOLIO_CASH_ROW", columnsStripId)) {
                leftSide.add(CashRowColumn.createPartitioned());
            } else if (StringUtils.areEqual("PORTFOLIO_CASH_ROW", columnsStripId)) {
                leftSide.add(new CashRowColumn());
            }

            // The name always resolves from "CASH_ROW". Both portfolio variants therefore produce
            // renderers named by the same resolver input, even though their columns differ.
            String name = LayoutIdResolver.instance().resolve(this, "CASH_ROW");
            // Despite its variable name, the list built above goes in the last argument. The two
            // list slots before it are the shared immutable empty list.
            return new RowRenderer(name, this, Collections.EMPTY_LIST, Collections.EMPTY_LIST, leftSide);
        }
    };


    /**
     * Order rows shown inside the portfolio pair an OrderSymbolColumn with a single
     * PortfolioOrderColumn. The left slot is the shared empty list.
     */
    public static LayoutType portfolioOrderRow = new LayoutType("PORTFOLIO_ORDER_ROW") {
        @Override
        public RowRenderer createLayout(String columnsStripId) {
            OrderSymbolColumn symbolColumn = new OrderSymbolColumn();

            List rightSide = new ArrayList<>();
            rightSide.add(new PortfolioOrderColumn());

            // Resolved from the fixed "PORTFOLIO_ORDER_ROW" string, so columnsStripId is unused in
            // this layout.
            String name = LayoutIdResolver.instance().resolve(this, "PORTFOLIO_ORDER_ROW");
            return new RowRenderer(name, this, symbolColumn, Collections.EMPTY_LIST, rightSide);
        }
    };


    /**
     * Cash row for the partitioned impact portfolio. The single-cash-column flag picks between one
     * wide value column and a value column plus a "more" column.
     */
    public static LayoutType impactPartitionedCashRow = new LayoutType("IMPACT_PARTITIONED_CASH_ROW") {
        @Override
        public RowRenderer createLayout(String columnsStripId) {
            List leftSide = new ArrayList<>();
            // With the flag set, only ImpactCashValueColumn is added, using a width resource that
            // is the same in both cash layouts. Otherwise two columns are added with the "_for_pp"
            // widths.
            if (ControlState.isSingleCashColumn()) {
                leftSide.add(new ImpactCashValueColumn("ip.cm", StringResources.getInteger(R.integer.impact_hsbc_cash_column_width_perc)));
            } else {
                leftSide.add(new ImpactCashValueColumn("ip.cm", StringResources.getInteger(R.integer.impact_cash_value_column_width_perc_for_pp)));
                leftSide.add(new ImpactCashMoreColumn("ip.e", StringResources.getInteger(R.integer.impact_cash_more_column_width_perc_for_pp), true));
            }

            String name = LayoutIdResolver.instance().resolve(this, columnsStripId);

            List rightSide = new ArrayList<>();
            rightSide.add(new ImpactPartitionColumn());

            // The flag is read a second time here and negated, so the symbol column's third
            // argument is true exactly when the two-column branch ran, as long as the flag did not
            // change between the two reads.
            ImpactCashSymbolColumn symbolColumn = new ImpactCashSymbolColumn("ic.s", StringResources.getInteger(R.integer.impact_cash_symbol_column_width_perc_for_pp), !ControlState.isSingleCashColumn());
            return new RowRenderer(name, this, symbolColumn, leftSide, rightSide);
        }
    };

    /**
     * Cash row for the unpartitioned impact portfolio. It follows impactPartitionedCashRow but
     * uses the non-"_for_pp" widths and passes no partition column.
     */
    public static LayoutType impactCashRow = new LayoutType("IMPACT_CASH_ROW") {
        @Override
        public RowRenderer createLayout(String columnsStripId) {
            List leftSide = new ArrayList<>();
            if (ControlState.isSingleCashColumn()) {
                leftSide.add(new ImpactCashValueColumn("ip.cm", StringResources.getInteger(R.integer.impact_hsbc_cash_column_width_perc)));
            } else {
                leftSide.add(new ImpactCashValueColumn("ip.cm", StringResources.getInteger(R.integer.impact_cash_value_column_width_perc)));
                // The more column gets false as its third argument here, while the partitioned
                // cash row passes true. That boolean is the only constructor difference besides
                // the width.
                leftSide.add(new ImpactCashMoreColumn("ip.e", StringResources.getInteger(R.integer.impact_cash_more_column_width_perc), false));
            }

            String name = LayoutIdResolver.instance().resolve(this, columnsStripId);

            ImpactCashSymbolColumn symbolColumn = new ImpactCashSymbolColumn("ic.s", StringResources.getInteger(R.integer.impact_cash_symbol_column_width_perc), !ControlState.isSingleCashColumn());
            // Last argument is the shared empty list, so unlike the partitioned cash row there are
            // no right-side entries.
            return new RowRenderer(name, this, symbolColumn, leftSide, Collections.EMPTY_LIST);
        }
    };

    /**
     * Option chain rows put bid, ask and last in the middle list. The first and last lists stay
     * empty, and the first list sits in the slot other layouts use for a symbol column.
     */
    public static LayoutType optionChain = new LayoutType("OPTION_CHAIN") {
        @Override
        public RowRenderer createLayout(String columnsStripId) {
            // Kept empty but mutable. It is passed as the renderer's third argument, so the chain
            // rows have no leading columns.
            List leftColumns = new ArrayList<>();

            List rightColumns = new ArrayList<>();

            // Column order in the list is bid, ask, last, each made through the column's static
            // create factory.
            rightColumns.add(OptionChainBidColumn.create());
            rightColumns.add(OptionChainAskColumn.create());
            rightColumns.add(OptionChainLastColumn.create());
            List bottomContent = new ArrayList<>();

            String name = LayoutIdResolver.instance().resolve(this, columnsStripId);
            return new RowRenderer(name, this, leftColumns, rightColumns, bottomContent);
        }
    };

    /**
     * Exercise rows: an ExerciseTableModel in the third slot, position and live delta on the left,
     * and an ExerciseRowColumn on the right.
     */
    public static LayoutType optionExercise = new LayoutType("OPTION_EXERCISE") {
        @Override
        public RowRenderer createLayout(String columnsStripId) {
            List leftSide = new ArrayList<>();
            leftSide.add(PortfolioPositionColumn.create());
            // The live greek column is built for the DELTA type only. Other greeks would need
            // another createLiveGreekColumn call with a different GreekColumnType.
            leftSide.add(GreekValueColumn.createLiveGreekColumn(GreekColumn.GreekColumnType.DELTA));

            // Resolved from the fixed "OPTION_EXERCISE" string, so the strip id argument is
            // unused.
            String name = LayoutIdResolver.instance().resolve(this, "OPTION_EXERCISE");
            ExerciseTableModel table = new ExerciseTableModel();
            List rightSide = new ArrayList<>();
            rightSide.add(new ExerciseRowColumn());
            return new RowRenderer(name, this, table, leftSide, rightSide);
        }
    };


    /**
     * Impact option expiration rows reuse the "ip.m" market value column id from the impact
     * portfolio, next to an option last column "io.l", with widths from the options-specific
     * resources.
     */
    public static LayoutType impactOptionExpiration = new LayoutType("IMPACT_OPTION_EXPIRATION") {
        @Override
        public RowRenderer createLayout(String columnsStripId) {
            List leftSide = new ArrayList<>();
            leftSide.add(new ImpactMarketValueColumn("ip.m", StringResources.getInteger(R.integer.impact_mkt_value_column_options_with_perc)));
            leftSide.add(new OptionLastColumn("io.l", StringResources.getInteger(R.integer.impact_last_column_options_with_perc)));

            List rightSide = new ArrayList<>();
            rightSide.add(new OptionExpirationRowColumn());

            OptionExpirationSymbolColumn symbolColumn = new OptionExpirationSymbolColumn("q.sy", StringResources.getInteger(R.integer.impact_symbol_column_options_with_perc));
            return new RowRenderer(columnsStripId, this, symbolColumn, leftSide, rightSide);
        }
    };


    /**
     * Related positions put a ContractDetailsSubscriptionManager in the table slot and a null
     * right side. Its columns come from the createColumns helper defined below.
     */
    public static LayoutType relatedPositions = new LayoutType("RELATED_POSITIONS") {
        @Override
        public RowRenderer createLayout(String columnsStripId) {
            // createColumns returns a new list on each call, so each renderer gets its own left
            // list.
            List leftSide = createColumns();
            String name = LayoutIdResolver.instance().resolve(this, "RELATED_POSITIONS");
            ContractDetailsSubscriptionManager tableManager = new ContractDetailsSubscriptionManager();
            return new RowRenderer(name, this, tableManager, leftSide, null);
        }

        // Builds position, preview last price, and the "Rp" bid and ask variants, in that order,
        // through the columns' static factories.
        public List createColumns() {
            List columns = new ArrayList<>();
            columns.add(PositionColumn.create());
            columns.add(LastPriceColumn.createPreview());
            columns.add(BidColumn.createRp());
            columns.add(AskColumn.createRp());
            return columns;
        }
    };

    /**
     * The CD4 related positions variant swaps in a RelatedPositionsModel as table. Its
     * createColumns adds nothing, so the renderer's left list is empty and the right side is null.
     */
    public static LayoutType relatedPositionsCd4 = new LayoutType("RELATED_POSITIONS_CD4") {
        @Override
        public RowRenderer createLayout(String columnsStripId) {
            List leftSide = createColumns();
            String name = LayoutIdResolver.instance().resolve(this, "RELATED_POSITIONS_CD4");
            RelatedPositionsModel table = new RelatedPositionsModel();
            return new RowRenderer(name, this, table, leftSide, null);
        }

        // Returns a new empty ArrayList on every call.
        public List createColumns() {
            List columns = new ArrayList<>();
            return columns;
        }
    };

    /**
     * Simple option chain rows: the strike column as symbol column, break-even and bid/ask on the
     * left, and a new empty list on the right.
     */
    public static LayoutType impactOptionChainSimple = new LayoutType("IMPACT_OPTION_CHAIN_SIMPLE", true) {
        @Override
        public RowRenderer createLayout(String columnsStripId) {
            OptionStrikeColumn symbolColumn = new OptionStrikeColumn("io.st", StringResources.getInteger(R.integer.impact_option_strike_width_perc2));
            // Arrays.asList wraps the array in a fixed-size list. Setting elements works, but
            // adding or removing throws UnsupportedOperationException, unlike the ArrayLists used
            // elsewhere.
            List leftSide = Arrays.asList(new TableColumn[]{new OptionBreakEvenColumn("io.be", StringResources.getInteger(R.integer.impact_option_break_width_perc2)),
                    new OptionBidAskColumn("io.ba", StringResources.getInteger(R.integer.impact_option_bidask_width_perc2))});

            return new RowRenderer(columnsStripId, this, symbolColumn, leftSide, new ArrayList());
        }
    };

    /**
     * Detailed option chain rows: icon, volume, bid size and ask size on the left, the strike
     * column as symbol column, and an empty right list.
     */
    public static LayoutType impactOptionChainDetailed = new LayoutType("IMPACT_OPTION_CHAIN_DETAILED", true) {
        @Override
        public RowRenderer createLayout(String columnsStripId) {
            List leftSide = new ArrayList<>();
            // The icon column reads its own "_first" width. Volume, bid size and ask size share
            // one resource, so those three always get equal widths.
            leftSide.add(new OptionIconColumn("io.ic", StringResources.getInteger(R.integer.impact_option_detailed_width_perc_first)));
            leftSide.add(new OptionVolumeColumn("io.vo", StringResources.getInteger(R.integer.impact_option_detailed_width_perc)));
            leftSide.add(new OptionBidSizeColumn("io.bs", StringResources.getInteger(R.integer.impact_option_detailed_width_perc)));
            leftSide.add(new OptionAskSizeColumn("io.as", StringResources.getInteger(R.integer.impact_option_detailed_width_perc)));

            OptionStrikeColumn symbolColumn = new OptionStrikeColumn("io.st", StringResources.getInteger(R.integer.impact_option_strike_width_perc));

            return new RowRenderer(columnsStripId, this, symbolColumn, leftSide, new ArrayList());
        }
    };

    /**
     * Quote lists pair a price-change column, given an explicit header from
     * IMPACT_LAST_CHANGE_PERC, with an add column on the left, and an industry column on the
     * right.
     */
    public static LayoutType impactListQuotes = new LayoutType("IMPACT_LIST_QUOTES", true) {
        @Override
        public RowRenderer createLayout(String columnsStripId) {
            List leftSide = new ArrayList<>();
            // The third constructor argument supplies the header string. The search layouts above
            // call SearchPriceChangeColumn with only id and width.
            leftSide.add(new SearchPriceChangeColumn("is.pc", StringResources.getInteger(R.integer.impact_change_column_list_width_perc), StringResources.getString(R.string.IMPACT_LAST_CHANGE_PERC)));
            leftSide.add(new SearchAddColumn("is.a", StringResources.getInteger(R.integer.impact_add_column_list_width_perc)));

            List rightSide = new ArrayList<>();
            rightSide.add(new SearchIndustryColumn());

            ImpactSelectContractPage symbolColumn = new ImpactSelectContractPage("q.sy", StringResources.getInteger(R.integer.impact_symbol_column_list_width_perc));
            return new RowRenderer(columnsStripId, this, symbolColumn, leftSide, rightSide);
        }
    };

    /**
     * Same as impactListQuotes but without SearchAddColumn, so the price-change column is the only
     * left entry.
     */
    public static LayoutType impactScannerInstrumentsNoAdd = new LayoutType("IMPACT_SCANNER_INSTRUMENTS_NO_ADD", true) {
        @Override
        public RowRenderer createLayout(String columnsStripId) {
            List leftSide = new ArrayList<>();
            leftSide.add(new SearchPriceChangeColumn("is.pc", StringResources.getInteger(R.integer.impact_change_column_list_width_perc), StringResources.getString(R.string.IMPACT_LAST_CHANGE_PERC)));

            List rightSide = new ArrayList<>();
            rightSide.add(new SearchIndustryColumn());

            ImpactSelectContractPage symbolColumn = new ImpactSelectContractPage("q.sy", StringResources.getInteger(R.integer.impact_symbol_column_list_width_perc));
            return new RowRenderer(columnsStripId, this, symbolColumn, leftSide, rightSide);
        }
    };

    /**
     * Scanner results pass their lists in the left, right, bottom order. Selection and symbol
     * columns are ordinary left entries rather than a separate symbol column.
     */
    public static LayoutType scannerInstruments = new LayoutType("SCANNER_INSTRUMENTS", false) {
        @Override
        public RowRenderer createLayout(String columnsStripId) {
            List leftSide = new ArrayList<>();
            // The selection column comes first in the list, so it sits before the symbol column
            // "q.sy" in whatever order the renderer keeps.
            leftSide.add(new ScannerSelectionColumn("q.se", StringResources.getInteger(R.integer.selection_column_width_perc)));
            leftSide.add(new ScannerSymbolColumn("q.sy", StringResources.getInteger(R.integer.scanner_symbol_column_list_width_perc)));

            List rightSide = new ArrayList<>();
            rightSide.add(new ScannerMarketCapColumn("q.mkt.cap", StringResources.getInteger(R.integer.mkt_column_width_perc)));
            rightSide.add(new ScannerChangeColumn("q.ch", StringResources.getInteger(R.integer.last_change_column_width_perc)));

            List bottomContent = new ArrayList<>();
            bottomContent.add(new SearchResultColumn());
            // The SearchResultColumn reaches the renderer through the bottom list, the fifth
            // argument.
            return new RowRenderer(columnsStripId, this, leftSide, rightSide, bottomContent);
        }
    };

    /**
     * Most active options share the left and right columns and the 25/25/50 split of
     * impactSearchContractsRecentOptions. The symbol column is an ImpactSelectContractPage with id
     * "q.sy" and no header argument.
     */
    public static LayoutType mostActiveOptions = new LayoutType("MOST_ACTIVE_OPTIONS", true) {
        @Override
        public RowRenderer createLayout(String columnsStripId) {
            List leftColumns = new ArrayList<>();
            leftColumns.add(new ImpliedVolatilityPercentColumn("is.iv.p", 25));
            leftColumns.add(new AverageOptionVolumeColumn("is.opt.vol.avg", 25));
            List rightColumns = new ArrayList<>();
            rightColumns.add(new ImpactLegsColumn());
            rightColumns.add(new ImpactQuoteDetailsColumn());
            // Width 50 is a literal here, paired with the two literal 25s on the left, for a total
            // of 100.
            return new RowRenderer(columnsStripId, this, new ImpactSelectContractPage("q.sy", 50), leftColumns, rightColumns);
        }
    };

    /**
     * The unlimited trades rows use literal widths: price/amount 25 plus P&L 25 on the left, with
     * a 50-wide trade symbol column, for a total of 100.
     */
    public static LayoutType unlimitedTrades = new LayoutType("UNLIMITED_TRADES") {
        @Override
        public RowRenderer createLayout(String columnsStripId) {
            List leftSide = new ArrayList<>();
            // The ids "t.pac", "t.pnl" and "t.sy" are also used by the date-header and trade-group
            // layouts below, each with the same width it has here.
            leftSide.add(new TradePriceAmountColumn("t.pac", 25));
            leftSide.add(new TradePnlColumn("t.pnl", 25));
            List rightSide = new ArrayList<>();
            return new RowRenderer(columnsStripId, this, new TradeSymbolColumn("t.sy", 50), leftSide, rightSide);
        }
    };

    /**
     * Date header rows in the unlimited trades list keep the "t.pnl" and "t.sy" ids with widths 25
     * and 50. They have no price/amount column.
     */
    public static LayoutType unlimitedTradesDateHeader = new LayoutType("UNLIMITED_TRADES_DATE_HEADER") {
        @Override
        public RowRenderer createLayout(String columnsStripId) {
            List leftSide = new ArrayList<>();
            // Only the P&L column is present, so the left list holds a single entry.
            leftSide.add(new DateHeaderPnlColumn("t.pnl", 25));
            List rightSide = new ArrayList<>();

            return new RowRenderer(columnsStripId, this, new DateHeaderSymbolColumn("t.sy", 50), leftSide, rightSide);
        }
    };

    /**
     * Account header rows carry one AccountHeaderColumn as symbol column, with width 100 and empty
     * side lists.
     */
    public static LayoutType unlimitedTradesAccountHeader = new LayoutType("UNLIMITED_TRADES_ACCOUNT_HEADER") {
        @Override
        public RowRenderer createLayout(String columnsStripId) {
            List leftSide = new ArrayList<>();
            List rightSide = new ArrayList<>();

            // The "t.sy" id is reused at width 100 here, where the other unlimited trades layouts
            // give it 50.
            return new RowRenderer(columnsStripId, this, new AccountHeaderColumn("t.sy", 100), leftSide, rightSide);
        }
    };

    /**
     * Trade group rows mirror unlimitedTrades with group-specific column classes. The ids are the
     * same and the widths are again 25, 25 and 50.
     */
    public static LayoutType unlimitedTradesTradeGroup = new LayoutType("UNLIMITED_TRADES_TRADE_GROUP") {
        @Override
        public RowRenderer createLayout(String columnsStripId) {
            List leftSide = new ArrayList<>();
            leftSide.add(new TradeGroupPriceAmountColumn("t.pac", 25));
            leftSide.add(new TradeGroupPnlColumn("t.pnl", 25));
            List rightSide = new ArrayList<>();

            return new RowRenderer(columnsStripId, this, new TradeGroupSymbolColumn("t.sy", 50), leftSide, rightSide);
        }
    };

    /**
     * Footnote rows hold only a DisclaimerFootnoteColumn in the symbol slot. Both side lists are
     * new empty lists, and the strip id is used unchanged as the name.
     */
    public static LayoutType unlimitedTradesDisclaimerFootnote = new LayoutType("UNLIMITED_TRADES_DISCLAIMER_FOOTNOTE") {
        @Override
        public RowRenderer createLayout(String columnsStripId) {
            // Passing fresh ArrayLists keeps both side lists mutable, unlike the layouts that use
            // the shared Collections.EMPTY_LIST.
            return new RowRenderer(columnsStripId, this, new DisclaimerFootnoteColumn(), new ArrayList(), new ArrayList());
        }
    };
}
