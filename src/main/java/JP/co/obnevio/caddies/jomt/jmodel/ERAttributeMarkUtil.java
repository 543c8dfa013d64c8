/*
 * Reads an ER attribute's default value by dropping the leading DEFAULT: label from the body of
 * its default constraint; an attribute without a default gives an empty string.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;

/**
 * ER 属性のユーティリティ
 */
public class ERAttributeMarkUtil {

    /**
     * 属性のデフォルト値を取得する。
     * @param attribute 対象の属性
     * @return 属性のデフォルト値
     */
    public static String getDefaultValue(ERAttribute attribute) {
        String defValue = "";
        UConstraint constraint = attribute.getDefault();
        if (constraint == null) {
            return defValue;
        }
        int labelBegin = "DEFAULT:".length();
        // The first 8 characters are cut whatever they hold, so a body of DEFAULT:0 gives 0.
        defValue = constraint.getBody().getBody().getBody().substring(labelBegin);
        return defValue;
    }

}
