package config;

public class OptionSet {

    public int kind;

    public OptionSet(int kind) {
        this.kind = kind;
    }

    // A new set of the same kind, so each source keeps its own
    public OptionSet build() {
        // Only kind is carried over; no other state exists to share.
        return new OptionSet(kind);
    }
}
