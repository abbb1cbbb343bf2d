/*
 * Drives PlayerActivity directly under Robolectric, reaching into the VideoView's media controller
 * and listeners to press previous and next, end a part or raise an error. Episode kl1212 has two
 * parts, a and b, and b has no mobile address; kl1205 starts with a part that has both addresses.
 * open replaces the activity controller each time, and every helper then acts on the activity it
 * holds.
 */
package com.lanretor.video.variety;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.VideoView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import stub.VideoServer;

/** The player's rules: moving between parts, the ends of parts, addresses and its dialogs. */
@RunWith(RobolectricTestRunner.class)
public class PlayerRulesTest {

    /**
     * Set by open; recreate works on it, and the helpers reach the current activity through it.
     */
    private ActivityController<PlayerActivity> controller;

    @BeforeClass
    public static void server() throws Exception {
        VideoServer.start();
    }

    /** Opens episode coverid of the show kuaile as HomeActivity does, and waits for its first address. */
    private PlayerActivity open(String coverid, String type) throws InterruptedException {
        // These are the extras HomeActivity's play buttons send: coverid, channel_id, and type set
        // to high or low.
        Intent intent = new Intent().putExtra("coverid", coverid).putExtra("channel_id", "kuaile").putExtra("type", type);
        controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        final ShadowVideoView video = video();
        Ui.until(() -> video.getVideoURIString() != null);
        return controller.get();
    }

    private ShadowVideoView video() {
        return shadowOf((VideoView) controller.get().findViewById(R.id.videoview));
    }

    private void press(String button) {
        // Reads the listener field named by button from the VideoView's MediaController by
        // reflection and runs it directly with a null view, without showing the controller.
        View.OnClickListener listener = ReflectionHelpers.getField(
                ReflectionHelpers.getField(controller.get().findViewById(R.id.videoview), "mMediaController"), button);
        listener.onClick(null);
    }

    private AlertDialog error() {
        // Reports error code 1 with extra 0 to the player's error listener and returns the dialog
        // this raised.
        video().getOnErrorListener().onError(null, 1, 0);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Presses a dialog button; its listener runs from the main looper. */
    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling the main looper runs the posted work before the test checks its result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void nextAndPreviousStopAtEitherEnd() throws Exception {
        open("kl1212", "high");
        // Previous on the first part only shows a toast; the address stays on part a.
        press("mPrevListener");
        assertEquals("没有了", ShadowToast.getTextOfLatestToast());
        assertEquals("http://cdn2.stub/kl1212a.flv", video().getVideoURIString());
        press("mNextListener");
        assertEquals("http://cdn2.stub/kl1212b.flv", video().getVideoURIString());
        // Clears the earlier toast so the next check sees a new one.
        ShadowToast.reset();
        press("mNextListener");
        assertEquals("没有了", ShadowToast.getTextOfLatestToast());
        press("mPrevListener");
        assertEquals("http://cdn2.stub/kl1212a.flv", video().getVideoURIString());
    }

    @Test
    public void lowWithoutAMobileAddressAlertsAndCloses() throws Exception {
        Activity player = open("kl1212", "low");
        // Part b has no mobile address, so moving to it in low mode raises an alert and keeps part
        // a's address.
        press("mNextListener");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("该视频只支持高清点播！", shadowOf(alert).getMessage());
        assertEquals("http://cdn2.stub/kl1212a.mp4", video().getVideoURIString());
        // Confirming the alert closes the player.
        click(alert, AlertDialog.BUTTON_POSITIVE);
        assertTrue(player.isFinishing());
    }

    @Test
    public void theEndOfAPartPlaysTheNextAndTheLastClosesThePlayer() throws Exception {
        Activity player = open("kl1212", "high");
        // The end of part a starts part b without closing the player.
        video().getOnCompletionListener().onCompletion(null);
        assertEquals("http://cdn2.stub/kl1212b.flv", video().getVideoURIString());
        assertFalse(player.isFinishing());
        // The end of the last part shows a toast and finishes the player.
        video().getOnCompletionListener().onCompletion(null);
        assertEquals("全部视频播放完毕，谢谢观看!", ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
    }

    @Test
    public void aNewEpisodeStartsAtItsFirstPartAndARecreatedPlayerKeepsItsPart() throws Exception {
        open("kl1212", "high");
        press("mNextListener");
        // The part reached survives recreation, so after recreate the player resumes at part b.
        controller.recreate();
        final ShadowVideoView recreated = video();
        Ui.until(() -> recreated.getVideoURIString() != null);
        assertEquals("http://cdn2.stub/kl1212b.flv", recreated.getVideoURIString());
        // A new episode does not inherit that part: kl1205 starts at its first part.
        open("kl1205", "high");
        assertEquals("http://cdn2.stub/kl1205a.flv", video().getVideoURIString());
    }

    @Test
    public void highErrorsOfferAnotherPlayerOrTheSwitchToLow() throws Exception {
        open("kl1212", "high");
        AlertDialog dialog = error();
        // An error on part a, which has a mobile address, offers the switch to low, and confirming
        // plays its .mp4.
        assertEquals("您的设备不支持高清点播，请切换到低清点播！或者返回首页。", shadowOf(dialog).getMessage());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("http://cdn2.stub/kl1212a.mp4", video().getVideoURIString());

        Activity player = open("kl1212", "high");
        press("mNextListener");
        // On part b, which has no mobile address, the same error instead offers another player.
        dialog = error();
        assertEquals("您的设备不支持高清点播，可以选择第三方播放器！或者返回首页。", shadowOf(dialog).getMessage());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        // The other player gets an ACTION_VIEW intent with the current part's .flv address, and
        // this player closes.
        Intent other = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertEquals("http://cdn2.stub/kl1212b.flv", other.getDataString());
        assertTrue(player.isFinishing());
    }

    @Test
    public void lowErrorsOfferRetryAnotherPlayerOrCancel() throws Exception {
        Activity player = open("kl1205", "low");
        AlertDialog dialog = error();
        assertEquals("可能是网络原因，可以重试或者换个播放器观看！", shadowOf(dialog).getMessage());
        // The neutral button hands the .mp4 address to another player.
        click(dialog, AlertDialog.BUTTON_NEUTRAL);
        assertEquals("http://cdn2.stub/kl1205a.mp4", shadowOf(player).getNextStartedActivity().getDataString());

        player = open("kl1205", "low");
        // Positive retries on the same player and restarts the video; negative, after a second
        // error, closes the player.
        click(error(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(ShadowVideoView.START, video().getCurrentVideoState());
        click(error(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(player.isFinishing());
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        Activity player = open("kl1205", "high");
        // Back only asks; the player finishes on the positive answer.
        player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出当前窗口吗？", shadowOf(dialog).getTitle());
        assertFalse(player.isFinishing());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(player.isFinishing());
    }
}
