/*
 * Login screen backed by the "MIGPS" shared preferences. On start it checks for saved credentials
 * and, if they are valid, fills the form from them through the GlobalVariables static fields.
 * Pressing login checks the input lengths and connectivity, then validates against the server in
 * RetrieveUserTask. A JSON reply starts StatusActivity with the user's Id and saves the returned
 * user name and password when remember is checked. Saved values are written as two keys, read back
 * as one "UserName:...|Password:..." string and split apart again. Reset clears the whole
 * preference file.
 */
package vision.com.migps;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    EditText UserName;
    SharedPreferences sharedpreferences;
    /**
     * A fresh instance, not the Application object. It still shares the static name and number
     * fields, and IsInternetActive only needs the context passed to it.
     */
    GlobalVariables glb = new GlobalVariables();
    public void enableStrictMode(){
        //for android network android.os.NetworkOnMainThreadException during a webservice call.
        // This policy removes the exception.
        StrictMode.ThreadPolicy policy=new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        //for android network android.os.NetworkOnMainThreadException during a webservice call.
        // This policy removes the exception.
        enableStrictMode();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        try
        {
            // Must run after setContentView because its failure branches look up form views. It
            // also fills the glb static fields that the next lines read. The password box receives
            // the mobile-number value, which IsUserInfoRegistered sets from the saved password.
            if(IsUserInfoRegistered())
            {
                Toast.makeText(getBaseContext(),glb.getLoginMobileNo() + " " + glb.getLoginUserName(), Toast.LENGTH_SHORT).show();
                UserName = (EditText) findViewById(R.id.UserId);
                UserName.setText(glb.getLoginUserName());
                EditText Password = (EditText) findViewById(R.id.Password);
                Password.setText(glb.getLoginMobileNo());
            }

            Button btnReset = (Button) findViewById(R.id.btnReset);
            btnReset.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                DeleteUserInfo();
            }
        });


        Button btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                EditText txtUserName = (EditText) findViewById(R.id.UserId);
                EditText txtPassword = (EditText) findViewById(R.id.Password);
                String UserName = txtUserName.getText().toString();
                String Password = txtPassword.getText().toString();

                // Both fields need at least two characters. "ab" and "cd" pass; a one-letter user
                // id shows "Invalid UserId or Password".
                if( UserName.length() > 1 && Password.length() > 1)
                {
                    if(glb.IsInternetActive(getApplicationContext()))
                    {
                        // The server call runs on the task's background thread, and navigation
                        // happens in its onPostExecute on the UI thread.
                        RetrieveUserTask task = new RetrieveUserTask();
                        task.execute(new String[] {UserName,Password});
                    }else {
                        Toast toast =  Toast.makeText(getApplicationContext(), "No Active internet connection ", Toast.LENGTH_LONG);
                        toast.show() ;
                    }
                } else {
                    Toast toast =  Toast.makeText(getApplicationContext(), "Invalid UserId or Password", Toast.LENGTH_LONG);
                    toast.show() ;
                }
            }
        });
        }catch (Exception ex)
        {
            Toast.makeText(getApplicationContext(), ex.getMessage(),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stores both values under fixed keys in the "MIGPS" file. commit writes synchronously, so the
     * values are on disk before the next line runs.
     */
    public void  writeUserInfo(String usrName,String pwd)
    {
        try{
            sharedpreferences = getSharedPreferences("MIGPS", Context.MODE_APPEND);
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString("usernameKey", usrName); // Storing string
            editor.putString("passwordKey", pwd); // Storing string
            editor.commit(); // commit changes
        } catch(Exception e)
        {
            e.printStackTrace();
        }
    }



    /**
     * With nothing saved, the result is "UserName:|Password:", which is not empty. Callers must
     * therefore check the parts, not the overall length.
     */
    public String  readUserInfo()
    {
        String UserNameKey = "";
        String PasswordKey = "";
        String returnvalue = "";
        sharedpreferences = getSharedPreferences("MIGPS", Context.MODE_PRIVATE);
        try{
            UserNameKey = sharedpreferences.getString("usernameKey", "");
            PasswordKey = sharedpreferences.getString("passwordKey", "");
            returnvalue = "UserName:" + UserNameKey + "|" + "Password:" + PasswordKey;
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return returnvalue;
    }

    public void DeleteUserInfo()
    {
        try
        {
            // clear removes every key in the "MIGPS" file, not just the two credential keys.
            getSharedPreferences("MIGPS", Context.MODE_PRIVATE).edit().clear().commit();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Splits the stored string on "|" (escaped because split takes a regex) and handles each part
     * by its prefix. "UserName:u1|Password:abcd" sets the name u1 and the mobile number abcd, and
     * returns true. With nothing saved, both parts are empty: each branch clears the preferences,
     * and the result is false. An exception is printed and also gives false unless a password part
     * had already set the result.
     */
    public boolean IsUserInfoRegistered() {
        boolean IsUserRegistered = false;
        try
        {
            String inputData = readUserInfo();
            if( inputData != null && inputData.length() > 0)
            {
                String[] arr = inputData.split("\\|");
                for (String a: arr){
                    if (a.contains("Password:"))
                    {
                        a = a.replace("Password:", "");
                        // The length is checked after the prefix is removed: "abc" fails and
                        // "abcd" passes.
                        if(a.length() > 3)
                        {
                            glb.setLoginMobileNo(a);
                            IsUserRegistered = true;
                        }
                        else
                        {
                            DeleteUserInfo();
                            EditText UserName = (EditText)findViewById(R.id.UserId);
                            EditText UserPassword = (EditText)findViewById(R.id.Password);
                            CheckBox chkRemember = (CheckBox) findViewById(R.id.chkRemember);
                            // Writes the current form contents back to the preferences only if
                            // remember is checked at this moment.
                            if(chkRemember.isChecked())
                            {
                                writeUserInfo(UserName.getText().toString(),UserPassword.getText().toString());
                                Toast.makeText(getBaseContext(),"Update User info", Toast.LENGTH_SHORT).show();
                            }


                            IsUserRegistered = false;
                        }
                    }

                    if (a.contains("UserName:"))
                    {
                        a = a.replace("UserName:", "");
                        if(a.length() > 0)
                        {
                            glb.setLoginUserName(a);
                        }
                        else
                        {
                            DeleteUserInfo();
                            EditText UserName = (EditText)findViewById(R.id.UserId);
                            EditText UserPassword = (EditText)findViewById(R.id.Password);
                            CheckBox chkRemember = (CheckBox) findViewById(R.id.chkRemember);
                            if(chkRemember.isChecked())
                            {
                                writeUserInfo(UserName.getText().toString(),UserPassword.getText().toString());
                                Toast.makeText(getBaseContext(),"Update User info", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }


                }
            }
            else
            {
                IsUserRegistered = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return IsUserRegistered;
    }
    /**
     * doInBackground returns the server reply as text. An exception is kept in a field so that
     * onPostExecute, on the UI thread, can report it.
     */
    class RetrieveUserTask extends AsyncTask<String, String, String>  {
        private Exception exception;
        private String Id = "";

        protected String doInBackground(String... credentials) {
            try {
                String username = credentials[0];
                String password = credentials[1];
                WebService svc = new WebService();
                Id =  svc.ValidateUser(username,password);

            } catch (Exception e) {
                this.exception = e;
            }
            return Id;
        }

        protected void onPostExecute(String  Id)
        {
            // A null reply or a caught exception shows the message. An empty reply matches neither
            // branch, so nothing happens.
            if(Id == null || exception != null) {
                Toast.makeText(getApplicationContext(), "No response from the server", Toast.LENGTH_LONG).show();
            } else if(Id.length() > 0) {
                Intent i = new Intent(getApplicationContext(), StatusActivity.class);
                try {
                    //Convert the Json string into object
                    JSONObject objUser = new JSONObject(Id);
                    String UserId = objUser.getString("Id");
                    String UserName = objUser.getString("UserId");
                    String UserPassword = objUser.getString("Password");
                    // Only the Id is passed on; StatusActivity parses it as an integer.
                    i.putExtra("UserId", UserId);

                    CheckBox chkRemember = (CheckBox) findViewById(R.id.chkRemember);
                    if(chkRemember.isChecked())
                    {
                        writeUserInfo(UserName,UserPassword);
                    }
                    // Credentials are saved before the next screen starts.
                    startActivity(i);

                }catch (JSONException e)
                {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
