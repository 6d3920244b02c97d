/*
 * Validates text before posting: blank input, or a length outside 3 to 160 characters, shows a
 * toast and returns false; anything else returns true.
 */
package zalvonia.apps.helper;

import android.content.Context;

import zalvonia.apps.R;
import zalvonia.apps.SupportLibs;

public class InputChecker {
	public static boolean checkPostMindtalkInput(Context context, String s) {
	    boolean check = false;

	    if(s.trim().length() == 0) {
	        SupportLibs.toast(context, context.getString(R.string.shared_information_couldnt_be_empty));
	    } else if((s.length() < 3) || (s.length() > 160)){
	    	
	        // The length uses the untrimmed string, so spaces count; for example, "ab" reports 2
	        // characters.
	        SupportLibs.toast(context, context.getString(R.string.Your_info_length_is) + " " + s.length() + " "
	                + context.getString(R.string.characters) + ". " + context.getString(R.string.Minimal_shared_information_length));
	    } else {
	        check = true;
	    }

	    return check;
	}
}
