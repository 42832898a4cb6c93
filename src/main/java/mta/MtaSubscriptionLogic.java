/*
 * Alert logic behind the MTA screen: it subscribes to the alert, keeps a working copy of it and
 * saves that copy back. getCurrentAlert copies the loaded alert once, and every later edit, such
 * as the price conditions added by saveMessage, lands in that copy. loadAlert sends the copy and
 * sets saving, so updateAlertInfo leaves the view alone until onAlertSubmitted. Filters come from
 * alertsCollection, and a futures contract triggers a posted message dialog through
 * MessageDialogState.
 */
package mta;

import android.app.Activity;
import android.app.Dialog;

import androidx.fragment.app.Fragment;

import atws.activity.base.BaseFragment2;
import atws.activity.base.BaseFragment;
import atws.shared.activity.base.ActivityHolder;
import atws.shared.app.AppInstance;
import atws.shared.app.BaseClient;
import atws.shared.persistent.PersistentSettings2;
import atws.shared.util.BaseUIUtil;

import alert.AlertInfo;
import alert.ConditionType;
import alert.DeviceListAdapter;
import alert.FilterSettings;

import alertlogic.AlertLogicBase;
import alertlogic.AlertUtils;

import common.LogSink;
import l8.StringUtils;

import app.contract.select.ContractSelectedParcelable;

import control.AppController;

import dialogs.OrderDialogBase;

import filter.MtaFilterSettings;
import filter.PriceLimits;

import fyi.FyiSetting;

import fyi.FyiManager;
import fyiservice.FyiSettingsCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import resources.StringResources;

import quote.QuoteItem;

import res.ResourceIds2;
import res.StringIds;

import atws.shared.sectype.SecurityType;

import utils.Logger2;
import utils.TaggedLogger;

public class MtaSubscriptionLogic extends AlertLogicBase implements MtaAlertController
{
  /**
   * Set when loadAlert sends. While it is true, updateAlertInfo skips the view. onAlertSubmitted
   * clears it, and subscribeFyi clears it on the no-filters path.
   */
  public boolean saving;
  public MessageDialogState dialogState;
  /**
   * Flags per key written by setStateValue, which saveMessage uses for the alert_contracts key;
   * getStateValue returns null for a key never set.
   */
  public Map<Integer, Boolean> stateMap;
  /**
   * Filled by the first getCurrentAlert call that finds a loaded alert; later calls return this
   * same object.
   */
  public AlertInfo cachedAlert;
  /**
   * Set from the settings callback in subscribeFyi; null until that answer arrives.
   */
  public FyiSetting fyiSettings;
  /**
   * Set by saveMessage. Once true, subscribeFyi no longer starts the subscribe task.
   */
  public boolean alertAdded;
  /**
   * Returned by getFilterSettings and refreshed from the saved filters in subscribeFyi.
   */
  public final MtaFilterSettings alertsCollection = new MtaFilterSettings();
  public final LogSink logger;

  public MtaSubscriptionLogic(ActivityHolder host)
  {
    super(host);
    stateMap = new HashMap<>();
    dialogState = new MessageDialogState();
    logger = new TaggedLogger(host.logger(), "MtaSubscriptionLogic");
  }

  @Override
  public int getRequestType()
  {
    return 58;
  }

  @Override
  public int getTitleResId()
  {
    return StringIds.mta_title;
  }

  @Override
  public void onAlertSubmitted()
  {
    saving = false;
    if (getAlertView() != null)
      getAlertView().alertSubmited();
  }

  @Override
  public void submit(boolean showProgress, Boolean state, Runnable callback)
  {
    // Any pending save task is stopped first; a copy of the normalized alert then becomes the
    // saved alert before the base submit runs.
    stopTask(getSaveTask());
    AlertInfo alert = getCurrentAlert();
    if (alert != null)
    {
      AlertUtils.normalize(alert);
      setSavedAlert(alert.copy());
    }
    super.submit(showProgress, state, callback);
  }

  public Dialog getDialog()
  {
    return dialogState.dialog();
  }

  @Override
  public void subscribeFyi()
  {
    AlertInfo alert = getAlert();
    // True only while no contract has been added and the alert is missing or has no condition
    // entries. A first visit with an empty alert starts the subscribe task, but after saveMessage
    // it never does.
    boolean notFoundFyiFilters = !alertAdded && (alert == null || !DeviceListAdapter.hasEntries(alert.getConditions()));
    if (notFoundFyiFilters)
    {
      getSubscribeTask().start();
      saving = false;
      alertsCollection.update(getSavedFilters(), true);
    }

    // Settings are requested whether or not the subscribe task started.
    FyiManager fyiHandler = BaseClient.getInstance().getFyiHandlerField();
    if (fyiHandler != null)
    {
      fyiHandler.requestSettings(new FyiSettingsCallback(logger)
      {
        @Override
        public void onSettings(int requestType, List settings)
        {
          // Only the setting found under the "TP" key is kept, and it replaces any earlier one.
          fyiSettings = FyiManager.findSetting(settings, "TP");
        }
      });
    } else
    {
      logger.err(".subscribe can't request FYI settings. Manager is null");
    }
  }

  @Override
  public void refreshAll()
  {
    // After the base refresh, both the subscribe and save tasks are stopped.
    super.refreshAll();
    stopTask(getSubscribeTask());
    stopTask(getSaveTask());
  }

  @Override
  public void updateAlertInfo(AlertInfo alertInfo)
  {
    // Normalization happens even while saving, so the alert passed in is changed in every case.
    AlertUtils.normalize(alertInfo);
    if (!saving)
    {
      // do not update UI when saving
      BaseFragment2 bf = getFragmentHost();
      // The view is updated only if the host fragment is a BaseFragment that still has an
      // activity. Any missing link drops the update without notice.
      if (bf != null)
      {
        Fragment f = bf.getFragment();
        if (f instanceof BaseFragment)
        {
          BaseFragment sf = (BaseFragment) f;
          if (sf.getActivityIfSafe() != null)
          {
            MtaAlertView view = getAlertView();
            if (view != null)
              view.updateFromAlertInfo(alertInfo);
          }
        }
      }
    }
  }

  public AlertInfo getCurrentAlert()
  {
    AlertInfo alert = getAlert();
    // Example: if the first call comes before loading, it returns null; once getAlert returns an
    // alert, that alert is copied, and the copy is returned from then on, even if getAlert later
    // changes.
    if (cachedAlert == null && alert != null)
      cachedAlert = alert.copy();
    return cachedAlert;
  }

  public Boolean getStateValue(int key)
  {
    return stateMap.get(key);
  }

  @Override
  public FilterSettings getFilterSettings()
  {
    return alertsCollection;
  }

  public FyiSetting getFyiSettings()
  {
    return fyiSettings;
  }

  public MtaAlertView getAlertView()
  {
    // The host fragment itself must implement MtaAlertView; otherwise callers get null and skip
    // the view.
    if (getFragmentHost() instanceof MtaAlertView)
      return (MtaAlertView) getFragmentHost();
    return null;
  }

  public void onAlertChanged(ActivityHolder.LoadingTaskState finished)
  {
    // Only the end of the save task triggers a save; other tasks and null are ignored.
    if (finished != null && finished == getSaveTask())
      saveAlertNow();
  }

  public void saveAlertNow()
  {
    loadAlert(true, null);
  }

  public void loadAlert(boolean notify, Runnable onFinish)
  {
    // An alert must already be loaded, because getCurrentAlert returns null before that.
    final AlertInfo cachedAlert = getCurrentAlert();
    // Without an alert id nothing is sent, and saving keeps its previous value.
    if (cachedAlert.getAlertId() != null)
    {
      if (!PersistentSettings2.registry.isMtaAlertSaved())
        PersistentSettings2.registry.setMtaAlertSaved(true);
      // saving is set before sending, so updates that arrive during the send skip the view.
      saving = true;
      onSaveStarted();
      super.sendAlert(false, cachedAlert, notify, null, onFinish);
    }
    else
    {
      Logger2.err("Can't save MTA alert, since MTA alertID is missed.");
    }
  }

  public void saveMessage(ContractSelectedParcelable incoming)
  {
    // Adds price conditions for the selected contract to the cached alert.
    QuoteItem quoteItem = incoming.getQuoteItem();
    StringBuilder finalItemName = new StringBuilder();
    String ticker = quoteItem.getSymbol();
    String name = quoteItem.getDescription();
    String exchange = quoteItem.getExchange();

    SecurityType securityType = SecurityType.fromCode(quoteItem.getSecType());
    String itemName = securityType.resolveDisplayName();
    CharSequence localSymbol = BaseUIUtil.formatSymbol(quoteItem.getSymbol());
    // A CFD gives the symbol and type name. A warrant with a name puts the type name before the
    // first bracket: symbol S, name "Foo (1)" and type name W give "S Foo W (1)". Other cases give
    // ticker and name, ticker and type name, or the formatted symbol with the type name and
    // exchange in brackets.
    if (SecurityType.CFD.resolveDisplayName().equalsIgnoreCase(itemName))
    {
      // CFD security type
      finalItemName.append(localSymbol).append(" ").append(itemName);
    }
    else if (SecurityType.WARRANT.resolveDisplayName().equalsIgnoreCase(itemName) && !StringUtils.isNull(name))
    {
      // Warrant
      finalItemName.append(localSymbol).append(" ");
      int idx = name.indexOf("(");
      if (idx < 0)
      {
        finalItemName.append(name).append(" ").append(itemName);
      }
      else
      {
        String firstPart = name.substring(0, idx);
        String lastPart = name.substring(idx);
        finalItemName.append(firstPart).append(itemName).append(" ").append(lastPart);
      }
    }
    else if (!StringUtils.isNull(ticker) && !StringUtils.isNull(name))
    {
      finalItemName.append(ticker).append(" ").append(name);
    }
    else if (!StringUtils.isNull(ticker) && StringUtils.isNull(name))
    {
      // when name is absent
      finalItemName.append(ticker).append(" ").append(itemName);
    }
    else
    {
      finalItemName.append(localSymbol);
      if (!StringUtils.isNull(exchange))
      {
        finalItemName.append(" ").append(itemName).append(" (").append(exchange).append(")");
      }
      else
      {
        finalItemName.append(" ").append(itemName);
      }
    }
    // Futures get the formatted symbol added in front once more: ticker AB with name Alpha gives
    // "AB Alpha", then "AB AB Alpha" if formatSymbol returns AB.
    if (SecurityType.isFuturesCode(quoteItem.getSecType()))
    {
      StringBuilder builder = new StringBuilder(localSymbol);
      builder.append(" ").append(finalItemName);
      finalItemName = builder;
    }

    // The low and high limits come from the app's default price range and are shared by both new
    // conditions.
    PriceLimits.Range defaultSettings = AppController.getInstance().getTagList().getPriceRange();
    List<AlertInfo.Condition> fyipreset = buildFyiFilters(incoming.getQuoteKey(), finalItemName.toString(), defaultSettings.getLow(), defaultSettings.getHigh());

    AlertInfo alertInfo = getCurrentAlert();
    // Appended to the working copy, which must already exist, since a null getCurrentAlert result
    // would fail here.
    alertInfo.getConditions().addAll(fyipreset);

    setStateValue(ResourceIds2.alert_contracts, Boolean.TRUE);
    // Setting this stops subscribeFyi from starting the subscribe task again.
    alertAdded = true;
  }

  public void setStateValue(int key, Boolean value)
  {
    stateMap.put(key, value);
  }

  /**
   * Example: key K, label L and the range 10 to 20 give one PRICE condition "<=" 10.0 and one ">="
   * 20.0, both with conjunction "o" and description L. The list comes from Arrays.asList, so it
   * has a fixed size.
   */
  public static List<AlertInfo.Condition> buildFyiFilters(final String quoteKey, final String symbol,
                                               final double lowerPriceLimit, final double upperPriceLimit)
  {
    AlertInfo.Condition ha = new AlertInfo.Condition();
    ha.setContractKey(quoteKey);
    ha.setType(ConditionType.PRICE.code());
    ha.setValue(String.valueOf(lowerPriceLimit));
    ha.setOperator("<=");
    ha.setConjunction("o");
    ha.setDescription(symbol);

    AlertInfo.Condition lou = new AlertInfo.Condition();
    lou.setContractKey(quoteKey);
    lou.setType(ConditionType.PRICE.code());
    lou.setValue(String.valueOf(upperPriceLimit));
    lou.setOperator(">=");
    lou.setConjunction("o");
    lou.setDescription(symbol);
    return Arrays.asList(ha, lou);
  }

  public void onAlertTypeChanged()
  {
    dialogState.showDialog();
  }

  /**
   * Dialog state for the futures message; shown marks it active and is cleared by reset.
   */
  public class MessageDialogState extends ActivityHolder.DialogState
  {
    public boolean shown;

    public MessageDialogState()
    {
      // DialogState is an inner class of ActivityHolder, so the holder is passed as the enclosing
      // instance for the super constructor.
      MtaSubscriptionLogic.this.getHolder().super();
    }

    @Override
    public boolean isActive()
    {
      return shown;
    }

    @Override
    public void reset()
    {
      shown = false;
      super.reset();
    }

    @Override
    public Dialog createDialog()
    {
      Activity activity = MtaSubscriptionLogic.this.getHolder().activity();
      // Without an activity, no dialog is built and null is returned.
      if (activity != null)
      {
        OrderDialogBase msgDialog = new OrderDialogBase(activity, getDialogType(), "FutureRollMsgState", true, false);
        msgDialog.setMessageRes(StringIds.future_roll_message);
        msgDialog.setTitle(StringResources.getString(StringIds.future_roll_title));
        List<String> buttons = new ArrayList<>();
        buttons.add(StringResources.getString(StringIds.ok) + "|s");
        // The button label is the OK text with its "|s" suffix removed.
        msgDialog.setPositiveButton(buttons.get(0).replace("|s", ""), new Runnable()
        {
          public void run()
          {
            // Pressing OK ends this state and asks the holder to update.
            finish();
            MtaSubscriptionLogic.this.getHolder().update();
          }
        });
        return msgDialog;
      }
      return null;
    }

    @Override
    public int getDialogType()
    {
      return 72;
    }

    public void showDialog()
    {
      // Posted, not run inline. shown is set after activate so that update sees this
      // state as active.
      AppInstance.post(new Runnable()
      {
        public void run()
        {
          activate();
          shown = true;
          MtaSubscriptionLogic.this.getHolder().update();
        }
      });
    }
  }
}
