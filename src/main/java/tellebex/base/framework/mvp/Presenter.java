package tellebex.base.framework.mvp;

import android.content.Intent;
import android.view.View;

/**
 * Lifecycle contract that the hosting activity forwards to each presenter. Presenters with a
 * higher priority receive each event before those with a lower one; the default in BasePresenter
 * is 0.
 */
public interface Presenter {

    /**
     * 此Presenter的优先级，数值越大 越先接收并执行Activity的事件。
     *
     * @return
     */
    int priority();

    /**
     * 当Presenter被添加进视图时调用
     *
     * @param v
     */
    void createdView(View v);

    /**
     * 当调用Activity的 onStart 方法时调用
     */
    void start();

    /**
     * 当调用Activity的 onResume 方法时调用
     */
    void resume();

    /**
     * 当调用Activity的 onPause 方法时调用
     */
    void pause();

    /**
     * 当调用Activity的 onStop 方法时调用
     */
    void stop();

    /**
     * 在调用Activity的 onDestroy 方法时，在所有 RecyclerView 的 recycler 之前调用
     */
    void _willDestroy();

    /**
     * 在调用Activity的 onDestroy 方法时 调用
     */
    void willDestroy();

    /**
     * 在调用Activity的 onDestroy 方法时，有RecyclerView的情况下在recycler之后调用
     */
    void destroy();

    /**
     * 此方法是通过Intent打开不止此Activity时，会调用的方法
     *
     * @param intent
     */
    void newIntent(Intent intent);

    /**
     * 此方法是 Activity.onActivityResult 会自动调用的方法
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    void activityResult(int requestCode, int resultCode, Intent data);
}
