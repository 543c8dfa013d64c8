package JP.co.obnevio.caddies.jomt.jcontrol.xmi.rose.reader;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Rose 形式 XMI の図要素 (UML:DiagramElement) を読み込んだ値。geometry は "x, y, 幅, 高さ," の形、
 * style は "種類,キー=値,..." の形 (区切りは ',' か ';') で、最初の '=' のない項目を種類とする。
 */
public class XMIRoseDiagramElementObject {

    private String xmiId;
    private String subjectId;
    private XMIRoseDiagramObject diagram;
    private double startX, startY, width, height;
    private String styleKind;
    private final Map styles = new LinkedHashMap();

    public String getXmiId() { return xmiId; }
    public void setXmiId(String id) { xmiId = id; }
    public String getSubjectId() { return subjectId; }
    public void setSubjectId(String id) { subjectId = id; }
    public XMIRoseDiagramObject getDiagram() { return diagram; }
    public void setDiagram(XMIRoseDiagramObject d) { diagram = d; }
    public double getStartX() { return startX; }
    public double getStartY() { return startY; }
    public double getWidth() { return width; }
    public double getHeight() { return height; }
    /**
     * Never null; an element without a kind reports "".
     */
    public String getStyleKind() { return styleKind == null ? "" : styleKind; }

    public String getStyleValue(String key) {
        return (String) styles.get(key);
    }

    /** geometry 属性 ("x, y, w, h,") を読み込む。欠けた値は 0。 */
    public void setGeometry(String geometry) {
        double[] v = new double[4];
        // Both comma and space split tokens, so "10, 20, 100, 50," gives x 10, y 20, width 100,
        // height 50. Tokens after the fourth are ignored.
        StringTokenizer st = new StringTokenizer(geometry == null ? "" : geometry, ", ");
        for (int i = 0; i < 4 && st.hasMoreTokens(); i++) {
            // A non-numeric token throws NumberFormatException and leaves the earlier values
            // unchanged.
            v[i] = Double.parseDouble(st.nextToken());
        }
        startX = v[0];
        startY = v[1];
        width = v[2];
        height = v[3];
    }

    /** style 属性を読み込む。 */
    public void setStyle(String style) {
        // Each call replaces all earlier style values.
        styles.clear();
        styleKind = null;
        StringTokenizer st = new StringTokenizer(style == null ? "" : style, ",;");
        while (st.hasMoreTokens()) {
            String item = st.nextToken().trim();
            int eq = item.indexOf('=');
            if (eq < 0) {
                // "Class,fill=1;font=x" gives kind "Class"; later items without '=' are ignored.
                if (styleKind == null && item.length() > 0) {
                    styleKind = item;
                }
            } else {
                // Splits at the first '=', so "a=b=c" stores "b=c" under "a". A repeated key keeps
                // its last value.
                styles.put(item.substring(0, eq).trim(), item.substring(eq + 1).trim());
            }
        }
    }
}
