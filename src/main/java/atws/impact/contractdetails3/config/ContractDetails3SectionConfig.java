/*
 * Immutable, serializable description of one contract-details section. The static factory combines
 * the section's persistent settings, the descriptor found by the settings' code name, the current
 * record and the target position. It returns null when the section is disabled or has no fragment
 * for the security type. Section fragments read the instance back for layout, header, margins and
 * container. It can also be turned into web-app parameters built from the optional info block.
 */
package atws.impact.contractdetails3.config;

import atws.app.R;
import atws.shared.persistent.PersistentSettings;

import atws.shared.web.WebAppParams;

import atws.shared.sectype.SecurityType;

import control.Record;

import java.io.Serializable;

import l8.StringUtils;

import utils.LayoutParamsHolder;

public class ContractDetails3SectionConfig implements Serializable {

  public final Class fragmentClass;
  public final boolean expandable;
  public final int layoutResId;
  public final String moreLinkTitle;
  public final String infoTitle;
  public final String infoValue;
  public final String infoHint;
  public final String title;
  public final Integer specificContainerId;
  public final boolean showHeader;

  /**
   * Kept as the constant's name; getPosition rebuilds the enum with valueOf, which throws
   * IllegalArgumentException for a name that is not a constant.
   */
  public final String position; // string of SectionPosition enum name

  public final boolean needsBottomSeparator;
  public final String recordId;
  public final String codeName;
  public final LayoutParamsHolder sideMargins;
  public final int topMargin;

  public ContractDetails3SectionConfig(PersistentSettings settings, Class fragmentClass, boolean expandable, String title,
                                       String moreLinkTitle, int layoutResId, boolean showHeader, String recordId,
                                       LayoutParamsHolder sideMargins, int topMargin, boolean needsBottomSeparator,
                                       Integer specificContainerId, String position) {

    codeName = settings.getCodeName();
    // Info section settings
    PersistentSettings.SectionInfo sectionInfo = settings.getSectionInfo();
    // With no info block, all three info fields are null, and so are the base and relative URLs
    // that toWebConfig produces.
    if (sectionInfo != null) {
      infoTitle = sectionInfo.getTitle();
      infoValue = sectionInfo.getValue();
      infoHint = sectionInfo.getHint();
    } else {
      infoTitle = infoValue = infoHint = null;
    }

    this.fragmentClass = fragmentClass;
    this.expandable = expandable;
    this.title = title;
    this.moreLinkTitle = moreLinkTitle;
    this.layoutResId = layoutResId;
    this.showHeader = showHeader;
    this.recordId = recordId;
    this.sideMargins = sideMargins;
    this.topMargin = topMargin;
    this.needsBottomSeparator = needsBottomSeparator;
    this.specificContainerId = specificContainerId;
    this.position = position;
  }

  public static ContractDetails3SectionConfig create(PersistentSettings cdSettings, Record record, SecurityType secType,
                                                     ContractDetails3SectionDescriptor.SectionPosition position) {
    if (!cdSettings.isEnabled()) {
      return null;
    }

    // The descriptor supplies everything except the enabled flag, expandability, default title and
    // info block, which come from the settings.
    ContractDetails3SectionDescriptor descriptor = ContractDetails3SectionDescriptor.resolveByCodeName(cdSettings.getCodeName());
    String title = cdSettings.getDefaultTitle();
    Class fragmentClass = descriptor.fragmentClass(secType);
    // An empty or null custom title keeps the settings' default title.
    if (StringUtils.isNotEmpty(descriptor.customTitle())) {
      title = descriptor.customTitle();
    }
    // A descriptor with no fragment for this security type means the section is not shown, so the
    // caller gets null just as for a disabled section.
    if (fragmentClass == null) {
      return null;
    }
    return new ContractDetails3SectionConfig(
        cdSettings,
        fragmentClass,
        cdSettings.isExpandable(),
        title,
        descriptor.showMoreLinkTitle(),
        descriptor.layoutResId(secType),
        descriptor.showHeader(),
        record.getRecordId(),
        descriptor.sideMargins(),
        descriptor.topMargin(),
        descriptor.needBottomSeparator(),
        position.specificContainerId(),
        position.name()
    );
  }

  public Class fragmentClass() {
    return fragmentClass;
  }

  public boolean isExpandable() {
    return expandable;
  }

  public int getLayoutResId() {
    return layoutResId;
  }

  public String getMoreLinkTitle() {
    return moreLinkTitle;
  }

  public String getInfoHint() {
    return infoHint;
  }

  public boolean isNeedsBottomSeparator() {
    return needsBottomSeparator;
  }

  /**
   * The info title becomes the base URL, the info value the relative URL, and the record id the
   * contract id string.
   */
  public WebAppParams toWebConfig() {
    WebAppParams params = new WebAppParams();
    params.setBaseUrl(infoTitle);
    params.setRelUrl(infoValue);
    params.setConidExStr(recordId);
    return params;
  }

  public String getCodeName() {
    return codeName;
  }

  public ContractDetails3SectionDescriptor.SectionPosition getPosition() {
    return ContractDetails3SectionDescriptor.SectionPosition.valueOf(position);
  }

  public boolean isShowHeader() {
    return showHeader;
  }

  public LayoutParamsHolder getSideMargins() {
    return sideMargins;
  }

  /**
   * The container the section goes in: its own one, else the screen's main section list.
   */
  public int containerId() {
    // Unboxes the specific id when present.
    return specificContainerId != null ? specificContainerId : R.id.cd3_sections;
  }

  /**
   * Added hidden; no section of this build starts hidden.
   */
  public boolean isHiddenByDefault() {
    return false;
  }

  public String getTitle() {
    return title;
  }

  public int getTopMargin() {
    return topMargin;
  }
}
