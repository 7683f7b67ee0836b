/*
 * Abstract class that chat screens extend to receive FayeManager events.
 */
package drarator.custodash.network.faye;

public abstract class FayeListener implements FayeManagerFacade.FayeListener {
}
