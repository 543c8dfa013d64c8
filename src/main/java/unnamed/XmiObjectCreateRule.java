/*
 * Creates or reuses the object for an XMI element and keeps it on the Digester stack until the
 * element ends. begin picks the class, optionally from an attribute, then looks the element up by
 * xmi.id or xmi.idref in the parser's presentationMap, so later references get the instance that
 * was first created. Ownership elements always get a new object, which goes to ownershipList. end
 * pops one object.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnershipImp;

import org.xml.sax.Attributes;

/**
 * XMIの要素からオブジェクトを生成するルールです。
 * xmi.id、xmi.idrefが同じ要素には生成済みのオブジェクトを再利用します。
 */
public class XmiObjectCreateRule extends org.apache.commons.digester.ObjectCreateRule {

    /**
     * 指定したクラス名に対するオブジェクトを生成する、XmiObjectCreateRuleを作成します。
     *
     * @param className クラス名
     */
    public XmiObjectCreateRule(String className) {
        super(className);
    }

    /**
     * 指定したクラスに対するオブジェクトを生成する、XmiObjectCreateRuleを作成します。
     *
     * @param clazz クラス
     */
    public XmiObjectCreateRule(Class clazz) {
        super(clazz);
    }

    /**
     * 指定したクラス名に対するオブジェクトを生成する、XmiObjectCreateRuleを作成します。
     * attributeNameの属性があれば、その値をクラス名として使います。
     *
     * @param className クラス名
     * @param attributeName クラス名を指定する属性名
     */
    public XmiObjectCreateRule(String className, String attributeName) {
        super(className, attributeName);
    }

    /**
     * XmiObjectCreateRuleを作成します。
     *
     * @param parser パーサー
     * @param attributeName クラス名を指定する属性名
     * @param clazz クラス
     */
    public XmiObjectCreateRule(RoseXmiParser parser, String attributeName, Class clazz) {
        super(attributeName, clazz);
    }

    public void begin(String namespace, String name, Attributes attributes) throws Exception {
        String realClassName = className;

        // An attribute value, when present, replaces the configured class name; otherwise
        // className is used.
        if (this.attributeName != null) {
            // プロパティをクラス名に使う場合
            String value = attributes.getValue(this.attributeName);
            if (value != null) {
                realClassName = value;
            }
        }

        String elementID = attributes.getValue( "xmi.id" );

        // A reference element has no xmi.id, so its xmi.idref serves as the lookup key.
        if (elementID == null) {
            elementID = attributes.getValue("xmi.idref");
        }

        Class clazz =
        this.digester.getClassLoader().loadClass( realClassName );

        // This check runs only when the attribute chose a different class. Example: with className
        // X and an attribute naming Y, Y is loaded and must be X or a subtype of X, or a
        // ClassCastException is thrown.
        if (className != null && !realClassName.equals(className)) {
            Class baseClass = this.digester.getClassLoader().loadClass( className );
            if (!baseClass.isAssignableFrom(clazz)) {
                throw new ClassCastException(
                realClassName + " is not assignable to " + className);
            }
        }

        RoseXmiParser parser = (RoseXmiParser)this.digester;
        Object element = null;

        // Ownership objects are never shared or entered in presentationMap, so each such element
        // yields a fresh one.
        if (clazz.equals(UElementOwnershipImp.class)) {
            element = clazz.newInstance();
            parser.ownershipList.add(element);
        } else {

            if (elementID != null) {
                // Example: an element with xmi.id="a1" stores its object, and a later element with
                // xmi.idref="a1" gets that same object pushed, so its rules act on the shared
                // instance.
                element = parser.presentationMap.get(elementID);
            }

            if (element == null) {
                element = clazz.newInstance();

                // The size check runs before the put below, so only the first object created this
                // way is pushed twice. Because end pops once, that object stays on the stack after
                // its element ends.
                if(parser.presentationMap.size() == 0) {
                    //最初に生成したオブジェクトはもう一つ積んでおく
                    this.digester.push(element);
                }

                parser.presentationMap.put(elementID, element);
            }
        }
        this.digester.push(element);
    }

    public void end(String namespace, String name) throws Exception {
        //スタックから取り出す
        digester.pop();
    }

    /**
     * このルールをデバッグするための文字列表現を返します。
     *
     * @return XMIJudeObjectCreateRule文字列表現
     */
    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder("XMIJudeObjectCreateRule[");
        sb.append("className=");
        sb.append(className);
        sb.append(", attributeName=");
        sb.append(attributeName);
        sb.append("]");
        return (sb.toString());
    }
}
