package work;

import ids.GenerationalId;

import java.util.HashMap;
import java.util.Map;

import runs.StartToken;

// Not synchronized itself: callers share one lock object for every access
public class TokenRegistry {

    public Map<GenerationalId, StartToken> tokens = new HashMap<>();

    public StartToken findToken(GenerationalId id) {
        // Returns null when the id is absent and never creates a token.
        return tokens.get(id);
    }

    public StartToken lookupToken(GenerationalId id) {
        // Creates a token on first use; later calls for an equal id return that same token.
        return tokens.computeIfAbsent(id, StartToken::new);
    }
}
