/*
 * Shows one vehicle's details and position, then keeps its map marker current. onCreate builds a
 * Vehicle from the intent extras, applies display defaults, wires the call and map buttons and
 * fills the labels. The map arrives later through onMapReady, which places the first marker from
 * the same extras and only then starts polling. Every ten seconds a timer tick is posted to the
 * main thread and, when online, GetVehicleLocation fetches the latest fix for the static RegdNo
 * and redraws the single marker. onDestroy cancels the timer so ticks stop with the screen.
 */
package vision.com.migps;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

public class VehicleLocation extends AppCompatActivity implements
        OnMapReadyCallback {
    /**
     * Null until onMapReady; polling starts only after it is set, so GetVehicleLocation can use
     * it.
     */
    private GoogleMap mMap;
    /**
     * Created along with the activity on the main thread, so runnables posted to it run there,
     * where toasts and AsyncTask.execute belong.
     */
    final Handler handler = new Handler();
    GlobalVariables glb=new GlobalVariables();
    Timer timer;
    TimerTask timerTask;
    /**
     * Static, so every instance of this screen shares it. It stays empty until setUpMap fills it,
     * and GetVehicleLocation does nothing while it holds one character or fewer.
     */
    static String RegdNo="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vehiclelocation);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // Returns at once; onMapReady is called later, after the rest of onCreate has run.
        mapFragment.getMapAsync(this);
        try
    {
            // This local only sets the title; the static RegdNo used for polling is assigned in
            // setUpMap.
            String RegdNo= getIntent().getExtras().getString("RegdNo");
            setTitle(glb.getAppName() + " [" + RegdNo + "]");

            String DriverMobile = getIntent().getExtras().getString("DriverMobile");
            String DriverName = getIntent().getExtras().getString("DriverName");

            String Location = getIntent().getExtras().getString("Location");
            String currentSpeed = getIntent().getExtras().getString("Speed");

            String reportedAt = getIntent().getExtras().getString("ReportedAt");
            String DeviceStatus = getIntent().getExtras().getString("DeviceStatus");
            String tripMeter = getIntent().getExtras().getString("TripMeter");

            String IgnitionTime = getIntent().getExtras().getString("IgnitionTime");


            String Latitude = getIntent().getExtras().getString("Latitude");
            String Longitude = getIntent().getExtras().getString("Longitude");
            final Vehicle vehicle = new Vehicle();


            vehicle.RegdNo = RegdNo;
            vehicle.Latitude = Latitude;
            vehicle.Longitude = Longitude;
            vehicle.Location = Location;
            vehicle.DriverMobileNumber = DriverMobile;
            vehicle.DriverName = DriverName;
            vehicle.Speed = currentSpeed;
            vehicle.DeviceStatus = DeviceStatus;
            vehicle.TimeStamping = reportedAt;
            vehicle.TripMeter = tripMeter;
            vehicle.IgnitionTime = IgnitionTime;

        // Both listeners capture vehicle itself, so they see the defaults applied below even
        // though those are set after the listeners.
        Button btnCall = (Button) findViewById(R.id.btnCall);
        btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MakeCall(vehicle);
            }
        });

        Button btnMap = (Button) findViewById(R.id.btnMap);
        btnMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowMap(vehicle);
            }
        });

            if (vehicle.DriverName == null || vehicle.DriverName.length() == 0) {
                vehicle.DriverName = "N.A";
            }
            // A number shorter than ten characters, such as "12345", is shown and dialled as
            // "N.A".
            if (vehicle.DriverMobileNumber == null || vehicle.DriverMobileNumber.length() < 10) {
                vehicle.DriverMobileNumber = "N.A";
            }
            if (vehicle.Speed == null) {
                vehicle.Speed = "0";
            }

            if (vehicle.TripMeter == null || vehicle.TripMeter.length() < 1) {
                vehicle.TripMeter = "0";
            }

            TextView txtDriverName = (TextView) findViewById(R.id.txtDriverName);
            TextView txtDriverMobileNo = (TextView) findViewById(R.id.txtDriverMobileNo);
            TextView txtLocation = (TextView) findViewById(R.id.txtLocation);

            TextView txtSpeed = (TextView) findViewById(R.id.txtSpeed);
            TextView txtDayDistance = (TextView) findViewById(R.id.txtDayDistance);
            TextView txtTimeStamp = (TextView) findViewById(R.id.txtTimeStamp);
            TextView txtStatus = (TextView) findViewById(R.id.btnStatus);

            txtDriverMobileNo.setText(vehicle.DriverMobileNumber);
            txtDriverName.setText(vehicle.DriverName);
            txtLocation.setText(vehicle.Location);
        // Fits TimeStamping once the 'T' between date and time has become a space, as
        // WebService.processTaxies does for list entries.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            txtDayDistance.setText(vehicle.TripMeter+" KM");
            txtSpeed.setText(vehicle.Speed+" KM/Hr");

            // Text that does not fit the pattern throws ParseException, which skips to the catch
            // and leaves the status label with its layout text.
            txtTimeStamp.setText(sdf.parse(vehicle.TimeStamping).toLocaleString());

            // The checks below run in order, and each match overwrites the one before. A status
            // such as "DELAY MOVING" therefore ends as DELAYED. "MOV" and "IDLE" are
            // case-sensitive, while "DELAY" is not.
            txtStatus.setText("Not Reporting");

            if(vehicle.DeviceStatus.toString().contains("MOV")){
                txtStatus.setText("MOVING since "+vehicle.IgnitionTime );
            }
            if(vehicle.DeviceStatus.toString().startsWith("IDLE")){
                txtStatus.setText("IDLE since "+vehicle.IgnitionTime);
            }
            if(vehicle.DeviceStatus.toString().startsWith("1") || vehicle.DeviceStatus.toString().startsWith("0")){
                txtStatus.setText("Not Reporting since "+ sdf.parse(vehicle.TimeStamping));
            }
            if(vehicle.DeviceStatus.toString().toUpperCase().startsWith("DELAY")){
                txtStatus.setText("DELAYED since "+ sdf.parse(vehicle.TimeStamping));
            }
        }
        catch(Exception ex){
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * ACTION_CALL dials without asking the user and needs the CALL_PHONE permission; this method
     * only checks for it and shows a toast when it is not granted.
     */
    public void MakeCall(Vehicle vehicle) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) ==
                PackageManager.PERMISSION_GRANTED) {

            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + vehicle.DriverMobileNumber));
            startActivity(callIntent);
        }
        else {
            Toast.makeText(getBaseContext(), "Call permission is denied",Toast.LENGTH_LONG).show();
        }
    }


    public void ShowMap(Vehicle vehicle) {
        try {
            // These keys ("lattitude", "longitide", "LocatedAt") differ from this screen's own
            // extras, so the receiving screen has to read these exact spellings.
            Intent map = new Intent(this, MapsActivity.class);
            map.putExtra("lattitude", vehicle.Latitude);
            map.putExtra("longitide", vehicle.Longitude);
            map.putExtra("LocatedAt", vehicle.Location);
            map.putExtra("RegdNo", vehicle.RegdNo);
            startActivity(map);
        } catch (Exception e) {
            Toast.makeText(getBaseContext(), e.toString(),Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        setUpMap();
    }

    private void setUpMap() {

        // Reads the extras again, because the Vehicle built in onCreate is local to that method.
        String Latitude = getIntent().getExtras().getString("Latitude");
        String Longitude = getIntent().getExtras().getString("Longitude");
        String LocatedAt = getIntent().getExtras().getString("Location");
        // Fills the static field that each later poll sends to the server.
        RegdNo = getIntent().getExtras().getString("RegdNo");
        setTitle(glb.getAppName() + "  [" + RegdNo + "]");

       // Double.valueOf needs numeric text such as "12.97"; anything else throws, and this method
       // has no catch.
       LatLng coordinate = new LatLng(Double.valueOf(Latitude), Double.valueOf(Longitude));
        // Fixed starting zoom; later refreshes keep whatever zoom the user has chosen.
        float zoom = 12.0f;
        CameraPosition cameraPosition = new CameraPosition.Builder().target(coordinate).zoom(zoom).build();
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));


        MarkerOptions marker = new MarkerOptions().position(coordinate).title("V NO: "+RegdNo).snippet("Location: "+LocatedAt);
        marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.carico));
        mMap.addMarker(marker);

        // Started only here, after mMap is assigned, so no tick reaches an unset map.
        startTimer();
    }


    /**
     * Builds a fresh Timer on each call; its tasks run on the Timer's own background thread.
     */
    public void startTimer() {
        //set a new Timer
        timer = new Timer();
        //initialize the TimerTask's job
        initializeTimerTask();

        //schedule the timer: first run after 5000ms (5s), then every 10000ms (10s)
        timer.schedule(timerTask, 5000, 10000);
    }

    /**
     * Setting the field to null lets onDestroy skip a second cancel. A cancelled Timer cannot
     * schedule again, so startTimer always builds a new one.
     */
    public void stoptimertask(View v) {
        //stop the timer, if it's not already null
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void initializeTimerTask() {

        // run executes on the Timer thread, so it only posts to handler; the connectivity check,
        // toasts and AsyncTask.execute then run on the main thread.
        timerTask = new TimerTask() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        //refresh the vehicle location only when an Internet connection is available
                        if(glb.IsInternetActive(getApplicationContext())){
                            Toast.makeText(getApplicationContext(), RegdNo, Toast.LENGTH_SHORT);

                            GetVehicleLocation();
                        }else{
                            Toast toast=   Toast.makeText(getApplicationContext(), "No active internet connection", Toast.LENGTH_SHORT);

                            toast.show();
                        }
                    }
                });
            }
        };
    }


    /**
     * Each tick starts its own task: the request runs in doInBackground and the drawing in
     * onPostExecute on the main thread.
     */
    public void GetVehicleLocation(){
        if(RegdNo.length()>1) {
            new AsyncTask<String, String, Vehicle>() {
                protected Vehicle doInBackground(String... RegdNos) {
                    WebService svc = new WebService();
                    return svc.GetVehicle(RegdNos[0]);
                }

                protected void onPostExecute(Vehicle v) {
                    // GetVehicle returns null on any failure, which leaves the last marker in
                    // place.
                    if (v == null) {
                        return;
                    }

                    LatLng coordinate = new LatLng(Double.valueOf(v.Latitude), Double.valueOf(v.Longitude));
                    // Reuses the current zoom, so a user who zoomed to 16 stays at 16 while the
                    // camera follows the vehicle.
                    float zoom = mMap.getCameraPosition().zoom;
                    CameraPosition cameraPosition = new CameraPosition.Builder().target(coordinate).zoom(zoom).build();
                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));


                    MarkerOptions marker = new MarkerOptions().position(coordinate).title("V NO: " + RegdNo).snippet("Location: " + v.Location);
                    marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.carico));
                    // Clearing first leaves exactly one marker on the map after each refresh.
                    mMap.clear();
                    mMap.addMarker(marker);
                }
            }.execute(RegdNo);
           }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // timer is null if the map never became ready or stoptimertask ran; cancelling here stops
        // ticks once the screen is gone.
        if (timer != null) {
            timer.cancel();
        }
    }

}
