package drarator.custodash.interfaces;

/**
 * An item listed alphabetically: sorted and grouped by the text it returns.
 */
public interface AlphabeticalListInterface {
    String getTextValue();
}
