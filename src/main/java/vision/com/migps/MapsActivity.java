package vision.com.migps;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Timer;
import java.util.TimerTask;

public class MapsActivity extends AppCompatActivity implements OnMapReadyCallback {

    private GoogleMap mMap;
    Timer timer;
    TimerTask timerTask;
    final Handler handler = new Handler();
    static String RegdNo = "";

    GlobalVariables glb = new GlobalVariables();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maps);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }


    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     * Here the vehicle marker is placed and the camera is moved to it.
     * If Google Play services is not installed on the device, the user will be prompted to install
     * it inside the SupportMapFragment. This method will only be triggered once the user has
     * installed Google Play services and returned to the app.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        setUpMap();
    }

    private void setUpMap() {

        String latitude =  getIntent().getExtras().getString("lattitude");
        String longitude  = getIntent().getExtras().getString("longitide");
        String LocatedAt = getIntent().getExtras().getString("LocatedAt");
        RegdNo = getIntent().getExtras().getString("RegdNo");
        this.setTitle("MiGps - [" + RegdNo + "]" );

        LatLng coordinate = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));


        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(coordinate)      // Sets the center of the map to location user
                .zoom(12)                   // Sets the zoom
                .build();                   // Creates a CameraPosition from the builder
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));


        MarkerOptions marker = new MarkerOptions().position(coordinate).title("V NO: " + RegdNo).snippet("Location: " + LocatedAt  );
        marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.carico));
        mMap.addMarker(marker);

        startTimer();
    }



    //set a new timer
    public void startTimer(){
        //set a new Timer
        timer = new Timer();

        //initialize the TimerTask's job
        initializeTimerTask();

        //schedule the timer, after the first 5000ms the TimerTask will run every 10000ms
        timer.schedule(timerTask, 5000, 10000);
    }

    //stop the timertask
    public void stoptimertask(View v){
        //stop the timer, if it's not already null
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    public void initializeTimerTask() {
        timerTask = new TimerTask()
        {
            public void run() {
                //use a handler to show the vehicle number and refresh its location on the UI thread
                handler.post(new Runnable() {
                    public void run() {

                        if(glb.IsInternetActive(getApplicationContext()))
                        {
                            Toast toast =  Toast.makeText(getApplicationContext(), RegdNo, Toast.LENGTH_SHORT);
                            toast.show() ;
                            GetVehicleLocation();

                        }else {
                            Toast toast =  Toast.makeText(getApplicationContext(), "No active internet connection", Toast.LENGTH_SHORT);
                            toast.show() ;
                        }
                    }
                });
            }
        };
    }

    public void GetVehicleLocation() {
        if(RegdNo.length() > 1)
        {
            new AsyncTask<String, String, Vehicle>() {
                protected Vehicle doInBackground(String... RegdNos) {
                    WebService svc = new WebService();
                    return svc.GetVehicle(RegdNos[0]);
                }

                protected void onPostExecute(Vehicle vehicle) {
                    if (vehicle == null) {
                        return;
                    }

                    LatLng coordinate = new LatLng(Double.valueOf(vehicle.Latitude), Double.valueOf(vehicle.Longitude));
                    float zoom = mMap.getCameraPosition().zoom;
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(coordinate)      // Sets the center of the map to location user
                            .zoom(zoom)                   // Sets the zoom
                            .build();                   // Creates a CameraPosition from the builder
                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));


                    MarkerOptions marker = new MarkerOptions().position(coordinate).title("V NO: " + RegdNo).snippet("Location: " + vehicle.Location  );
                    marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.carico));
                    mMap.clear();
                    mMap.addMarker(marker);
                }
            }.execute(RegdNo);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }
}
