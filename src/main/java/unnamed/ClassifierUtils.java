package unnamed;

/**
 * Base of the progress tasks (see AbstractProgressTask); it holds no state of its own.
 */
public abstract class ClassifierUtils {
}
