/*
 * Holds an integer kind and an owner object, with no behaviour of its own.
 */
package listeners;

public class DelegateListener {

    public int kind;
    public Object owner;

    public DelegateListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }
}
