/*
 * Holds an ordered, growable list of CompletionSource entries.
 */
package registry;

import java.util.ArrayList;
import java.util.List;

import tasks.CompletionSource;

public class ListenerRegistry {

    public List<CompletionSource> sources = new ArrayList<>();
}
