/*
 * Sets a property of the object on top of the digester stack from an element's body text when the
 * element ends. It first fails if the property does not exist, then does nothing when there is no
 * body text. With a bean class, the body becomes an instance of that class, which is passed to a
 * setter taking that class. Without a bean class, the body string goes through
 * BeanUtils.setProperty. In both paths an empty body keeps an existing non-null value, and a
 * missing setter is silently ignored.
 */
package unnamed;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.ReflectPermission;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaProperty;
import org.apache.commons.beanutils.MethodUtils;
import org.apache.commons.beanutils.PropertyUtils;

public class XmiBeanPropertySetterRule extends
org.apache.commons.digester.BeanPropertySetterRule  {

    /**
     * XmiBeanPropertySetterRuleを生成します。
     *
     * @param propertyName プロパティ名
     */
    public XmiBeanPropertySetterRule(String propertyName) {
        super(propertyName);
    }

    /**
     * XmiBeanPropertySetterRuleを生成します。
     *
     * @param propertyName プロパティ名
     * @param beanClass Bean のクラス型
     */
    public XmiBeanPropertySetterRule(String propertyName, Class beanClass) {
        // Only this constructor sets beanClass and derives the accessor names, so fontName gives
        // setFontName and getFontName. end uses these names only when beanClass is non-null.
        super(propertyName);
        this.beanClass = beanClass;

        String shead = propertyName.substring(0, 1);
        setterName = "set" + shead.toUpperCase() + propertyName.substring(1);
        getterName = "get" + shead.toUpperCase() + propertyName.substring(1);
    }

    /** Bean のクラス型 */
    private Class beanClass = null;

    /** セッター名 */
    protected String setterName = null;

    /** ゲッター名 */
    protected String getterName = null;

    /**
     * ボディテキストがある場合、トップオブジェクトのプロパティにセットします。
     */
    public void end(String namespoce, String name) throws Exception {

        String property = propertyName;
        // Without a configured property name, the element name itself is used as the property.
        if (property == null) {
            property = name;
        }

        // プロパティが存在しなければ例外
        Object top = digester.peek();
        // Existence is checked before the body, so an unknown property throws even when the
        // element has no text.
        if (top instanceof DynaBean) {
            DynaProperty desc =
            ((DynaBean) top).getDynaClass().getDynaProperty(property);
            if (desc == null) {
                throw new NoSuchMethodException
                ("Bean has no property named " + property);
            }
        } else {
            PropertyDescriptor desc = PropertyUtils.getPropertyDescriptor(top, property);
            if (desc == null) {
                throw new NoSuchMethodException
                ("Bean has no property named " + property);
            }
        }

        if (bodyText == null) {
            return;
        }

        // Bean のクラス型が指定されている場合はボディからインスタンスを生成する
        if (beanClass != null) {
            Class[] initargType = {String.class};
            Object[] initarg = {bodyText};
            Object propValue = null;

            // The permission is checked because setAccessible(true) is called below on
            // constructors and methods.
            SecurityManager security = System.getSecurityManager();
            if (security != null) {
                security.checkPermission(new ReflectPermission("suppressAccessChecks"));
            }

            try {
                // 引数1つのコンストラクタを使う場合
                Constructor ctor = beanClass.getDeclaredConstructor(initargType);
                ctor.setAccessible(true);
                propValue = ctor.newInstance(initarg);
            } catch (NoSuchMethodException nsme) {
                // 引数1つのコンストラクタがない場合は、
                // 文字列を1つ取るメソッドで値を設定する
                propValue = beanClass.newInstance();
                // As a fallback, the no-arg instance gets the body through the first declared
                // method with a single String parameter. getDeclaredMethods has no fixed order,
                // and if no such method exists the instance stays as constructed.
                Method findMethod = null;
                Method[] methods = beanClass.getDeclaredMethods();
                for (int i = 0; i < methods.length; i++) {
                    Method method = methods[i];
                    Class[] params = method.getParameterTypes();
                    if ((params.length == 1) && (params[0] == String.class)) {
                        findMethod = method;
                        findMethod.setAccessible(true);
                        findMethod.invoke(propValue, initarg);
                        break;
                    }
                }
            }
            Object top2 = digester.peek();
            Class[] paramType = {beanClass};

            // 以前持っていたボディがあったらそのまま
            if (bodyText.equals("")) {
                Method getMethod = null;
                Object o = null;
                try {
                    getMethod = CollectionUtil.getClassOf(top2).getMethod(getterName, (Class[]) null);
                    getMethod.setAccessible(true);
                    o = getMethod.invoke(top2, (Object[]) null);
                } catch (NoSuchMethodException e) {
                }
                if (o != null) {
                    return;
                }
            }

            // getMethod finds only public methods, so without a public setter taking exactly
            // beanClass nothing is set.
            Class topClass = CollectionUtil.getClassOf(top);
            try {
                topClass.getMethod(setterName, paramType);
            } catch (NoSuchMethodException e) {
                return;
            }
            MethodUtils.invokeMethod(top2, setterName, new Object[]{propValue}, paramType);

            return;
        }

        // ボディが空でかつ、デフォルトのボディを持っていたら何もしない
        if (bodyText.equals("") && (BeanUtils.getProperty(top, property) != null)) {
            return;
        }

        // No setter method -> nothing to do
        Class topClass = CollectionUtil.getClassOf(top);
        // The setter name is derived again because property may be the element name here rather
        // than the configured one.
        String shead = property.substring(0, 1);
        String sheadSetter = "set" + shead.toUpperCase() + property.substring(1);
        Class[] paramType = {String.class};
        try {
            // Only a public setter taking exactly String is accepted. Otherwise the rule returns
            // silently, even if a setter of another type exists.
            topClass.getMethod(sheadSetter, paramType);
        } catch (NoSuchMethodException e) {
            return;
        }

        // Invoke the required method on the top object
        BeanUtils.setProperty(top, property, bodyText);
    }

}
