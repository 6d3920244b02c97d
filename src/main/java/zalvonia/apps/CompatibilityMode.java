/*
 * Holds one flag that is false whether DEBUG is true or false.
 */
package zalvonia.apps;

public class CompatibilityMode {
	public static final boolean IS_ACTIVE = BuildConfig.DEBUG ? false : false;
}
