/*
 * Checks the VehicleLocation and MapsActivity screens for a vehicle reached through the list. It
 * covers the text fields, the status line, the call button's permission check, and the map marker.
 * Marker checks go through lastMarker. moveFirstVehicleAndRefresh edits the server's data and runs
 * a screen's refresh by hand. The location and maps fields keep the screens so that stopTimers can
 * stop their timers after each test.
 */
package vision.com.migps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;

import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class VehicleLocationTest extends MiGpsApiTest {
    private VehicleLocation location;
    private MapsActivity maps;

    @After
    public void stopTimers() {
        // Stopping both timers here keeps a refresh started by one test from running on after it.
        if (location != null) location.stoptimertask(null);
        if (maps != null) maps.stoptimertask(null);
    }

    // Opens the details of a vehicle of user 1 the way the list does.
    private VehicleLocation details(String status) {
        VehicleList list = StatusActivityTest.vehicleList("1", status);
        shadowOf((ListView) list.findViewById(R.id.listView1)).performItemClick(0);
        // Keeping the activity in location lets stopTimers find it even when an assertion fails.
        location = Robolectric.buildActivity(VehicleLocation.class, shadowOf(list).getNextStartedActivity()).setup().get();
        return location;
    }

    private static String text(AppCompatActivity activity, int id) {
        // Buttons are TextViews too, so this also reads btnStatus.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static MarkerOptions lastMarker(AppCompatActivity activity) {
        SupportMapFragment fragment = (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map);
        GoogleMap[] map = new GoogleMap[1];
        // getMapAsync posts the callback to the main looper, so map[0] is set only by the idle
        // below; the one-slot array lets the lambda store the result.
        fragment.getMapAsync(googleMap -> map[0] = googleMap);
        idle();
        // Markers are kept in the order added, so the last is the newest; this throws if no marker
        // was added.
        return map[0].getMarkers().get(map[0].getMarkers().size() - 1);
    }

    // Moves vehicle AP 09 TA 1001 in the server's data file, then runs a screen's refresh, whose server call goes to the background.
    private static void moveFirstVehicleAndRefresh(TimerTask refresh) throws Exception {
        // The server rereads its file at each request, so the next call sees the new coordinates.
        // setUp recopies the file, so the change lasts for this test only.
        Files.writeString(data, Files.readString(data).replace("|17.4375|78.4482|", "|17.4500|78.4600|"));
        holdBackground();
        // The TimerTask runs on the test thread instead of waiting for the timer; idle runs what
        // it posts to the main thread, and runBackground requires exactly one held server call.
        refresh.run();
        idle();
        runBackground();
    }

    @Test
    public void showsTheDetailsOfAMovingVehicle() throws Exception {
        VehicleLocation activity = details("MOV");
        assertEquals("Ramesh", text(activity, R.id.txtDriverName));
        assertEquals("9848012345", text(activity, R.id.txtDriverMobileNo));
        assertEquals("Ameerpet, Hyderabad", text(activity, R.id.txtLocation));
        assertEquals("42 KM/Hr", text(activity, R.id.txtSpeed));
        assertEquals("58.4 KM", text(activity, R.id.txtDayDistance));
        // The expected time goes through the same parse and toLocaleString, so the check holds
        // under the machine's default locale and time zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-12-17 09:15:30").toLocaleString(),
                text(activity, R.id.txtTimeStamp));
        assertEquals("MOVING since 2026-12-17 07:02:10", text(activity, R.id.btnStatus));
    }

    @Test
    public void theStatusTextFollowsTheVehicleStatus() {
        assertEquals("IDLE since 2026-12-17 08:55:00", text(details("IDLE"), R.id.btnStatus));
        assertEquals("Not Reporting", text(details("NR"), R.id.btnStatus));
        // Only the first 14 characters, "DELAYED since ", are compared, so the text after them is
        // not pinned.
        assertEquals("DELAYED since ", text(details("DELAY"), R.id.btnStatus).substring(0, 14));
    }

    @Test
    public void theMapFollowsTheVehicleUntilStopped() throws Exception {
        VehicleLocation activity = details("MOV");
        MarkerOptions marker = lastMarker(activity);
        assertEquals(17.4375, marker.getPosition().latitude, 0);
        assertEquals(78.4482, marker.getPosition().longitude, 0);
        assertEquals("V NO: AP 09 TA 1001", marker.getTitle());
        assertEquals("Location: Ameerpet, Hyderabad", marker.getSnippet());

        moveFirstVehicleAndRefresh(activity.timerTask);
        MarkerOptions moved = lastMarker(activity);
        assertEquals(17.4500, moved.getPosition().latitude, 0);
        assertEquals(78.4600, moved.getPosition().longitude, 0);

        assertNotNull(activity.timer);
        activity.findViewById(R.id.btnStop).performClick();
        assertNull(activity.timer);
    }

    @Test
    public void callDialsTheDriverOnlyWithThePermission() {
        VehicleLocation activity = details("MOV");
        activity.findViewById(R.id.btnCall).performClick();
        // Robolectric grants no runtime permission by default, so the first click starts nothing
        // and only shows the toast.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Call permission is denied", ShadowToast.getTextOfLatestToast());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.findViewById(R.id.btnCall).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9848012345", call.getDataString());
    }

    @Test
    public void theMapScreenFollowsTheVehicleUntilStopped() throws Exception {
        VehicleLocation activity = details("MOV");
        activity.findViewById(R.id.btnMap).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), intent.getComponent().getClassName());
        maps = Robolectric.buildActivity(MapsActivity.class, intent).setup().get();
        MarkerOptions marker = lastMarker(maps);
        assertEquals(17.4375, marker.getPosition().latitude, 0);
        assertEquals("V NO: AP 09 TA 1001", marker.getTitle());
        assertEquals("Location: Ameerpet, Hyderabad", marker.getSnippet());

        moveFirstVehicleAndRefresh(maps.timerTask);
        assertEquals(17.4500, lastMarker(maps).getPosition().latitude, 0);
        // The data file already holds 17.4500, so the next replace changes nothing; the check is
        // that a failed refresh neither clears nor moves the last marker.
        failServerCalls(); // a failed refresh leaves the marker where it was
        moveFirstVehicleAndRefresh(maps.timerTask);
        assertEquals(17.4500, lastMarker(maps).getPosition().latitude, 0);

        assertNotNull(maps.timer);
        maps.findViewById(R.id.btnStop).performClick();
        assertNull(maps.timer);
    }
}
