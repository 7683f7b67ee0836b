package drarator.custodash.pojo.Responses;

/**
 * What every reply of both services carries: "status" tells success, "message" why not.
 */
public class ResponseBase {
	private boolean status;
	private String message;

	public boolean isSuccess() {
		return status;
	}

	public String getMessage() {
		return message;
	}
}
