/*
 * Builds one setter argument from the raw values held in ObjectRegistry and passes it to the
 * object on top of the digester stack when the element ends. The value type given at construction
 * decides how the items are read. The choices are a colour, a string list, an AWT font, or a
 * default-constructed instance filled as a point, a point array, a vector or a JFont. Every branch
 * ends by clearing the registry, so the next element starts from an empty item list.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jutil.JFont;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.beanutils.MethodUtils;

/**
 * レジストリに登録された値から指定型のオブジェクトを作り、セッターで設定するルールです。
 */
public class CallMethodWithFlagRule extends TypedPropertyRule {

    /**
     * CallMethodWithFlagRuleを生成します。
     *
     */
    public CallMethodWithFlagRule(String methodName, String propertyName, Class baseClass, boolean isPointArray) {
        super(methodName, propertyName, baseClass);
        String shead = propertyName.substring(0, 1);
        // Only the first letter is capitalised, so property bodyColor gives setBodyColor. An empty
        // property name makes substring throw.
        setterName = "set" + shead.toUpperCase() + propertyName.substring(1);
        valueType = baseClass;
        this.isPointArray = isPointArray;

    }

    /** 値の型 */
    private Class valueType;

    /** セッター名 */
    protected String setterName;

    /** ポイント配列フラグ */
    public boolean isPointArray = false;

    /**
     * レジストリの値からオブジェクトを作ってトップオブジェクトにセットし、レジストリをクリアします。
     *
     * @param namespace 名前空間
     * @param name 属性名
     * @throws Exception 例外
     */
    public void end(String namespace, String name) throws Exception {
        List itemList = ObjectRegistry.getItems();
        Object obj = digester.peek();
        // This is the declared parameter type used to find the setter. It starts as valueType and
        // is replaced only for point arrays.
        Class[] parentype = {valueType};

        if (valueType == IColorValue.class) {
            // Items 0 to 2 are read as integer red, green and blue. java.awt.Color rejects
            // components outside 0 to 255, and fewer than three items throw
            // IndexOutOfBoundsException.
            int r = Integer.parseInt(itemList.get(0).toString());
            int g = Integer.parseInt(itemList.get(1).toString());
            int b = Integer.parseInt(itemList.get(2).toString());
            Color color = new Color(r, g, b);
            IColorValue colorDef =
            GraphicsFactory.getInstance().createPaint(color);
            Object paramObj[] = {colorDef};
            MethodUtils.invokeMethod(obj, setterName, paramObj, parentype);
            ObjectRegistry.clear();
        } else if (valueType == List.class) {
            List targetList = new ArrayList();
            for (int i = 0; i < itemList.size(); i++) {
                // Null items are skipped and the rest are kept as strings in registry order, so
                // items "a", null, "b" give the list [a, b].
                if (itemList.get(i) != null) {
                    targetList.add(itemList.get(i).toString());
                }
            }
            Object updateObj[] = {targetList};
            MethodUtils.invokeMethod(obj, setterName, updateObj, parentype);
            ObjectRegistry.clear();
        } else if (valueType == Font.class) {

            // Items are the name, the integer style and the integer point size, in the order
            // java.awt.Font takes them.
            String fontName = itemList.get(0).toString();
            int style = Integer.parseInt(itemList.get(1).toString());
            int size = Integer.parseInt(itemList.get(2).toString());
            Font font = new Font(fontName, style, size);
            Object updateObj[] = {font};
            MethodUtils.invokeMethod(obj, setterName, updateObj, parentype);
            ObjectRegistry.clear();
        } else {
            //普通のClassだった場合
            Object paramClass = valueType.newInstance();
            // For a point array the items are read as x, y pairs. Four items give an array of
            // length 2: cnt 0 comes from items 0 and 1, and cnt 1 from items 2 and 3. With an odd
            // count, get(i + 1) throws on the last item.
            if (isPointArray) {
                if (paramClass instanceof Pnt2d) {
                    Pnt2d[] pointArrays = new Pnt2d[itemList.size() / 2];
                    for (int i = 0, cnt = 0; i < itemList.size(); i += 2, cnt++) {
                        double left = Double.parseDouble(itemList.get(i).toString());
                        double right = Double.parseDouble(itemList.get(i + 1).toString());
                        Pnt2d localParam = new Pnt2d(left, right);
                        pointArrays[cnt] = localParam;
                    }
                    paramClass = pointArrays;
                    // The array replaces the single instance, so the setter is looked up with a
                    // Pnt2d[] parameter rather than valueType.
                    parentype[0] = Pnt2d[].class;
                }
            } else {
                if (paramClass instanceof Pnt2d) {

                    // Single points and vectors reuse the default instance and take their location
                    // from items 0 and 1.
                    Pnt2d point2d = (Pnt2d) paramClass;
                    double x = Double.parseDouble(itemList.get(0).toString());
                    double y = Double.parseDouble(itemList.get(1).toString());
                    point2d.setLocation(x, y);
                } else if (paramClass instanceof Vec2d) {
                    Vec2d vec2d = (Vec2d) paramClass;
                    double x = Double.parseDouble(itemList.get(0).toString());
                    double y = Double.parseDouble(itemList.get(1).toString());
                    vec2d.setLocation(x, y);
                } else if (paramClass instanceof JFont) {
                    // JFont needs five items: the name, the style text, an integer size, then the
                    // underlined and struck-through flags. Boolean.parseBoolean reads a flag as
                    // true only for "true" in any case.
                    JFont font = (JFont) paramClass;
                    String fontName = itemList.get(0).toString();
                    String fontStyle = itemList.get(1).toString();
                    String fontSize = itemList.get(2).toString();
                    String underlined = itemList.get(3).toString();
                    String struckThrough = itemList.get(4).toString();
                    font.setFontName(fontName);
                    font.setFontStyle(fontStyle);
                    font.setFontSize(Integer.parseInt(fontSize));
                    font.setUnderlined(Boolean.parseBoolean(underlined));
                    font.setStruckThrough(Boolean.parseBoolean(struckThrough));
                }
            }
            // A type not matched above reaches the setter as the untouched default instance, and
            // the registry items are discarded.
            Object param[] = {paramClass};
            MethodUtils.invokeMethod(obj, setterName, param, parentype);
            ObjectRegistry.clear();
        }
    }
}
