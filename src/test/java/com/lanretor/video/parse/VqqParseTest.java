/*
 * Checks VqqParse's static parse calls against the server that VideoServer starts: failure on
 * missing data, paging that appends to a caller's list, and the fields of each episode part.
 */
package com.lanretor.video.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.json.JSONException;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stub.VideoServer;

/** VqqParse's rules against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class VqqParseTest {

    @BeforeClass
    public static void server() throws Exception {
        VideoServer.start();
    }

    @Test
    public void answersWithoutTheKeysOrWithAnErrorStatusThrow() {
        // The id goes into the query as it is, so this asks for the channel list, whose objects
        // have no "month".
        assertThrows(JSONException.class, () -> VqqParse.month("RF5Y&act=channel"));
        // An unknown show makes list end in a NullPointerException rather than return an empty
        // result.
        assertThrows(NullPointerException.class, () -> VqqParse.list("nosuchshow", "2026-12"));
    }

    @Test
    public void subChannelAppendsEachPageToTheGivenList() throws Exception {
        // Page 0 gives 5 shows, page 1 adds 2 to reach 7, and page 2 adds none. So sub_channel
        // fills and returns the list it was given rather than a new one.
        List<Map<String, String>> shows = VqqParse.sub_channel("neidi", "0", new ArrayList<Map<String, String>>());
        assertEquals(5, shows.size());
        assertEquals(7, VqqParse.sub_channel("neidi", "1", shows).size());
        assertEquals(7, VqqParse.sub_channel("neidi", "2", shows).size());
        assertEquals("深夜谈话", shows.get(6).get("channel_name"));
        // The image address ends in "=tanhua"; the greedy pattern drops everything up to the last
        // equals sign.
        assertEquals("tanhua", shows.get(6).get("channel_image").replaceAll(".*=", ""));
    }

    @Test
    public void urlKeepsTheLastAddressAndFallsBackToTheListedOne() throws Exception {
        List<Map<String, String>> parts = VqqParse.url("kuaile", "kl1212");
        assertEquals(2, parts.size());
        assertEquals("http://cdn2.stub/kl1212a.flv", parts.get(0).get("url_pc"));
        assertEquals("http://cdn2.stub/kl1212a.mp4", parts.get(0).get("url_mobile"));
        assertEquals("http://cdn2.stub/kl1212b.flv", parts.get(1).get("url_pc"));
        // A part without a mobile address carries the text "null", not a Java null.
        assertEquals("null", parts.get(1).get("url_mobile"));
    }
}
