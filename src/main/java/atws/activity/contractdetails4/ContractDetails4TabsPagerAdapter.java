/*
 * Supplies ViewPager2 pages from a snapshot of the subscription's tab descriptors taken when the
 * adapter is built. Each page fragment is created by its descriptor from a fresh copy of the host
 * fragment's arguments. Construction fails with IllegalStateException if the fragment has no
 * subscription yet. Because the list is copied, a later tab rebuild requires a new adapter.
 */
package atws.activity.contractdetails4;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import atws.activity.contractdetails.ContractDetailsData;
import atws.activity.contractdetails4.config.ContractDetails4TabDescriptor;

import common.LogSink;

import control.AppController;

import java.util.ArrayList;
import java.util.List;

import pager.FakeTabIndexProvider;

import utils.Logger;

public class ContractDetails4TabsPagerAdapter extends FragmentStateAdapter implements FakeTabIndexProvider {
    public final Bundle fragmentArguments;
    public final ContractDetailsData host;
    public final List tabDescriptors;
    /**
     * hashCode in the name tells adapter instances apart in logs.
     */
    public final LogSink logger = new Logger("ContractDetails4TabsPagerAdapter@" + hashCode());

    public ContractDetails4TabsPagerAdapter(final ContractDetailsFragment4 fragment, final ContractDetailsData host) {
        super(fragment);
        // Copied once, so later changes to the fragment's arguments do not reach new pages.
        fragmentArguments = new Bundle(fragment.getArguments());
        // A snapshot; later rebuildTabs calls on the subscription do not change this adapter.
        tabDescriptors = new ArrayList(requireSubscription(fragment).getTabDescriptors());
        this.host = host;
        logger.debug(".new");
    }

    public final ContractDetails4Subscription requireSubscription(final ContractDetailsFragment4 fragment) {
        final ContractDetails4Subscription subscription = fragment.getSubscription();
        if (subscription == null) {
            throw new IllegalStateException(".getSubscription fragment subscription was not found");
        }
        return subscription;
    }

    public ContractDetails4TabDescriptor getTabDescriptor(final int position) {
        try {
            return (ContractDetails4TabDescriptor) tabDescriptors.get(position);
        } catch (IndexOutOfBoundsException e) {
            throw new IllegalStateException("Can't find tab for index: " + position);
        }
    }

    @Override
    public Fragment createFragment(final int position) {
        logger.debug(".createFragment for position: " + position);
        // An out-of-range position throws IndexOutOfBoundsException from get, so the null check
        // below only catches a null entry.
        ContractDetails4TabDescriptor tabDescriptor = (ContractDetails4TabDescriptor) tabDescriptors.get(position);
        if (tabDescriptor == null) {
            throw new IllegalStateException("Can't find tab for index: " + position);
        }
        // Each page gets its own copy, so pages do not share one Bundle.
        Bundle bundle = new Bundle(fragmentArguments);
        Fragment fragment = tabDescriptor.createFragment(bundle, host);
        logger.debug(".createFragment for position: " + position + ". Fragment created: " + fragment);
        return fragment;
    }

    @Override
    public int getItemCount() {
        final int size = tabDescriptors.size();
        // The count is logged only in ignore-errors mode, since this method is called often.
        if (AppController.isIgnoreErrors()) {
            logger.debug(".getItemCount. Count: " + size);
        }
        return size;
    }

    public CharSequence getPageTitle(final int position) {
        final String bLabel = getTabDescriptor(position).title(host);
        logger.debug(".getPageTitle for position: " + position + ". Title: " + bLabel);
        return bLabel;
    }

    @Override
    public int indexOfFakeTab() {
        for (int i = 0; i < getItemCount(); i++) {
            // Compared by identity with the fake descriptor; the first match wins, and -1 means
            // there is none.
            if (tabDescriptors.get(i) == ContractDetails4TabDescriptor.fake) {
                return i;
            }
        }
        return -1;
    }
}
