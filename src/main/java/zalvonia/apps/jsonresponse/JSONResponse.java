/*
 * Base parse result: a status code, one of JSONProcessor's STATUS_JSON values, and a user-facing
 * message.
 */
package zalvonia.apps.jsonresponse;

public class JSONResponse {
	public int status;
	public String message;

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}
}
