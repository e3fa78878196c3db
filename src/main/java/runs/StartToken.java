/*
 * Token tied to one GenerationalId, made once per id by TokenRegistry.lookupToken.
 */
package runs;

import ids.GenerationalId;

public class StartToken {

    public GenerationalId id;

    public StartToken(GenerationalId id) {
        this.id = id;
    }
}
