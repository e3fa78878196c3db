package viewcompat;

import android.view.View;

import java.util.WeakHashMap;

public final class ViewHelper {

    /**
     * An entry goes away once its view is no longer otherwise reachable.
     */
    public static WeakHashMap<View, ViewAnimator> animators = new WeakHashMap<>();

    // One animator per view, made on first use
    public static ViewAnimator animate(View view) {
        return animators.computeIfAbsent(view, ViewAnimator::new);
    }
}
