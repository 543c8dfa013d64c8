/*
 * Digester rule that turns one XML attribute into an object and passes it to a setter on the
 * object at the top of the digester stack. The constructor fills parallel one-element arrays, and
 * begin reads them at the same index. In begin, the attribute value goes to the argument class's
 * one-String constructor. Failing that, it goes to a no-arg instance's first declared one-String
 * method. The result is then handed to the setter.
 */
package unnamed;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.ReflectPermission;

import org.apache.commons.beanutils.MethodUtils;
import org.apache.commons.digester.SetPropertiesRule;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

/**
 * <p>コンストラクタを持つオブジェクトの生成</p>
 *
 */
public class SetPropertiesConstructorRule extends SetPropertiesRule {

    /**
     * Parallel arrays: entry j of attributeNames pairs with attributeTypes[j], argTypes[j] and
     * setterNames[j]; only index 0 is ever filled.
     */
    private String attributeNames[] = new String[1];
    private String attributeTypes[];
    private Class argTypes[];
    protected String setterNames[];

    public SetPropertiesConstructorRule(String name, String setPropertyName, Class argType) {
        super(name, "StringConstructor");

        attributeNames[0] = name;
        attributeTypes = new String[1];

        attributeTypes[0] = "StringConstructor";

        this.setterNames = new String[1];
        // setPropertyName must be non-empty; "key" becomes "setKey", with only the first character
        // capitalised.
        String sub = setPropertyName.substring(0,1);
        this.setterNames[0] = "set"+sub.toUpperCase()+setPropertyName.substring(1);

        // キーとなるクラスも。
        argTypes = new Class[1];
        argTypes[0] = argType;
    }

    public void begin(String namespaceURI, String theName, Attributes attrs) throws Exception {

        Attributes filtered = this.filterAttributes(attrs);
        // If the element has no matching attribute, nothing is created and no setter is called.
        if (filtered.getLength() == 0) {
            return;
        }

        int attributeNamesLength = 0;
        if (attributeNames != null) {
            attributeNamesLength = attributeNames.length;
        }
        int attributeTypesLength = 0;
        if (attributeTypes != null) {
            attributeTypesLength = attributeTypes.length;
        }
        for (int i = 0; i<filtered.getLength(); i++) {
            String name = filtered.getLocalName(i);
            // Falls back to the qualified name when the parser reports an empty local name.
            if ("".equals(name))
                name = filtered.getQName(i);
            String value = filtered.getValue(i);

            // 属性名を対応する種別に置き換える
            String nProperty = name;
            int j=0;
            // On a match, j keeps that index for the argTypes and setterNames lookups below; with
            // no match, j ends at attributeNamesLength and nProperty stays the attribute name.
            for (j = 0; j < attributeNamesLength; j++) {
                if (name.equals(attributeNames[j])) {
                    if (j < attributeTypesLength) {
                        nProperty = attributeTypes[j];
                    } else {
                        nProperty = null;
                    }
                    break;
                }
            }
            // Only attributes mapped to the marker "StringConstructor" are converted; for any
            // other attribute the loop body does nothing.
            if(nProperty != null && nProperty.equals("StringConstructor")){
                // 今回これを、Ｓｔｒｉｎｇのconstructorを持つクラス（対象クラス）と認識。
                // 対象クラスを配列のindexから知る
                Class clazz = argTypes[j];
                Class[] argType = new Class[1];
                argType[0] = String.class;
                SecurityManager sm = System.getSecurityManager();
                if (sm != null) {
                    sm.checkPermission(new ReflectPermission("suppressAccessChecks"));
                }
                Object keyObj = null;

                try{
                    Constructor ctc = clazz.getDeclaredConstructor(argType);
                    ctc.setAccessible(true);
                    // For example, with argType Integer and value "7", this yields an Integer
                    // holding 7.
                    keyObj = ctc.newInstance(new Object[] {value});
                }catch(NoSuchMethodException nsme){
                    // Stringのコンストラクタが無い場合
                    keyObj = clazz.newInstance();
                    // getDeclaredMethods excludes inherited methods, and the break means at most
                    // one one-String method is invoked.
                    Method[] methods = clazz.getDeclaredMethods();
                    for(int m=0; m<methods.length; m++){
                        // Stringを一つ取るメソッドでセットする
                        Method method = methods[m];
                        Class[] peraTypes = method.getParameterTypes();
                        if(peraTypes.length == 1 && peraTypes[0] == String.class){
                            method.setAccessible(true);
                            method.invoke(keyObj, new Object[] {value});
                            break;
                        }
                    }
                }
                // Local array shadowing the field; the setter is looked up with the argument class
                // as its parameter type, for example setKey(Integer).
                Class[] argTypes = new Class[1];
                argTypes[0] = clazz;
                Object obj = digester.peek();
                MethodUtils.invokeMethod( obj, setterNames[j], new Object[] {keyObj}, argTypes );
                continue;
            }
        }
    }

    /**
     * Given an attributes object, a filtered attributes object is returned
     * that contains only those attributes listed in the current
     * attributeNames property.
     */
    private AttributesImpl filterAttributes(Attributes attrs) {

        // An attribute is kept when either its local or qualified name matches, in attributeNames
        // order and then in its order within attrs.
        AttributesImpl results = new AttributesImpl();

        // Iterate through the attribute names for child attributes
        for (int i = 0; i < attributeNames.length; i++) {
            String name = attributeNames[i];

            for(int j=0; j<attrs.getLength(); j++){
                String attName = attrs.getLocalName(j);
                String attQname = attrs.getQName(j);
                if(name.equals(attName) || name.equals(attQname)){
                    String type = attrs.getType(j);
                    String value2 = attrs.getValue(j);
                    results.addAttribute(attrs.getURI(j), attName, attQname, type, value2);
                }
            }
        }

        return results ;
    }
}
