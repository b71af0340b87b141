/*
 * Drives LoginActivity with Robolectric against the local MiGpsApi server that MiGpsApiTest starts
 * and resets before each test. Each case fills the form through login, clicks the login button,
 * then reads the next started activity or the latest toast. The cases cover the launcher entry, a
 * good login, refused logins, a failing server, no network, and remembered credentials until
 * reset.
 */
package vision.com.migps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends MiGpsApiTest {

    private static String text(LoginActivity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    private static LoginActivity login(String userId, String password, boolean remember) {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.UserId)).setText(userId);
        ((EditText) activity.findViewById(R.id.Password)).setText(password);
        ((CheckBox) activity.findViewById(R.id.chkRemember)).setChecked(remember);
        activity.findViewById(R.id.btnLogin).performClick();
        // setUp makes AsyncTask run inline, but its result is posted to the main looper, and
        // idling delivers it before the caller looks for the next activity or toast.
        idle();
        return activity;
    }

    @Test
    public void theLauncherOpensTheLoginScreen() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof GlobalVariables);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());

        // Robolectric gives each test a fresh application and fresh preferences, so no remembered
        // login fills these fields.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertEquals("", text(activity, R.id.UserId));
        assertEquals("", text(activity, R.id.Password));
    }

    @Test
    public void aUserOfTheServerOpensTheirStatusScreen() {
        Intent next = shadowOf(login("asha", "asha@456", false)).getNextStartedActivity();
        assertEquals(StatusActivity.class.getName(), next.getComponent().getClassName());
        // The extra is the Id the server returns for the user, "2" here, not the typed name.
        assertEquals("2", next.getStringExtra("UserId"));
    }

    @Test
    public void refusedLoginsStayOnTheLoginScreen() {
        assertNull(shadowOf(login("", "", false)).getNextStartedActivity());
        assertEquals("Invalid UserId or Password", ShadowToast.getTextOfLatestToast());

        assertNull(shadowOf(login("ravi", "wrong", false)).getNextStartedActivity());

        // From here every call goes to a path the server answers with 404, for the rest of this
        // test.
        failServerCalls();
        assertNull(shadowOf(login("ravi", "ravi@123", false)).getNextStartedActivity());
        assertEquals("No response from the server", ShadowToast.getTextOfLatestToast());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The base URL still points at the failing path, yet the expected toast is the
        // connectivity message.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertNull(shadowOf(login("ravi", "ravi@123", false)).getNextStartedActivity());
        assertEquals("No Active internet connection ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRememberedUserFillsTheLoginUntilReset() {
        login("ravi", "ravi@123", true);
        LoginActivity next = Robolectric.setupActivity(LoginActivity.class);
        assertEquals("ravi", text(next, R.id.UserId));
        assertEquals("ravi@123", text(next, R.id.Password));

        next.findViewById(R.id.btnReset).performClick();
        // Reset is checked through a new screen: the credentials must be gone from what a later
        // LoginActivity reads when it starts.
        LoginActivity afterReset = Robolectric.setupActivity(LoginActivity.class);
        assertEquals("", text(afterReset, R.id.UserId));
        assertEquals("", text(afterReset, R.id.Password));
    }
}
