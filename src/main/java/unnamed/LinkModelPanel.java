/*
 * Tabbed property view for a link: a general tab, two end tabs labelled role A and role B, and a
 * tagged-value tab shown only when enabled. A selected link end is resolved to its owning link, so
 * choosing either end shows the whole link. The link's connections are handed to the end tabs by
 * position, and showPreferredTab opens the tab that matches what was selected.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.List;

public class LinkModelPanel extends PropertyTabbedPane {

    private LinkPropertiesPanel generalTab = null;
    private LinkEndTab[] roleTabs = new LinkEndTab[2];
    private TaggedValueTab taggedValueTab;

    public LinkModelPanel() {
        super();

        // create and add general tab for Link
        generalTab = new LinkPropertiesPanel();
        addModelTab(generalTab);

        // create and add tab for each roles ends
        for (int i = 0; i < 2; i++) {
            if (i == 0) {
                roleTabs[i] = new LinkEndTab("projectview.tab.link_role_a.label");
            } else {
                roleTabs[i] = new LinkEndTab("projectview.tab.link_role_b.label");
            }
            addModelTab(roleTabs[i]);
        }
        // The tagged-value tab is created even when hidden, because setModelOnTabs sets its model
        // unconditionally.
        taggedValueTab = new TaggedValueTab();
        if (JomtUtilities.isShowTaggedValue()) {
            addModelTab(taggedValueTab);
        }
    }

    @Override
    protected UModelElement resolveTabElement(UModelElement newElement) {
        UModelElement element = super.resolveTabElement(newElement);
        if (element instanceof ULinkEnd) {
            return ((ULinkEnd)element).getLink();
        }
        return element;
    }

    @Override
    protected void setModelOnTabs() {
        generalTab.setModel(modelElement);
        taggedValueTab.setModel(modelElement);

        List connections = ((ULink)modelElement).getConnections();
        // Connection 0 goes to the role A tab and connection 1 to role B, the same order
        // showPreferredTab uses to pick index 1 or 2.
        for (int i = 0; i < connections.size(); i++) {
            roleTabs[i].setModel((ULinkEnd)connections.get(i));
        }
    }

    @Override
    public void showPreferredTab(UModelElement elm) {
        if (elm instanceof ULink) {
            // show general tab
            setSelectedIndex(0);
        } else if (elm instanceof ULinkEnd) {
            // check if element is first or second, then show correct tab
            ULink link = ((ULinkEnd)elm).getLink();
            // Tab indexes follow the constructor order: 0 is general, 1 and 2 the end tabs; an end
            // matching neither connection leaves the selection unchanged.
            if (link.getConnection(0) == elm) {
                setSelectedIndex(1);
            } else if (link.getConnection(1) == elm) {
                setSelectedIndex(2);
            }
        }
    }
}
