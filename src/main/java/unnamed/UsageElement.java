/*
 * Maps usage presentations to and from diagram elements. Writing tags the style with
 * "RealizeRelation". Reading creates a UsagePresentation and fills it through the inherited
 * initPresentation().
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.rose.reader.XMIRoseDiagramElementObject;
import JP.co.obnevio.caddies.jomt.jmodel.IUsagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.UsagePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;

import java.util.Map;

public class UsageElement extends DependencyReader {
    private IUsagePresentation usagePresentation;

    public UsageElement(IUsagePresentation usagePresentation) {
        super(usagePresentation);
        this.elementType = "RealizeRelation";
        this.usagePresentation = usagePresentation;
    }

    public UsageElement(UUsage usage, XMIRoseDiagramElementObject diagramElement) {
        // Reading constructor. usagePresentation stays null and elementType is left to the
        // superclass.
        super(usage, diagramElement);
    }

    @Override
    public IUPresentation createPresentation(Map presentationMap) {
        this.presentationMap = presentationMap;
        // No usage-specific setup follows; everything else comes from the inherited
        // initPresentation().
        this.presentation = new UsagePresentation();
        this.initPresentation();
        return this.presentation;
    }
}
