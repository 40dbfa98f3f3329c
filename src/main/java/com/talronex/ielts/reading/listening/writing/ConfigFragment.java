/*
 * Edits two vocabulary settings kept in the "ielts" shared preferences: whether words repeat and a
 * waiting time. onCreateView shows the stored values, defaulting to true and 8. Done saves them
 * and replaces the frame container with a VocViewPagerFragment built from the vocs list and
 * position given to the constructor. onDestroy hides the keyboard the waiting-time field may have
 * opened.
 */
package com.talronex.ielts.reading.listening.writing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.talronex.ielts.reading.listening.writing.helper.CommonHelper;
import com.talronex.ielts.reading.listening.writing.model.Voc;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class ConfigFragment extends Fragment {
	ToggleButton toggle;
	int catId = 0;
	SharedPreferences pr;
	SharedPreferences.Editor ed;
	ArrayList<Voc> vocs;
	int pos;
	EditText waiting_time;
	CommonHelper myhelper;

	/**
	 * If the system recreates the fragment through this constructor, vocs stays null and pos stays
	 * 0, and Done passes those on to the pager.
	 */
	public ConfigFragment() {

	}

	/**
	 * vocs and pos are kept only to rebuild the pager when Done is pressed.
	 */
	public ConfigFragment(ArrayList<Voc> vocs, int pos) {
		this.vocs = vocs;
		this.pos = pos;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater
				.inflate(R.layout.fragment_config, container, false);
		this.pr = getActivity().getSharedPreferences("ielts", 0);
		this.ed = pr.edit();

		Boolean isRepeat = pr.getBoolean("isRepeat", true);

		toggle = (ToggleButton) rootView.findViewById(R.id.isRepeat);

		toggle.setChecked(isRepeat);

		waiting_time = (EditText) rootView.findViewById(R.id.waitingTime);

		waiting_time.setText(Integer.toString(pr.getInt("waiting_time", 8)));
		// Puts the cursor after the number so typing appends to it.
		waiting_time.setSelection(waiting_time.getText().length());

		Button btnDone = (Button) rootView.findViewById(R.id.button1);

		btnDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ed.putBoolean("isRepeat", toggle.isChecked());
				// The repeat setting is committed on its own, so it is saved even when the waiting
				// time fails to parse.
				ed.commit();

				// An empty or non-numeric field keeps the stored waiting time.
				try {
					ed.putInt("waiting_time",
							Integer.parseInt(waiting_time.getText().toString()));
				} catch (NumberFormatException e) {
				}
				ed.commit();
				VocViewPagerFragment viewPager = new VocViewPagerFragment(
						vocs, pos);
				getFragmentManager().beginTransaction()
						.replace(R.id.frame_container, viewPager).commit();

			}
		});

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			// Any exception, such as the fragment no longer having an activity, is swallowed so
			// teardown goes on.
			imm.hideSoftInputFromWindow(waiting_time.getWindowToken(), 0);
		} catch (Exception e) {

		}

	}

}
