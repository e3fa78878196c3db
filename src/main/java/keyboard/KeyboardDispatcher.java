package keyboard;

public class KeyboardDispatcher {

    // A KeyResponder[]
    public Object responders;
}
