/*
 * Robolectric tests of AbstractManagerActivity, run through ManagedActivity, which records the
 * flags passed to bindService and what was already released when willDestroy runs. Each test
 * starts from an activity that setup has driven to resumed. The showDialog and showPopup helpers
 * show a window and then register it. The tests cover the back-press order, service binding and
 * unbinding, receiver filtering and main-thread delivery, and the order of release when the
 * activity finishes.
 */
package tellebex.base.framework.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AbstractManagerActivityTest {

    /**
     * Implementing ServiceConnection lets the activity pass itself as the connection, so the tests
     * can look it up in the shadow application's bound and unbound lists.
     */
    public static class ManagedActivity extends AbstractManagerActivity implements ServiceConnection {
        int bindFlags;
        int willDestroyCalls;
        boolean releasedBeforeWillDestroy;

        @Override
        public boolean bindService(Intent service, ServiceConnection conn, int flags) {
            bindFlags = flags;
            return super.bindService(service, conn, flags);
        }

        @Override
        protected void willDestroy() {
            willDestroyCalls++;
            ShadowApplication app = shadowOf(getApplication());
            // This is true only if the connection is already unbound and no receiver for "A"
            // remains by the time willDestroy runs.
            releasedBeforeWillDestroy = app.getUnboundServiceConnections().contains(this)
                    && !app.hasReceiverForIntent(new Intent("A"));
        }

        @Override public void onServiceConnected(ComponentName name, IBinder service) { }
        @Override public void onServiceDisconnected(ComponentName name) { }
    }

    private ActivityController<ManagedActivity> controller;
    private ManagedActivity activity;

    @Before
    public void setUp() {
        // setup runs create, start and resume, so dialogs and popups can be shown straight away.
        controller = Robolectric.buildActivity(ManagedActivity.class).setup();
        activity = controller.get();
    }

    private Dialog showDialog() {
        Dialog dialog = new Dialog(activity);
        dialog.show();
        activity.addDialog(dialog);
        return dialog;
    }

    private PopupWindow showPopup() {
        PopupWindow popup = new PopupWindow(new View(activity), 10, 10);
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        activity.addPopupWindow(popup);
        return popup;
    }

    @Test
    public void backDismissesNewestShowingDialogThenFinishes() {
        Dialog older = showDialog();
        Dialog newer = showDialog();
        Dialog removed = showDialog();
        activity.addDialog(removed);
        activity.removeDialog(removed);

        // The first press closes newer, the newest showing dialog still registered. The second
        // closes older. The third finds no showing dialog, so the activity finishes.
        activity.onBackPressed();
        assertTrue(removed.isShowing());
        assertFalse(newer.isShowing());
        assertTrue(older.isShowing());
        activity.onBackPressed();
        assertFalse(older.isShowing());
        // Closing a dialog uses up the press, so the activity is not finishing yet.
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backDismissesNewestShowingPopupAfterDialogs() {
        PopupWindow older = showPopup();
        PopupWindow newer = showPopup();
        Dialog dialog = showDialog();

        // The presses run dialog, then newer popup, then older popup.
        activity.onBackPressed();
        assertFalse(dialog.isShowing());
        assertTrue(newer.isShowing());
        activity.onBackPressed();
        assertFalse(newer.isShowing());
        assertTrue(older.isShowing());
        // Once older is unregistered, the next press leaves it showing and finishes the activity
        // instead.
        activity.removePopupWindow(older);
        activity.onBackPressed();
        assertTrue(older.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bindServiceAutoCreatesAndUnbindsOnDestroy() {
        // The two-argument overload reaches the overridden three-argument bindService, where the
        // flags are captured and expected to equal BIND_AUTO_CREATE.
        activity.bindService(Service.class, activity);
        assertEquals(Context.BIND_AUTO_CREATE, activity.bindFlags);
        assertTrue(shadowOf(activity.getApplication()).getBoundServiceConnections().contains(activity));
        // Destroying the activity has to unbind the connection that was bound above.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(activity.getApplication()).getUnboundServiceConnections().contains(activity));
    }

    @Test
    public void receiverGetsEachActionOnMainThreadUntilFinishing() {
        List<String> received = new ArrayList<>();
        activity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                received.add(intent.getAction());
            }
        }, "A", "B");
        // "C" was not registered, so only "A" and "B" arrive, in the order they were sent.
        for (String action : new String[]{"A", "B", "C"}) {
            activity.sendBroadcast(new Intent(action));
        }
        // Broadcasts are queued until the main looper is idled.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("A", "B"), received);

        // After finish alone, with no pause or destroy, a new "A" broadcast is no longer
        // delivered, so the count stays at 2.
        activity.finish();
        activity.sendBroadcast(new Intent("A"));
        ShadowLooper.idleMainLooper();
        assertEquals(2, received.size());
        controller.destroy();
        // By destroy the receiver must be gone from the application.
        assertFalse(shadowOf(activity.getApplication()).hasReceiverForIntent(new Intent("A")));
    }

    @Test
    public void finishingReleasesEverythingOnceThenWillDestroy() {
        Dialog dialog = showDialog();
        PopupWindow popup = showPopup();
        activity.bindService(Service.class, activity);
        activity.registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) { }
        }, "A");

        // With finish called first, pause alone is expected to close the windows, release the
        // service and receiver, and call willDestroy. The later stop and destroy must not call it
        // again.
        activity.finish();
        controller.pause();
        assertFalse(dialog.isShowing() || popup.isShowing());
        assertEquals(1, activity.willDestroyCalls);
        assertTrue(activity.releasedBeforeWillDestroy);
        controller.stop().destroy();
        assertEquals(1, activity.willDestroyCalls);
    }
}
