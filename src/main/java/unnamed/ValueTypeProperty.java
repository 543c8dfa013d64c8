/*
 * Specializes AttributeElement for properties of a value type: it accepts only value types as API
 * types and, in expressions, only classifiers SysMLUtil recognizes as value-type property types.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IValueType;
import com.fenralia.jude.api.inf.model.IValueTypeProperty;

public class ValueTypeProperty extends AttributeElement 
implements IValueTypeProperty {

    public ValueTypeProperty(final UAttribute attribute) {
        super(attribute);
    }

    @Override
    protected boolean isValidType(final IClass type) {
        return type instanceof IValueType;
    }

    @Override
    protected boolean isValidExpression(final TypeExpression typeExpression) {
        // A null expression is rejected without consulting SysMLUtil.
        return (typeExpression == null) ? false : SysMLUtil
            .isValueTypePropertyType(typeExpression
                    .getClassifier());
    }
}
