package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleStereotype;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import unnamed.Command;

/**
 * プロパティビューで入力された「名前 - 名前空間」の文字列から、ValueType の Unit を設定します。
 * 空文字列は Unit の指定を外します。
 */
public class SetUnitFromPropViewCommand extends Command {

    protected UClassifier classifier;
    protected String value;

    public void setClassifier(UClassifier classifier) {
        this.classifier = classifier;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /** 属性のステレオタイプ名 */
    protected String getAttributeStereotype() {
        return "unit";
    }

    protected UAttribute getAttribute(UClassifier owner) {
        return SysMLUtil.getAttributeUnit(owner);
    }

    protected boolean isKind(UClassifier type) {
        return SysMLUtil.isUnit(type);
    }

    @Override
    public void execute() {
        EntityStore store = AppState.projectContext.getCurrentProject().doc;
        UClassifier type = null;
        if (value != null && value.length() > 0) {
            type = JomtUtilities.getClassifierByFullName(value);
            if (type == null || !isKind(type)) {
                setEndState(FAIL_END);
                return;
            }
        }
        if (classifier == null || store == null) {
            setEndState(FAIL_END);
            return;
        }
        boolean own = useTransaction && !store.isInTransaction();
        if (own) {
            store.startTransaction();
        }
        try {
            UAttribute attr = getAttribute(classifier);
            if (type == null) {
                if (attr != null) {
                    new SimpleAttribute(store, attr).remove();
                }
            } else if (attr == null) {
                SimpleAttribute sa = new SimpleAttribute(store);
                attr = sa.createAttribute(classifier, type);
                sa.setName(getAttributeStereotype());
                JSimpleStereotype ss = new JSimpleStereotype(store);
                ss.createStereotype(attr);
                ss.setName(getAttributeStereotype());
            } else {
                new SimpleAttribute(store, attr).setType(type);
            }
            if (own) {
                store.commitTransaction();
            }
        } catch (RuntimeException e) {
            if (own) {
                store.rollbackTransaction();
            }
            setEndState(FAIL_END);
            throw e;
        }
    }
}
