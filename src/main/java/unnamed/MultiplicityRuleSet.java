/*
 * Registers, on the given parser, the rules that build a UMultiplicity from any multiplicity
 * element under XMI.extention and hand it to the enclosing object.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;

public class MultiplicityRuleSet {

    /** パーサー */
    private RoseXmiParser digester;

    /**
     * コンストラクタ。
     * @param digester パーサー
     */
    public MultiplicityRuleSet(RoseXmiParser digester) {
        this.digester = digester;
    }

    /**
     * 多重度関係のルールを定義します。
     */
    public void registerMultiplicity() {
        digester.addObjectCreate("!*/XMI.extention/multiplicity",
        UMultiplicity.class);
        // At element end, Digester passes the new multiplicity to setMultiplicity on the object
        // just below it on the stack.
        digester.addSetNext("!*/XMI.extention/multiplicity" , "setMultiplicity",
                            UMultiplicity.class.getName());
    }

}
