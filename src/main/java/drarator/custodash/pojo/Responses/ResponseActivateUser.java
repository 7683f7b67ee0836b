/*
 * Response whose result field carries the activation data as a DataClassActivateUser.
 */
package drarator.custodash.pojo.Responses;

import drarator.custodash.pojo.RetrofitDataClasses.DataClassActivateUser;

public class ResponseActivateUser extends ResponseBase {
	private DataClassActivateUser result;

	public DataClassActivateUser getResult() {
		return result;
	}
}
