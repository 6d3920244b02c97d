/*
 * Holds a parsed login reply: inherited status and message, plus the access token and expiry,
 * which failed parses set to null and -1.
 */
package zalvonia.apps.jsonresponse;

public class JSONMindtalkLoginResponse extends JSONResponse {
	public String accessToken;
	public int expireIn;
	
	public JSONMindtalkLoginResponse(int status, String message, String accessToken, int expireIn) {
		this.status = status;
		this.message = message;
		this.accessToken = accessToken;
		this.expireIn = expireIn;
	}
}
