/*
 * Wraps the device's default alarm ringtone, which is looked up once in the constructor, and only
 * calls play or stop when that would change whether it is playing.
 */
package zalvonia.apps.supportcomponent;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

public class Alarm {
	private Ringtone ringtone;
	private Context context;
	
	public Alarm(Context context){
		this.context = context;
		Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
		ringtone = RingtoneManager.getRingtone(context.getApplicationContext(), notification);

	}
	
	public boolean isPlaying(){
		return ringtone.isPlaying();
	}
	
	public void play(){
		if(isPlaying() == false){
			ringtone.play();
		}
	}

	public void stop(){
		if(isPlaying()){
			ringtone.stop();
		}
	}

}
