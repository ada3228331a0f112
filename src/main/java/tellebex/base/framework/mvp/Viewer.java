package tellebex.base.framework.mvp;

import android.app.Activity;

/**
 * The view of a presenter: an Activity or Fragment that hands out its activity.
 */
public interface Viewer {

    /**
     * @return 视图所在的Activity
     */
    Activity getActivity();
}
