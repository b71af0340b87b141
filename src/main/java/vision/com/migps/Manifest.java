/*
 * Holds the package's custom permission name as a string constant.
 */
package vision.com.migps;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="vision.com.migps.permission.C2D_MESSAGE";
  }
}
