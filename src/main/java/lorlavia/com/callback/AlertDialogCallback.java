/*
 * Callback for a two-button alert: one method per button.
 */
package lorlavia.com.callback;

public interface AlertDialogCallback {
    void onPositiveClick();
    void onNegativeClick();
}
