/*
 * Builds the diagram property pane with a DiagramPropertyTab first, kept in diagramTab, followed
 * by tagged value and hyperlink tabs when JomtUtilities turns each on.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

/**
 * Diagram の属性変更画面
 */
public class DiagramPropertyPage extends PropertyTabbedPane {

    private DiagramPropertyTab diagramTab = null;


    public DiagramPropertyPage() {
        diagramTab = new DiagramPropertyTab();
        addModelTab(diagramTab);

        if (JomtUtilities.isShowTaggedValue()) {
            addModelTab(new TaggedValueTab());
        }

        if (JomtUtilities.isShowHyperlink()) {
            addModelTab(new HyperlinkTab());
        }
    }
}
