package model;

import java.util.List;

public class ModelNode {

    public List<String> names;

    public ModelNode(List<String> names) {
        this.names = names;
    }

    // The element names in order
    public List<String> describe() {
        // Returns the stored list itself, so later changes to it show here.
        return names;
    }
}
