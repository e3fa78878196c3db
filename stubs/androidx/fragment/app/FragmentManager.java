// Stand-in for the app's fragment manager, whose obfuscated member names the published library lacks
package androidx.fragment.app;

import app.support.TaggedDelegate;

public class FragmentManager {

    // The parent fragment, null at the top
    public Fragment x;
    // Its lifecycle dispatcher
    public TaggedDelegate n = new TaggedDelegate(this);
    // Its host, set once the manager is attached
    public FragmentHost v_3;
}
