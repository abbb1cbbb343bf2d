/*
 * Builds query URLs on one shared base address, fetches them through the inherited Request helper
 * and turns each JSON array reply into a list of maps with fixed string keys. The calls chain:
 * month values from month() go into list(), and the coverid of each list() entry goes into url(),
 * which makes two more requests per video to find playable addresses. The methods are static and
 * keep no state apart from the fixed base URL; a missing key, a non-array reply or a failed
 * request reaches the caller as an exception.
 */
package com.lanretor.video.parse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class VqqParse extends BaseParse {

    //综艺频道id
    public static String channel = "RF5Y";
    //服务器地址
    protected static String s1 = "http";
    protected static String s2 = "://";
    protected static String s3 = "api.";
    protected static String s4 = "videoserver";
    protected static String s5 = ".example";
    protected static String s6 = "/android";
    /**
     * Computed once when the class initialises, so the t value is the same for every request of
     * the process. Methods append their parameters with &, without URL encoding.
     */
    protected static String server = s1 + s2 + s3 + s4 + s5 + s6 + "/variety_all.php?t=" + System.currentTimeMillis();
    
    /**
     * 获取月份列表
     * @param   channel_id
     * @return  List<Map<String, String>>
     */
    public static List<Map<String, String>> month(String channel_id) throws Exception {
        String url     =   server + "&cid=" + channel_id + "&act=month";
        String  html = Request(url);
        List<Map<String, String>> list         =   new ArrayList<Map<String, String>>();
        // When Request returned null, html.toString() throws NullPointerException, so a failed
        // fetch reaches the caller as an exception just as a JSON error does.
        JSONArray json_array    =   new JSONArray(html.toString());   
        for(int i=0; i<json_array.length(); i++){
            // A non-object element makes the cast throw, and getString throws if an element lacks
            // one of the keys.
            JSONObject obj  =   (JSONObject)json_array.opt(i);
            Map<String, String> map    =   new HashMap<String, String>();
            map.put("month", obj.getString("month"));
            map.put("month_str", obj.getString("month_str"));
            list.add(map);
        }
        return list;
    }

    /**
     * 获取视频列表
     * @param   channel_id
     * @param   month
     * @return  List<Map<String, String>>
     */
    public static List<Map<String, String>> list(String channel_id, String month) throws Exception {
        String url     =   server + "&cid=" + channel_id + "&act=list&month=" + month;
        String  html = Request(url);
        List<Map<String, String>> list         =   new ArrayList<Map<String, String>>();
        JSONArray json_array    =   new JSONArray(html.toString());   
        for(int i=0; i<json_array.length(); i++){
            JSONObject obj  =   (JSONObject)json_array.opt(i);
            Map<String, String> map    =   new HashMap<String, String>();
            // These five keys are the ones the video list adapter in the activity reads for each
            // row.
            map.put("coverid", obj.getString("coverid"));
            map.put("actor", obj.getString("actor"));
            map.put("date", obj.getString("date"));
            map.put("sectitle", obj.getString("sectitle"));
            map.put("image", obj.getString("image"));
            list.add(map);
        }
        return list;
    }
    
    /**
     * 获取频道列表
     * @return  List<Map<String, String>>
     */
    public static List<Map<String, String>> channel() throws Exception {
        String url     =   server + "&cid=" + channel + "&act=channel";
        String  html = Request(url);
        List<Map<String, String>> list         =   new ArrayList<Map<String, String>>();
        JSONArray json_array    =   new JSONArray(html.toString());   
        for(int i=0; i<json_array.length(); i++){
            JSONObject obj  =   (JSONObject)json_array.opt(i);
            Map<String, String> map    =   new HashMap<String, String>();
            map.put("name", obj.getString("name"));
            map.put("id", obj.getString("id"));
            list.add(map);
        }
        return list;
    }
    
    /**
     * 综艺频道二级频道列表
     * @param   channel
     * @param   page 
     * @param   listList
     * @return  List<Map<String, String>>
     */
    public static List<Map<String, String>> sub_channel(String channel, String page, List<Map<String, String>> listList) throws Exception {
        // The parameter hides the static channel field and is sent both as cid and as channel.
        String url     =   server + "&cid=" + channel + "&act=sub_channel" + "&channel=" + channel + "&page=" +  page;
        String  html = Request(url);
        JSONArray json_array    =   new JSONArray(html.toString());   
        for(int i=0; i<json_array.length(); i++){
            JSONObject obj  =   (JSONObject)json_array.opt(i);
            Map<String, String> map         =   new HashMap<String, String>();
            map.put("channel_name", obj.getString("channel_name"));
            map.put("channel_id", obj.getString("channel_id"));
            // channel_image holds a further request URL on the same server, not image data.
            map.put("channel_image", server + "&cid=" + channel + "&act=sub_channel_image&channel_id=" + obj.getString("channel_id"));
            // Entries are appended to the caller's list, which is also returned, so successive
            // pages accumulate: ten items from page 1 and ten from page 2 leave twenty.
            listList.add(map);
        }
        return listList;
    }
    
    /**
     * 获取播放地址
     * @param   channel_id
     * @param   coverid
     * @return  List<Map<String, String>>
     */
    public static List<Map<String, String>> url(String channel_id, String coverid) throws Exception {
        String url     =   server + "&cid=" + channel_id + "&act=url&id=" + coverid;
        String  html = Request(url);
        List<Map<String, String>> list   =   new ArrayList<Map<String, String>>();
        JSONArray json_array    =   new JSONArray(html.toString());   
        for(int i=0; i<json_array.length(); i++){
            JSONObject obj  =   (JSONObject)json_array.opt(i);
            Map<String, String> map    =   new HashMap<String, String>();
            map.put("title", obj.getString("title"));
            map.put("vid", obj.getString("vid"));
            
            //获取手机播放地址
            String _url     =     "http://vv.video.qq.com/geturl?otype=xml&format=100001&vid=" + obj.getString("vid");
            // One request per video for each of the two addresses; a null reply makes
            // Pattern.matcher throw.
            String  _s      =     Request(_url);
            // The lazy group stops at the first </url><urlbk>, and the loop keeps the last match:
            // with <url>A</url><urlbk> then <url>B</url><urlbk>, url_mobile ends as B.
            Pattern _p      =     Pattern.compile("<url>(.+?)</url><urlbk>", Pattern.CASE_INSENSITIVE);
            Matcher matcher = _p.matcher(_s);
            String realurl = "";
            String url_mobile   =   null;
            while (matcher.find()) {
                // group() returns the whole match including the tags, which the two replacements
                // then strip.
                realurl = matcher.group();
                realurl = realurl.replace("<url>", "");
                realurl = realurl.replaceAll("</url><urlbk>", "");
                url_mobile    =   realurl;
            }
            
            //获取pc播放地址
            String url_pc     =     "http://vv.video.qq.com/geturl?vid=" + obj.getString("vid");
            _s                =     Request(url_pc);
            _p                =     Pattern.compile("<url>(.+?)</url><urlbk>", Pattern.CASE_INSENSITIVE);
            matcher           =     _p.matcher(_s);
            realurl           =     "";
            // url_pc is reused: it held the request address, and from here holds the parsed
            // result, null until a match is found.
            url_pc            =     null;
            while (matcher.find()) {
                realurl = matcher.group();
                realurl = realurl.replace("<url>", "");
                realurl = realurl.replaceAll("</url><urlbk>", "");
                url_pc    =   realurl;
            }
            // Without a match the address comes from the JSON element instead; getString throws if
            // that field is absent there too.
            if(url_pc==null){
                url_pc    =  obj.getString("url_pc");
            }
            
            map.put("url_pc", url_pc);
            
            if(url_mobile==null){
                url_mobile    =  obj.getString("url_mobile");
            }
            
            map.put("url_mobile", url_mobile);
            
            list.add(map);
        }
        System.out.println(list);
        return list;
    }

}
