package zalvonia.apps.jsonresponse;

public class JSONResponse {
	public int status;
	public String message;
}
