/*
 * Fetches login, vehicle and status-count data with blocking HTTP GET requests and turns the JSON
 * replies into Vehicle, List<Vehicle> and VehicleStatus objects. Each fetcher builds its URL from
 * base_url, reads the whole body character by character, and hands the text to a private parser
 * that rethrows any error. The fetchers catch every exception, print it and return null, so
 * callers treat null as "no response". They must run off the main thread, as the screens do in
 * AsyncTask.doInBackground.
 */
package vision.com.migps;

import android.util.Log;

import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebService {

	/**
	 * Taken from the "migps.base_url" system property when it is set, otherwise from the built-in
	 * default; every request URL starts with it.
	 */
	String base_url=System.getProperty("migps.base_url", "http://203.0.113.25:8040/api/MiGpsApi");
	String Id="";


    /**
     * Sent as the validationKey parameter, but only on the current-location and status-count
     * requests.
     */
    String validationKey="Demo";

	// Encodes a query parameter value; null is kept as the text "null".
	private static String encodeParam(String value) {
		if (value == null) {
			return "null";
		}
		try {
			// Encodes in form style, so "a b&c" becomes "a+b%26c". Every Java platform must
			// support UTF-8, so the catch is not reached in practice.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	//Validates the User.
	public String ValidateUser(String UserId, String Password){
		
		// The method returns the raw body text: empty when the server sends nothing, and null on
		// any connection or read failure.
		String uri=base_url+"?userid="+encodeParam(UserId)+"&password="+encodeParam(Password);
		
		String result = "";
	    try{
	    	
	    	URL url=new URL(uri);
		     HttpURLConnection connection =(HttpURLConnection)url.openConnection();        
		     connection.setRequestMethod("GET");

		     connection.connect();

		     Reader in = new InputStreamReader(connection.getInputStream(), "UTF-8");

		     int ch=0;

		     while ((ch = in.read()) != -1) {
		    	 result= result + (char)ch;
		     }
		     in.close();
		     Log.d("JSON", result);
		   
	    }catch(Exception e){
	        	
	    	e.printStackTrace();
	        	result=null;
	        }
	        return result;
	    	
	}
	
	public Vehicle GetVehicle(String RegdNo){
		Vehicle vehicle=new Vehicle();


		try{

			String actionName="/GetCurrentLocation";

			// Only spaces are escaped, so "X 1 Y" is sent as "X%201%20Y"; other reserved
			// characters pass through unchanged.
			String RegdNoValue=RegdNo.replace(" ","%20");
			String uri=base_url+actionName+"?RegdNo="+RegdNoValue+"&validationKey="+validationKey;
			URL url=new URL(uri);
			HttpURLConnection connection =(HttpURLConnection)url.openConnection();
			connection.setRequestMethod("GET");
			connection.connect();

			Reader in = new InputStreamReader(connection.getInputStream(), "UTF-8");
			String result="";
			int ch=0;

			while ((ch = in.read()) != -1) {
				result= result + (char)ch;
			}
			in.close();
			Log.d("JSON", result);

			// processVehicle throws on malformed JSON or a missing key; the catch then turns that
			// into a null return.
			vehicle=processVehicle(result);
			return vehicle;
		}
		catch(Exception e){



			e.printStackTrace();
			vehicle=null;
		}
		return vehicle;


	}


	
	public List<Vehicle> GetVehicles(String UserId){
		List<Vehicle> lstTaxi=new ArrayList<Vehicle>();
		try{
		    	// UserId is appended without encoding, and a null UserId becomes the text "null".
		    	String uri=base_url+"?id="+UserId;
		    	URL url=new URL(uri);
		     HttpURLConnection connection =(HttpURLConnection)url.openConnection();        
		     connection.setRequestMethod("GET");
		     connection.connect();
				 
			     Reader in = new InputStreamReader(connection.getInputStream(), "UTF-8");
			     String result="";
			     int ch=0;
		
			     while ((ch = in.read()) != -1) {				  
			    	 result= result + (char)ch;
			     }
			     in.close();
			     Log.d("JSON", result);
 			   
			     // Parsing a "[]" body gives an empty list, while VehicleList shows its "No
			     // response" toast only for null.
			     lstTaxi=processTaxies(result);			    
  			return lstTaxi;			
		
		}
		catch(Exception e){
					
			
			
			e.printStackTrace();
			lstTaxi=null;
		}
		return lstTaxi;	
		
		
	}
	
	
	private Vehicle processVehicle(String json) throws Exception {
		
		try{
			
			Vehicle taxi=new Vehicle();
			JSONObject jsonResult = new JSONObject(json);
			
		    // getString throws when a key is absent, so every key here must be present and spelled
		    // as the server sends it, including "DriveName" and "Lattitude".
		    taxi.RegdNo=jsonResult.getString("RegdNo").toString();
		    taxi.DeviceNumber=jsonResult.getString("DeviceNumber").toString();
		    taxi.DriverMobileNumber=jsonResult.getString("DriverMobile").toString();
		    taxi.DriverName=jsonResult.getString("DriveName").toString();
		    taxi.Location=jsonResult.getString("Location").toString();
		    taxi.TimeStamping=jsonResult.getString("RDateTime").toString();
		    taxi.Latitude=jsonResult.getString("Lattitude").toString();
		    taxi.Longitude=jsonResult.getString("Longitude").toString();
		    taxi.Speed=jsonResult.getString("Speed").toString();

            taxi.TripMeter=jsonResult.getString("TripMeter").toString();
			taxi.DeviceStatus=jsonResult.getString("AvailableStatus").toString();

			taxi.IgnitionTime=jsonResult.getString("IgnitionTime").toString();
			// Turns "date T time" into "date time"; here TimeStamping is left as received, unlike
			// in processTaxies.
			taxi.IgnitionTime =taxi.IgnitionTime.replace('T',' ');

			if(taxi.TripMeter==null){
				taxi.TripMeter="0";
			}
			if(taxi.DriverName==null ){
				taxi.DriverName="N.A";
			}
			if(taxi.DriverMobileNumber==null ){
				taxi.DriverMobileNumber="N.A";
			}
			if(taxi.Speed==null ){
				taxi.Speed="0";
			}

			
		    return taxi;
		
			
		}catch(Exception ex){
			throw ex;
		}
		
	}
	
	
	
	private List<Vehicle> processTaxies(String json) throws Exception {
		
		try{
			
			List<Vehicle> lstTaxies=new ArrayList<Vehicle>();
			JSONArray jsonArray = new JSONArray(json);
			
			for (int i = 0; i < jsonArray.length(); i++) {
				// An element that is not an object or lacks a key fails the whole array, so
				// GetVehicles returns null rather than a partial list.
				JSONObject jsonVehicle = jsonArray.getJSONObject(i);
				Vehicle taxi= new Vehicle();
				
			    taxi.RegdNo=jsonVehicle.getString("RegdNo").toString();
                // RevRegdNo receives the same value as RegdNo.
                taxi.RevRegdNo=jsonVehicle.getString("RegdNo").toString();
			    taxi.DeviceNumber=jsonVehicle.getString("DeviceNumber").toString();
			    taxi.DriverMobileNumber=jsonVehicle.getString("DriverMobile").toString();
			    taxi.DriverName=jsonVehicle.getString("DriveName").toString();
			    taxi.Location=jsonVehicle.getString("Location").toString();
			    taxi.TimeStamping=jsonVehicle.getString("RDateTime").toString();

				// The space form fits the "yyyy-MM-dd HH:mm:ss" pattern VehicleLocation uses to
				// parse "ReportedAt".
				taxi.TimeStamping =taxi.TimeStamping.replace('T',' ');
				
			    taxi.Latitude=jsonVehicle.getString("Lattitude").toString();
			    taxi.Longitude=jsonVehicle.getString("Longitude").toString();
                taxi.Speed=jsonVehicle.getString("Speed").toString();

				taxi.DeviceStatus=jsonVehicle.getString("AvailableStatus").toString();



				taxi.TripMeter=jsonVehicle.getString("TripMeter").toString();




				taxi.IgnitionTime=jsonVehicle.getString("IgnitionTime").toString();
				taxi.IgnitionTime =taxi.IgnitionTime.replace('T',' ');


                if(taxi.TripMeter==null){
                    taxi.TripMeter="0";
                }
                if(taxi.DriverName==null ){
                    taxi.DriverName="N.A";
                }
                if(taxi.DriverMobileNumber==null ){
                    taxi.DriverMobileNumber="N.A";
                }
                if(taxi.Speed==null ){
                    taxi.Speed="0";
                }
			    lstTaxies.add(taxi);
			}
			
		    return lstTaxies;
		
			
		}catch(Exception ex){
			throw ex;
		}
		
	}
	
	
	
	public String GetGeoAddress(String latitude, String longitude){
		// Returns the fixed text "Address" for any coordinates, without a request.
		return "Address";
	}
	
	
public String RegisterUser(String MobileNo, String Name){
		// Returns "OK" for any input, without a request.
		return "OK";
}
	
public VehicleStatus GetStatusCount(int UserId){
VehicleStatus vehiclestatus=new VehicleStatus();


try{

	String actionName="/GetStatusCount";

	// UserId is an int here, so it needs no encoding.
	String uri=base_url+actionName+"?UserId="+UserId+"&validationKey="+validationKey;
	URL url=new URL(uri);
	HttpURLConnection connection =(HttpURLConnection)url.openConnection();
	connection.setRequestMethod("GET");
	connection.connect();

	Reader in = new InputStreamReader(connection.getInputStream(), "UTF-8");
	String result="";
	int ch=0;

	while ((ch = in.read()) != -1) {
		result= result + (char)ch;
	}
	in.close();
	Log.d("JSON", result);

	vehiclestatus=processVehicleStatus(result);
	return vehiclestatus;
}
catch(Exception e){



	e.printStackTrace();
	vehiclestatus=null;
}
return vehiclestatus;


}


	private VehicleStatus processVehicleStatus(String json) throws Exception {

		try{

			VehicleStatus vehiclestatus=new VehicleStatus();
			JSONObject jsonResult = new JSONObject(json);

			// Each count arrives as text and is parsed, so "12" becomes 12; a non-numeric value
			// throws NumberFormatException, and GetStatusCount then returns null.
			vehiclestatus.Moving=Integer.parseInt(jsonResult.getString("Moving").toString());
			vehiclestatus.Idle=Integer.parseInt(jsonResult.getString("Idle").toString());
			vehiclestatus.BD=Integer.parseInt(jsonResult.getString("BD").toString());
			vehiclestatus.NR=Integer.parseInt(jsonResult.getString("NR").toString());
			vehiclestatus.NGF=Integer.parseInt(jsonResult.getString("NGF").toString());
			vehiclestatus.Delay=Integer.parseInt(jsonResult.getString("Delay").toString());
			// Total is read from the reply, not summed from the other counts.
			vehiclestatus.Total=Integer.parseInt(jsonResult.getString("Total").toString());



			return vehiclestatus;


		}catch(Exception ex){
			throw ex;
		}

	}
	
}
