/*
 * Holds one vehicle's tracking data in package-private fields, which other classes in the package
 * can read directly instead of through the accessors. Coordinates, speed, times and distances are
 * kept as Strings, so callers parse them, for example with Double.valueOf on the latitude and
 * longitude. Some fields have only a setter and some have no accessor.
 */
package vision.com.migps;

public class Vehicle  {
    /**
     * An int field, so it is 0 until set.
     */
    int Id ;
    String RegdNo;
    String Location;
    String Latitude;
    String Longitude;
    String DeviceStatus;
    String Speed ;
    String IgnitionTime;
    String TimeStamping;
    String DeviceNumber;
    String DriverName;
    String DriverMobileNumber;
    String DayDistance;
    String RevRegdNo;
    String TripMeter;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    /**
     * The taxi-number accessors read and write the RegdNo field; there is no separate taxi field.
     */
    public String getTaxiNumber() {
        return RegdNo;
    }

    public void setTaxiNumber(String taxiNumber) {
        RegdNo = taxiNumber;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        this.Location = location;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        this.Latitude = latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        this.Longitude = longitude;
    }

    public void setDriverName(String driverName) {
        this.DriverName = driverName;
    }

    public void setDriverMobileNumber(String driverMobileNumber) {
        this.DriverMobileNumber = driverMobileNumber;
    }

    public String getDeviceStatus() {
        return DeviceStatus;
    }

    public void setDeviceStatus(String deviceStatus) {
        this.DeviceStatus = deviceStatus;
    }

    public String getSpeed() {
        return Speed;
    }

    public void setSpeed(String speed) {
        this.Speed = speed;
    }

    public void setTimeStamping(String timeStamping) {
        this.TimeStamping = timeStamping;
    }

    public String getIgnitionTime() {
        return IgnitionTime;
    }

    public void setIgnitionTime(String ignitionTime) {
        this.IgnitionTime = ignitionTime;
    }

    /**
     * Returns RevRegdNo, not RegdNo. Anything that displays the object through toString, such as
     * an ArrayAdapter, shows that field, and no method here assigns it.
     */
    @Override
    public String toString() {
        return RevRegdNo;
    }
    public String getTripMeter() {
        return TripMeter;
    }

    public void setTripMeter(String TripMeter) {
        this.TripMeter = TripMeter;
    }
}
