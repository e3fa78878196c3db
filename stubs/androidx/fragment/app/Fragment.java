// Stand-in for the app's fragment class, whose obfuscated member names the published library lacks
package androidx.fragment.app;

public class Fragment {

    public FragmentManager manager;

    // The manager this fragment belongs to
    public FragmentManager i() {
        return manager;
    }
}
