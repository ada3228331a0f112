/*
 * Shows how an app subclass uses AbstractManagerActivity. In onCreate it assigns an annotated
 * presenter, registers a dialog and registers a receiver for ACTION. Every presenter callback and
 * willDestroy prints a line, so ExampleRun's output shows the order in which the library calls
 * them.
 */
package tellebex.base.framework.example;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import tellebex.base.framework.base.AbstractManagerActivity;
import tellebex.base.framework.mvp.BasePresenter;
import tellebex.base.framework.mvp.PresenterLifeCycle;
import tellebex.base.framework.mvp.Viewer;

/**
 * An app's activity: its presenter, dialog and receiver are handed to the library.
 */
public class ExampleActivity extends AbstractManagerActivity implements Viewer {
    public static final String ACTION = "example.PING";

    /**
     * The field is assigned in onCreate and picked up by the presenter scan at the first onStart.
     */
    @PresenterLifeCycle
    ExamplePresenter presenter;
    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ExamplePresenter(this);
        dialog = new Dialog(this);
        // The dialog is registered before it is shown. A back press closes it only while it is
        // showing.
        addDialog(dialog);
        // The receiver is registered for ACTION only, so other actions never reach it.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                System.out.println("  receiver got " + intent.getAction());
            }
        }, ACTION);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void willDestroy() {
        System.out.println("  activity willDestroy");
    }

    static class ExamplePresenter extends BasePresenter<ExampleActivity> {
        ExamplePresenter(ExampleActivity viewer) {
            super(viewer);
        }

        private void print(String event) {
            System.out.println("  presenter " + event);
        }

        @Override public void createdView(View v) { print("createdView"); }
        @Override public void start() { print("start"); }
        @Override public void resume() { print("resume"); }
        @Override public void pause() { print("pause"); }
        @Override public void stop() { print("stop"); }
        @Override public void willDestroy() { print("willDestroy"); }
        /**
         * super.destroy is called after printing, so BasePresenter's own destroy still runs.
         */
        @Override public void destroy() { print("destroy"); super.destroy(); }
    }
}
