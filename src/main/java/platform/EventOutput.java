package platform;

// Implemented by the caller: where player events go
public interface EventOutput {

    void success(Object event);

    void error(String code, String message, Object details);
}
