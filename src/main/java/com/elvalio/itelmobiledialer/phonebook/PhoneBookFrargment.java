/*
 * Builds the phone book's tab pager, a ViewPager fed by TabPagerAdapter. The favourites page comes
 * first, a subscribed page only when SIPProvider reports IM, and the all-contacts page last.
 * Clicking a tab label jumps the pager to a fixed index. A TabPageChangeListener built with this
 * fragment calls back into onTabSelected, which reloads a page's list only while a
 * ShowDetailsFragment is present under R.id.showdetails_fragment.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.mobiledialer.unicom_co_ltd.uni_gold.R;

import java.util.ArrayList;

public class PhoneBookFrargment extends Fragment implements View.OnClickListener, TabChangeListener {

	private ContactViewFragment contactViewFragment;
	private SubscribedFragment subscribedFragment;
	private FavouritesFragment favouritesFragment;
	private ViewPager viewPager;

	TextView allTab, subscribedTab, favouritesTab;
	View rootView;
	private TabPagerAdapter pagerAdapter;


	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.phonebook_main, container, false);
		viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);

		// Page order fixes the indices the tabs rely on. With IM on, favourites is 0, subscribed 1
		// and contacts 2. With IM off there are only two pages, favourites 0 and contacts 1, and
		// the subscribed tab is hidden.
		ArrayList<Fragment> fragmentCollection = new ArrayList<Fragment>();
		favouritesFragment = new FavouritesFragment();
		contactViewFragment = new ContactViewFragment();
		allTab = (TextView) rootView.findViewById(R.id.all_tab);
		subscribedTab = (TextView) rootView.findViewById(R.id.subscribed_numbers_tab);
		favouritesTab= (TextView) rootView.findViewById(R.id.favourites_tab);

		fragmentCollection.add(favouritesFragment);
		if(SIPProvider.getInstance().IM) {	
			subscribedFragment = new SubscribedFragment();
			fragmentCollection.add(subscribedFragment);
		}else{
			subscribedTab.setVisibility(View.GONE);
		}
		fragmentCollection.add(contactViewFragment);

		pagerAdapter = new TabPagerAdapter(this, fragmentCollection);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);

		allTab.setOnClickListener(this);

		subscribedTab.setOnClickListener(this);

		favouritesTab.setOnClickListener(this);
	    
		// The left label (all_tab, which names the favourites page 0) starts highlighted with the
		// left-selected background and white text.
		allTab.setBackgroundResource(R.drawable.viewpager_tab_background_left_selected);
		allTab.setTextColor(getResources().getColor(R.color.white));
		viewPager.setOnPageChangeListener(new TabPageChangeListener(this));
		return rootView;
	}


	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final void onTabSelected(int position) {
		ShowDetailsFragment shdFrag = ((ShowDetailsFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.showdetails_fragment));
		
		// Without that details fragment, tab changes trigger no refresh here.
		if (shdFrag != null) {
			// The last position reloads contacts through its own page, and position 0 reloads
			// favourites through the page at index 0; any other position refreshes nothing.
			if(position == pagerAdapter.getCount() - 1)
			{
				Log.d("Mkhan", "From Contact View");
				((ContactViewFragment)pagerAdapter.instantiateItem(viewPager, position)).refreshContacts();
			}
			else if(position == 0)
			{
				Log.d("Mkhan", "From Show Fav");
				((FavouritesFragment)pagerAdapter.instantiateItem(viewPager, 0)).refreshFavourites();
			}
		} 
	}
	  
	@Override
	public void onClick(View v) {
	      Log.v("Tab id", "" + v.getId()) ;
	      // Each tab maps to a fixed page index: all 0, subscribed 1, favourites 2. Clicks on any
	      // other view id fall through and change nothing.
	      switch(v.getId()) {
	         case R.id.all_tab:
	        	 viewPager.setCurrentItem(0);
	 				break;
	         case R.id.subscribed_numbers_tab:
	        	 viewPager.setCurrentItem(1);
	 				break;
	         case R.id.favourites_tab:
	        	 viewPager.setCurrentItem(2);
	 				break;
	      }
	}
              

}
