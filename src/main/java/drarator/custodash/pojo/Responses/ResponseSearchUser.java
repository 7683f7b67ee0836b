/*
 * Response whose result field carries the users a search found.
 */
package drarator.custodash.pojo.Responses;

import java.util.List;

import drarator.custodash.pojo.User;

public class ResponseSearchUser extends ResponseBase {
	private List<User> result;

	public List<User> getResult() {
		return result;
	}
}
