package lorlavia.com.support;

/** The listener of RequestHandlerNew: the body as JSON, on the main thread. */
public interface RequestListenerNew extends RequestListenerUpdate {
}
