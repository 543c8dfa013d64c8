/*
 * Specializes AttributeElement for SysML value attributes by supplying the two type checks it
 * consults: which API classes and which model type expressions count as an acceptable type.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;
import com.fenralia.jude.api.inf.model.IBlock;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IValueAttribute;
import com.fenralia.jude.api.inf.model.IValueType;

public class ValueAttribute extends AttributeElement implements IValueAttribute {

    public ValueAttribute(final UAttribute attribute) {
        super(attribute);
    }

    @Override
    protected boolean isValidType(final IClass type) {
        // Blocks are accepted alongside value types.
        return (type instanceof IBlock) || (type instanceof IValueType);
    }

    @Override
    protected boolean isValidExpression(final TypeExpression typeExpression) {
        // A null expression is rejected; otherwise passing either SysMLUtil test is enough.
        return (typeExpression == null) ? false : (SysMLUtil
                .isValuePropertyType(typeExpression.getClassifier()) || SysMLUtil
                .isValueTypePropertyType(typeExpression.getClassifier()));
    }
}
