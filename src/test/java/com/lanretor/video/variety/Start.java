/*
 * Launches whichever activity the package manager reports as the launcher, waits through Ui.loaded
 * until its list has loaded or its error view shows, and prints the action bar title. It then
 * prints either the error text or each channel from the grid and each show from the list.
 * VideoServer must already be running, because the activity begins loading as soon as it is set
 * up.
 */
package com.lanretor.video.variety;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import stub.VideoServer;

/**
 * Starts the app as a device does: the launcher activity that the package manager finds, against
 * the stand-in server. Prints what the main screen shows once loading ends. Run it by name:
 * mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // Must run before the activity is built, because setup() starts the app's first requests;
        // repeated calls in one JVM do nothing.
        VideoServer.start();
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest, so the test never names the activity class;
        // with no launcher activity this is null and the next line throws.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup() takes the activity through create, start and resume; loaded then drives the main
        // looper until loading ends.
        Activity activity = Ui.loaded(Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get());
        View error = activity.findViewById(R.id.listview_error);

        System.out.println("== " + ((TextView) activity.findViewById(R.id.actionbar_title)).getText() + " ==");
        if (error.getVisibility() == View.VISIBLE) {
            // The error view is read as a group whose first child is the TextView holding the
            // message.
            System.out.println("error: " + ((TextView) ((android.view.ViewGroup) error).getChildAt(0)).getText());
            return;
        }
        Adapter channels = ((GridView) activity.findViewById(R.id.gridView)).getAdapter();
        for (int i = 0; i < channels.getCount(); i++) {
            // Each item is a map keyed by the server's JSON field names, such as name and id.
            Map<?, ?> channel = (Map<?, ?>) channels.getItem(i);
            System.out.println("channel: " + channel.get("name") + " (" + channel.get("id") + ")");
        }
        // The cast expects the list to carry header or footer views, so items are read from the
        // wrapped adapter, whose count leaves those views out.
        Adapter shows = ((HeaderViewListAdapter) ((ListView) activity.findViewById(R.id.listView)).getAdapter()).getWrappedAdapter();
        for (int i = 0; i < shows.getCount(); i++) {
            Map<?, ?> show = (Map<?, ?>) shows.getItem(i);
            System.out.println("show: " + show.get("channel_name") + " (" + show.get("channel_id") + ")");
        }
    }
}
