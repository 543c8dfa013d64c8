/*
 * Adapts a SysML value type classifier. Unit and quantity kind are read by scanning its structural
 * features for the attribute SysMLUtil marks for that role. They are written by running a
 * property-view command with a text value instead of editing the features directly. Both setters
 * call checkEditable and checkModifiable first, build the text from the name and dot-separated
 * namespace, and turn any command failure into InvalidEditingException.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import com.fenralia.astah.extension.sysml.control.SetQuantityKindFromPropViewCommand;
import com.fenralia.astah.extension.sysml.control.SetUnitFromPropViewCommand;
import com.fenralia.astah.extension.sysml.util.SysMLUtil;
import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IQuantityKind;
import com.fenralia.jude.api.inf.model.IUnit;
import com.fenralia.jude.api.inf.model.IValueType;
import com.fenralia.jude.api.inf.model.IValueTypeProperty;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ValueType extends ClassElement implements IValueType {

    public ValueType(final UClassifier classifier) {
        super(classifier);
    }

    @Override
    public IUnit getUnit() {
        // Each structural feature is cast to UAttribute without a check, so a value type's
        // features are expected to be attributes.
        final List features = classifier.getStructuralFeatures();
        for (final Iterator i = features.iterator(); i.hasNext();) {
            final UAttribute attr = (UAttribute) i.next();
            // The first unit attribute with a defined type decides; an untyped unit attribute is
            // passed over, and null means none was found.
            if (SysMLUtil.isUnitAttribute(attr) && !ERModelUtils.isTypeUndefined(attr)) {
                return (IUnit) ElementPresentationMapper.getInstance()
                        .createModelElement(attr.getType());
            }
        }
        return null;
    }

    @Override
    public IQuantityKind getQuantityKind() {
        final List features = classifier.getStructuralFeatures();
        for (final Iterator i = features.iterator(); i.hasNext();) {
            final UAttribute attr = (UAttribute) i.next();
            // Same search as getUnit, for the quantity-kind attribute.
            if (SysMLUtil.isQuantityKindAttribute(attr) && !ERModelUtils.isTypeUndefined(attr)) {
                return (IQuantityKind) ElementPresentationMapper.getInstance().createModelElement(attr.getType());
            }
        }
        return null;
    }

    @Override
    public void setUnit(final IUnit newUnit) throws InvalidEditingException {
        checkEditable();
        checkModifiable();
        // When newUnit is null, the empty value is what the command receives.
        String value = "";
        if (newUnit != null) {
            value = newUnit.getName();
            final String namespace = newUnit.getFullNamespace(".");
            if (!namespace.equals("")) {
                // For example, unit "m" with namespace "SI.Units" gives "m - SI.Units"; a unit
                // with an empty namespace gives just "m".
                value = value + " - " + namespace;
            }
        }
        try {
            final SetUnitFromPropViewCommand newCommand = new SetUnitFromPropViewCommand();
            // The command opens no transaction of its own, and the badTransaction message below
            // shows that one is expected to be open already.
            newCommand.setUseTransaction(false);
            newCommand.setClassifier(classifier);
            newCommand.setValue(value);
            newCommand.execute();
        } catch (BadTransactionException bte) {
            throw new InvalidEditingException("badTransaction",
                    "Transaction should be set.");
        } catch (Exception e) {
            // Any other exception becomes hasException carrying only the original message; the
            // cause itself is not attached.
            throw new InvalidEditingException("hasException", e.getMessage());
        }
    }

    @Override
    public void setQuantityKind(final IQuantityKind newQuantityKind)
            throws InvalidEditingException {
        checkEditable();
        checkModifiable();
        // Builds the text the same way as setUnit, with an empty value for null.
        String value = "";
        if (newQuantityKind != null) {
            value = newQuantityKind.getName();
            final String namespace = newQuantityKind.getFullNamespace(".");
            if (!namespace.equals("")) {
                value = value + " - " + namespace;
            }
        }
        try {
            final SetQuantityKindFromPropViewCommand newCommand = new SetQuantityKindFromPropViewCommand();
            newCommand.setUseTransaction(false);
            newCommand.setClassifier(classifier);
            newCommand.setValue(value);
            newCommand.execute();
        } catch (BadTransactionException bte) {
            throw new InvalidEditingException("badTransaction",
                    "Transaction should be set.");
        } catch (Exception e) {
            throw new InvalidEditingException("hasException", e.getMessage());
        }
    }

    /**
     * Only attributes that SysMLUtil marks as value type properties are returned. Other
     * structural features are skipped.
     */
    @Override
    public IValueTypeProperty[] getProperties() {
        final List values = new ArrayList();
        final List features = classifier.getStructuralFeatures();
        for (final Iterator i = features.iterator(); i.hasNext();) {
            final Object obj = i.next();
            if (obj instanceof UAttribute
                    && SysMLUtil
                            .isValueTypeProperty((UAttribute) obj)) {
                values.add((UAttribute) obj);
            }
        }
        // Matching attributes are wrapped in feature order.
        return (IValueTypeProperty[]) ElementPresentationMapper.getInstance()
                .wrapElements(values).toArray(new IValueTypeProperty[0]);
    }

}
