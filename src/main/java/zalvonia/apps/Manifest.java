/*
 * Holds the name of the app's own maps-receive permission in a nested permission class.
 */
package zalvonia.apps;

public final class Manifest {
	public static final class permission {
      public static final String MAPS_RECEIVE = "zalvonia.apps.permission.MAPS_RECEIVE";
  }
}
