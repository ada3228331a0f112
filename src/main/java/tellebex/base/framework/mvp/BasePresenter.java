/*
 * Holds a nullable view reference for a presenter and a lazily created Handler on the main looper
 * for posting work. getActivity yields null once the viewer is gone or its activity is finishing,
 * so callbacks can check it before touching the UI. _willDestroy drops every pending post and the
 * handler, while destroy drops the viewer reference. The remaining lifecycle hooks here are empty
 * defaults for subclasses.
 */
package tellebex.base.framework.mvp;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

@SuppressWarnings("ALL")
public abstract class BasePresenter<T extends Viewer> implements Presenter {

    /**
     * 代表Activity或Fragment，它的getActivity方法的返回值决定的了表示当前调用的地方是否已经不可用，便不再执行回调
     * 尖叫提示：内存泄露警告
     **/
    @SuppressWarnings("ConstantConditions")
    protected @Nullable
    T viewer;

    public BasePresenter(T viewer) {
        setViewer(viewer);
    }

    public @Nullable
    T getViewer() {
        return viewer;
    }

    public void setViewer(@Nullable T viewer) {
        this.viewer = viewer;
    }

    /**
     * Handler对象，延时工作均使用此对象
     */
    private Handler mPresenterHandler;

    private Handler getPresenterHandler() {
        // Created on first post, and created again if posting resumes after _willDestroy cleared
        // it.
        if (mPresenterHandler == null) {
            mPresenterHandler = new Handler(Looper.getMainLooper());
        }
        return mPresenterHandler;
    }

    /**
     * 在主线程上执行
     *
     * @param runnable
     * @param delay
     */
    public void postDelay(Runnable runnable, int delay) {
        // The delay is in milliseconds.
        getPresenterHandler().postDelayed(runnable, delay);
    }

    /**
     * 在主线程上执行
     *
     * @param runnable
     */
    public void runOnUiThread(Runnable runnable) {
        // Always queues the runnable, even when already on the main thread, so it runs after the
        // current message finishes.
        getPresenterHandler().post(runnable);
    }

    /**
     * 返回一个Activity
     *
     * @return
     */
    public Activity getActivity() {
        Activity activity = viewer == null ? null : viewer.getActivity();
        // A finishing activity is treated like an absent one, so callers stop delivering results
        // to a screen that is closing.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return activity;
    }


    /**
     * 此Presenter的优先级，数值越大 越先接收并执行Activity的事件。
     *
     * @return
     */
    @Override
    public int priority() {
        //默认优先级为0
        return 0;
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void destroy() {
        viewer = null;
    }

    @Override
    public void _willDestroy() {
        if (mPresenterHandler != null) {
            // A null token removes every pending runnable and message posted through postDelay and
            // runOnUiThread.
            mPresenterHandler.removeCallbacksAndMessages(null);
            mPresenterHandler = null;
        }
    }

    /**
     * 此方法是 Activity.onNewIntent 会自动调用的方法
     *
     * @param intent
     */
    @Override
    public void newIntent(Intent intent) {

    }

    /**
     * 此方法是 Activity.onActivityResult 会自动调用的方法
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {

    }
}
