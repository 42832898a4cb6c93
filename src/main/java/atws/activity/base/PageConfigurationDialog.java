/*
 * Base dialog that lists a page's configuration menu items and sizes itself to fit them.
 * Subclasses supply the layout, the item container id and the view setup. The constructor inflates
 * the layout and calls rebuildItems. rebuildItems takes the items from the ConfigMenuSupport,
 * appends diagnostics, debug and feedback entries when their conditions hold, and passes the list
 * to populateItems. populateItems builds a view for each visible item and picks the container
 * width from the fixed steps in columnWidths. applyProperties and onItemsChanged both rebuild;
 * applyProperties first records the per-title visibility that populateItems reads.
 */
package atws.activity.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.configmenu.PageConfigMenuDataHolder;

import atws.app.R;
import atws.shared.activity.configmenu.ConfigMenuSupport;
import atws.shared.activity.configmenu.PageConfigContext;
import atws.shared.activity.configmenu.PageConfigDialogListener;
import atws.shared.app.AppDialog;
import atws.shared.log.Uploader;
import atws.shared.persistent.PersistentSettings2;
import atws.shared.util.BaseUIUtil;

import control.ControlState;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import l8.StringUtils;

import utils.AppSettings;
import utils.Logger2;

import resources.StringResources;

public abstract class PageConfigurationDialog extends AppDialog implements PageConfigDialogListener {
  public ViewGroup contentView;
  public final ConfigMenuSupport configContext;
  public final Activity activity;
  /**
   * Maps an item title to a Boolean visibility; it is filled by applyProperties. Titles with no
   * entry count as visible.
   */
  public final Map propertyVisibility = new HashMap();

  /**
   * Four candidate container widths in ascending order; populateItems picks one of them.
   */
  public final int[] columnWidths = new int[4];

  public abstract int getLayoutId();

  public abstract int getContainerId();

  public abstract void initViews();

  public PageConfigurationDialog(Activity activity, ConfigMenuSupport context, int dialogStyle) {
    super(activity, dialogStyle);
    this.activity = activity;

    initViews();
    // Calculate the possible dialog widths, one step per column
    int columnWidth = StringResources.getDimension(R.dimen.page_config_container_minimum_width);
    // Each step adds 56dp. If the minimum width is 200px and 56dp is 56px, the steps are 200, 256,
    // 312 and 368.
    int deltaWidth = BaseUIUtil.dpToPx(56);
    for (int i = 0; i < columnWidths.length; i++) {
      columnWidths[i] = columnWidth + i * deltaWidth;
    }

    configContext = context;
    contentView = (ViewGroup) getLayoutInflater().inflate(getLayoutId(), null);

    setCanceledOnTouchOutside(true);
    setCancelable(true);
    // Cancelling by back press or an outside touch asks the config context to dismiss the dialog.
    setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        getConfigContext(PageConfigurationDialog.this).dismissPageConfigurationDialog();
      }
    });
    // Items are built into contentView before it is set as the dialog's view, so the first display
    // already holds the sized list.
    rebuildItems();
    setView(contentView);
  }

  public static ConfigMenuSupport getConfigContext(PageConfigurationDialog t) {
    return t.configContext;
  }

  /**
   * update items at dialog with resized width
   */
  @Override
  public void onItemsChanged() {
    rebuildItems();
  }

  //populate list with data
  public final void rebuildItems() {
    List list = configContext.configItemsList();

    // The report-problem entry is added only while diagnostics are enabled.
    if (PersistentSettings2.diagnosticsEnabled.isEnabled()) {
      addReportProblemItem(activity, list);
    }

    // The debug hot key entry needs a debug build, the debug hot key setting and diagnostics
    // enabled, all three.
    if (ControlState.isDebugBuild() && AppSettings.getInstance().allowDebugHotKey() && PersistentSettings2.diagnosticsEnabled.isEnabled()) {
      list.add(new PageConfigContext(StringResources.getString(R.string.INVOKE_DEBUG_KEY), PageConfigContext.PageConfigType.ACTION, () -> openHotKeyManager(), null, "InvokeDebugHotKey"));
    }

    // Feedback is offered only in non-debug builds, and only when the activity is an AsyncPageHost
    // that allows it.
    if (!ControlState.isDebugBuild() && activity instanceof AsyncPageHost && ((AsyncPageHost)activity).allowFeedback()) {
      addFeedbackItem(list);
    }

    populateItems(contentView, list);
  }

  /**
   * Adds a FEEDBACK item only if the list has none yet, so repeated rebuilds on the same list do
   * not stack duplicates.
   */
  public static void addFeedbackItem(List items) {
    for (Iterator it = items.iterator(); it.hasNext(); ) {
      PageConfigContext item = (PageConfigContext) it.next();
      if (item.type() == PageConfigContext.PageConfigType.FEEDBACK) {
        return;
      }
    }
    items.add(new PageConfigContext(null, PageConfigContext.PageConfigType.FEEDBACK, null, null, true, "Feedback", null, 0));
  }

  /**
   * Avoids duplicates by title rather than by type. A list that already has an item titled with
   * the report-problem string gets no second one.
   */
  public static void addReportProblemItem(final Activity a, List items) {
    for (Iterator it = items.iterator(); it.hasNext(); ) {
      PageConfigContext item = (PageConfigContext) it.next();
      if (Logger2.isEqual(item.title(), StringResources.getString(R.string.REPORT_PROBLEM))) {
        return;
      }
    }
    items.add(new PageConfigContext(StringResources.getString(R.string.REPORT_PROBLEM),
      PageConfigContext.PageConfigType.ACTION,
      new Runnable() {
        @Override
        public void run() {
          Uploader.upload(a, true, null, Uploader.LogType.USER);
        }
      },
      null,
      "UploadDiagnostics"));
  }

  /**
   * Rebuilds the container from scratch on each call and then narrows or widens it to one of the
   * columnWidths steps.
   */
  public final void populateItems(ViewGroup contentView, List items) {
    ViewGroup menuContainer = (ViewGroup) contentView.findViewById(getContainerId());
    menuContainer.removeAllViews();
    // For an empty or null list the container is left empty and its width is left unchanged.
    if (Logger2.isEmpty(items)) {
      return;
    }

    final LayoutInflater inflater = getLayoutInflater();

    int maxWidth = BaseUIUtil.dpToPx(280);
    int dialogBackgroundStrokeWidth = StringResources.getDimension(R.dimen.page_config_dialog_background_stroke_width);
    int maxContentWidth = 0;
    int maxTitleAndContentWidth = 0;
    boolean isMaxContentExceedsMaxWidth = true;

    for (Iterator it = items.iterator(); it.hasNext(); ) {
      PageConfigContext page = (PageConfigContext) it.next();
      boolean isVisibilityConfigured = true;
      if (StringUtils.isNotEmpty(page.title())) {
        // Only titled items can be hidden; an item without a title is always shown.
        Boolean propertyVisibility = (Boolean) this.propertyVisibility.get(page.title());
        isVisibilityConfigured = (null != propertyVisibility ? propertyVisibility.booleanValue() : true);
      }

      if (!isVisibilityConfigured) {
        continue;
      }

      final View view = new PageConfigMenuDataHolder(page, inflater, menuContainer, configContext, activity).getView();
      TextView title = (TextView) view.findViewById(R.id.item_title);
      if (title != null) {
        //measure max title length
        view.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST), 0);
        int titleWidth = (int) title.getPaint().measureText(page.title());
        //measure max content length excluding left and right padding
        int contentWidth = view.getMeasuredWidth() - (view.getPaddingStart() + view.getPaddingEnd());
        maxContentWidth = Math.max(contentWidth, maxContentWidth);
        // The flag follows whichever row has the widest measured width plus title width. It
        // becomes true only when that row's content width, minus padding, is zero or less.
        if (view.getMeasuredWidth() + titleWidth > maxTitleAndContentWidth) {
          isMaxContentExceedsMaxWidth = contentWidth <= 0;
          maxTitleAndContentWidth = view.getMeasuredWidth() + titleWidth;
        }
      }

      if (PageConfigContext.PageConfigType.SEPARATOR == page.type()) { //add separator for container
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BaseUIUtil.dpToPx(1));
        lp.setMargins(dialogBackgroundStrokeWidth, page.hasTopMargin() ? StringResources.getDimension(R.dimen.nav_s) : 0, dialogBackgroundStrokeWidth, page.hasBottomMargin() ? StringResources.getDimension(R.dimen.nav_s) : 0);
        menuContainer.addView(view, lp);
      } else {
        menuContainer.addView(view);
      }
    }

    //calculate actual dialog width
    int actualDialogWidth = maxTitleAndContentWidth + (isMaxContentExceedsMaxWidth ? maxContentWidth : 0);
    int viewWidth = 0;

    // the widest step is used when no step fits
    for (int i = 0; i < columnWidths.length; i++) {
      viewWidth = columnWidths[i];
      if (viewWidth > actualDialogWidth) {
        break;
      }
    }

    //change dialog width
    ViewGroup.LayoutParams layoutParams = menuContainer.getLayoutParams();
    layoutParams.width = viewWidth;
    menuContainer.setLayoutParams(layoutParams);
  }

  /**
   * Records each title's visibility, logging and skipping pairs with an empty title, then rebuilds
   * so the change shows at once.
   */
  @Override
  public void applyProperties(List propertiesList) {
    String itemsKey = null;
    Pair<String, Boolean> property;
    for (Iterator<Pair<String, Boolean>> it = propertiesList.iterator(); it.hasNext(); ) {
      property = it.next();
      itemsKey = property.first;
      if (StringUtils.isNotEmpty(itemsKey)) {
        propertyVisibility.put(itemsKey, property.second.booleanValue());
      } else {
        Logger2.log("PageConfigurationDialog: property 'title' is mandatory .");
      }
    }

    rebuildItems();
  }

  /**
   * Exceptions thrown while dispatching touches are logged and swallowed, and the event is
   * reported as not handled.
   */
  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    try {
      return super.dispatchTouchEvent(ev);
    } catch (Exception e) {
      Logger2.err("error in PageConfigurationDialog.dispatchTouchEvent() Showing=" + isShowing() + e + "; ev=" + ev, e);
    }
    return false;
  }

  /**
   * After the first failure to open the debug menu, the shared flag on BaseUIUtil makes later
   * calls do nothing.
   */
  public final void openHotKeyManager() {
    if (!BaseUIUtil.hotKeyManagerError) {
      try {
        DebugMenuController.openDebugMenu(activity);
      } catch (Exception e) {
        BaseUIUtil.hotKeyManagerError = true;
        Logger2.err("PrivateHotKeyManager access error: " + e, e);
      }
    }
  }
}
