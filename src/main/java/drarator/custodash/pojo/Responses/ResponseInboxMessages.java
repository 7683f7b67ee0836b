/*
 * Response whose result field carries the list of inbox Message entries.
 */
package drarator.custodash.pojo.Responses;

import java.util.List;

import drarator.custodash.pojo.Message;

public class ResponseInboxMessages extends ResponseBase {

    private List<Message> result;

    public List<Message> getResult() {
        return result;
    }
}
