/*
 * Wraps one deserialized string; getResult returns the field named string.
 */
package drarator.custodash.pojo.RetrofitDataClasses;

public class DataClassString {

	private String string;

	public String getResult() {
		return string;
	}

}
