/*
 * Part of the plain stand-in for Google Play services maps, which no registry here serves and
 * whose renderer is not rebuilt: it keeps what the app puts on the map and draws nothing.
 */
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
