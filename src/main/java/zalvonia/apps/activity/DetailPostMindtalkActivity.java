/*
 * Shows one posted message with its author, time and profile picture, all taken from the launching
 * intent's extras, and lets the user reply to that author. The reply button goes to the login
 * screen when no username is stored in preferences, and straight to the post screen otherwise.
 * Both screens are started with request code 0, so a refresh-timeline result coming back from
 * either can be handed on to this screen's own caller.
 */
package zalvonia.apps.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.novoda.imageloader.core.model.ImageTagFactory;

import zalvonia.apps.ImageLoaderApplication;
import zalvonia.apps.R;
import zalvonia.apps.Sign;
import zalvonia.apps.storage.PrefsStorage;

public class DetailPostMindtalkActivity extends SherlockActivity {

	/**
	 * Author of the shown post, read from the "username" extra. It is passed on as "toUsername"
	 * when replying, and stays null if the intent had no extras.
	 */
	private String toUsername;
	private ImageTagFactory imageTagFactory;
	private Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_post_mindtalk);
		context = this;
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.title_post_detail));
		
		// The same drawable is used as the placeholder while loading and, through the error id,
		// when the load fails.
		imageTagFactory = ImageTagFactory.newInstance(
				this, R.drawable.no_image_mindtalk);
		imageTagFactory.setErrorImageId(R.drawable.no_image_mindtalk);
		
		Bundle b = getIntent().getExtras();
		if(b != null){
			String message = b.getString("message");
			toUsername = b.getString("username");
			String time = b.getString("time");
			String imagePath = b.getString("imagePath");
			
			TextView messageTextView = (TextView) findViewById(R.id.messageTextView);
			TextView shortDescTextView = (TextView) findViewById(R.id.shortDescTextView);
			final ImageView image = (ImageView) findViewById(R.id.profpic);
			
			messageTextView.setText(message + "\n");
	        shortDescTextView.setText(toUsername + " - " + time);
	        
	        // load image from mindtalk
	        if (ImageLoaderApplication.getImageLoader().getLoader() != null) {
				// The loader reads the tag to know which image to fetch, so the tag must be set
				// before load is called; if the application has no loader, the picture view keeps
				// its layout default.
				image.setTag(imageTagFactory.build(imagePath, this));
				ImageLoaderApplication.getImageLoader().getLoader().load(image);
	        }
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the one used for both the login and post screens started from
		// onClickToMindtalk.
		if(requestCode == 0){
			// refresh timeline if data not empty
			if(data != null && (data.getAction().equalsIgnoreCase(Sign.REFRESH_TIMELINE_SIGN))){
				// go back to home with refresh intent
				setResult(RESULT_OK, new Intent().setAction(Sign.REFRESH_TIMELINE_SIGN));
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                break;
        }
		// Every item is reported as handled, but only the home (up) button acts, by closing this
		// screen.
		return true;
	}
	
	public void onClickToMindtalk(View v){
		Bundle b = new Bundle();
		b.putString("toUsername", toUsername);
		String username = PrefsStorage.sharedInstance(context).getUsernameInMindtalk();
		// A null stored username is taken to mean no earlier login, so the user must sign in
		// before posting; the reply target travels along in both cases.
		if(username == null){
			// go to login
			startActivityForResult(new Intent(getApplicationContext(), LoginMindtalkActivity.class)
					.putExtras(b), 0);
		}else{
			// go to post
			startActivityForResult(new Intent(getApplicationContext(), PostMindtalkActivity.class)
						.putExtras(b), 0);
		}
	}
}
