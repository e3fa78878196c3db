/*
 * Holds a cache file reference and the DelegateListeners added to it, kept in insertion order with
 * duplicates allowed.
 */
package persistence;

import java.util.ArrayList;
import java.util.List;

import listeners.DelegateListener;

public class CacheFile {

    // A File
    public Object file;
    public List<DelegateListener> listeners = new ArrayList<>();

    public void addListener(DelegateListener listener) {
        listeners.add(listener);
    }
}
