/*
 * Response holding a single token string, mapped by Gson from the JSON key "token".
 */
package drarator.custodash.pojo.Responses;

import com.google.gson.annotations.SerializedName;

public class ResponseCDAuth extends ResponseBase {

    @SerializedName("token")
    private String resultData;
    public String getResultData() {
        return resultData;
    }
}
