/*
 * Listener with save and update callbacks taking two names and a flag, plus cancel and dismiss.
 */
package app.dialogs;

public interface CallsignActionListener {
	void onSave(String shortName, String longName, boolean auto);
	void onUpdate(String shortName, String longName, boolean auto);
	void onCancel();
	void onDismiss();
}
