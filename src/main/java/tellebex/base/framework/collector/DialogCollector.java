/*
 * Lets an owner register a dialog for it to close and later unregister it.
 */
package tellebex.base.framework.collector;

import android.app.Dialog;

/**
 * Keeps track of dialogs so that they close on a back press and when their owner ends.
 */
public interface DialogCollector {

    void addDialog(Dialog dialog);

    void removeDialog(Dialog dialog);
}
