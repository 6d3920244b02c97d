/*
 * String signals for turning off an alarm, refreshing a fragment or timeline, and naming three
 * error kinds: network, general and expired account access.
 */
package zalvonia.apps;

public class Sign {
	public static final String WAKEMEUP_TURN_OFF_ALARM = "TURN_OFF_ALARM";
	public static final String REFRESH_FRAGMENT = "REFRESH_FRAGMENT";
	public static final String REFRESH_TIMELINE_SIGN = "REFRESH_TIMELINE_SIGN";

	public static final String EXCEPTION_INET_CONNECTION = "EXCEPTION_INET_CONNECTION";
	public static final String EXCEPTION_GENERAL = "EXCEPTION_GENERAL";
	public static final String EXCEPTION_ACCOUNT_ACCESS_EXPIRED = "EXCEPTION_ACCOUNT_ACCESS_EXPIRED";
}
