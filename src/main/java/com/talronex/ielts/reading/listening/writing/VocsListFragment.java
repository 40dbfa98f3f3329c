/*
 * Lists the given words. A tap asks MainActivity to replace the content with a
 * VocViewPagerFragment over the same list at the tapped index, so the host must be MainActivity.
 * On start, the list scrolls to the index stored under "vocs_list_pos_" plus the category id.
 */
package com.talronex.ielts.reading.listening.writing;

import android.annotation.SuppressLint;
import android.app.ListFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.talronex.ielts.reading.listening.writing.adapter.VocsListAdapter;
import com.talronex.ielts.reading.listening.writing.helper.CommonHelper;
import com.talronex.ielts.reading.listening.writing.model.Voc;

import java.util.ArrayList;

/**
 * The words of one category (catId 0: the favorite words); a tap opens the word pager there.
 */
@SuppressLint("ValidFragment")
public class VocsListFragment extends ListFragment {
    ArrayList<Voc> vocs;
    int catId;

    public VocsListFragment() {
    }

    public VocsListFragment(ArrayList<Voc> vocs, int catId) {
        this.vocs = vocs;
        // catId is used only to build that preference key.
        this.catId = catId;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setListAdapter(new VocsListAdapter(getActivity(), vocs));
        // Back at the word last viewed in the pager
        getListView().setSelection(new CommonHelper(getActivity()).getIntPref("vocs_list_pos_" + catId));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        ((MainActivity) getActivity()).showFragment(new VocViewPagerFragment(vocs, position));
    }
}
