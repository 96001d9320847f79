/*
 * Two-method callback; the editor's save path calls onSaved after its database update.
 */
package app.dialogs;

public interface SaveCallback {
	void onSaved();
	
	void onCancelled();
}
