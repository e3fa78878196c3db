package viewcompat;

import android.animation.Animator;
import android.view.View;

import java.lang.ref.WeakReference;

public class ViewAnimator {

    // Weak, so the animators map does not keep its own keys alive
    public WeakReference<View> view;

    public ViewAnimator(View view) {
        this.view = new WeakReference<>(view);
    }

    /**
     * View.animate returns the one animator of the view, so alpha, cancel and the listener all act
     * on the same animation.
     */
    public void alpha(float value) {
        // Once the view has been collected, every call here does nothing.
        View target = view.get();
        if (target != null)
            target.animate().alpha(value);
    }

    public void cancel() {
        View target = view.get();
        if (target != null)
            target.animate().cancel();
    }

    // null clears the listener
    public void setListener(Animator.AnimatorListener listener) {
        View target = view.get();
        if (target != null)
            target.animate().setListener(listener);
    }
}
