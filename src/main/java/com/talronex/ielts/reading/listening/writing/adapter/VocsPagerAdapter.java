/*
 * Pages through a vocabulary list, building a new VocFragment for each page and giving it the
 * whole list and its page index. FragmentStatePagerAdapter calls getItem only when it has to
 * create a page that is not already held.
 */
package com.talronex.ielts.reading.listening.writing.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.View;

import com.talronex.ielts.reading.listening.writing.VocFragment;
import com.talronex.ielts.reading.listening.writing.model.Voc;

import java.util.ArrayList;

public class VocsPagerAdapter extends FragmentStatePagerAdapter {
	ArrayList<Voc> vocs;
    int position;
	public VocsPagerAdapter(FragmentManager fm, ArrayList<Voc> vocs) {
		super(fm);
		this.vocs = vocs;
	}

	@Override
	public int getCount() {
		// A null list gives zero pages instead of throwing.
		if(vocs != null)
			return vocs.size();
		return 0;
	}
	
	@Override
	public Object instantiateItem(View container, int position) {
		return super.instantiateItem(container, position);
	}

	@Override
	public Fragment getItem(int position) {
		Log.v("d", Integer.toString(position));
		VocFragment fragment = new VocFragment();
		// The fragment gets the shared list and its index, not a single Voc.
		fragment.set(vocs, position);
		return fragment;
	}

}
