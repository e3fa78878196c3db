// Stand-in for the host's context holder, which has no members here
package androidx.fragment.app;

public class a0_2 {
}
