/*
 * Checks the status screen and the vehicle list against the local MiGpsApi server. It covers the
 * per-status counts on StatusActivity's buttons, the intent each button sends, the registration
 * numbers VehicleList shows for a status, and the details passed on when a listed vehicle is
 * clicked. VehicleList screens are built directly, through vehicleList, with the UserId and Status
 * extras a button would send; VehicleLocationTest uses the same helper.
 */
package vision.com.migps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class StatusActivityTest extends MiGpsApiTest {
    /**
     * Button ids in the order that the expected-label and status arrays in the tests follow, with
     * Total last.
     */
    static final int[] BUTTONS = {R.id.btnMoving, R.id.btnIdle, R.id.btnNR, R.id.btnBD, R.id.btnNGF, R.id.btnDelay, R.id.btnTotal};

    static VehicleList vehicleList(String userId, String status) {
        Intent intent = new Intent().putExtra("UserId", userId).putExtra("Status", status);
        return Robolectric.buildActivity(VehicleList.class, intent).setup().get();
    }

    static List<String> listed(VehicleList list) {
        ListView listView = list.findViewById(R.id.listView1);
        List<String> regdNos = new ArrayList<>();
        for (int n = 0; n < listView.getAdapter().getCount(); n++) {
            // Each adapter item's toString is taken as the listed registration number, in adapter
            // order.
            regdNos.add(listView.getAdapter().getItem(n).toString());
        }
        return regdNos;
    }

    @Test
    public void theButtonsCountTheUsersVehiclesPerStatus() {
        StatusActivity activity = Robolectric.buildActivity(StatusActivity.class,
                new Intent().putExtra("UserId", "1")).setup().get();
        idle();
        // For user 1 the counts 2+1+1+0+0+1 add up to the Total of 5, so each of the user's
        // vehicles falls under exactly one status.
        String[] expected = {"Moving :2", "Idle :1", "NR :1", "BD :0", "NGF :0", "Delay :1", "Total :5"};
        for (int b = 0; b < BUTTONS.length; b++) {
            assertEquals(expected[b], ((Button) activity.findViewById(BUTTONS[b])).getText().toString());
        }

        failServerCalls();
        activity = Robolectric.buildActivity(StatusActivity.class, new Intent().putExtra("UserId", "1")).setup().get();
        idle();
        // With the server failing, the button keeps its plain label with no count, and the server
        // toast shows.
        assertEquals("Moving", ((Button) activity.findViewById(R.id.btnMoving)).getText().toString());
        assertEquals("No response from the server", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachStatusButtonListsThatStatusVehicles() {
        StatusActivity activity = Robolectric.buildActivity(StatusActivity.class,
                new Intent().putExtra("UserId", "2")).setup().get();
        // The Total button sends an empty Status, and not every code is upper case ("Delay").
        String[] statuses = {"MOV", "IDLE", "NR", "BD", "NGF", "Delay", ""};
        for (int b = 0; b < BUTTONS.length; b++) {
            activity.findViewById(BUTTONS[b]).performClick();
            // getNextStartedActivity takes the intent off Robolectric's queue, so each pass of the
            // loop sees only its own click.
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(VehicleList.class.getName(), next.getComponent().getClassName());
            assertEquals("2", next.getStringExtra("UserId"));
            assertEquals(statuses[b], next.getStringExtra("Status"));
        }
    }

    @Test
    public void theListHoldsJustTheVehiclesOfItsStatus() {
        assertEquals(List.of("AP 09 TA 1001", "AP 09 TA 1002"), listed(vehicleList("1", "MOV")));
        assertEquals(List.of("AP 09 TA 1005"), listed(vehicleList("1", "Delay")));
        assertEquals(List.of("KA 01 MB 2001", "KA 01 MB 2002", "KA 01 MB 2003"), listed(vehicleList("2", "")));

        // holdBackground keeps AsyncTask work queued until runBackground, so the list is seen
        // empty before its server call and filled after it.
        holdBackground();
        VehicleList list = vehicleList("1", "IDLE");
        assertEquals(List.of(), listed(list));
        runBackground();
        assertEquals(List.of("AP 09 TA 1003"), listed(list));

        // The held executor stays in place for the rest of the test, so the failing call must also
        // be run by hand before its toast appears.
        failServerCalls();
        vehicleList("1", "MOV");
        runBackground();
        assertEquals("No response from the server", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aListedVehicleOpensItsDetails() {
        VehicleList list = vehicleList("1", "IDLE");
        // Clicking the first of user 1's idle vehicles must pass every field the details screen
        // needs as a String extra.
        shadowOf((ListView) list.findViewById(R.id.listView1)).performItemClick(0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(VehicleLocation.class.getName(), next.getComponent().getClassName());
        assertEquals("AP 09 TA 1003", next.getStringExtra("RegdNo"));
        assertEquals("Mahesh", next.getStringExtra("DriverName"));
        assertEquals("9848034567", next.getStringExtra("DriverMobile"));
        assertEquals("Secunderabad", next.getStringExtra("Location"));
        assertEquals("17.4399", next.getStringExtra("Latitude"));
        assertEquals("12.7", next.getStringExtra("TripMeter"));
        assertEquals("2026-12-17 09:12:40", next.getStringExtra("ReportedAt"));
    }
}
