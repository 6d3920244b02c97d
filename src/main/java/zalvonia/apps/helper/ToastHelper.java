/*
 * Shows a message as a long toast from the given context.
 */
package zalvonia.apps.helper;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

	public static void showLong(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
