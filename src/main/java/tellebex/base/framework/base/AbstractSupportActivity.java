package tellebex.base.framework.base;

import android.app.Activity;

/**
 * Base of the library's activities.
 */
public abstract class AbstractSupportActivity extends Activity {
}
