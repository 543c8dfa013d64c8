/*
 * Contract for an element that has bounds, a lock state, labels, a show state, a flag, a position,
 * selection, handles and an anchor event.
 */
package unnamed;

public interface CadElement {
    RangeFinder getBounds();

    boolean isLocked();

    void setLabel(CompletionKind labelType, String labelText);

    CadShowState getState();

    CadFlag getFlag();

    void showCandidates(String newName);

    void setState(CadShowState targetState);

    void moveTo(double targetX, double targetY);

    void select();

    void deselect();

    void showHandles();

    void hideHandles();

    ContentAssistEvent getAnchor();

    void setAnchor(ContentAssistEvent anchor);
}
