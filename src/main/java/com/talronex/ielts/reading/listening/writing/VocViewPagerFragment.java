/*
 * Shows a word list as swipeable pages starting at the given index, and advances on its own while
 * Play is on by posting a runnable to a main-thread Handler, with intervals read from the "ielts"
 * preferences. The settings item swaps this fragment for ConfigFragment at the current page.
 * onDestroyView stops playback and removes the page fragments, which live in the activity's
 * support FragmentManager, not in this platform fragment.
 */
package com.talronex.ielts.reading.listening.writing;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.talronex.ielts.reading.listening.writing.adapter.VocsPagerAdapter;
import com.talronex.ielts.reading.listening.writing.model.Voc;

import java.util.ArrayList;

/**
 * Swipes through the words of a list from pos; Play moves on by itself with the settings that
 * ConfigFragment saves.
 */
@SuppressLint("ValidFragment")
public class VocViewPagerFragment extends Fragment {
    ArrayList<Voc> vocs;
    int pos;
    ViewPager pager;
    Handler handler = new Handler();
    boolean playing = false;
    MenuItem playItem;

    public VocViewPagerFragment() {
    }

    /**
     * vocs and pos are set only here; the no-argument constructor leaves vocs null.
     */
    public VocViewPagerFragment(ArrayList<Voc> vocs, int pos) {
        this.vocs = vocs;
        this.pos = pos;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pager, container, false);
        pager = (ViewPager) rootView.findViewById(R.id.pager);
        pager.setAdapter(new VocsPagerAdapter(((AppCompatActivity) getActivity()).getSupportFragmentManager(), vocs));
        pager.setCurrentItem(pos);
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.voc_pager, menu);
        // Kept so stop() can reset the title even when playback ends from the runnable, not from a
        // tap.
        playItem = menu.findItem(R.id.action_play);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.frame_container, new ConfigFragment(vocs, pager.getCurrentItem())).commit();
            return true;
        }
        if (item.getItemId() == R.id.action_play) {
            if (playing) {
                stop();
            } else {
                playing = true;
                item.setTitle(R.string.stop);
                // The first move happens after one full wait, not at once.
                handler.postDelayed(next, waitingMillis());
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private SharedPreferences settings() {
        return getActivity().getSharedPreferences("ielts", 0);
    }

    private long waitingMillis() {
        // The waiting time is in seconds, 8 by default, giving 8000 ms; 1000L keeps the product a
        // long.
        return settings().getInt("waiting_time", 8) * 1000L;
    }

    /**
     * Next word; after the last one back to the first when repeating, else stop.
     */
    private Runnable next = new Runnable() {
        @Override
        public void run() {
            // Example: with 10 words, page 9 gives item 10, which reaches size, so playback wraps
            // to 0 or stops.
            int item = pager.getCurrentItem() + 1;
            if (item >= vocs.size()) {
                if (!settings().getBoolean("isRepeat", true)) {
                    stop();
                    return;
                }
                item = 0;
            }
            pager.setCurrentItem(item);
            // The runnable posts itself again, so the chain ends only through stop().
            handler.postDelayed(this, waitingMillis());
        }
    };

    private void stop() {
        playing = false;
        // Removes the pending step, so no advance runs after a stop.
        handler.removeCallbacks(next);
        // playItem is null until the menu has been inflated.
        if (playItem != null) playItem.setTitle(R.string.play);
    }

    @Override
    public void onDestroyView() {
        stop();
        // The word pages live in the activity's support FragmentManager: drop them with the pager
        FragmentManager fm = ((AppCompatActivity) getActivity()).getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Every fragment the support FragmentManager holds is removed, not only this pager's
        // pages.
        for (android.support.v4.app.Fragment page : fm.getFragments()) {
            transaction.remove(page);
        }
        // Allows state loss because the view may be torn down after the activity's state was
        // saved.
        transaction.commitAllowingStateLoss();
        super.onDestroyView();
    }
}
