package app.support;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class NodeMapper {

    // Each name maps to its position in the list
    public static Map<String, Integer> map(List<String> names) {
        Map<String, Integer> positions = new HashMap<>();
        // A repeated name keeps its last position, so [a, b, a] gives a=2, b=1. An empty list
        // gives an empty map.
        for (int index = 0; index < names.size(); ++index)
            positions.put(names.get(index), index);
        return positions;
    }
}
