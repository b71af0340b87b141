/*
 * Shows the vehicles of one user whose device status begins with a requested status, and opens a
 * detail screen for a tapped vehicle. onCreate reads the "UserId" and "Status" extras and binds an
 * adapter to an empty list. A background task then fetches the user's vehicles, fills that same
 * list and refreshes the adapter. The click listener indexes the same list, so a tap can only
 * reach a vehicle the fetch has already added.
 */
package vision.com.migps;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class VehicleList extends AppCompatActivity {
    ArrayList<String> array_months = new ArrayList<String>();

    /**
     * Lifts all thread-policy checks, so blocking work such as network calls is not flagged on the
     * main thread.
     */
    public void enableStrictMode()
    {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the relaxed policy covers everything that follows.
        enableStrictMode();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vehiclelist);
        try {
            Toast.makeText(getApplicationContext(), "Loading List", Toast.LENGTH_LONG).show();
            final WebService svc=new WebService();
            final GlobalVariables gbl = new GlobalVariables();

            String UserId = getIntent().getStringExtra("UserId");
            // A missing "Status" extra yields null, and toUpperCase then throws into the catch
            // below, which shows the exception message instead of loading the list.
            final String Status = getIntent().getStringExtra("Status").toUpperCase();

            final List<Vehicle> lst=new ArrayList<Vehicle>();
            ListView listView1 = (ListView) findViewById(R.id.listView1);
            // The adapter is backed by lst itself and renders each Vehicle through its toString;
            // additions to lst appear only after notifyDataSetChanged.
            final ArrayAdapter<Vehicle> listAdapter = new ArrayAdapter<Vehicle>(this, android.R.layout.simple_list_item_1,lst);
            listView1.setAdapter(listAdapter);
            new AsyncTask<String, String, List<Vehicle>>() {
                protected List<Vehicle> doInBackground(String... UserIds) {
                    return svc.GetVehicles(UserIds[0]);
                }

                protected void onPostExecute(List<Vehicle> vehicles) {
                    // GetVehicles returns null on any request or parse failure, and the list then
                    // stays empty.
                    if (vehicles == null) {
                        Toast.makeText(getApplicationContext(), "No response from the server", Toast.LENGTH_LONG).show();
                        return;
                    }
                    for (Vehicle v : vehicles) {
                        // Case-insensitive prefix match: a Status of "mov" keeps "MOVING" and
                        // drops "IDLE", and an empty Status keeps every vehicle.
                        if (v.DeviceStatus.toUpperCase().startsWith(Status)) lst.add(v);
                    }
                    listAdapter.notifyDataSetChanged();
                }
            }.execute(UserId);
            listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int position, long arg3) {
                    // open the location screen of the clicked vehicle if an Internet connection exists

                    final Vehicle s = lst.get(position);


                    Toast.makeText(VehicleList.this, "Selected Vehicle is " + s.RegdNo, Toast.LENGTH_SHORT).show();

                    // Connectivity is checked only at tap time; the list itself was requested
                    // without this check.
                    if (gbl.IsInternetActive(getApplicationContext())) {

                        // These keys must match the ones VehicleLocation reads; "ReportedAt"
                        // carries TimeStamping and "DriverMobile" carries DriverMobileNumber.
                        Intent i = new Intent(getApplicationContext(), VehicleLocation.class);
                        i.putExtra("RegdNo", s.RegdNo);
                        i.putExtra("DriverMobile", s.DriverMobileNumber);
                        i.putExtra("DriverName", s.DriverName);
                        i.putExtra("Location", s.Location);

                        i.putExtra("Latitude", s.Latitude);
                        i.putExtra("Longitude", s.Longitude);
                        i.putExtra("Speed", s.Speed);

                        i.putExtra("DeviceStatus", s.DeviceStatus);
                        i.putExtra("ReportedAt", s.TimeStamping);
                        i.putExtra("IgnitionTime", s.IgnitionTime);
                        i.putExtra("TripMeter", s.TripMeter);


                        startActivity(i);
                    } else {
                        Toast.makeText(getApplicationContext(), "No Active internet connection ", Toast.LENGTH_LONG).show();
                    }

                }
            });
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
