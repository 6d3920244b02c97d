/*
 * Builds and shows alert dialogs at once from plain strings: a one-button message, with an
 * optional cancel listener, and a two-button yes/no. Nothing is returned, so callers react only
 * through the listeners.
 */
package zalvonia.apps.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogHelper {

	public static void showMessageDialog(Context context, String title, String message,
			String buttonText, DialogInterface.OnClickListener listener) {
		// Passes a null cancel listener, so cancelling with back only closes the dialog.
		showMessageDialog(context, title, message, buttonText, listener, null);
	}

	public static void showMessageDialog(Context context, String title, String message,
			String buttonText, DialogInterface.OnClickListener listener,
			DialogInterface.OnCancelListener cancelListener) {
		AlertDialog.Builder ad = new AlertDialog.Builder(context)
				.setTitle(title).setMessage(message)
				.setPositiveButton(buttonText, listener)
				.setOnCancelListener(cancelListener);

		AlertDialog alert = ad.create();
		alert.show();
	}

	/**
	 * There is no cancel listener here, so dismissing with back calls neither button listener.
	 */
	public static void showYesNoDialog(Context context, String title, String message,
			String yesText, DialogInterface.OnClickListener yesListener,
			String noText, DialogInterface.OnClickListener noListener) {
		AlertDialog.Builder ad = new AlertDialog.Builder(context)
				.setTitle(title).setMessage(message)
				.setPositiveButton(yesText, yesListener)
				.setNegativeButton(noText, noListener);

		AlertDialog alert = ad.create();
		alert.show();
	}
}
