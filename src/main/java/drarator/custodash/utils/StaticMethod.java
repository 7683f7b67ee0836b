package drarator.custodash.utils;

import drarator.custodash.pojo.Responses.ResponseBase;

public class StaticMethod {

    /**
     * @return true when the server's reply has a body
     */
    public static boolean checkNullResponse(ResponseBase response) {
        return response != null;
    }
}
