/*
 * Response whose result field carries the list of contacts.
 */
package drarator.custodash.pojo.Responses;

import java.util.List;

import drarator.custodash.pojo.Contact;

public class ResponseContacts extends ResponseBase {
	private List<Contact> result;

	public List<Contact> getResult() {
		return result;
	}
}
