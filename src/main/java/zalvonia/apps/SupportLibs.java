/*
 * Static helpers for debug printing, toasts, vibration, distance in metres, date formatting and
 * opening other apps through intents. The tweet flow keeps only the known client packages that can
 * take a plain-text send intent. It lists them through showListDialog and, on a tap, sends the
 * intent to the chosen package. showNotification posts a notification that reopens MainFrActivity.
 */
package zalvonia.apps;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.net.Uri;
import android.os.Vibrator;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import zalvonia.apps.adapter.TwitterClientArrayAdapter;
import zalvonia.apps.fractivity.MainFrActivity;
import zalvonia.apps.helper.DialogHelper;
import zalvonia.apps.model.TwitterClientModel;

public class SupportLibs {
	/**
	 * isD is private and never set elsewhere in the class, so d prints every call.
	 */
	private static boolean isD = true;

	public static void d(String prefix, String content) {
		if (isD) {
			// For prefix Map and content loaded this prints "[Map] loaded".
			System.out.println("[" + prefix + "] " + content);
		}
	}

	public static void toast(Context c, String msg) {
		Toast.makeText(c, msg, Toast.LENGTH_LONG).show();
	}

	public static void vibratePhone(Context context, long miliseconds) {
		Vibrator v = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(miliseconds);
	}

	/**
	 * return in meter
	 */
	public static float calculateDistanceBetween(double destLatitude,
			double destLongitude, double originLatitude, double originLongitude) {
		// distanceBetween fills result[0] with the distance in metres; a one-slot array asks for
		// no bearings.
		float[] result = new float[1];
		Location.distanceBetween(destLatitude, destLongitude, originLatitude,
				originLongitude, result);

		return result[0];
	}

	public static String pad(int c) {
		// Pads to two digits: 7 gives "07", while 10 and above are left as they are.
		return (c >= 10) ? String.valueOf(c) : ("0" + String.valueOf(c));
	}

	public static Date getTwitterDate(String date) throws ParseException {
		// The pattern reads day name, month, day, time, zone offset and year; the English locale
		// keeps the names parseable on devices in other languages.
		final String TWITTER = "EEE MMM dd HH:mm:ss ZZZZZ yyyy";
		SimpleDateFormat sf = new SimpleDateFormat(TWITTER, Locale.ENGLISH);
		// Lenient parsing lets out-of-range fields roll over instead of failing; an unparseable
		// string still throws ParseException.
		sf.setLenient(true);
		return sf.parse(date);
	}

	public static String getStringMonth(int idx) {
		String[] months = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul",
				"Aug", "Sep", "Okt", "Nov", "Dec" };
		// idx must be 0 to 11, as Date.getMonth returns; any other value throws
		// ArrayIndexOutOfBoundsException.
		return months[idx];
	}

	public static String getDateStringFromEpoch(long epoch) {
		// epoch is in seconds and Date wants milliseconds, so 90 becomes 90000.
		Date date = new Date(epoch * 1000);

		// The getters use the device time zone; month index 2, day 5 and 09:07 give "Mar, 5
		// 09:07".
		return getStringMonth(date.getMonth()) + ", " + date.getDate() + " "
				+ pad(date.getHours()) + ":"
				+ pad(date.getMinutes());
	}

	public static void callEmailApp(Context context, String emailAddress,
			String subject, String body) {
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { emailAddress });
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(Intent.EXTRA_TEXT, body);
		// Wrapping the intent in a chooser shows the picker every time instead of a saved default
		// app.
		context.startActivity(Intent.createChooser(emailIntent,
				"Select an email app"));
	}

	public static void callGMapActivity(Context context, double destLatitude,
			double destLongitude) {
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri
				.parse("http://maps.google.com/maps?daddr=" + destLatitude
						+ "," + destLongitude));
		// This pins the intent to the Maps app's activity, so if that package is absent
		// startActivity throws ActivityNotFoundException rather than opening a browser.
		intent.setClassName("com.google.android.apps.maps",
				"com.google.android.maps.MapsActivity");
		context.startActivity(intent);
	}

	public static void goToGooglePlay(Context context, String appName) {
		// appName is the package id placed after details?id=; if no store app handles market:
		// URIs, the launch throws ActivityNotFoundException.
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+appName)));
	}
	
	public static void shareToNativeApps(Context context,String shareTitle,String subjectToShare,String messageToShare){
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/*");
		intent.putExtra(android.content.Intent.EXTRA_TEXT, messageToShare);
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subjectToShare);
		context.startActivity(Intent.createChooser(intent, shareTitle));
	}
	
	public static void findTwitterClient(final Context context,String messageToShare) {
		TwitterClientModel twitterClient = new TwitterClientModel("Twitter",
				"com.twitter.android", R.drawable.tw_twitter);
		TwitterClientModel echofonClient = new TwitterClientModel("Echofon",
				"com.echofon", R.drawable.tw_echofon);
		TwitterClientModel plumeClient = new TwitterClientModel("Plume",
				"com.levelup.touiteur", R.drawable.tw_plume);
		TwitterClientModel tweetCasterClient = new TwitterClientModel(
				"TweetCaster", "com.handmark.tweetcaster",
				R.drawable.tw_tweet_caster);
		TwitterClientModel uberSocialClient = new TwitterClientModel(
				"UberSocial", "com.twidroid", R.drawable.tw_ubersocial);
		TwitterClientModel tweedleClient = new TwitterClientModel("Tweedle",
				"com.handlerexploit.tweedle", R.drawable.tw_tweedle);
		TwitterClientModel seesmicClient = new TwitterClientModel("Seesmic",
				"com.seesmic", R.drawable.tw_seesmic);
		TwitterClientModel twiccaClient = new TwitterClientModel("Twicca",
				"jp.r246.twicca", R.drawable.tw_twicca);
		TwitterClientModel hootsuiteClient = new TwitterClientModel("Hootsuite",
				"com.hootsuite.droid.full", R.drawable.tw_hotsuite);

		// This order sets the order of the dialog rows, since matches are collected by walking
		// this list.
		final List<TwitterClientModel> listOfTwClientModels = Arrays.asList(
				twitterClient, echofonClient, plumeClient, tweetCasterClient,
				uberSocialClient, tweedleClient, seesmicClient, twiccaClient,
				hootsuiteClient);

		final Intent tweetIntent = new Intent(Intent.ACTION_SEND);
		tweetIntent.setType("text/plain");
		tweetIntent.putExtra(Intent.EXTRA_TEXT, messageToShare);
		
		final ArrayList<TwitterClientModel> listOfExistingClients = new ArrayList<TwitterClientModel>();
		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> resolveInfoList = packageManager
				.queryIntentActivities(tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);
		
		for (TwitterClientModel clientModel : listOfTwClientModels) {
			for (ResolveInfo info : resolveInfoList) {
				String packageNameFromResolveInfo = info.activityInfo.packageName;

				// A prefix match counts, so a package such as com.seesmic.pro is taken for
				// com.seesmic, and its real name is saved for the send. The break adds each client
				// at most once, even if it has several matching activities.
				if (packageNameFromResolveInfo != null
						&& packageNameFromResolveInfo
								.startsWith(clientModel.getPackageName())) {
					clientModel
							.setPackageNameFromResolveInfo(packageNameFromResolveInfo);
					listOfExistingClients.add(clientModel);
					break;
				}
			}
		}

		// With no match, a message dialog reports that no client was found and nothing is sent.
		if (listOfExistingClients.size() == 0) {
			DialogHelper.showMessageDialog(context,
					context.getString(R.string.Twitter_Client),
					context.getString(R.string.error_message_no_tw_client_found),
					"OK", null);
		} else {
			showListDialog(context,
					context.getString(R.string.Select_Twitter_Client),
					new TwitterClientArrayAdapter(context, listOfExistingClients),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// which is the tapped row, and the rows follow
									// listOfExistingClients because the adapter is built from it.
									TwitterClientModel m = listOfExistingClients.get(which);
									// setPackage limits the shared tweetIntent to the chosen app,
									// so the system shows no chooser of its own.
									tweetIntent.setPackage(m.getPackageNameFromResolveInfo());
									context.startActivity(tweetIntent);
								}
							});
		}
	}

	public static void showListDialog(Context context, String title,
			ListAdapter adapter, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder ad = new AlertDialog.Builder(context)
				.setTitle(title).setAdapter(adapter, listener);

		AlertDialog alert = ad.create();
		alert.show();
	}

	public static void showCustomMessageDialog(Context context, String title,
			View view, String message, String neutralButtonText,
			DialogInterface.OnClickListener neutralButtonListener) {
		// The neutral text and listener go on the positive button, which gives a dialog with one
		// button.
		AlertDialog.Builder ad = new AlertDialog.Builder(context)
				.setTitle(title).setView(view).setMessage(message)
				.setPositiveButton(neutralButtonText, neutralButtonListener);

		AlertDialog alert = ad.create();
		alert.show();
	}

	public static void showNotification(Context context,
			CharSequence title, CharSequence description) {

		Intent in = new Intent();
		in.setClass(context, MainFrActivity.class);
		// CLEAR_TOP closes any activities above a running MainFrActivity instead of stacking
		// another copy on top.
		in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		PendingIntent contentIntent = PendingIntent
				.getActivity(context, 0, in, 0);

		Notification notification = new Notification(R.drawable.icon,
				description, System.currentTimeMillis());
		notification.setLatestEventInfo(context, title, description,
				contentIntent);
		// Assigning defaults keeps only the default sound, with no default vibration or lights;
		// AUTO_CANCEL removes the notification when it is tapped.
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 0 makes each new notification replace the previous one instead of adding
		// another.
		mNotificationManager.notify(0, notification);
	}

}
