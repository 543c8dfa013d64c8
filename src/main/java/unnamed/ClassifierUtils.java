package unnamed;

/**
 * Base of the progress tasks (see AbstractProgressTask): a Command, so that the dispatcher runs
 * them (their start() opens the progress dialog).
 */
public abstract class ClassifierUtils extends Command {
}
