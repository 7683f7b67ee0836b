/*
 * Response holding the unread count, kept as a string rather than a number.
 */
package drarator.custodash.pojo.Responses;

public class ResponseGetUnreadCount extends ResponseBase {

	private String result;

	public String getResult() {
		return result;
	}
}
