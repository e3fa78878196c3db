/*
 * Animation-end listener whose behaviour is chosen by an integer kind; kinds other than 2 ignore
 * the end. For kind 2 the owner carries an AppDelegate as its primary, and the end of the action
 * mode view's fade hides that view and drops the delegate's fade animator.
 */
package delegate;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import app.support.TaggedDelegate;

public class AnimatorListener extends AnimatorListenerAdapter {

    public int kind;
    public Object owner;

    public AnimatorListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        switch (kind) {
            case 2:
                // The action mode view has faded out: hide it and forget the fade
                AppDelegate delegate = (AppDelegate) ((TaggedDelegate) owner).primary;
                delegate.actionModeView.setVisibility(View.GONE);
                // The listener is cleared before fadeAnim is dropped because View.animate() hands
                // back the same animator for the view, so a listener left on it would also fire
                // for that view's later animations.
                delegate.fadeAnim.setListener(null);
                delegate.fadeAnim = null;
                return;
            default:
                return;
        }
    }
}
