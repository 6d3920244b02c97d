/*
 * Checks the text in the mind field with InputChecker, then posts it in a background task using
 * the stored Mindtalk access token. The task returns a Sign string, and onPostExecute turns it
 * into one of three things: a result for the opener, a new login, or a toast. When the page opens
 * with a toUsername extra, the field starts as a mention of that name, and the name is passed on
 * to the login page if the token is refused. PrefsStorage.newInstance runs in onCreate so
 * PrefsStorage.instance exists before the task reads it.
 */
package zalvonia.apps.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import zalvonia.apps.Constants;
import zalvonia.apps.R;
import zalvonia.apps.Sign;
import zalvonia.apps.helper.InputChecker;
import zalvonia.apps.helper.LogMe;
import zalvonia.apps.helper.ToastHelper;
import zalvonia.apps.storage.PrefsStorage;

/**
 * Writes a mind to the channel "zalvonia" as the logged-in Mindtalk user.
 */
public class PostMindtalkActivity extends SherlockActivity {
	private final String TAG = "POST_MINDTALK";
	private final String CHANNEL_NAME = "zalvonia";

	private Context context;
	private EditText etMind;
	private String toUsername;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_mindtalk);
		context = this;
		PrefsStorage.newInstance(context);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.Post_Mind));

		etMind = (EditText) findViewById(R.id.etMind);
		// The extras are optional. Without toUsername the field starts empty and toUsername stays
		// null, and null is then what a later login receives.
		Bundle b = getIntent().getExtras();
		if (b != null && b.getString("toUsername") != null) {
			toUsername = b.getString("toUsername");
			// For toUsername "x" the field reads "@x ", and the cursor is placed after the
			// trailing space so typing continues the message.
			etMind.setText("@" + toUsername + " ");
			etMind.setSelection(etMind.getText().length());
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return true;
	}

	/**
	 * Takes a View so it can act as a click handler. Nothing is sent unless InputChecker accepts
	 * the text.
	 */
	public void onClickPost(View v) {
		String mind = etMind.getText().toString();
		if (InputChecker.checkPostMindtalkInput(context, mind)) {
			new PostMindTask().execute(mind);
		}
	}

	private class PostMindTask extends AsyncTask<String, Void, String> {

		private ProgressDialog progDialog;

		@Override
		protected void onPreExecute() {
			// The dialog stays up until onPostExecute dismisses it, which is the first thing it
			// does on every outcome.
			progDialog = ProgressDialog.show(context, getString(R.string.Post_Mind),
					getString(R.string.Please_wait) + "...");
		}

		@Override
		protected String doInBackground(String... minds) {
			DefaultHttpClient client = new DefaultHttpClient();
			HttpPost request = new HttpPost(Constants.URL_MINDTALK_WRITE_MIND);

			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			// The form carries the access token, the fixed channel name as uidname, and the text.
			// The next step encodes them as UTF-8 form data.
			params.add(new BasicNameValuePair("access_token", PrefsStorage.instance.getAccessTokenInMindtalk()));
			params.add(new BasicNameValuePair("uidname", CHANNEL_NAME));
			params.add(new BasicNameValuePair("message", minds[0]));

			try {
				request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				HttpResponse rp = client.execute(request);
				// Reading the body consumes the entity. The status line is read afterwards and is
				// still available.
				LogMe.d(TAG, "write mind res: " + EntityUtils.toString(rp.getEntity()));
				int statusCode = rp.getStatusLine().getStatusCode();
				// Status 200 means posted, 401 means the token is no longer accepted, and any
				// other status is a general failure. Any exception, whether from encoding or the
				// network, is reported as a connection problem.
				if (statusCode == HttpStatus.SC_OK) {
					return Sign.REFRESH_TIMELINE_SIGN;
				} else if (statusCode == HttpStatus.SC_UNAUTHORIZED) {
					return Sign.EXCEPTION_ACCOUNT_ACCESS_EXPIRED;
				}
				return Sign.EXCEPTION_GENERAL;
			} catch (Exception e) {
				e.printStackTrace();
				return Sign.EXCEPTION_INET_CONNECTION;
			}
		}

		@Override
		protected void onPostExecute(String sign) {
			progDialog.dismiss();
			// Only success returns RESULT_OK with the refresh action, so the opener can reload its
			// timeline. Both error toasts leave this page open with the typed text intact.
			if (sign.equals(Sign.REFRESH_TIMELINE_SIGN)) {
				setResult(RESULT_OK, new Intent().setAction(Sign.REFRESH_TIMELINE_SIGN));
				finish();
			} else if (sign.equals(Sign.EXCEPTION_ACCOUNT_ACCESS_EXPIRED)) {
				// the token is refused: log in again, and the login's result goes to whoever opened this page
				PrefsStorage.instance.saveAccessTokenInMindtalk(null);
				PrefsStorage.instance.saveUsernameInMindtalk(null);
				startActivity(new Intent(context, LoginMindtalkActivity.class).putExtra("toUsername", toUsername)
						.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
				// This page closes so the user comes back through the login page rather than the
				// old form. The typed text is not carried over, only toUsername is.
				finish();
			} else if (sign.equals(Sign.EXCEPTION_INET_CONNECTION)) {
				ToastHelper.showLong(context, getString(R.string.error_message_mind_no_internet));
			} else {
				ToastHelper.showLong(context, getString(R.string.error_message_mind_something_wrong));
			}
		}
	}
}
