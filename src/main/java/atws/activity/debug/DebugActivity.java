/*
 * Hosts a tabbed debug screen. onCreateGuarded builds a fixed list of debug fragments and hands it
 * to a ViewPager2 adapter, and a TabLayoutMediator labels each tab with that fragment's toString.
 * The same list is kept so that activity results can be passed to every BaseFragment2 page and the
 * ping page can be found by type. One page is an alert fragment whose show-errors callback opens
 * the errors activity.
 */
package atws.activity.debug;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import atws.activity.base.BaseActivity;
import atws.activity.base.BaseFragment2;
import atws.activity.base.NavMenuHost;
import atws.activity.debug.lorvavia.LorvaViaErrorsActivity;
import atws.activity.lorvavia.LorvaViaAlertFragment;
import atws.activity.lorvavia.LorvaViaSimpleAlertFragment;
import atws.app.R;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;

import ping.PingSubscription;

import resources.StringResources;

public class DebugActivity extends BaseActivity<PingSubscription> implements NavMenuHost {
  /**
   * Filled in onCreateGuarded. debugPingFragment and onActivityResultGuarded use it without a null
   * check, so both expect onCreateGuarded to have run first.
   */
  private List<Fragment> m_fragments;
  private DebugPagerAdapter m_adapter;
  private ViewPager2 m_viewPager;

  @Override
  public int customTitleLayoutId() {
    return R.layout.window_title_default_back;
  }

  @Override
  public boolean supportsTheming() {
    return true;
  }

  /**
   * Returns the first ping page in the list, or null if there is none.
   */
  public DebugPingFragment debugPingFragment() {
    for (Fragment f : m_fragments) {
      if (f instanceof DebugPingFragment) {
        return (DebugPingFragment)f;
      }
    }
    return null;
  }

  @Override
  public boolean supportsTooltips() {
    return true;
  }

  @Override
  public void onActivityResultGuarded(int requestCode, int resultCode, Intent data) {
    super.onActivityResultGuarded(requestCode, resultCode, data);
    // Every BaseFragment2 page receives every result whatever its request code, so each page has
    // to check whether the result is its own.
    m_fragments.stream()
        .filter(f -> f instanceof BaseFragment2)
        .map(f -> (BaseFragment2) f)
        .forEach(f -> f.onActivityResultGuarded(requestCode, resultCode, data));

  }

  @Override
  public void onCreateGuarded(@Nullable Bundle savedInstanceState) {
    setContentView(R.layout.debug_activity);
    getTwsToolbar().setTitleText("Debug");

    m_fragments = new ArrayList<>();

    m_fragments.add(new WebAppDebugFragment());
    m_fragments.add(new OpenSpreadsWebAppTestFragment());
    m_fragments.add(new WebSocketFragment());
    
    m_fragments.add(new DebugPingFragment());

    // Title and summary are built from the same string resources with "${keyApp}" as the format
    // argument. The subclass's toString repeats that title, so it appears as the tab label.
    final LorvaViaAlertFragment lorvaViaAlert = DebugLorvaViaAlertFragment.createFragment(0, StringResources.getString(R.string.IB_KEY_ERRORS_TITLE, "${keyApp}"),
        StringResources.getString(R.string.IB_KEY_ERRORS_SUMMARY, "${keyApp}"),
        LorvaViaAlertFragment.warningImage(), R.string.OK, 0);
    // Show-errors opens the errors list screen. Dismiss is deliberately a no-op.
    lorvaViaAlert.setOnLorvaViaAlertFragmentListener(new LorvaViaAlertFragment.OnLorvaViaAlertFragmentListener() {
      @Override
      public void onShowErrors(int lorvaViaErrorCode) {
        Intent intent = new Intent(DebugActivity.this, LorvaViaErrorsActivity.class);
        startActivity(intent);
      }

      @Override
      public void onDismiss(int lorvaViaErrorCode) {
      }
    });
    // List order here fixes tab order.
    m_fragments.add(lorvaViaAlert);
    m_fragments.add(new TestFragment());
    m_fragments.add(new TestFragment2());
    m_fragments.add(new CQEFragment());
    m_fragments.add(new CqeMocksFragment());
    m_fragments.add(new CountersTestFragment());
    m_fragments.add(new ChainTestFragment());
    m_fragments.add(new PerfDetailsChartTestFragment());
    
    m_viewPager = findViewById(R.id.viewPager);
    m_adapter = new DebugPagerAdapter(this, m_fragments);
    // The adapter must be set before the mediator attaches, because TabLayoutMediator.attach
    // throws if the ViewPager2 has no adapter.
    m_viewPager.setAdapter(m_adapter);
    
    TabLayout tabLayout = findViewById(R.id.tabLayout);
    new TabLayoutMediator(tabLayout, m_viewPager, (tab, position) -> {
      // getPageTitle returns the fragment's toString, so each page's toString is its visible tab
      // text.
      tab.setText(m_adapter.getPageTitle(position));
    }).attach();
  }

  @Override
  public boolean isNavigationRoot() {
    return false;
  }

  @Override
  public void onNavMenuClick(View view) {
    // The toolbar's navigation button behaves like the back key.
    onBackPressed();
  }

  /**
   * Returns the fragment instances that were built in advance instead of creating new ones per
   * position.
   */
  public static class DebugPagerAdapter extends FragmentStateAdapter {
    public final List fragments;
    
    public DebugPagerAdapter(@NonNull FragmentActivity fragmentActivity, List fragments) {
      super(fragmentActivity);
      this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
      return (Fragment) fragments.get(position);
    }

    @Override
    public int getItemCount() {
      return fragments.size();
    }

    public CharSequence getPageTitle(int position) {
      Fragment f = (Fragment) fragments.get(position);
      return f.toString();
    }
  }

  public static class DebugLorvaViaAlertFragment extends LorvaViaSimpleAlertFragment {
    /**
     * Computed with the same resource and argument that DebugActivity passes as the alert title,
     * so the tab label matches the alert heading.
     */
    private final String m_title = StringResources.getString(R.string.IB_KEY_ERRORS_TITLE, "${keyApp}");

    /**
     * The bundle is set before the fragment is returned, so the arguments exist when the fragment
     * is attached.
     */
    public static DebugLorvaViaAlertFragment createFragment(int lorvaViaError, String title, String message, int iconId, int okTextId, int cancelTextId) {
      DebugLorvaViaAlertFragment f = new DebugLorvaViaAlertFragment();
      Bundle args = LorvaViaAlertFragment.createFragmentBundle(lorvaViaError, title, message, iconId, okTextId, cancelTextId);
      f.setArguments(args);
      return f;
    }

    @Override
    public String toString() {
      return m_title;
    }
  }
}
