/*
 * Maps an ER relationship to the display name of its kind by checking identifying, then
 * non-identifying, then many-to-many, so the first true flag decides; null when none is set.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.er.ERRelationship;

public class ERRelationshipNames {

    /**
     * リレーションシップの種類名を返す。該当しなければnull。
     *
     * @param erRelationship
     * @return 種類名
     */
    public static String getRelationshipKindName(ERRelationship erRelationship) {
        if (erRelationship.isIdentifying()) {
            return "Identifying";
        } else if (erRelationship.isNonIdentifying()) {
            return "Non-identifying";
        }else if(erRelationship.isMultiToMulti()){
            return "Many-to-Many";
        }
        return null;
    }
}
