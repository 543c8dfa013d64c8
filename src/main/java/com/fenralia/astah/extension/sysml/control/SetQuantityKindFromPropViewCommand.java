package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

/**
 * プロパティビューで入力された「名前 - 名前空間」の文字列から、ValueType や Unit の QuantityKind を
 * 設定します。空文字列は QuantityKind の指定を外します。
 */
public class SetQuantityKindFromPropViewCommand extends SetUnitFromPropViewCommand {

    /**
     * Alias for setClassifier; the next setter is an alias for setValue.
     */
    public void setTarget(UClassifier classifier) {
        setClassifier(classifier);
    }

    public void setQuantityKindText(String text) {
        setValue(text);
    }

    @Override
    protected String getAttributeStereotype() {
        // Also the name given to the attribute this command creates.
        return "quantityKind";
    }

    @Override
    protected UAttribute getAttribute(UClassifier owner) {
        return SysMLUtil.getAttributeQuantityKind(owner);
    }

    @Override
    protected boolean isKind(UClassifier type) {
        return SysMLUtil.isQuantityKind(type);
    }
}
