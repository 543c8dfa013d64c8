/*
 * Adapts a SysML value property whose meaning comes from its client dependencies.
 * collectSupplierProperties keeps, in dependency order, the first supplier of each dependency that
 * SysMLUtil marks as a value-property dependency. The name, hierarchical name, path, initial value
 * and type checks are all derived from that list. When the list yields nothing usable, names fall
 * back to a tagged-value label on the attribute, while connectors come from the attribute's own
 * connector ends.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;
import com.fenralia.jude.api.inf.model.IAttribute;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IConnector;
import com.fenralia.jude.api.inf.model.IValueProperty;
import com.fenralia.jude.api.inf.model.IValueType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ValueProperty extends AttributeElement implements IValueProperty {

    public ValueProperty(final UAttribute attribute) {
        super(attribute);
    }

    @Override
    public String getValuePropertyHierarchicalName() {
        // A dot follows only association ends; for example, suppliers association end "engine"
        // then attribute "power" produce "engine" + "." + "power" = "engine.power".
        final StringBuilder builder = new StringBuilder();
        for (Iterator i = collectSupplierProperties(attribute).iterator(); i
                .hasNext();) {
            final UProperty property = (UProperty) i.next();
            builder.append(property.getNameString());
            if (property instanceof UAssociationEnd) {
                builder.append(".");
            }
        }
        // An empty builder means there were no matching dependencies or only empty names, so the
        // tagged-value label is used instead.
        if (builder.length() == 0) {
            return attribute.getTaggedValue("jude.sysml.parametric_dgm_value_property.label").getValue().getBody();
        }
        return builder.toString();
    }

    @Override
    public IAttribute[] getAttributeHierarchicalPath() {
        final List modelPipList = new ArrayList();
        for (Iterator i = collectSupplierProperties(attribute).iterator(); i
                .hasNext();) {
            modelPipList.add(ElementPresentationMapper.getInstance()
                    .createModelElement((UProperty) i.next()));
        }
        // Entries keep the same order as the parts of the hierarchical name.
        return (IAttribute[]) modelPipList.toArray(new IAttribute[modelPipList.size()]);
    }
    
    private List collectSupplierProperties(final UAttribute attribute){
        final List properties = new ArrayList();
        // Only the first supplier of each matching dependency is taken, so each such dependency
        // must have at least one supplier; other entries and other dependency kinds are skipped.
        for (final Object dep : attribute.getClientDependencys()) {
            if (dep instanceof UDependency && SysMLUtil.isValuePropertyDependency((UDependency) dep)) {
                properties.add((UProperty) ((UDependency) dep).getSupplier().get(0));
            }
        }
        return properties;
    }
    


    @Override
    public String getName() {
        for (Iterator i = collectSupplierProperties(attribute).iterator(); i
                .hasNext();) {
            final Object property = i.next();
            // Association ends are passed over, and the first supplier that is an attribute gives
            // the name.
            if (property instanceof UAttribute){
                return ((UProperty) property).getNameString();
            }
        }
        return attribute.getTaggedValue("jude.sysml.parametric_dgm_value_property.label").getValue().getBody();
    }

    @Override
    public String getInitialValue() {
        for (Iterator i = collectSupplierProperties(attribute).iterator(); i
                .hasNext();) {
            final Object obj = i.next();
            if (obj instanceof UAttribute) {
                final UExpression expression = ((UAttribute)obj).getInitialValue();
                // Blank or whitespace-only bodies count as absent, so later supplier attributes
                // are tried; a body that is kept is returned untrimmed.
                if(expression != null && expression.getBody().getBody().trim().length() != 0){
                    return expression.getBody().getBody();
                }
            }
        }
        // Empty string, not null, when no supplier attribute has a nonblank initial value.
        return "";
    }

    @Override
    public IConnector[] getConnectors() {
        if (attribute != null) {
            final List connectors = new ArrayList();
            for (Iterator i = attribute.getConnectorEnds().iterator(); i.hasNext();) {
                final UConnectorEnd end = (UConnectorEnd) i.next();
                // Each connector end contributes its association, and wrapElements then turns
                // these into API connectors.
                connectors.add(end.getAssociation());
            }
            return (IConnector[]) ElementPresentationMapper.getInstance().wrapElements(
                    connectors).toArray(new IConnector[0]);
        }
        return super.getConnectors();
    }

    @Override
    protected boolean isValidType(final IClass type) {
        // A property reached through a dependency path accepts no type; only one with an empty
        // path goes on to check for a value type.
        return (getAttributeHierarchicalPath().length == 0) && (type instanceof IValueType);
    }

    @Override
    protected boolean isValidExpression(final TypeExpression typeExpression) {
        // As in isValidType, a nonempty path rejects every expression, and a null expression is
        // rejected as well.
        return (getAttributeHierarchicalPath().length == 0) && 
            ((typeExpression == null) ? false : (SysMLUtil.isValuePropertyType(typeExpression.getClassifier())));
    }
}
