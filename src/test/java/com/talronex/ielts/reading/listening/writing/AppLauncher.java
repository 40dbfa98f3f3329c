package com.talronex.ielts.reading.listening.writing;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): launches the manifest's launcher activity under Robolectric with the
 * stand-ins, and prints what its first screen shows. Not one of the tests: run with -Dtest=AppLauncher.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    /**
     * Prints the app name and toolbar title, then the drawer rows and the first list's rows as two
     * columns split by "|".
     */
    @Test
    public void start() {
        MainActivity activity = AppTestSupport.startApp().get();
        System.out.println("== " + activity.getString(R.string.app_name) + " ==");
        System.out.println("Toolbar: " + AppTestSupport.title(activity));
        System.out.println("Drawer:");
        print((ListView) activity.findViewById(R.id.list_slidermenu), R.id.title, R.id.counter);
        System.out.println("List:");
        // The first shown fragment must be a ListFragment whose rows have lblListHeader and mean,
        // or the cast or the lookup fails.
        print(((android.app.ListFragment) AppTestSupport.shown(activity)).getListView(), R.id.lblListHeader, R.id.mean);
    }

    private static void print(ListView list, int first, int second) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build each row anew, so the list need not be
            // laid out.
            android.view.View row = adapter.getView(i, null, list);
            System.out.println("  " + ((TextView) row.findViewById(first)).getText() + "  |  "
                    + ((TextView) row.findViewById(second)).getText());
        }
    }
}
