/*
 * Authentication response whose result object is parsed into a DataClassAuth.
 */
package drarator.custodash.pojo.Responses;

import com.google.gson.annotations.SerializedName;

import drarator.custodash.pojo.RetrofitDataClasses.DataClassAuth;

public class ResponseAuth extends ResponseBase {
	/**
	 * Gson fills resultData from the JSON key "result".
	 */
	@SerializedName("result")
	private DataClassAuth resultData;

	public DataClassAuth getResultData() {
		return resultData;
	}
}
