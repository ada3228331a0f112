/*
 * Gives an activity's presenters its lifecycle without calling them one by one. At the first
 * onStart, collectPresenters scans the annotated fields of every class from the concrete activity
 * up to this one. It sorts the non-null values by priority and hands each one the content view.
 * Every later callback walks that one shared list in the same order. Before the first onStart the
 * list is empty, so an onNewIntent or onActivityResult that arrives earlier reaches no presenter.
 */
package tellebex.base.framework.base;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tellebex.base.framework.mvp.Presenter;
import tellebex.base.framework.mvp.PresenterLifeCycle;

/**
 * Forwards the activity's lifecycle to the presenters held in its {@link PresenterLifeCycle}
 * fields, a higher {@link Presenter#priority()} first.
 */
public abstract class AbstractSupportActivity extends Activity {

    /**
     * Collected at the first onStart, after onCreate has set the fields.
     */
    private List<Presenter> presenterList = Collections.emptyList();
    private boolean presentersCollected = false;

    private void collectPresenters() {
        List<Presenter> list = new ArrayList<>();
        // The walk stops before AbstractSupportActivity, so it reaches fields that intermediate
        // superclasses declare, private ones included, but never fields of this class or its
        // ancestors.
        for (Class<?> c = getClass(); c != AbstractSupportActivity.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(PresenterLifeCycle.class)) {
                    field.setAccessible(true);
                    try {
                        Object value = field.get(this);
                        // Annotated fields that are still null are skipped. The scan runs once, so
                        // a field assigned after the first onStart is never forwarded to.
                        if (value != null) {
                            // The cast throws ClassCastException if an annotated field holds
                            // something that is not a Presenter.
                            list.add((Presenter) value);
                        }
                    } catch (IllegalAccessException e) {
                        // onStart cannot declare the checked exception, so it is rethrown
                        // unchecked.
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        // The arguments are swapped to sort in descending order: priorities 1 and 2 give [2, 1].
        // Equal priorities keep the order the scan found them in, because Collections.sort is
        // stable.
        Collections.sort(list, (a, b) -> Integer.compare(b.priority(), a.priority()));
        presenterList = list;
        // The flag stops a later onStart after a restart from rescanning or calling createdView a
        // second time.
        presentersCollected = true;
        View content = findViewById(android.R.id.content);
        for (Presenter presenter : presenterList) {
            presenter.createdView(content);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Collection happens inside onStart, so createdView on every presenter always comes before
        // the first start.
        if (!presentersCollected) {
            collectPresenters();
        }
        for (Presenter presenter : presenterList) {
            presenter.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (Presenter presenter : presenterList) {
            presenter.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (Presenter presenter : presenterList) {
            presenter.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (Presenter presenter : presenterList) {
            presenter.stop();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        for (Presenter presenter : presenterList) {
            presenter.newIntent(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Presenter presenter : presenterList) {
            presenter.activityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // There are three separate passes, so every presenter finishes _willDestroy before any
        // willDestroy runs, and every willDestroy runs before any destroy. With priorities 2 and 1
        // the order is 2._willDestroy, 1._willDestroy, 2.willDestroy, 1.willDestroy, 2.destroy,
        // 1.destroy.
        super.onDestroy();
        for (Presenter presenter : presenterList) {
            presenter._willDestroy();
        }
        for (Presenter presenter : presenterList) {
            presenter.willDestroy();
        }
        for (Presenter presenter : presenterList) {
            presenter.destroy();
        }
    }
}
