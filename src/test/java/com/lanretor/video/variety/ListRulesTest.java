/*
 * Checks three list rules with Robolectric against the server VideoServer starts, reusing
 * JobsTest's helpers. The rules are the load-more footer's upper bound, reading a channel image
 * already in external storage, and HomeActivity's error view when a show's months fail.
 */
package com.lanretor.video.variety;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import stub.VideoServer;

/** The lists' paging, the image cache and the error views. */
@RunWith(RobolectricTestRunner.class)
public class ListRulesTest {

    @BeforeClass
    public static void server() throws Exception {
        VideoServer.start();
    }

    @Test
    public void theFooterGoesAboveOneHundredShows() throws Exception {
        final Activity activity = JobsTest.main();
        // The third channel has shows in pages of five, enough to go past one hundred.
        JobsTest.clickGrid(activity, 2);
        ListView listView = (ListView) activity.findViewById(R.id.listView);
        for (int pages = 1; pages <= 20; pages++) {
            final int count = pages * 5;
            Ui.until(() -> JobsTest.list(activity).getWrappedAdapter().getCount() == count);
            assertEquals(1, listView.getFooterViewsCount());
            // Clicking the footer at position count, just past the last show, asks for the next
            // page.
            JobsTest.list(activity).getView(count, null, listView).performClick();
        }
        Ui.until(() -> JobsTest.list(activity).getWrappedAdapter().getCount() == 101);
        // Once the list holds 101 shows the footer is removed, so no more pages can be requested.
        assertEquals(0, listView.getFooterViewsCount());
    }

    @Test
    public void aCachedChannelImageIsReadFromStorage() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "/.LanreTor/variety/channel");
        // The directory may not exist yet in the test's external storage, and the file write below
        // needs it.
        dir.mkdirs();
        File cached = new File(dir, "kuaile");
        FileOutputStream out = new FileOutputStream(cached);
        // Any decodable image works here; the check is only on the path it was loaded from.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Activity activity = JobsTest.main();
        ImageView image = (ImageView) ((ListView) activity.findViewById(R.id.listView)).getChildAt(0).findViewById(R.id.channel_image);
        // The first row's image was decoded from the stored file, so a file already there is used
        // instead of a download.
        assertEquals(cached.getPath(), shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getCreatedFromPath());
    }

    @Test
    public void aShowWhoseMonthsFailShowsTheErrorView() throws Exception {
        Activity activity = JobsTest.home("nosuchshow", "无");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.listview_error).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.gridview_main).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.listview_loading).getVisibility());
    }
}
