/*
 * Declares an empty class with no fields, methods or behavior.
 */
package lorlavia.com;

public class RequestInterface {
}
