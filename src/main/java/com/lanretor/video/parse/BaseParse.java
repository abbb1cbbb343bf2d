/*
 * Supplies a blocking HTTP GET helper that the parser subclass calls for every request, returning
 * the whole response body as one string, together with a static list shared by all subclasses.
 */
package com.lanretor.video.parse;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class BaseParse {

    protected static List<String>list    =   new  ArrayList<String>();
    
    /**
     * Returns null for any status but 200. Each call builds its own client and shuts it down
     * afterwards, so no connection is reused between requests.
     */
    protected static String Request(String url)  throws Exception  {
        String result  = null ;
        HttpGet http_request  = new  HttpGet(url);
        HttpClient http_client  = new  DefaultHttpClient();
        HttpResponse http_response  = http_client.execute(http_request);
        if (http_response.getStatusLine().getStatusCode()  ==  200 )  {
            StringBuilder builder  = new  StringBuilder();
            InputStream is  = http_response.getEntity().getContent();
            BufferedReader br  = new  BufferedReader( new  InputStreamReader(is));
            String li  ;   
            // readLine strips line breaks, so lines join with no separator; bytes are decoded in
            // the platform default charset.
            while ((li = br.readLine()) != null ){
                builder.append(li);
            }
            result  =  builder.toString();
        }  
        else  {
            System.out.println("request error");
        }
        http_client.getConnectionManager().shutdown();
        return result;
    }
}
