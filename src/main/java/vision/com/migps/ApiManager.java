/*
 * Sends HTTP GET requests to one fixed base URL and returns the raw response body as text. Each
 * method encodes its arguments into the query string and opens an HttpURLConnection. It then reads
 * the body one character at a time into a String, logs it under the "JSON" tag and returns it. Any
 * exception, including the IOException getInputStream throws for an error status, makes the method
 * return null. Each call blocks until the whole body has been read.
 */
package vision.com.migps;

import android.content.Context;
import android.util.Log;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class ApiManager {
    // Host machine address as seen from the Android emulator
    String base_url = "http://10.0.2.2:8040/api/MiGpsApi";
    String Id = "";
    public Context _context;

    /**
     * Sends userid and password as query parameters. URL encoding keeps separators in the input
     * from splitting the query: a user id of a&b is sent as a%26b. A null argument goes through
     * String.valueOf and is sent as the text "null".
     */
    public String validateUser(String UserId, String Password)
    {
        String finaljson;
        try
        {
            String feedurl = this.base_url + "?userid=" + URLEncoder.encode(String.valueOf(UserId), "UTF-8")
                    + "&password=" + URLEncoder.encode(String.valueOf(Password), "UTF-8");
            URL url = new URL(feedurl);
            HttpURLConnection connection = (HttpURLConnection ) url.openConnection();
            connection.setRequestMethod("GET");
            connection.connect();

            Reader is = new InputStreamReader(connection.getInputStream(), "UTF-8");
            int ch;
            finaljson="";
            // read() returns -1 only at end of stream, so the loop appends every character of the
            // body.
            while ((ch = is.read()) != -1) {
                finaljson += (char)ch;
            }
            is.close();

            Log.d("JSON",finaljson);
        }
        catch(Exception e1)
        {
            e1.printStackTrace();
            // Null signals failure, which callers can tell apart from an empty body: a successful
            // but empty reply returns "".
            finaljson = null;
        }
        return finaljson;
    }


    /**
     * Follows the same request and read steps as validateUser but sends only the id parameter.
     */
    public String GetVehicleList(String userid)
    {
        String finaljson;
        try
        {
            String feedurl = this.base_url + "?id=" + URLEncoder.encode(String.valueOf(userid), "UTF-8");
            URL url = new URL(feedurl);
            HttpURLConnection connection = (HttpURLConnection ) url.openConnection();
            connection.setRequestMethod("GET");
            connection.connect();

            Reader is = new InputStreamReader(connection.getInputStream(), "UTF-8");
            int ch;
            finaljson="";
            while ((ch = is.read()) != -1) {
                finaljson += (char)ch;
            }
            is.close();

            Log.d("JSON",finaljson);
        }
        catch(Exception e1)
        {
            e1.printStackTrace();
            finaljson = null;
        }
        return finaljson;
    }
}
