/*
 * Shows a user's vehicle counts per status and opens VehicleList filtered by one status. onCreate
 * parses the "UserId" extra, starts RetrieveStatusCountTask to fetch the counts in the background,
 * and wires seven buttons. Every click passes the same user id plus a status code: "MOV", "IDLE",
 * "NR", "BD", "NGF", "Delay", or an empty string for Total. When the task finishes, it closes its
 * progress dialog and writes each count into its button's label.
 */
package vision.com.migps;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

public class StatusActivity extends AppCompatActivity {
    /**
     * Read directly by the task's doInBackground; the string passed to execute is not used.
     */
    int  UserId = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vehiclestatus);
        // getStringExtra returns null when the extra is absent. Integer.parseInt throws
        // NumberFormatException for null or for non-numeric text.
        UserId = Integer.parseInt(getIntent().getStringExtra("UserId"));
        RetrieveStatusCountTask task = new RetrieveStatusCountTask();
        // Converting the parsed number back normalises it, so "007" becomes "7" in both the task
        // argument and the button extras.
        String Id = String.valueOf(UserId);
        task.execute(new String[] {Id});

        AddButtonEvent(Id);
   }

    private void AddButtonEvent(String _UserId)
    {
        // The local copy is final so that the anonymous click listeners can capture it.
        final String Id = _UserId;
        Button buttonMoving = (Button) findViewById(R.id.btnMoving);
        buttonMoving.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), VehicleList.class);
                i.putExtra("UserId", Id);
                i.putExtra("Status", "MOV");
                startActivity(i);
            }
        });


        Button buttonIdle = (Button) findViewById(R.id.btnIdle);
        buttonIdle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), VehicleList.class);
                i.putExtra("UserId", Id);
                i.putExtra("Status", "IDLE");
                startActivity(i);
            }
        });

        Button buttonNR = (Button) findViewById(R.id.btnNR);
        buttonNR.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), VehicleList.class);
                i.putExtra("UserId", Id);
                i.putExtra("Status", "NR");
                startActivity(i);
            }
        });

        Button buttonBD = (Button) findViewById(R.id.btnBD);
        buttonBD.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), VehicleList.class);
                i.putExtra("UserId", Id);
                i.putExtra("Status", "BD");
                startActivity(i);
            }
        });

        Button buttonNGF= (Button) findViewById(R.id.btnNGF);
        buttonNGF.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), VehicleList.class);
                i.putExtra("UserId", Id);
                i.putExtra("Status", "NGF");
                startActivity(i);
            }
        });


        Button buttonDelay= (Button) findViewById(R.id.btnDelay);
        buttonDelay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), VehicleList.class);
                i.putExtra("UserId", Id);
                i.putExtra("Status", "Delay");
                startActivity(i);
            }
        });

        Button buttonTotal= (Button) findViewById(R.id.btnTotal);
        buttonTotal.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), VehicleList.class);
                i.putExtra("UserId", Id);
                // Total sends an empty status code instead of leaving the extra out.
                i.putExtra("Status", "");
                startActivity(i);
            }
        });

    }


    /**
     * The ProgressDialog is built from the enclosing activity when the task is constructed.
     * onPreExecute shows it on the UI thread before the background call starts.
     */
    class RetrieveStatusCountTask extends AsyncTask<String, String, VehicleStatus> {
        private Exception exception;
        private VehicleStatus vehicleStatus = new VehicleStatus();
        private ProgressDialog dialog = new ProgressDialog(StatusActivity.this);

        protected void onPreExecute() {
            dialog.setMessage("Please wait");
            dialog.show();
        }

        /**
         * Uses the activity's UserId field and ignores the argument. If GetStatusCount throws, the
         * pre-made VehicleStatus is returned, but onPostExecute checks the stored exception first.
         */
        protected VehicleStatus doInBackground(String... UserIds) {
            try {
                WebService svc = new WebService();

                vehicleStatus =  svc.GetStatusCount(UserId);

            } catch (Exception e) {
                this.exception = e;
            }
            return vehicleStatus;
        }

        protected void onPostExecute(VehicleStatus data)
        {
            // The dialog closes before the failure check, so it disappears on both the error path
            // and the success path.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (exception != null || data == null) {
                Toast.makeText(getApplicationContext(), "No response from the server", Toast.LENGTH_LONG).show();
                return;
            }

            try {

                Button btnMoving = (Button) findViewById(R.id.btnMoving);
                Button btnIdle = (Button) findViewById(R.id.btnIdle);
                Button btnNR = (Button) findViewById(R.id.btnNR);
                Button btnBD = (Button) findViewById(R.id.btnBD);
                Button btnNGF= (Button) findViewById(R.id.btnNGF);
                Button btnDelay= (Button) findViewById(R.id.btnDelay);
                Button btnTotal = (Button) findViewById(R.id.btnTotal);


                // Reads the vehicleStatus field, which is the same object doInBackground returned
                // as data. A Moving count of 5 gives the label "Moving :5".
                btnMoving.setText("Moving :" +  vehicleStatus.Moving);
                btnIdle.setText("Idle :" +  vehicleStatus.Idle);
                btnNR.setText("NR :" +  vehicleStatus.NR);
                btnBD.setText("BD :" +  vehicleStatus.BD);
                btnNGF.setText("NGF :" +  vehicleStatus.NGF);
                btnDelay.setText("Delay :" +  vehicleStatus.Delay);
                btnTotal.setText("Total :" +  vehicleStatus.Total);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
