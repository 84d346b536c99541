package unnamed;

/**
 * Marks a receiver of the canvas input.
 */
public interface InputHandler {
}
