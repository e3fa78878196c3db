/*
 * Callbacks for an action mode's lifecycle: create and prepare its menu, handle item clicks, then
 * tear down when it is destroyed.
 */
package actionmode;

import android.view.Menu;
import android.view.MenuItem;

public interface ModeCallback {

    boolean onCreateActionMode(ActionModeHandle mode, Menu menu);

    boolean onPrepareActionMode(ActionModeHandle mode, Menu menu);

    boolean onActionItemClicked(ActionModeHandle mode, MenuItem item);

    void onDestroyActionMode(ActionModeHandle mode);
}
