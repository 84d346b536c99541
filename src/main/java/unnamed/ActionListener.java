/*
 * Callback that receives an action's id together with its result.
 */
package unnamed;

public abstract interface ActionListener {
	public abstract void onResult(ActionId action, Object result);
}
