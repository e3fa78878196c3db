/*
 * Data source handle built from an Android Context and its own OptionSet, both held as given.
 */
package sources;

import android.content.Context;

import config.OptionSet;

public class ContextSource implements DataSourceHandle {

    public Context context;
    public OptionSet options;

    public ContextSource(Context context, OptionSet options) {
        this.context = context;
        this.options = options;
    }
}
