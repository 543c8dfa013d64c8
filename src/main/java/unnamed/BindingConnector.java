/*
 * Wraps a UML connector as a binding connector and reports the constraint parameters playing the
 * roles at its ends, in end order. The collected model elements are turned into API objects
 * through the shared presentation mapper.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;

import com.fenralia.jude.api.inf.model.IBindingConnector;
import com.fenralia.jude.api.inf.model.IConstraintParameter;

import java.util.ArrayList;
import java.util.List;

public class BindingConnector extends ConnectorAdapter implements IBindingConnector {

    public BindingConnector(UConnector connector) {
        super(connector);
    }

    public IConstraintParameter[] getConstraintParameters() {
        List ends = connector.getConnections();
        List result = new ArrayList();
        for (int i = 0; i< ends.size(); i++) {
            UConnectableElement entity = ((UConnectorEnd)ends.get(i)).getRole();
            if (com.fenralia.astah.extension.sysml.util.SysMLUtil.isConstraintParameter(entity)) {
                result.add(entity);
            }
            // keep a placeholder so each end has a slot in the result
            if (i == 0 && result.size() == 0 
                    || i == 1 && result.size() == 1) {
                // Only the first two ends get placeholders. If end 0 is not a constraint
                // parameter, the list is [null] after it. If end 1 then is one, the list becomes
                // [null, p]; otherwise it becomes [null, null].
                result.add(null);
            }

        }
        List candidate = ElementPresentationMapper.getInstance().wrapElements(result);
        return (IConstraintParameter[])candidate.toArray(new IConstraintParameter[0]);
    }

}
