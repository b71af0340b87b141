/*
 * Holds vehicle counts per device status, filled from the status-count reply.
 */
package vision.com.migps;

public class VehicleStatus {

    public int Moving;
    public int Idle;
    public int NR;
    public int NGF;
    public int Delay;
    public int BD;
    public int Total;
}
