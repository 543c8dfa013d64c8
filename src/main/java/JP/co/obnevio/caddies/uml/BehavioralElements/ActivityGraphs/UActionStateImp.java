/*
 * Models an activity action state on top of a simple state, adding a dynamic flag, a dynamic
 * argument list and a dynamic multiplicity. Each setter marks the element changed. storeState and
 * restoreState move the three values through a keyed Hashtable, while copyAttributes,
 * attributesEqual and clone extend the superclass versions to cover them. ensureWellFormed adds a
 * check on outgoing transitions, and renaming also renames the port transition when the state is a
 * port.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleStateImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UArgListsExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.Hashtable;

import unnamed.ActivityTagChecker;
import unnamed.ActivityGraphNavigator;

/**
 * アクティビティー・アクションを表すクラスです。
 * 
 */
public class UActionStateImp extends USimpleStateImp
        implements UActionState {

    static final long serialVersionUID = 75641589304447495L;
    /**
     * Read through the no-argument setDynamicStatus(), which returns this flag rather than setting
     * it.
     */
    private boolean isDynamic;
    private UArgListsExpression dynamicArguments;
    private UMultiplicity dynamicMultiplicity;

    public UActionStateImp() {
    }

    /** 
     * ダイナミック・アクション・ステータスを設定します。
     * @param status 状態
     */
    public void setDynamicStatus(boolean status) {
        isDynamic = status;
        // Marks the element changed on every call, even when the value is the same.
        setChanged();
    }

    /**
     * Despite taking no argument, this returns the dynamic flag; copyAttributes and
     * attributesEqual rely on it as the getter.
     */
    public boolean setDynamicStatus() {
        return isDynamic;
    }

    /** 
     * ダイナミック・アクションの引数を設定します。
     * @param expression UArgListsExpressionオブジェクト
     */
    public void setDynamicArguments(UArgListsExpression expression) {
        dynamicArguments = expression;
        setChanged();
    }

    /** 
     * ダイナミック・アクションの引数を取得します。
     * @return UArgListsExpressionオブジェクト
     */
    public UArgListsExpression getDynamicArguments() {
        return dynamicArguments;
    }

    public void setDynamicMultiplicity(UMultiplicity multiplicity) {
        dynamicMultiplicity = multiplicity;
        setChanged();
    }

    public UMultiplicity getDynamicMultiplicity() {
        return dynamicMultiplicity;
    }

    /** 
     * 属性をHashtableに格納します。
     * @param attrs 格納先
     */
    public void storeState(Hashtable attrs) {
        // The key "d8" is always written. "d9" and "d10" are written only when their values are
        // non-null; "d9n" and "d10n" mark null values.
        super.storeState(attrs);
        attrs.put("d8", Boolean.valueOf(isDynamic));
        if (dynamicArguments != null) {
            attrs.put("d9", dynamicArguments);
        } else {
            attrs.put("d9n", Boolean.TRUE);
        }
        if (dynamicMultiplicity != null) {
            attrs.put("d10", dynamicMultiplicity);
        } else {
            attrs.put("d10n", Boolean.TRUE);
        }
    }

    /** 
     * 属性をHashtableから復元します。
     * @param attrs 移行元
     */
    public void restoreState(Hashtable attrs) {
        // A missing key leaves the current field value unchanged; "d9n" and "d10n" clear a field
        // to null.
        Boolean isDynamic1 = (Boolean) attrs.get("d8");
        if (isDynamic1 != null) {
            isDynamic = isDynamic1.booleanValue();
        }
        UArgListsExpression dynamicArguments1 =
                (UArgListsExpression) attrs.get("d9");
        if (dynamicArguments1 != null) {
            dynamicArguments = dynamicArguments1;
        } else if (attrs.get("d9n") != null) {
            dynamicArguments = null;
        }
        UMultiplicity dynamicMultiplicity1 =
                (UMultiplicity) attrs.get("d10");
        if (dynamicMultiplicity1 != null) {
            dynamicMultiplicity = dynamicMultiplicity1;
        } else if (attrs.get("d10n") != null) {
            dynamicMultiplicity = null;
        }
        // Own fields are restored before the superclass state; for example, a table holding d9n
        // but no d9 sets dynamicArguments to null, while a table holding neither leaves the
        // current arguments in place.
        super.restoreState(attrs);
    }

    /**
     * ステートの整合性チェックを行います。
     */
    public void ensureWellFormed() {
        super.ensureWellFormed();

        // Outgoing transitions are checked in order, after the superclass checks have passed; the
        // first one carrying a trigger raises UMLSemanticsException.
        for (int i = 0; i < outgoing.size(); i++) {
            UTransition transition =
                    (UTransition) outgoing.get(i);
            if (transition.getTrigger() != null) {
                throw new UMLSemanticsException(
                        "actionstate_transition_has_no_trigger.message");
            }
        }
    }

    /**
     * Clone
     */
    public Object clone() {
        UActionStateImp clone = (UActionStateImp) super.clone();

        // The argument and multiplicity objects are cloned so the copy does not share them; a null
        // field is left as super.clone() produced it.
        if (dynamicArguments != null) {
            clone.dynamicArguments = (UArgListsExpression) dynamicArguments.clone();
        }

        if (dynamicMultiplicity != null) {
            clone.dynamicMultiplicity = (UMultiplicity) dynamicMultiplicity.clone();
        }

        clone.isDynamic = isDynamic;

        return clone;
    }

    /**
     * UMLElementのメタタイプを文字列で返します。<BR>
     * 主に検索の際に使用されます。<BR>
     * 他のメタタイプと被らないようにします。<BR>
     * 
     * @return UMLElementのメタタイプ
     */
    public String getSearchableTypeString() {
        return "ActionState";
    }

    /**
     * from内部属性を全てcopyする。
     * 
     * @param from
     */
    public void copyAttributes(UElement from) {
        super.copyAttributes(from);
        // from must implement UActionState or the cast throws ClassCastException; the argument and
        // multiplicity are assigned as the getters return them, without the cloning that clone
        // performs.
        UActionState se = (UActionState) from;
        dynamicArguments = se.getDynamicArguments();
        dynamicMultiplicity = se.getDynamicMultiplicity();

        isDynamic = se.setDynamicStatus();
    }

    /**
     * compareする属性がfromと同じかどうか判断する
     * MultiplicityもcompareAttributesする
     *
     * @param from 判断の元
     * @return 同じかどうか 同じならばtrue;そうでないならばfalse
     */
    public boolean attributesEqual(UElement from) {
        // Own fields are compared only when the superclass attributes match, so a superclass
        // difference returns false without casting from; the two objects are compared through
        // JomtUtilities.isEqualAttribute and the flag by plain equality.
        if (super.attributesEqual(from)) {
            UActionState se = (UActionState) from;

            UArgListsExpression otherDynamicArguments =
                    se.getDynamicArguments();
            UMultiplicity otherDynamicMultiplicity =
                    se.getDynamicMultiplicity();

            return JomtUtilities.isEqualAttribute(dynamicArguments,
                    otherDynamicArguments)
                    && JomtUtilities.isEqualAttribute(dynamicMultiplicity,
                            otherDynamicMultiplicity)
                    && isDynamic == se.setDynamicStatus();
        }

        return false;
    }

    /**
     * 自身の名前を設定します。
     * @param name 名前
     */
    public void setNameString(String name) {
        /*
         * port stateであれば、outgoingのport transitionの名前を変えさせる。
         * 
         */
        this.name = new UName(name);
        // For a port state, the port transition found by ActivityGraphNavigator gets a new UName
        // with the same text, keeping the two names in step; a missing transition is skipped.
        if (ActivityTagChecker.isAnyPort(this)) {
            UTransition trn = ActivityGraphNavigator.getPortTransition((UStateVertex) this);
            if (trn != null) {
                trn.setName(new UName(name));
            }
        }
        setChanged();
    }
}
