package unnamed;

import java.util.Vector;

/**
 * AlertManager is responsible for displaying important messages to
 * the user such as network errors or system messages. The messages
 * are entered by the addAlert method, which adds the message to a
 * Vector of alerts, and then displays a UI with the message.
 * 
 * The messages are added to a Vector keeping their order, and when
 * one is dismissed (OK'd) from the UI, the next one is displayed,
 * if any.
 * 
 * Adding a new alert that is a duplicate of a current alert is
 * not replicated.
 * 
 * 
 */
public class AlertManager {

	/**
	 * Queue of pending alerts. Element 0 is the alert on screen, and it stays queued until
	 * dismissAlert removes it.
	 */
	private final static Vector alerts = new Vector();

	private AlertManager() {
		throw new RuntimeException("Can't instantiate AlertManager");
	}

	/**
	 * accept a new alert, and add it to the end of the alert vector
	 * if it's not a duplicate, then show the alert UI
	 * 
	 * @param entry
	 */
	private static void addAlert(AlertEntry entry) {
		// Messages are compared ignoring case against every queued alert, including the one
		// showing. A match drops the new entry, and nothing new is shown.
		for (int n = 0; n < alerts.size(); n++) {
			if (((AlertEntry) alerts.elementAt(n)).message
			                .equalsIgnoreCase(entry.message)) {
				LogService.log("Eliminating duplicate alert: " + entry.message);
				return;
			}
		}
		alerts.addElement(entry);
		// Only an alert entering an empty queue is shown here; later ones wait for dismissAlert.
		if (alerts.size() == 1) {
			AlertManager.showNext();
		}

	}

	/**
	 * Removes and forgets the currently showing alert. If there are more
	 * alerts to show, then it shows the next one.
	 */
	public static void dismissAlert() {
		// Runs on every dialog dismissal, so an empty queue is a normal no-op.
		if (alerts.isEmpty()) {
			return; // Cancel of a text box: no alert is showing
		}
		alerts.removeElementAt(0);
		if (alerts.size() > 0) {
			AlertManager.showNext();
		}

	}

	/**
	 * Show the next available alert message to the user, directly when it is
	 * the only one queued, otherwise through the UI thread.
	 */
	private static void showNext() {
		// A lone entry is shown on the calling thread. Otherwise display goes through the UI
		// thread, which reads element 0 when it runs, not when queued.
		if(AlertManager.alerts.size() == 1) {
			AlertEntry.showAlert((AlertEntry) AlertManager.alerts.elementAt(0));
			return;
		}
		UiThread.enqueue(new Runnable(){
			
			public void run() {
				// show the alert, its the top one we find
				AlertEntry.showAlert((AlertEntry) AlertManager.alerts.elementAt(0));
			};
		});

	}

	/**
	 * Method to display an informational message.
	 * 
	 * @param message The message to display.
	 */
	public static void showAlert(String message) {
		AlertEntry info = new AlertEntry(message, new ActionId[] {Actions.DISMISS});
		addAlert(info);
	}

	public static void showAlertWithButtons(String message, ActionId[] buttons) {
		addAlert(new AlertEntry(message,buttons));
	}

	/**
	 * Displays a warning message.
	 * 
	 * @param message The warning message to display.
	 */
	public static void showWarning(String message) {
		AlertEntry info = new AlertEntry(message, new ActionId[] {Actions.WARNING});
		addAlert(info);
	}

	/**
	 * Displays the description of the Throwable as a warning, or exits
	 * if the Throwable is flagged as a major error.
	 * 
	 * @param e
	 */
	public static void showException(Throwable e) {
		// Only a checked SelectableItem leads to exit; every other throwable becomes a warning.
		if (e instanceof SelectableItem && ((SelectableItem) e).isChecked()) {
			AlertManager.exitOnException(e);
		} else {
			AlertManager.showWarning(WidgetFactory.describe(e));
		}
	}

	/**
	 * Displays a critical error alert with an exit action.
	 * 
	 * @param message The error message to display.
	 */
	public static void exit(String message) {
		LogService.log("AlertManager.exit() called with message " + message);
		// The exit alert joins the same queue, so it waits behind earlier alerts and is dropped if
		// its text matches a queued one.
		AlertEntry info = new AlertEntry(message,new ActionId[] {Actions.EXIT});
		addAlert(info);
		LogService.logEventCode(44);
	}

	public static void exitOnException(Throwable e) {
		exit(WidgetFactory.describe(e));
	}

	/**
	 * Method to retrieve the total collection of alerts.
	 * 
	 * @return Vector
	 */
	public static Vector getAlerts() {
		// Returns the live queue, not a copy, so caller changes affect display order.
		return alerts;
	}

}
