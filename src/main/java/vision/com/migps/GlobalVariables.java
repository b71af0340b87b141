/*
 * Application subclass that stores itself in a static field in onCreate, so getInstance returns
 * null until the application object has been created. The login user name and mobile number live
 * in static fields, so every instance shares them, including ones built with new. The connectivity
 * check asks the system ConnectivityManager afresh on each call and caches the answer in a
 * per-instance field.
 */
package vision.com.migps;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

public class GlobalVariables extends Application {
    private static GlobalVariables instance = null;
    static String UserName;
    static String MobileNo;
    static int ApplicationVersion = 0;
    private boolean  IsInternetActive;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static GlobalVariables getInstance() {
        return instance;
    }


    public void setLoginUserName(String objloginUserName) {
        UserName = objloginUserName;
    }

    public String getLoginUserName() {
        return UserName;
    }

    public void setLoginMobileNo(String objloginMobileNo) {
        MobileNo = objloginMobileNo;
    }

    public String getLoginMobileNo() {
        return MobileNo;
    }

    public void setInternetActive(boolean _InternetActive) {
        this.IsInternetActive = _InternetActive;
    }


    // return true if there is active internet connection in the mobile
    public boolean IsInternetActive(Context context)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when there is an active network and it reports itself both available and
        // connected. With no active network, getActiveNetworkInfo returns null and the result is
        // false.
        if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected())
        {
            IsInternetActive = true;
        } else {
            IsInternetActive  = false;
        }
        return IsInternetActive;
    }

    public String getAppName()
    {
        return "Mi GPS";
    }

}
