/*
 * Holds shared keys: a registration-finished broadcast action and a token-sent preference flag.
 */
package drarator.custodash.gcm;

/**
 * Constants for Settings
 */
public class QuickstartPreferences {

    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
}
