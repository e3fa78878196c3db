package input;

public class KeyChannel {

    // A MessageSender
    public Object messenger;
}
