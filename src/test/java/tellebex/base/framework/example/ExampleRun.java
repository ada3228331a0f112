/*
 * Drives ExampleActivity through create, two broadcasts, two back presses and teardown, printing
 * each step next to the lines the activity and presenter print. It has no assertions, so it only
 * shows the order of calls.
 */
package tellebex.base.framework.example;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs ExampleActivity as Android would and prints what the library does; not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() {
        System.out.println("create, start, resume:");
        ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class).setup();
        ExampleActivity activity = controller.get();

        System.out.println("broadcast " + ExampleActivity.ACTION + ", then other.ACTION:");
        activity.sendBroadcast(new Intent(ExampleActivity.ACTION));
        activity.sendBroadcast(new Intent("other.ACTION"));
        // Nothing is delivered until the main looper is idled. Then only example.PING reaches the
        // receiver.
        ShadowLooper.idleMainLooper();

        activity.dialog.show();
        System.out.println("show dialog: showing " + activity.dialog.isShowing());
        // The first press closes the showing dialog without finishing. The second finds no showing
        // dialog and finishes the activity.
        for (int press = 1; press <= 2; press++) {
            activity.onBackPressed();
            System.out.println("back " + press + ": dialog showing " + activity.dialog.isShowing()
                    + ", finishing " + activity.isFinishing());
        }

        System.out.println("pause, stop, destroy:");
        // The presenter's pause, stop, willDestroy and destroy lines print around the activity's
        // willDestroy line.
        controller.pause().stop().destroy();
        System.out.println("destroyed " + activity.isDestroyed());
    }
}
