/*
 * Work id plus generation number with value equality, so it can key hash maps such as
 * TokenRegistry's. Two ids are equal only when both fields match, and two null workIds count as
 * matching.
 */
package ids;

import java.util.Objects;

public class GenerationalId {

    public String workId;
    public int generation;

    public GenerationalId(String workId, int generation) {
        this.workId = workId;
        this.generation = generation;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof GenerationalId))
            return false;
        GenerationalId id = (GenerationalId) other;
        return generation == id.generation && Objects.equals(workId, id.workId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(workId, generation);
    }
}
