/*
 * Holds an alert's trimmed text and its button actions, and turns them into a dialog call through
 * the main controller's command source, logging instead when no controller or source exists.
 */
package unnamed;

/**
 * AlertEntry instances encapsulate AlertManager message entries
 * providing a single interface to show your message in a Dialog.
 * 
 * 
 */
public class AlertEntry {
	public final String message;
	public final ActionId[] buttons;
	public AlertEntry(String message, ActionId[] buttons){
		// The message must not be null; trimming also lets texts that differ only in surrounding
		// spaces count as duplicates when alerts are compared by message.
		this.message = message.trim();
		this.buttons = buttons;
	}

	private void show(){
		if(AppConfig.mainController == null){
			LogService.log("No viewManager; Could not display alert: " + this);
			return;
		}
		CommandSource dialogs = AppConfig.mainController.getCommandSource();
		if(dialogs == null){
			LogService.log("No DialogSystem; Could not display alert: " + this);
			return;
		}
		// Several buttons give a confirm dialog; otherwise only buttons[0] is read.
		if(buttons.length > 1){
			dialogs.showConfirm(message, buttons, null);
			return;
		}
		ActionId buttonId = buttons[0];
		if(buttonId == Actions.DISMISS){
			dialogs.showInfo(message, buttonId);
		} else if(buttonId == Actions.WARNING){
			dialogs.showError(message, buttonId);
		} else {
			dialogs.showError(message, buttonId);
		}
	}

	public static void showAlert(AlertEntry entry){
		entry.show();
	}

}
