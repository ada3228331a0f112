/*
 * Works like DialogCollector but for popup windows: once removed, a popup is no longer the owner's
 * to close.
 */
package tellebex.base.framework.collector;

import android.widget.PopupWindow;

/**
 * Keeps track of popup windows so that they close on a back press and when their owner ends.
 */
public interface PopupCollector {

    void addPopupWindow(PopupWindow popupWindow);

    void removePopupWindow(PopupWindow popupWindow);
}
