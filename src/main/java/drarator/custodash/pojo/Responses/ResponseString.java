/*
 * Generic response holding its result as a single string.
 */
package drarator.custodash.pojo.Responses;

public class ResponseString extends ResponseBase {

	private String result;

	public String getResult() {
		return result;
	}
}
