/*
 * Checks two delegations under Robolectric. A child FragmentManager forwards fragment lifecycle
 * events through its parent fragment to the parent manager's dispatcher, which also rejects a null
 * fragment. A TaggedDelegate wrapping an AppDelegate and a ModeCallback forwards create and
 * destroy calls. On destroy it tells the app callback, clears the action mode and its back
 * callback, and starts a fade that ends by hiding the action mode view.
 */
package app.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import actionmode.ActionModeHandle;
import actionmode.ModeCallback;

import android.app.Activity;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.window.OnBackInvokedCallback;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import delegate.AppDelegate;
import delegate.CompatCallback;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentAndActionModeTest {

    @Test
    public void lifecycleEventsClimbToTheParentManager() {
        FragmentManager parentManager = new FragmentManager();
        Fragment parent = new Fragment();
        parent.manager = parentManager;
        FragmentManager childManager = new FragmentManager();
        childManager.x = parent;

        // Quiet while no manager holds a callback entry
        childManager.n.onFragmentStarted(new Fragment(), false);
        // The file makes any callback entry fail, which shows the call reached the parent's dispatcher
        ((CopyOnWriteArrayList<Object>) parentManager.n.primary).add(new Object());
        assertThrows(ClassCastException.class, () -> childManager.n.onFragmentStarted(new Fragment(), false));

        NullPointerException error = assertThrows(NullPointerException.class,
                () -> parentManager.n.onFragmentAttached(null, false));
        // The bad entry is still in the parent's list, yet a NullPointerException comes rather
        // than a ClassCastException, so the null check on f runs before any dispatch.
        assertTrue(error.getMessage().startsWith("f "));
    }

    @Test
    public void destroyingTheModeTellsBothCallbacksAndFadesItsView() {
        // A real activity supplies a window with a back-invoked dispatcher and a decor view to
        // post to.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        ActionModeHandle mode = new ActionModeHandle() {
            @Override
            public void finish() {
                calls.add("finish");
            }
        };
        ModeCallback wrapped = new ModeCallback() {
            @Override
            public boolean onCreateActionMode(ActionModeHandle handle, Menu menu) {
                calls.add("create");
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionModeHandle handle, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionModeHandle handle, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionModeHandle handle) {
                calls.add("destroy");
            }
        };
        AppDelegate delegate = new AppDelegate();
        delegate.window = activity.getWindow();
        FrameLayout subDecor = new FrameLayout(activity);
        delegate.subDecor = subDecor;
        delegate.actionModeView = new View(activity);
        subDecor.addView(delegate.actionModeView);
        activity.setContentView(subDecor);
        // Records "finished" only when the ended mode is the same instance, so the last entry also
        // checks identity.
        delegate.appCompatCallback = (CompatCallback) finished -> calls.add(finished == mode ? "finished" : "other");
        delegate.actionModePopup = new Object();
        delegate.showActionModePopup = () -> calls.add("popup");
        // Queued 100 ms ahead so that a popup runnable is still pending when the mode is
        // destroyed.
        delegate.window.getDecorView().postDelayed(delegate.showActionModePopup, 100);
        delegate.actionMode = mode;
        TaggedDelegate wrapper = new TaggedDelegate(0, delegate, wrapped);

        // With a mode set and no callback yet, this registers one; invoking it calls the mode's
        // finish, so "finish" is recorded first.
        delegate.updateBackCallbackState();
        ((OnBackInvokedCallback) delegate.backCallback).onBackInvoked();
        assertEquals(true, wrapper.onCreateActionMode(mode, null));
        wrapper.onDestroyActionMode(mode);
        // The order shows that create and destroy reach the wrapped callback, and that the app
        // callback hears of the end only after destroy.
        assertEquals(List.of("finish", "create", "destroy", "finished"), calls);
        assertNull(delegate.actionMode);
        assertNull(delegate.backCallback);
        // The fade has started but not ended, so the animator is still held.
        assertNotNull(delegate.fadeAnim);

        // Two seconds on the main looper let the fade end and its end listener hide the view and
        // drop fadeAnim; the popup's 100 ms delay also passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, delegate.actionModeView.getVisibility());
        assertNull(delegate.fadeAnim);
        // The pending popup was taken off the decor view
        assertEquals(4, calls.size());
    }
}
