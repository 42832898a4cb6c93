/*
 * Fills the header panel of a contract details screen from a `Record`. The constructor inflates
 * one of two layouts, a fund layout or the general one, and then looks up every view. Many views
 * come in pairs: a primary view and a `_FUND` variant. The bind methods write the same value into
 * both, and they null-check the views a layout may lack. `bindWithSymbol` stores the record in
 * `currentRecord` and runs the bind steps. A tap on the header area (phones only) starts a
 * `TopPanelLoader` for that record into the bottom container, replacing any earlier loader;
 * `releaseLoader` and `handleBackPressed` let it go.
 */
package app.details.topPanel;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.Html;
import android.text.Spanned;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import atws.activity.contractdetails.ContractTitleStyler;
import atws.activity.contractdetails.ContractDetailsUtils2;
import atws.shared.activity.login.LocaleProvider;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.TradingUtil;
import atws.shared.util.ViewUtils;

import atws.shared.sectype.ContractDescription2;
import atws.shared.sectype.ContractDetails;
import atws.shared.sectype.SecurityType;

import control.Record;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import atws.app.R;

import l8.StringUtils;

import utils.DateFormats;
import utils.DeviceInfo;
import utils.Logger2;

import resources.StringResources;

/**
 * The expandable status panel at the top of the details screen.
 */
public class TopPanelHolder extends ContractTitleStyler {
  public final ViewGroup topContainer;
  public final View expandToggleArea;
  public final ViewGroup bottomContainer;
  public final TextView titleView;
  public final TextView pnlView;
  public final TextView pnlPercentView;
  public final TextView pnlLabelView;
  public final TextView priceView;
  public final TextView titleViewSecondary;
  public final TextView priceViewSecondary;
  public final ImageView statusImage;
  public final View statusArea;
  public final TextView symbolView;
  public final TextView symbolViewSecondary;
  public final TextView nameView;
  public final TextView nameViewSecondary;
  public final TextView bidView;
  public final TextView askView;
  public final List leftIndicators;
  public final List rightIndicators;
  public final TextView rankBadgeView;
  public final TextView dateView;
  public final Activity activity;
  public final ImageView backImage;
  public TopPanelLoader loader;
  public Record currentRecord;
  public int lastParsedValue = -1;

  /**
   * Its signature matches `View.OnLayoutChangeListener`, so `bindExpandToggle` registers it and it
   * runs after every layout of the header. It takes the view's hit rectangle in parent coordinates
   * and grows it by `topPanelActionExtend` on each side. It then installs the result as the
   * parent's `TouchDelegate`, replacing any delegate the parent already had. Example: a hit rect
   * of 0,0,100,40 with an 8px extension becomes -8,-8,108,48. Re-running on each layout keeps the
   * enlarged zone aligned with the view's current position.
   */
  public static void expandTouchArea(View actionView, int l, int t, int r, int b, int oldl, int oldt, int oldr, int oldb) {
    // extend touch zone outside of this button's container
    Rect rect = new Rect();
    actionView.getHitRect(rect);                               // get hit zone
    View actionGroup = (View) actionView.getParent();          // move up to the parent

    Resources res = actionView.getResources();
    int inset = res.getDimensionPixelSize(R.dimen.topPanelActionExtend);
    // A negative inset enlarges the rectangle instead of shrinking it.
    rect.inset(-inset, -inset);

    TouchDelegate touchDelegate = new TouchDelegate(rect, actionView);
    actionGroup.setTouchDelegate(touchDelegate);
  }

  /**
   * The final view fields are assigned exactly once here. The stub must be inflated before any
   * content lookup, because the content views exist only after inflation. `BACK` and
   * `HEADER_LAYOUT` must exist in the container, since they are dereferenced right away.
   */
  public TopPanelHolder(Activity activity, ViewGroup container, ViewGroup bottomContainer, SecurityType secType) {
    super(activity);
    this.activity = activity;
    this.topContainer = container;
    this.bottomContainer = bottomContainer;

    inflateStub(container, secType);
    expandToggleArea = bindExpandToggle(container);
    ImageView back = container.findViewById(R.id.BACK);
    back.setOnClickListener(this::onBackClicked);
    // Lets the back arrow flip in right-to-left layouts.
    back.getDrawable().setAutoMirrored(true);
    BaseUIUtil.setAccessibilityInfo(back, R.string.BACK, "BACK");

    backImage = container.findViewById(R.id.LOGO);
    titleView = container.findViewById(R.id.TITLE);
    titleViewSecondary = container.findViewById(R.id.TITLE_FUND);
    priceView = container.findViewById(R.id.PRICE);
    priceViewSecondary = container.findViewById(R.id.PRICE_FUND);
    symbolView = container.findViewById(R.id.SYMBOL);
    symbolViewSecondary = container.findViewById(R.id.SYMBOL_FUND);
    nameView = container.findViewById(R.id.NAME);
    nameViewSecondary = container.findViewById(R.id.NAME_FUND);
    pnlView = container.findViewById(R.id.PNL);
    pnlPercentView = container.findViewById(R.id.PNL_PERCENT);
    pnlLabelView = container.findViewById(R.id.PNL_LABEL);
    statusImage = container.findViewById(R.id.STATUS);
    statusArea = container.findViewById(R.id.FOOTER);
    bidView = container.findViewById(R.id.BID_TIME);
    askView = container.findViewById(R.id.ASK_TIME);
    // Each list holds the primary and the fund variant of the indicator, so an entry can be null
    // when the inflated layout lacks that id. The getters return these same list instances, not
    // copies.
    leftIndicators = new ArrayList();
    leftIndicators.add(container.findViewById(R.id.HEADER_TEXT));
    leftIndicators.add(container.findViewById(R.id.HEADER_TEXT_FUND));

    rightIndicators = new ArrayList();
    rightIndicators.add(container.findViewById(R.id.LIVE_FLAG));
    rightIndicators.add(container.findViewById(R.id.LIVE_FLAG_FUNDAMENTALS));

    rankBadgeView = container.findViewById(R.id.RANK_POSITION);
    dateView = container.findViewById(R.id.EXPIRE_TIME);

    ViewUtils.applyInsets(container.findViewById(R.id.HEADER_CAMERA));
  }

  private void onBackClicked(View v) {
    activity.onBackPressed();
  }

  /**
   * The symbol and its suffix are formatted together. Both symbol views are shown only when the
   * result has text, but their text and content description are set either way. The name views are
   * touched only when a company name exists and a symbol is present; otherwise they keep whatever
   * they showed before.
   */
  public final void bindSymbolAndName(Record rec) {
    String sym = rec.symbol();
    String rec0d3 = rec.symbolSuffix();
    CharSequence symbol = BaseUIUtil.formatSymbol(sym, rec0d3);

    boolean hasSymbol = StringUtils.hasText(symbol);
    BaseUIUtil.setVisible(symbolView, hasSymbol);
    BaseUIUtil.setVisible(symbolViewSecondary, hasSymbol);

    symbolView.setText(BaseUIUtil.applyTextDirection(symbol));
    symbolViewSecondary.setText(BaseUIUtil.applyTextDirection(symbol));

    String contentDescription = StringResources.getString(R.string.SYMBOL_CONTENT_DESCRIPTION, symbol);
    symbolView.setContentDescription(contentDescription);
    symbolViewSecondary.setContentDescription(contentDescription);

    String name = rec.getCompanyName();
    if (name != null && hasSymbol) {
      boolean hasText = StringUtils.hasText(name);
      BaseUIUtil.setVisible(nameView, hasText);
      BaseUIUtil.setVisible(nameViewSecondary, hasText);

      nameView.setText(BaseUIUtil.applyTextDirection(name));
      nameViewSecondary.setText(BaseUIUtil.applyTextDirection(name));
    }
  }

  /**
   * Fund types send the underlying and the company name from the contract details to
   * `bindCompanyText`, so `contractDetails()` must be non-null for them. Other types build a title
   * from underlying, security type code, name, expiry, strike, right and multiplier, and write it
   * into both title views.
   */
  public void bindTitle(Record rec, SecurityType secType, String longName, CharSequence symbol) {
    String title;
    if (SecurityType.isFundType(secType)) {
      ContractDetails cd = rec.contractDetails();
      bindCompanyText(cd.getUnderlying(), cd.getCompanyNameHolder(), symbol);
    } else {
      String shortSecType = secType.getCode();
      // A non-empty display name wins. For example, an empty display name falls back to
      // `longName`.
      String symbolOrName = StringUtils.isNotEmpty(rec.displayName()) ? rec.displayName() : longName;

      title = ContractDescription2
          .buildDisplayTextNoSuffix(rec.underlying(), shortSecType, symbolOrName, rec.expiry(), rec.strike(), rec.getRight(), rec.multiplier()).toString();
      if (titleView != null) {
        titleView.setText(title);
      }

      if (titleViewSecondary != null) {
        titleViewSecondary.setText(title);
      }
    }
  }

  public List getIndicatorsLeft() {
    return leftIndicators;
  }

  /**
   * Safe to call repeatedly. Clearing the field makes `isLoaderBusy` return false and keeps
   * `startLoader` from releasing the same loader twice.
   */
  public void releaseLoader() {
    if (loader != null) {
      loader.release();
      loader = null;
    }
  }

  /**
   * A `ViewStub` inflates only once and is then replaced in the hierarchy, so this must run once
   * per container.
   */
  public final void inflateStub(View container, SecurityType secType) {
    ViewStub stub = container.findViewById(R.id.TOP_PANEL_CONTENT_STUB);
    int layout = SecurityType.isFundType(secType) ? R.layout.atws_top_panel_content_fund : R.layout.atws_top_panel_content;
    stub.setLayoutResource(layout);
    stub.inflate();
  }

  /**
   * On tablets no click listener is attached, so tapping the header never starts the loader there.
   * The touch-area expansion still applies on every device.
   */
  public final View bindExpandToggle(ViewGroup container) {
    View expandToggleArea = container.findViewById(R.id.HEADER_LAYOUT);
    expandToggleArea.addOnLayoutChangeListener(TopPanelHolder::expandTouchArea);

    if (!DeviceInfo.isTablet()) {
      expandToggleArea.setOnClickListener(this::onExpandClicked);
    }
    return expandToggleArea;
  }

  public final void onExpandClicked(View v) {
    startLoader();
  }

  /** Back leaves the screen: a loader still running for the panel is released. */
  public void handleBackPressed() {
    releaseLoader();
  }

  /**
   * False when no loader exists, so callers need no null check.
   */
  public boolean isLoaderBusy() {
    return loader != null && loader.isBusy();
  }

  public List getIndicatorsRight() {
    return rightIndicators;
  }

  /**
   * The bitmap is scaled to the logo view before display. The layout is requested again because
   * showing the logo can change the header's size.
   */
  public void setLogo(Bitmap bitmap) {
    backImage.setImageBitmap(BaseUIUtil.scaleToView(bitmap, backImage));
    BaseUIUtil.setVisible(backImage, true);
    topContainer.requestLayout();
  }

  /**
   * Does nothing until a record has been bound. Any previous loader is released first, so at most
   * one loader is live at a time.
   */
  public void startLoader() {
    if (currentRecord != null) {
      releaseLoader();
      loader = new TopPanelLoader(bottomContainer, expandToggleArea);
      loader.load(currentRecord);
    }
  }

  /**
   * The fund check uses the record's own security type code, not the type that chose the layout.
   * For funds, all three P&L views become `GONE`. Otherwise the value and percent views are styled
   * through `bindContractTitle`, and the label is shown only when `pnlLabel()` is non-empty.
   */
  public final void bindPrices(Record rec) {
    SecurityType secType = SecurityType.fromCode(rec.getSecTypeCode());
    boolean fund = SecurityType.isFundType(secType);
    if (fund) {
      pnlView.setVisibility(View.GONE);
      pnlPercentView.setVisibility(View.GONE);
      pnlLabelView.setVisibility(View.GONE);
    } else {
      bindContractTitle(pnlView, rec);
      bindContractTitle(pnlPercentView, rec);

      boolean filled = StringUtils.isNotEmpty(rec.pnlLabel());
      BaseUIUtil.setVisible(pnlLabelView, filled);
    }
  }

  /**
   * For fund records this method writes nothing; `bindCompanyText`, reached from `bindTitle`,
   * fills the price views instead. For other records, the company name from the contract details
   * replaces the passed text when it is non-empty; otherwise the passed text is shown.
   */
  public final void bindPriceLabel(Record rec, String symbol) {
    // Prefer the company name when one is available
    if (!SecurityType.isFundType(rec.securityType())) {
      ContractDetails cd = rec.contractDetails();
      String companyName = cd != null ? cd.getCompanyNameHolder() : null;
      if (StringUtils.isNotEmpty(companyName)) {
        symbol = companyName;
      }

      if (priceView != null) {
        priceView.setText(symbol);
      }

      if (priceViewSecondary != null) {
        priceViewSecondary.setText(symbol);
      }
    }
  }

  /**
   * `lastParsedValue` caches the last rendered rank, so text, background and color are rebuilt
   * only when the rank changes. Its initial -1 makes the first valid non-negative rank always
   * render. Rank 0 uses `TOP_POSITION`, ranks 1 to 5 get the good style, and ranks above 5 get the
   * bad style. Example: "3" renders with the good badge, "7" with the bad one. An unparsable value
   * is logged and leaves the badge hidden.
   */
  public final void bindRank(Record rec) {
    boolean needRank = rec.hasRank();
    String positionValue = rec.rankPosition();
    boolean visibleRank = false;
    if (needRank && StringUtils.isNotEmpty(positionValue) && rankBadgeView != null) {
      try {
        int value = Integer.parseInt(positionValue);
        if (value != lastParsedValue) {
          lastParsedValue = value;

          String rank;
          if (value == 0) {
            rank = StringResources.getString(R.string.TOP_POSITION);
          } else if (LocaleProvider.isLargeText()) {
            rank = StringResources.getString(R.string.RANK_POSITION_LARGE, BaseUIUtil.applyTextDirection(Integer.toString(value)));
          } else {
            rank = StringResources.getString(R.string.RANK_POSITION, BaseUIUtil.applyTextDirection(Integer.toString(value)));
          }
          int backgroundResId = value > 5 ? R.drawable.atws_rank_badge_bad_background : R.drawable.atws_rank_badge_good_background;
          int textColor = value > 5 ?
              BaseUIUtil.resolveColor(rankBadgeView.getContext(), R.color.ATWS_RANK_BADGE_BAD_TEXT) :
              BaseUIUtil.resolveColor(rankBadgeView.getContext(), R.color.ATWS_RANK_BADGE_GOOD_TEXT);

          rankBadgeView.setText(rank);
          rankBadgeView.setBackgroundResource(backgroundResId);
          rankBadgeView.setTextColor(textColor);
        }

        // Negative ranks hide the badge. For example, "-2" parses but is not shown.
        visibleRank = value > -1;
      } catch (NumberFormatException nfe) {
        Logger2.err("TopPanelHolder.updateUiFromRecord. Can't parse string '" + positionValue + "' to int");
      }
    }

    // Avoid re-arranging layout in case visibility stays unchanged
    if (BaseUIUtil.isVisibilityChanging(rankBadgeView, visibleRank)) {
      BaseUIUtil.setVisible(rankBadgeView, visibleRank);
    }
  }

  /**
   * Both views receive the same `bidAskTime()` value.
   */
  public void bindDates(Record rec) {
    BaseUIUtil.setTextOrHide(bidView, rec.bidAskTime());
    BaseUIUtil.setTextOrHide(askView, rec.bidAskTime());
  }

  /**
   * The record's description becomes the fallback price-label text.
   */
  public void bind(Record rec) {
    bindWithSymbol(rec, rec.description());
  }

  /**
   * The second argument is used only by `bindPriceLabel`, as fallback label text. `currentRecord`
   * is set first so that a later header tap loads this record. `bindTitle` is not part of this
   * sequence.
   */
  public void bindWithSymbol(Record rec, String shortSecurityType) {
    currentRecord = rec;
    bindPriceLabel(rec, shortSecurityType);
    bindSymbolAndName(rec);
    bindPrices(rec);
    bindStatusIcon(rec);
    bindDates(rec);
    bindRank(rec);
    bindDescription(rec);
  }

  /**
   * The date is shown only when all of these hold: the expiration date is non-empty, the security
   * type has an expiry, and the symbol has text and starts with "C". The compact date is reparsed
   * into day-month-year form and inserted into the HTML label. The text is rebuilt on every bind
   * while shown; when hidden, the view is touched only if its visibility would change.
   */
  public final void bindDescription(Record rec) {
    String description = rec.expirationDate();
    String symbol = rec.symbol();
    boolean showDescription = StringUtils.isNotEmpty(description) && SecurityType.hasExpiry(rec.securityType()) && StringUtils.hasText(symbol)
        && symbol.startsWith("C");
    // Text is formatted on every bind while the date is shown, so a changed date on a view that is
    // already visible is redrawn.
    if (showDescription || BaseUIUtil.isVisibilityChanging(dateView, showDescription)) {
      if (showDescription) {
        try {
          DateFormat toFormat = DateFormats.dayMonthYearFormat;
          DateFormat fromFormat = DateFormats.compactDateFormat;
          // On a parse failure the exception is swallowed, and the view keeps its earlier text
          // while still being made visible.
          Date date = fromFormat.parse(description);
          Spanned spanned = Html.fromHtml(StringResources.getString(R.string.EXPIRE_DATE_LABEL, toFormat.format(date)), Html.FROM_HTML_MODE_LEGACY);
          CharSequence descriptionText = BaseUIUtil.applyTextDirection(spanned);
          dateView.setText(descriptionText);
        } catch (Exception e) {
          // Do nothing
        }
      }
      BaseUIUtil.setVisible(dateView, showDescription);
    }
  }

  /**
   * The price views are updated only when both exist, and both receive the same direction-adjusted
   * text. The title goes only to the primary title view.
   */
  public void bindCompanyText(String company, String title, CharSequence symbol) {
    if (priceView != null && priceViewSecondary != null) {
      CharSequence companyText = TradingUtil.formatCompanyText(priceView.getContext(), company, symbol);
      companyText = BaseUIUtil.applyTextDirection(companyText);

      priceView.setText(companyText);
      priceViewSecondary.setText(companyText);
    }

    if (titleView != null) {
      titleView.setText(title);
    }
  }

  /**
   * The status type comes from the record and its exchange. An icon resource of 0 means no icon,
   * so the image is hidden. The footer follows `hasStatus`, and the expand toggle is shown when
   * either the icon or the status is present. Example: icon 0 with a status gives a hidden image,
   * a visible footer and a visible toggle.
   */
  public final void bindStatusIcon(Record rec) {
    String exchange = rec.exchange();
    int type = BaseUIUtil.getStatusType(rec, exchange, true);
    int resIcon = BaseUIUtil.getStatusIcon(type);
    statusImage.setImageResource(resIcon);
    statusImage.setContentDescription(StringResources.getString(BaseUIUtil.getStatusDescription(type)));

    boolean iconAvailable = resIcon != 0;
    boolean statusAvailable = ContractDetailsUtils2.hasStatus(rec);
    boolean show = iconAvailable || statusAvailable;
    BaseUIUtil.setVisible(statusImage, iconAvailable);
    BaseUIUtil.setVisible(statusArea, statusAvailable);

    // The toggle's visibility is changed only when it differs, which avoids a needless relayout.
    boolean wasVisible = expandToggleArea.getVisibility() == View.VISIBLE;
    if (wasVisible != show) {
      BaseUIUtil.setVisible(expandToggleArea, show);
    }
  }
}
