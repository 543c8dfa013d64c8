/*
 * Decides from a content-assist event whether assist may start or end.
 */
package unnamed;

public interface CadValidator {
    boolean canStart(ContentAssistEvent event);

    boolean canEnd(ContentAssistEvent event);
}
