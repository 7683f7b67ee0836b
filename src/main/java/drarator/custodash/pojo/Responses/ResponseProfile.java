/*
 * Response whose result field carries the user profile as a DataClassUser.
 */
package drarator.custodash.pojo.Responses;

import drarator.custodash.pojo.RetrofitDataClasses.DataClassUser;

public class ResponseProfile extends ResponseBase {
	private DataClassUser result;

	public DataClassUser getResult() {
		return result;
	}
}
