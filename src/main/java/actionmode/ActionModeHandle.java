/*
 * Abstract handle for a running action mode, which callers end through finish().
 */
package actionmode;

public abstract class ActionModeHandle {

    public abstract void finish();
}
