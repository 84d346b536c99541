/*
 * Declares no methods; Log keeps an anonymous instance as its default handler.
 */
package unnamed;

public interface LogHandler {
}
