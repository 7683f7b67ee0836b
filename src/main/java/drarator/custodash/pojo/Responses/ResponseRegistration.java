/*
 * Response holding the registration result as a single string.
 */
package drarator.custodash.pojo.Responses;

public class ResponseRegistration extends ResponseBase {
	private String result;

	public String getResult() {
		return result;
	}
}
