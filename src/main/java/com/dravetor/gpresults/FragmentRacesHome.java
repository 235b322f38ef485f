/*
 * Hosts one FragmentRace page per race in a ViewPager, with one tab per race labelled with the
 * race's country. newInstance puts the race list and the starting page index in the argument
 * bundle. onCreateView reads them back, links pager and tabs in both directions, builds the
 * adapter and tabs, and opens the page at offset. MyPagerAdapter builds pages on demand through
 * the child fragment manager.
 */
package com.dravetor.gpresults;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class FragmentRacesHome extends MyFragment 
{
	int offset;
	ViewPager pager;  					
	MyPagerAdapter pagerAdapter;
	TabLayout	tabLayout2;
	ArrayList<Race> races;
	FragmentRace fragmentRace;
	
	/**
	 * The races and offset go in the argument bundle too, so a fragment that the system recreates
	 * gets them back.
	 */
	public static FragmentRacesHome newInstance(ArrayList<Race> r, int offset) {
		FragmentRacesHome myFragment = new FragmentRacesHome();
	    Bundle args = new Bundle();
	    myFragment.races = r;
	    myFragment.offset = offset;
	    args.putSerializable("races", r);
	    args.putInt("offset", offset);
	    myFragment.setArguments(args);
	    return myFragment;
	}
	
	@Override
	@Nullable
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) 
	{
		View view;
		view =inflater.inflate(R.layout.fragment_races_home,null);
		races = (ArrayList<Race>) getArguments().getSerializable("races");
		offset = getArguments().getInt("offset");
		
		pager = (ViewPager)view.findViewById(R.id.viewPager);
					
		tabLayout2 = (TabLayout) view.findViewById(R.id.tab_layout2);
		
		tabLayout2.setTabTextColors(ContextCompat.getColor(getActivity(), R.color.tab_color1), ContextCompat.getColor(getActivity(), R.color.tab_color2));
    	tabLayout2.setTabGravity(TabLayout.GRAVITY_FILL);		
		// Swiping the pager moves the tab selection; the listener below moves the pager when a tab
		// is tapped.
		pager.addOnPageChangeListener(
			      new TabLayout.TabLayoutOnPageChangeListener(tabLayout2));
		tabLayout2.setOnTabSelectedListener(
		        new TabLayout.OnTabSelectedListener() {
		          @Override
		          public void onTabSelected(TabLayout.Tab tab) {		           
		            			pager.setCurrentItem(tab.getPosition());		            			            
		          }

		          @Override
		          public void onTabUnselected(TabLayout.Tab tab) {		           
		          }

		          @Override
		          public void onTabReselected(TabLayout.Tab tab) {
		          }
		        });		
		
		
		// With a null or empty list, the pager gets no adapter and no tabs are added.
		if (races!=null && races.size()>0) {
			// The child fragment manager is used because the pages live inside this fragment.
			pagerAdapter=new MyPagerAdapter(getChildFragmentManager());
			pager.setAdapter(pagerAdapter);
			// Starts from no tabs and adds one per race in list order, so tab i matches page i.
			tabLayout2.removeAllTabs();		
			for (int i = 0; i < races.size(); i++) {
				tabLayout2.addTab(tabLayout2.newTab().setText(races.get(i).getCircuit().getLocation().getCountry()));
				}	
				for (int i = 0; i <tabLayout2.getTabCount(); i++) {	
					// Each tab gets a custom TextView at 14sp in the bold app font.
					TextView tv = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
					tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					tv.setTypeface(AppGPResults.fontbold);
					tabLayout2.getTabAt(i).setCustomView(tv);	
				}
			// Opens on the page at offset; for example, offset 3 shows the fourth race.
			pager.setCurrentItem(offset);
		}					
		return view;
	}
	
	
	/**
	 * The state adapter keeps only nearby page fragments alive and saves the state of the others.
	 */
	private class MyPagerAdapter extends FragmentStatePagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);		
		}
		
		@Override
		public Fragment getItem(int pos) {
			
				// Builds a new page for each position requested; pos indexes races in the same
				// order as the tabs.
				return FragmentRace.newInstance(races.get(pos));	
	
		}
		
		@Override
		public int getCount() {
			return races.size();
		}
		
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
		   return super.instantiateItem(container, position);
		}
		
	}
}
