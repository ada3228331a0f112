/*
 * Checks that annotated presenters get every lifecycle callback, highest priority first. Recorder
 * presenters append "priority.event" to one list owned by the activity, so a single list holds the
 * order across presenters. PresenterActivity inherits a priority-2 presenter from BaseActivity and
 * adds a priority-1 one, an annotated field left null, and an unannotated priority-3 one. The both
 * helper builds each expected list.
 */
package tellebex.base.framework.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import tellebex.base.framework.base.AbstractManagerActivity;

@RunWith(RobolectricTestRunner.class)
public class PresenterLifeCycleTest {

    static class Recorder extends BasePresenter<BaseActivity> {
        final List<String> events;
        final int priority;
        View view;

        Recorder(BaseActivity viewer, int priority) {
            super(viewer);
            // The list is shared with the activity rather than kept per presenter, so events from
            // both presenters interleave in the order they happen.
            this.events = viewer.events;
            this.priority = priority;
        }

        void log(String event) {
            events.add(priority + "." + event);
        }

        @Override public int priority() { return priority; }
        @Override public void createdView(View v) { view = v; log("createdView"); }
        @Override public void start() { log("start"); }
        @Override public void resume() { log("resume"); }
        @Override public void pause() { log("pause"); }
        @Override public void stop() { log("stop"); }
        @Override public void _willDestroy() { log("_willDestroy"); super._willDestroy(); }
        @Override public void willDestroy() { log("willDestroy"); }
        @Override public void destroy() { log("destroy"); super.destroy(); }
        @Override public void newIntent(Intent intent) { log("newIntent " + intent.getAction()); }
        @Override public void activityResult(int requestCode, int resultCode, Intent data) {
            log("activityResult " + requestCode + " " + resultCode + " " + data.getAction());
        }
    }

    public static class BaseActivity extends AbstractManagerActivity implements Viewer {
        final List<String> events = new ArrayList<>();
        /**
         * This is a private field declared in the superclass. It is still found because the scan
         * reads each class's declared fields up the hierarchy.
         */
        @PresenterLifeCycle private Recorder high;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            high = new Recorder(this, 2);
        }

        @Override public Activity getActivity() { return this; }
        @Override protected void willDestroy() { }
    }

    public static class PresenterActivity extends BaseActivity {
        @PresenterLifeCycle Recorder low;
        /**
         * unset stays null and is skipped. notAnnotated would come first with priority 3 if it
         * were collected, so its absence from events shows the annotation is required.
         */
        @PresenterLifeCycle Recorder unset;
        Recorder notAnnotated;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            low = new Recorder(this, 1);
            notAnnotated = new Recorder(this, 3);
        }
    }

    private ActivityController<PresenterActivity> controller;
    private PresenterActivity activity;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(PresenterActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Pairs each event as priority 2 then priority 1, so both("start") gives ["2.start",
     * "1.start"].
     */
    private List<String> both(String... events) {
        List<String> expected = new ArrayList<>();
        for (String event : events) {
            expected.add("2." + event);
            expected.add("1." + event);
        }
        return expected;
    }

    @Test
    public void lifecycleReachesPresentersHighestPriorityFirst() {
        // restart gives a second start but no second createdView. There is no second resume,
        // because the controller is never asked to resume.
        controller.pause().stop().restart().pause().stop().destroy();

        assertEquals(both("createdView", "start", "resume", "pause", "stop", "start", "pause", "stop",
                "_willDestroy", "willDestroy", "destroy"), activity.events);
        assertSame(activity.findViewById(android.R.id.content), activity.low.view);
    }

    @Test
    public void newIntentAndActivityResultReachEveryPresenter() {
        activity.events.clear();
        controller.newIntent(new Intent("NEW"));
        Intent request = new Intent("REQUEST");
        activity.startActivityForResult(request, 7);
        // RESULT_OK is -1, which gives "activityResult 7 -1 DATA".
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent("DATA"));

        assertEquals(both("newIntent NEW", "activityResult 7 -1 DATA"), activity.events);
    }

    @Test
    public void postedWorkRunsOnMainThreadUntilWillDestroy() throws InterruptedException {
        List<Looper> ranOn = new ArrayList<>();
        Runnable record = () -> ranOn.add(Looper.myLooper());
        // Both posts come from a background thread. The test expects each runnable to run on the
        // main looper.
        Thread background = new Thread(() -> {
            activity.low.runOnUiThread(record);
            activity.low.postDelay(record, 50);
        });
        background.start();
        background.join();
        // Idling for 50 ms runs the immediate post and the one delayed by 50 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(List.of(Looper.getMainLooper(), Looper.getMainLooper()), ranOn);

        // A post still pending at destroy must never run, even after idling for two seconds, so
        // the count stays at 2.
        activity.low.postDelay(record, 1000);
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, ranOn.size());
    }

    @Test
    public void getActivityIsNullOnceFinishingOrDestroyed() {
        assertSame(activity, activity.low.getActivity());
        controller.pause().stop().destroy();
        assertNull(activity.low.getActivity());

        // This second activity is finished but not destroyed. getActivity is expected to return
        // null already.
        PresenterActivity finishing = Robolectric.buildActivity(PresenterActivity.class).setup().get();
        finishing.finish();
        assertNull(finishing.low.getActivity());
    }
}
