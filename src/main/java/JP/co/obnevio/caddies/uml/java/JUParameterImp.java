/*
 * Parameter implementation holding a multiplicity beside the base parameter state. The
 * multiplicity is saved and restored under the key "m1" with the parent's state, compared in
 * attributesEqual and carried over in copyAttributes. getTypeString joins the type's name, an
 * optional "jude.type_modifier" tagged value and a dimension suffix from the multiplicity.
 */
package JP.co.obnevio.caddies.uml.java;

import JP.co.obnevio.caddies.jomt.jmodel.AnonymousBoundChecker;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.util.Hashtable;

public class JUParameterImp extends UParameterImp implements JUParameter {
    static final long serialVersionUID = -6548250354090213753L;
    /**
     * Each instance starts with its own UMultiplicity, so getTypeString has a value to pass on
     * unless setMultiplicity is given null.
     */
    protected UMultiplicity multiplicity = new UMultiplicity();

    public UMultiplicity getMultiplicity() {
        return multiplicity;
    }
    public void setMultiplicity(UMultiplicity multi) {
        multiplicity = multi;
        setChanged();
    }

    public void storeState(Hashtable store) {
        // Hashtable rejects null values, so a null multiplicity is simply not stored.
        if (multiplicity != null) {
            store.put("m1", multiplicity);
        }
        super.storeState(store);
    }

    public void restoreState(Hashtable store) {
        setChanged();
        // Same key as storeState; when absent the current multiplicity is kept.
        UMultiplicity mp = (UMultiplicity)store.get("m1");
        if (mp != null) {
            multiplicity = mp;
        }
        super.restoreState(store);
    }

    @Override
    public String getTypeString() {
        return getTypeString(false);
    }

    public String getQualifiedTypeString() {
        return getTypeString(true);
    }

    /**
     * The result is the base name, then the tag's body, then TypeExpression's dimension text for
     * the multiplicity; with base "Foo" and a tag body "&" it begins "Foo&".
     */
    public String getTypeString(boolean isQualified) {
        String base
            = isQualified ? getType().getFullNameWithoutRoot( "::")
                          : getType().getNameString();
        // 以下の場合は、JOMTが表記した名称を取得する
        if (AnonymousBoundChecker.isUnnamedTemplateBinding(getType())) {
            base = JomtUtilities.getAnonymousBoundClassInfo(getType(), false, isQualified);
        }

        UModelElement ele = this;
        if (this.getKind().equals(UParameterDirectionKind.RETURN)) {
            // 返値の場合は、所有メソッドのタグ付き値を参照する
            UModelElement umo = getBehavioralFeature();
            ele = umo;
        }
        UTaggedValue tag =
            ERModelUtils.getTaggedValue(ele, "jude.type_modifier");
        // A missing tag contributes nothing, leaving base followed by the dimension text.
        String modifier = (tag == null) ? "" : tag.getValue().getBody();
        return base + modifier + TypeExpression.getDimention(multiplicity);
    }

    public boolean attributesEqual(UElement element) {
        boolean e = super.attributesEqual(element);
        if (e) {
            JUParameter e2 = ((JUParameter)element);
            // Multiplicities are compared through JomtUtilities.specialMultiplicityEquals, and
            // only after the base attributes matched.
            e = JomtUtilities.specialMultiplicityEquals(multiplicity, e2.getMultiplicity());
        }
        return e;
    }

    public void copyAttributes(UElement element) {
        super.copyAttributes(element);
        // Takes the object returned by getMultiplicity as is; no new UMultiplicity is built here,
        // and setChanged is not called.
        multiplicity = ((JUParameter)element).getMultiplicity();
    }
}
