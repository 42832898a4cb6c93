/*
 * Base for section fragments that read their configuration from fragment arguments and put their
 * content inside a shared section wrapper. Arguments are parsed on attach, so sectionData and
 * sectionName stay null before that. Building the view places the layout from the config inside
 * the wrapper, and resuming refreshes the header from the config's title and show-header flag.
 */
package atws.impact.contractdetails3.sections;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import atws.activity.base.BaseFragment;
import atws.app.R;
import atws.impact.contractdetails3.config.ContractDetails3SectionConfig;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.util.BaseUIUtil;

import l8.StringUtils;

import org.json.JSONException;

import v3.SectionContainer;

import app.orders.ui2.SectionFragmentLogic;

/**
 * Base class for contract details sections.
 */
public abstract class BaseContractDetailsFragment<T extends BaseSubscription> extends BaseFragment<T> implements ContractDetailsSection {

  private SectionContainer m_container;
  private SectionFragmentLogic m_fragLogic;
  protected TextView m_titleView;
  protected ViewGroup m_sectionHeader; // view to show / hide header if needed

  @Override
  public T createSubscription(BaseSubscription.SubscriptionKey key, Object... args) {
    // Sections of this type use the shared empty subscription, so the unchecked cast hands the
    // same object to every subscriber type.
    return (T) BaseSubscription.EMPTY;
  }

  public SectionContainer getContainer() {
    return m_container;
  }

  public int getLayoutResId() {
    ContractDetails3SectionConfig controller = sectionData();
    if (controller != null) {
      return controller.getLayoutResId();
    }
    logger().err(".getLayoutResId section data is null");
    // The sentinel is returned after the error is logged, and the caller still inflates with it.
    return Integer.MIN_VALUE;
  }

  @Override
  public void onAttachGuarded(@NonNull Context context) {
    super.onAttachGuarded(context);

    Bundle args = getArguments();

    // Must run before sectionData is used, because every config lookup goes through this logic
    // object.
    m_fragLogic = new SectionFragmentLogic(args);
  }

  @Override
  public void onCreateGuarded(@Nullable Bundle savedInstanceState) {
  }

  @Override
  public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // We create section wrapper and add created content to section container.
    ViewGroup sectionContainer = null;
    View sectionWrapper;

    if (container != null) {
      // The wrapper's cd_section view is the content's parent; without a parent group no wrapper
      // is made and the bare content is returned.
      sectionWrapper = ContractDetailsSection.createSectionWrapper(sectionData(), inflater, container);

      if (sectionWrapper != null) {
        sectionContainer = sectionWrapper.findViewById(R.id.cd_section);
      }
    } else {
      logger().err(".onCreateViewGuarded can't create wrapper container. Parent view group is null");
      sectionWrapper = null;
    }

    // The content is inflated against its eventual parent so its layout params are built, but not
    // attached; it is added to the wrapper explicitly just below.
    View view = inflater.inflate(getLayoutResId(), sectionContainer != null ? sectionContainer : container, false);

    if (sectionContainer != null) {
      sectionContainer.addView(view);
    }

    ContractDetailsSection.applyMargins(view, sectionData());
    // Callers get the wrapper when one exists, so lookups on the returned view include wrapper
    // views.
    return sectionWrapper == null ? view : sectionWrapper;
  }

  @Override
  public void onDestroy() {
    // Drops the container reference set by setContainer so it does not outlive the fragment.
    m_container = null;
    super.onDestroy();
  }

  @Override
  public void onResumeGuarded() {
    super.onResumeGuarded();

    updateHeader();
  }

  @Override
  public void onViewCreatedGuarded(View view, @Nullable Bundle savedInstanceState) throws JSONException {
    super.onViewCreatedGuarded(view, savedInstanceState);

    m_titleView = view.findViewById(R.id.section_title);
  }

  @Override
  public ContractDetails3SectionConfig sectionData() {
    return m_fragLogic != null ? m_fragLogic.getConfig() : null;
  }

  @Override
  public String sectionName() {
    return m_fragLogic != null ? m_fragLogic.getSectionName() : null;
  }

  @Override
  public void setContainer(SectionContainer container) {
    m_container = container;
  }

  public void updateHeader() {
    ContractDetails3SectionConfig controller = sectionData();
    if (controller == null) {
      logger().err(".updateHeader section sectionData is null");
      return;
    }

    // The header shows only when the config asks for it and the title is non-empty. For example,
    // showHeader true with an empty title hides it.
    boolean hasHeader = controller.isShowHeader() && StringUtils.isNotEmpty(controller.getTitle());
    BaseUIUtil.setVisible(m_sectionHeader, hasHeader);
    if (m_titleView != null && hasHeader) {
      m_titleView.setText(StringUtils.nullToEmpty(controller.getTitle()));
      BaseUIUtil.setVisible(m_titleView, StringUtils.isNotEmpty(controller.getTitle()));
    }
  }
}
