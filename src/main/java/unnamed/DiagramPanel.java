/*
 * Builds the property tabs for a diagram frame: the diagram tab every time, then tagged-value and
 * hyperlink tabs only when the matching display settings are on.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

/**
 * Displays properties of the diagram frame.
 */
public class DiagramPanel extends PropertyTabbedPane {

    private DiagramTab diagramTab = null;

    public DiagramPanel() {
        super();

        diagramTab = new DiagramTab();
        addModelTab(diagramTab);

        if (JomtUtilities.isShowTaggedValue()) {
            addModelTab(new TaggedValueTab());
        }
        
        if (JomtUtilities.isShowHyperlink()) {
            addModelTab(new HyperlinkTab());
        }        
    }
}
