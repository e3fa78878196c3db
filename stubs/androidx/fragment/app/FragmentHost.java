// Stand-in for the host that a fragment manager is attached to
package androidx.fragment.app;

public class FragmentHost {

    public a0_2 J;
}
