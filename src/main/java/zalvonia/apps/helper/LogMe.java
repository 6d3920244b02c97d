/*
 * Prints tagged debug lines to standard output while isD is true.
 */
package zalvonia.apps.helper;

public class LogMe {
	private static boolean isD = true;

	public static void d(String TAG, String message) {
		if(isD == true)
			System.out.println("[" + TAG + "] " + message);
	}
}
