/*
 * Drives the app's screens end to end under Robolectric, against the server VideoServer starts
 * once for the class. It covers MainActivity's channel grid and show list, paging and refresh,
 * HomeActivity's months and episodes, playback, feedback, the options menu and the back key. Small
 * static helpers find views, list rows and action bar buttons by id, and ListRulesTest reuses
 * them. VqqParse.channel is shared static state, so it is put back after every test.
 */
package com.lanretor.video.variety;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.VideoView;

import com.lanretor.video.parse.VqqParse;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import stub.VideoServer;

/** One test for each job of the app, as a person starts it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    @BeforeClass
    public static void server() throws Exception {
        VideoServer.start();
    }

    @After
    public void channel() {
        // refresh points this at an id the server fails on; resetting it after each test lets the
        // next test start from the working channel.
        VqqParse.channel = "RF5Y";
    }

    static Activity main() throws InterruptedException {
        // setup() takes the activity through create, start and resume before it is handed on.
        return Ui.loaded(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    static Activity home(String channelId, String channelName) throws InterruptedException {
        // These are the two extras HomeActivity reads: the show to load and the title it shows.
        Intent intent = new Intent().putExtra("channel_id", channelId).putExtra("channel_name", channelName);
        return Ui.loaded(Robolectric.buildActivity(HomeActivity.class, intent).setup().get());
    }

    static String text(View root, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if the
        // id is missing under root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static HeaderViewListAdapter list(Activity activity) {
        // The list carries a load-more footer, so its adapter is a HeaderViewListAdapter.
        // getWrappedAdapter().getCount() counts shows without the footer, while the position just
        // past the last show reaches the footer.
        return (HeaderViewListAdapter) ((ListView) activity.findViewById(R.id.listView)).getAdapter();
    }

    static String row(Activity activity, int position, String key) {
        // Each row item is a map; a key the row lacks gives null and so a NullPointerException.
        return ((Map<?, ?>) list(activity).getItem(position)).get(key).toString();
    }

    static View action(Activity activity, int index) {
        // Buttons sit in the order they were added: the tests press 0 to refresh and 1 for
        // feedback.
        return ((ViewGroup) activity.findViewById(R.id.actionbar_actions)).getChildAt(index);
    }

    static int background(View view) {
        // 0 stands for no background, which is how an unselected grid item reads. A selected item
        // has a plain color, so the cast to ColorDrawable holds.
        return view.getBackground() == null ? 0 : ((ColorDrawable) view.getBackground()).getColor();
    }

    static void clickGrid(Activity activity, int position) {
        GridView grid = (GridView) activity.findViewById(R.id.gridView);
        // Passes the position as the id too and clicks the child at that position, so the item
        // must already be laid out as a child.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    @Test
    public void start() throws Exception {
        Activity activity = main();
        assertEquals("综艺视频", text(activity.findViewById(R.id.actionbar), R.id.actionbar_title));
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.actionbar_actions)).getChildCount());
        GridView grid = (GridView) activity.findViewById(R.id.gridView);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("内地综艺", text(grid.getChildAt(0), R.id.name));
        // The first channel is selected at start, shown by its gray background.
        assertEquals(activity.getResources().getColor(R.color.gray), background(grid.getChildAt(0)));
        assertEquals(5, list(activity).getWrappedAdapter().getCount());
        assertEquals("快乐周末", row(activity, 0, "channel_name"));
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.adLayout)).getChildCount());
        // The first show's image ends up in external storage under its id, kuaile; this check
        // passes only once that file has content.
        final File cached = new File(Environment.getExternalStorageDirectory(), "/.LanreTor/variety/channel/kuaile");
        Ui.until(() -> cached.length() > 0);
    }

    @Test
    public void pickChannel() throws Exception {
        final Activity activity = main();
        GridView grid = (GridView) activity.findViewById(R.id.gridView);
        // After two clicks in a row, the list must hold the second-clicked channel's shows, not
        // the first's.
        clickGrid(activity, 2);
        clickGrid(activity, 1);
        Ui.until(() -> activity.findViewById(R.id.listview_loading).getVisibility() == View.GONE);
        assertEquals(1, list(activity).getWrappedAdapter().getCount());
        assertEquals("周末来了", row(activity, 0, "channel_name"));
        assertEquals(activity.getResources().getColor(R.color.gray), background(grid.getChildAt(1)));
        // Selecting a channel also clears the gray of the one selected before.
        assertEquals(0, background(grid.getChildAt(0)));
    }

    @Test
    public void loadMore() throws Exception {
        final Activity activity = main();
        ListView listView = (ListView) activity.findViewById(R.id.listView);
        assertEquals(1, listView.getFooterViewsCount());
        // Position 5 is one past the five shows, so this is the footer's view.
        final View footer = list(activity).getView(5, null, listView);
        @SuppressWarnings("unchecked")
        Map<String, String> channel = (Map<String, String>) ((GridView) activity.findViewById(R.id.gridView)).getAdapter().getItem(0);
        // The next page is requested with the id in this channel map at click time, so changing it
        // to gone makes the request fail.
        channel.put("id", "gone");
        footer.performClick();
        // After a failure the footer returns to its normal text, ready to be pressed again, and a
        // toast reports the failure.
        Ui.until(() -> footer.findViewById(R.id.l_normal_text).getVisibility() == View.VISIBLE);
        assertEquals("加载失败，请检查网络！", ShadowToast.getTextOfLatestToast());
        channel.put("id", "neidi");
        footer.performClick();
        Ui.until(() -> footer.findViewById(R.id.l_normal_text).getVisibility() == View.VISIBLE);
        // The second page's 2 shows are appended after the first 5, and the first row is kept.
        assertEquals(7, list(activity).getWrappedAdapter().getCount());
        assertEquals("快乐周末", row(activity, 0, "channel_name"));
        assertEquals("深夜谈话", row(activity, 6, "channel_name"));
        // Seven shows are well under one hundred, so the footer stays.
        assertEquals(1, listView.getFooterViewsCount());
    }

    @Test
    public void refresh() throws Exception {
        final Activity activity = main();
        // Refresh reloads both the channel grid and the list, with the same counts as at start.
        action(activity, 0).performClick();
        Ui.until(() -> activity.findViewById(R.id.listView).getVisibility() == View.VISIBLE);
        assertEquals(3, ((GridView) activity.findViewById(R.id.gridView)).getAdapter().getCount());
        assertEquals(5, list(activity).getWrappedAdapter().getCount());

        // When the server cannot answer the channel id, a refresh shows the error view and hides
        // the grid's container.
        VqqParse.channel = "gone";
        action(activity, 0).performClick();
        Ui.until(() -> activity.findViewById(R.id.listview_error).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.gridview_main).getVisibility());
    }

    @Test
    public void openShow() throws Exception {
        Activity activity = main();
        ListView listView = (ListView) activity.findViewById(R.id.listView);
        // Position 1 is the second row; its id and name become the HomeActivity extras.
        listView.performItemClick(listView.getChildAt(1), 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("gechang", started.getStringExtra("channel_id"));
        assertEquals("歌唱大会", started.getStringExtra("channel_name"));
    }

    @Test
    public void showEpisodes() throws Exception {
        final Activity activity = home("kuaile", "快乐周末");
        assertEquals("快乐周末", text(activity.findViewById(R.id.actionbar), R.id.actionbar_title));
        GridView grid = (GridView) activity.findViewById(R.id.gridView);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("2026年12月", text(grid.getChildAt(0), R.id.month_str));
        ListView listView = (ListView) activity.findViewById(R.id.listView);
        assertEquals(2, listView.getAdapter().getCount());
        View first = listView.getChildAt(0);
        assertEquals("年末特别篇", text(first, R.id.v_sectitle));
        // Date and guests are shown with fixed prefixes before the values from the episode data.
        assertEquals("日期：2026-12-12", text(first, R.id.v_date));
        assertEquals("嘉宾：张三 李四", text(first, R.id.v_actor));
        assertEquals("kl1212", text(first, R.id.v_coverid));

        // Picking the second month reloads the list with that month's single episode.
        clickGrid(activity, 1);
        Ui.until(() -> ((ListView) activity.findViewById(R.id.listView)).getAdapter().getCount() == 1);
        assertEquals("kl1128", ((Map<?, ?>) listView.getAdapter().getItem(0)).get("coverid"));

        // A refresh keeps the picked month, so the list still holds one episode.
        action(activity, 0).performClick();
        Ui.until(() -> ((ListView) activity.findViewById(R.id.listView)).getVisibility() == View.VISIBLE);
        assertEquals(1, listView.getAdapter().getCount());

        // As if the server now answered this show with another show's data: fewer months, then a failure.
        ReflectionHelpers.setField(activity, "channel_id", "kangxi");
        // setField changes the activity's channel_id field, and refresh reads it again, so the
        // list now comes from kangxi.
        action(activity, 0).performClick();
        Ui.until(() -> ((ListView) activity.findViewById(R.id.listView)).getVisibility() == View.VISIBLE);
        assertEquals("kx1210", ((Map<?, ?>) listView.getAdapter().getItem(0)).get("coverid"));

        ReflectionHelpers.setField(activity, "channel_id", "nosuchshow");
        // A month click that fails leaves the error view up and the list hidden once the loading
        // view is gone.
        clickGrid(activity, 0);
        Ui.until(() -> activity.findViewById(R.id.listview_loading).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.listview_error).getVisibility());
        assertEquals(View.GONE, listView.getVisibility());

        // The home button goes back to MainActivity.
        activity.findViewById(R.id.actionbar_home_btn).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void play() throws Exception {
        Activity home = home("kuaile", "快乐周末");
        ListView listView = (ListView) home.findViewById(R.id.listView);
        // The first episode's low-quality button passes coverid, channel_id and the type that the
        // player reads.
        listView.getChildAt(0).findViewById(R.id.v_play_low).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals("kl1212", intent.getStringExtra("coverid"));
        assertEquals("kuaile", intent.getStringExtra("channel_id"));
        assertEquals("low", intent.getStringExtra("type"));

        // A PlayerActivity built from that intent plays the first part's mobile address, the .mp4
        // one, because the type is low.
        Activity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        final VideoView video = (VideoView) player.findViewById(R.id.videoview);
        Ui.until(() -> shadowOf(video).getVideoURIString() != null);
        assertEquals("http://cdn2.stub/kl1212a.mp4", shadowOf(video).getVideoURIString());
    }

    @Test
    public void feedback() throws Exception {
        Activity activity = main();
        action(activity, 1).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's own view is the EditText the text goes into.
        assertTrue(dialog.isShowing());
        ((EditText) shadowOf(dialog).getView()).setText("节目很好看");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.until(() -> !dialog.isShowing());
        File kept = new File(activity.getFilesDir(), "feedback.txt");
        // The text is saved in the app's files directory, in UTF-8, with a newline added.
        assertEquals("节目很好看\n", new String(Files.readAllBytes(kept.toPath()), StandardCharsets.UTF_8));

        // HomeActivity's second action opens a new feedback dialog of its own.
        action(home("kuaile", "快乐周末"), 1).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != dialog && ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void menu() throws Exception {
        Activity activity = main();
        // The PopupMenu only supplies an empty Menu for onCreateOptionsMenu to fill.
        Menu menu = new PopupMenu(activity, activity.findViewById(R.id.actionbar)).getMenu();
        activity.onCreateOptionsMenu(menu);
        assertEquals(4, menu.size());

        activity.onOptionsItemSelected(menu.findItem(R.id.mainMenuAbout));
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        Activity aboutActivity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("关于", text(aboutActivity.findViewById(R.id.actionbar), R.id.actionbar_title));
        // About and Xad both go home to MainActivity through their action bar home button.
        aboutActivity.findViewById(R.id.actionbar_home_btn).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(aboutActivity).getNextStartedActivity().getComponent().getClassName());

        activity.onOptionsItemSelected(menu.findItem(R.id.mainMenuXad));
        Intent xad = shadowOf(activity).getNextStartedActivity();
        assertEquals(XadActivity.class.getName(), xad.getComponent().getClassName());
        Activity xadActivity = Robolectric.buildActivity(XadActivity.class, xad).setup().get();
        xadActivity.findViewById(R.id.actionbar_home_btn).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(xadActivity).getNextStartedActivity().getComponent().getClassName());

        activity.onOptionsItemSelected(menu.findItem(R.id.mainMenuFeedback));
        assertEquals("意见反馈", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        activity.onOptionsItemSelected(menu.findItem(R.id.mainMenuExit));
        // Exit only asks first, like the back key in the next test.
        assertEquals("是否退出程序", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void backAsksToExit() throws Exception {
        Activity activity = main();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("是否退出程序", shadowOf(dialog).getMessage());
        // Back shows the question but does not finish the activity.
        assertTrue(!activity.isFinishing());
    }
}
