/*
 * Tracks the dialogs, popup windows, service bindings and broadcast receivers an activity opens.
 * This lets the back key close the topmost visible window and lets teardown release everything in
 * one pass. Each registry list is created lazily on first add and set back to null when cleared.
 * Teardown runs from onPause once the activity is finishing, or else from onDestroy, and a flag
 * keeps it to a single run that ends with the subclass hook willDestroy.
 */
package tellebex.base.framework.base;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import tellebex.base.framework.collector.DialogCollector;
import tellebex.base.framework.collector.PopupCollector;

@SuppressWarnings("all")
public abstract class AbstractManagerActivity extends AbstractSupportActivity implements DialogCollector, PopupCollector {

    /**
     * 注册对话框Dialog集合
     */
    private List<Dialog> dialogList = null;
    /**
     * 注册的对话框PopupWindow集合
     */
    private List<PopupWindow> popupWindowList = null;
    /**
     * 已经连接的服务
     */
    private List<ServiceConnection> connectionList = null;
    /**
     * 广播接收器集合
     */
    private List<BroadcastReceiver> mReceiverList = null;

    /**
     * 绑定服务，
     *
     * @param serviceConnection
     * @param clazz
     */
    public void bindService(Class<?> clazz, ServiceConnection serviceConnection) {
        // The binding is requested with BIND_AUTO_CREATE and the connection is recorded afterwards
        // so clearData can unbind it; the same connection passed twice is recorded twice.
        bindService(new Intent(this, clazz), serviceConnection, Context.BIND_AUTO_CREATE);
        if (connectionList == null) {
            connectionList = new ArrayList<>();
        }
        connectionList.add(serviceConnection);
    }

    /**
     * 注册广播
     *
     * @param actions
     * @param receiver
     */
    public void registerReceiver(BroadcastReceiver receiver, String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String s : actions) {
            filter.addAction(s);
        }
        // The wrapper, not the caller's receiver, is what gets registered and later unregistered
        // in clearData; it moves delivery onto the UI thread and drops the broadcast once the
        // activity is finishing or destroyed.
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isDestroyed() && !isFinishing() && receiver != null) {
                            receiver.onReceive(context, intent);
                        }
                    }
                });
            }
        };
        registerReceiver(broadcastReceiver, filter);
        if (mReceiverList == null) {
            mReceiverList = new ArrayList<>();
        }
        mReceiverList.add(broadcastReceiver);
    }


    @Override
    public void addDialog(Dialog dialog) {
        if (dialogList == null) {
            dialogList = new ArrayList<>();
        }
        // Duplicates are ignored, so each dialog is held once and a single removeDialog call drops
        // it.
        if (!dialogList.contains(dialog)) {
            dialogList.add(dialog);
        }
    }

    @Override
    public void removeDialog(Dialog dialog) {
        if (dialogList != null) {
            if (dialogList.contains(dialog)) {
                dialogList.remove(dialog);
            }
        }
    }

    @Override
    public void addPopupWindow(final PopupWindow popupWindow) {
        if (popupWindowList == null) {
            popupWindowList = new ArrayList<>();
        }

        if (!popupWindowList.contains(popupWindow))
            popupWindowList.add(popupWindow);
    }

    @Override
    public void removePopupWindow(PopupWindow popupWindow) {
        if (popupWindowList != null) {
            if (popupWindowList.contains(popupWindow)) {
                popupWindowList.remove(popupWindow);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is consumed when interceptBack dismissed a window; only otherwise does the activity
        // handle it normally.
        if (!interceptBack()) {
            super.onBackPressed();
        }
    }

    /**
     * 当前Dialog或PopupWindow是否显示着，是否拦截返回键
     *
     * @return 是否拦截了返回
     */
    public boolean interceptBack() {
        // Lists are scanned from the newest entry, and dialogs before popups, so one back press
        // dismisses a single window: the most recently added visible dialog. For example, with
        // dialogs [A shown, B hidden], B is skipped, A is dismissed and true is returned.
        if (dialogList != null && dialogList.size() > 0) {
            for (int i = dialogList.size() - 1; i >= 0; i--) {
                Dialog dialog = dialogList.get(i);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    return true;
                }
            }
        }

        if (popupWindowList != null && popupWindowList.size() > 0) {
            for (int i = popupWindowList.size() - 1; i >= 0; i--) {
                PopupWindow popupWindow = popupWindowList.get(i);
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    return true;
                }
            }
        }

        return false;
    }


    /**
     * 是否已经清理过数据，防止重复清理
     */
    private boolean clearFlag = false;

    /**
     * Releases dialogs, then popups, then service bindings, then receivers, and finally calls
     * willDestroy.
     */
    private void clearData() {
        // Both onPause (when finishing) and onDestroy call this, so the flag makes the later call
        // return at once.
        if (clearFlag) {
            return;
        }
        clearFlag = true;
        while (dialogList != null && dialogList.size() > 0) {
            // Each entry is taken out of the list before it is dismissed, so a removeDialog call
            // made during dismissal finds nothing and the loop still ends.
            Dialog dialog = dialogList.remove(0);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        dialogList = null;

        while (popupWindowList != null && popupWindowList.size() > 0) {
            PopupWindow popupWindow = popupWindowList.remove(0);
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
        popupWindowList = null;

        if (connectionList != null && connectionList.size() > 0) {
            for (ServiceConnection connection : connectionList) {
                super.unbindService(connection);
            }
            connectionList.clear();
        }
        connectionList = null;

        if (mReceiverList != null && mReceiverList.size() > 0) {
            for (BroadcastReceiver br : mReceiverList) {
                unregisterReceiver(br);
            }
            mReceiverList.clear();
        }
        mReceiverList = null;
        // Subclass cleanup runs last, after windows are dismissed and bindings and receivers are
        // released.
        willDestroy();
    }


    /**
     * 在此方法中释放一些变量乱七八糟的数据,运用于关闭流等
     */
    protected abstract void willDestroy();


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleaning up here when finishing releases resources without waiting for onDestroy.
        if (isFinishing()) {
            clearData();
        }
    }


    @Override
    protected void onDestroy() {
        // Covers the case where onPause did not clean up, such as destruction while not finishing,
        // and runs before super.onDestroy.
        clearData();
        super.onDestroy();
    }
}
