package com.elvalio.itelmobiledialer.phonebook;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * The phone book's pages. The support library has no child fragment manager, so the pages go
 * through the activity's.
 */
final class TabPagerAdapter extends FragmentPagerAdapter {
    private final FragmentManager manager;
    private final ArrayList<Fragment> fragments;

    TabPagerAdapter(PhoneBookFrargment fragment, ArrayList<Fragment> fragments) {
        super(fragment.getActivity().getSupportFragmentManager());
        this.manager = fragment.getActivity().getSupportFragmentManager();
        this.fragments = fragments;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment page = (Fragment) super.instantiateItem(container, position);
        // A page kept from the phone book's earlier view still has its view in the old pager;
        // detached and attached again, it makes its view anew in this one.
        if (page.getView() != null && page.getView().getParent() != container) {
            manager.beginTransaction().detach(page).attach(page).commit();
        }
        return page;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
