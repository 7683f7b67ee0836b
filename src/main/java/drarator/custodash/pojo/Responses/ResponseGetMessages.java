/*
 * Response for a message history: the result list of BaseMessage entries, plus a DataClassAvatars
 * object sent alongside them.
 */
package drarator.custodash.pojo.Responses;

import java.util.List;

import drarator.custodash.pojo.BaseMessage;
import drarator.custodash.pojo.RetrofitDataClasses.DataClassAvatars;

public class ResponseGetMessages extends ResponseBase {

	private List<BaseMessage> result;
	private DataClassAvatars avatars;

	public List<BaseMessage> getResult() {
		return result;
	}

	public DataClassAvatars getAvatars() {
		return avatars;
	}
}
