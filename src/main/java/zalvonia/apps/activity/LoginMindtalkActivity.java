/*
 * Logs a user into the remote Mindtalk service with a username and password, then makes sure that
 * user belongs to a fixed channel, all inside one background task started by the login button. The
 * task posts the credentials to the xauth URL and stores the returned access token and the
 * username in PrefsStorage. It then asks the membership URL whether the user is in the channel,
 * and posts a join request when the answer is not "true". On the UI thread it shows the outcome
 * and, on success, opens the post screen with request code 0; a refresh-timeline result from there
 * is passed back to this screen's caller.
 */
package zalvonia.apps.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import zalvonia.apps.Constants;
import zalvonia.apps.R;
import zalvonia.apps.Sign;
import zalvonia.apps.SupportLibs;
import zalvonia.apps.helper.LogMe;
import zalvonia.apps.helper.ToastHelper;
import zalvonia.apps.jsonresponse.JSONMindtalkLoginResponse;
import zalvonia.apps.parser.JSONProcessor;
import zalvonia.apps.storage.PrefsStorage;

public class LoginMindtalkActivity extends Activity {
	private EditText etUsername;
	private EditText etPassword;
	private Context context;
	private final String TAG="LOGIN_MINDTALK";
	/**
	 * Optional target user taken from the caller's "toUsername" extra, forwarded so the post
	 * screen can mention them after login.
	 */
	private String toUsernameForMentionInPost;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mindtalk_login);
		
		context = this;
		// Runs before any login task, which reads and writes preferences through
		// PrefsStorage.sharedInstance(context).
		PrefsStorage.newInstance(context);
		
		etUsername = (EditText) findViewById(R.id.etUsername);
		etPassword = (EditText) findViewById(R.id.etPassword);
		
		Bundle b = getIntent().getExtras();
        if (b != null) {
        	toUsernameForMentionInPost = b.getString("toUsername");
        }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 0){
			// refresh timeline if data not empty
			if(data != null && (data.getAction().equalsIgnoreCase(Sign.REFRESH_TIMELINE_SIGN))){
				// go back to home with refresh intent
				setResult(RESULT_OK, new Intent().setAction(Sign.REFRESH_TIMELINE_SIGN));
				// Finishing here as well lets the refresh result travel straight back past the
				// login screen to whatever opened it.
				finish();
			}
		}
	}
	
	public void onClickSignUp(View v){
		// register mindtalk
		Intent httpIntent = new Intent(Intent.ACTION_VIEW);  
	    // Opens the registration URL in whichever app handles ACTION_VIEW for it, typically a
	    // browser.
	    httpIntent.setData(Uri.parse(Constants.URL_MINDTALK_TO_REGISTER));  
	    startActivity(httpIntent);
	}
	
	public void onClickLogin(View v){
		// login
		String username = etUsername.getText().toString();
		String pass = etPassword.getText().toString();
		
		// Trimming is used only for this check: whitespace-only input is rejected, but the
		// untrimmed text is what gets sent.
		if(username.trim().length() == 0){
			Toast.makeText(this, getString(R.string.username_couldnt_be_empty), Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(pass.trim().length() == 0){
			Toast.makeText(this, getString(R.string.password_couldnt_be_empty), Toast.LENGTH_SHORT).show();
			return;
		}
		
		// do the task(2 in 1: Login and join channel zalvonia if doesn't exist)
		new LoginAndJoinProcessTask().execute(new String[]{username, pass});
	}
	
	// 2 IN 1 PROCESS: 
	// Step 1: Logging-in Mindtalk, save access token, username
	// Step 2: join channel "zalvonia" with access token, + check join status
	private class LoginAndJoinProcessTask extends AsyncTask<String, Void, JSONMindtalkLoginResponse>{
		
		/**
		 * Modal dialog shown in onPreExecute and dismissed in onPostExecute whatever the outcome.
		 */
		private ProgressDialog progDialog;
		private final String CHANNEL_NAME = "zalvonia";
		private final String API_KEY = "YOUR_MINDTALK_API_KEY";
		private final String AUTH_CLIENT_ID = "YOUR_MINDTALK_CLIENT_ID";
    	private final String AUTH_CLIENT_SECRET = "YOUR_MINDTALK_CLIENT_SECRET";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progDialog = ProgressDialog.show(LoginMindtalkActivity.this,
                    getString(R.string.login_to_mindtalk),getString(R.string.Please_wait) + "...");
		}

		@Override
		protected JSONMindtalkLoginResponse doInBackground(String... urls) {
			// Parameters are positional: index 0 is the username and index 1 the password, as
			// built in onClickLogin.
			final String username = urls[0];
			final String password = urls[1];
			
			// Step 1: Logging-in, save access token, username
			JSONMindtalkLoginResponse response = login(username, password);
			SupportLibs.d(TAG, "Response login: "+response);
			
			// Saving and the channel step happen only when a token came back; a null response
			// (network or parse failure) or one without a token skips both.
			if(response != null && response.accessToken != null){
				// save access token
				PrefsStorage.sharedInstance(context).saveAccessTokenInMindtalk(response.accessToken);
				// save username
				PrefsStorage.sharedInstance(context).saveUsernameInMindtalk(username);
				
				// Step 2: join channel, check join status via API
				boolean isExist = checkJoinChannelStatus(username, CHANNEL_NAME);
				// checkJoinChannelStatus also returns false when its request fails, so a failed
				// check leads to a join attempt; the join reply is not inspected.
				if(!isExist){
					// join Channel
					joinChannel(response.accessToken, CHANNEL_NAME);
				}
			}
			return response;
		}
		
		@Override
		protected void onPostExecute(JSONMindtalkLoginResponse response) {
			progDialog.dismiss();
			// show toast: server is down, the login failed (its message) OR you have been login successfully as {username}
			if(response == null){
				// A null response is reported as a connection problem, while a response without a
				// token shows the server's own message text.
				ToastHelper.showLong(context, getString(R.string.error_message_login_no_internet));
			}else if(response.accessToken == null){
				ToastHelper.showLong(context, response.message);
			}else {
				String message = getString(R.string.you_have_been_login_successfully_as) + " "+
						PrefsStorage.sharedInstance(context).getUsernameInMindtalk();
				ToastHelper.showLong(context, message);
				
				// return to post with new access token and username
				Bundle b = new Bundle();
				// Marks for the post screen that it was reached through a fresh login.
				b.putBoolean("isFromLogin", true);
				if(toUsernameForMentionInPost != null){
					b.putString("toUsername", toUsernameForMentionInPost);
				}
				startActivityForResult(new Intent(getApplicationContext(), PostMindtalkActivity.class)
							.putExtras(b), 0);
			}
		}
		
	    /**
	     * Sends client id, client secret, username and password as a form-encoded POST and parses
	     * the body with JSONProcessor. Any exception during encoding, the request or parsing is
	     * printed, and null is returned.
	     */
	    private JSONMindtalkLoginResponse login(String username, String password){
	    	JSONMindtalkLoginResponse response = null;
	    	DefaultHttpClient client = new DefaultHttpClient();
			HttpPost request = new HttpPost(Constants.URL_MINDTALK_XAUTH);
			
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
	        params.add(new BasicNameValuePair("client_id", AUTH_CLIENT_ID ));
	        params.add(new BasicNameValuePair("client_secret", AUTH_CLIENT_SECRET ));
	        params.add(new BasicNameValuePair("user_name", username));
	        params.add(new BasicNameValuePair("user_password", password));
	        
	        try {
	        	final UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params);
				request.setEntity(entity);
				
				HttpResponse rp = client.execute(request);
				String result = EntityUtils.toString(rp.getEntity());
				LogMe.d(TAG, "login res: "+result);
				
				response = JSONProcessor.parsingMindtalkLoginJSON(context, result);
			} catch (Exception e) {
				e.printStackTrace();
			}
	        
	        return response;
	    }
	    
	    /**
	     * Counts the user as a member only if the response body contains the text "true" anywhere;
	     * an exception leaves the result false.
	     */
	    private boolean checkJoinChannelStatus(String nameOfUser, String nameOfChannel){
	    	// user name is encoded so it can't alter the query
	    	String url = Constants.URL_MINDTALK_IS_CH_MEMBER+
	    			"?user_name="+Uri.encode(nameOfUser)+"&channel_name="+nameOfChannel+"&api_key="+API_KEY;
	    	boolean isSuccess=false;
	    	
	    	DefaultHttpClient client = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);
			
			try {
				HttpResponse rp = client.execute(httpGet);
				String res = EntityUtils.toString(rp.getEntity());
				
				if(res.contains("true")){
					isSuccess = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return isSuccess;
	    }
	    
	    /**
	     * Posts the token and channel name as form fields and returns the raw response body, or an
	     * empty string if the request throws.
	     */
	    private String joinChannel(String token, String nameOfChannel){
	    	String res="";
	    	DefaultHttpClient client = new DefaultHttpClient();
			HttpPost request = new HttpPost(Constants.URL_MINDTALK_JOIN_CH);
			
			ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
	        parameters.add(new BasicNameValuePair("access_token", token));
	        parameters.add(new BasicNameValuePair("uidname", nameOfChannel));
	        
	        try {
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters);
				request.setEntity(entity);
				HttpResponse rp = client.execute(request);
				res = EntityUtils.toString(rp.getEntity());
			} catch (Exception e) {
				e.printStackTrace();
			}
	    	return res;
	    }
		
	}

}
