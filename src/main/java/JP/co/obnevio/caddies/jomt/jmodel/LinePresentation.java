/*
 * Models a straight line whose start point is the inherited location and whose end point is stored
 * as an offset from that location, with its color kept as a java.awt.Color. The line type and the
 * arrow settings are kept twice: once as legacy int fields and once as strings in the style map
 * under "line.type" and "line.arrow.type". The setters and addStyleMap keep the two forms in step.
 * After deserialization, readObject moves legacy int values into the style form through
 * PresentationShapeChecks. Because the end point is stored relative to the start, the start must
 * be set before the end.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;

import java.awt.Color;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Hashtable;
import java.util.Observable;

import unnamed.GraphicsFactory;
import unnamed.IColorValue;

/**
 * 
 * ILinePresentationの汎用実装です。
 *
 */
public class LinePresentation extends JomtPresentation implements ILinePresentation {

    /** serialVersionUID */
	static final long serialVersionUID = -582497952433499079L;

    protected int bodyColor = 0;

    /**
     * 実際に塗られる色です。
     */
    private Color baseColor = Color.WHITE;

    /**
     * 線の種類を指定します。
     * 0：線が引かれる。
     * 1：破線１
     * 2：破線２
     */

    private int lineType = -1;

    /**
     * 線の始点を指定します。
     * 0：矢印指定無し。
     * 1：矢印指定有り。
     */
    private int lineStartArrow = -1;

    /**
     * 線の終点を指定します。
     * 0：矢印指定無し。
     * 1：矢印指定有り。
     */
    private int lineEndArrow = -1;
    /**
     * 関連づいたオブジェクトに更新があったときに呼び出されます。
     *
     * @param o 関連オブジェクト
     * @param arg オブジェクトに渡される引数
     * @see java.util.Observable#notifyObservers
     */
    public void update(Observable o, Object arg) {
        // Forwards the notification to the superclass but passes null instead of arg, so the
        // argument does not travel further.
        super.update(o,null);
    }

    /**
     * モデルの状態をテーブルに格納します。
     *
     * @param hashtable モデルの状態が格納されているテーブル
     */
    public void storeState(Hashtable hashtable) {
        // When the color is null, the key is left out, and restoreState then keeps whatever color
        // the object already has.
        if (baseColor != null) {
            hashtable.put("baseColor", baseColor);
        }
        super.storeState(hashtable);
    }

    /**
     * テーブルからモデルの状態を復元します。<BR>
     *
     * @param hashtable モデルの状態が格納されているテーブル
     */
    public void restoreState(Hashtable hashtable) {
        // The changed flag is set before any field is touched, so that a later notifyObservers
        // call reaches the observers.
        setChanged();
        if (hashtable.get("baseColor") != null) {
            baseColor = (Color) hashtable.get("baseColor");
        }
        super.restoreState(hashtable);
    }

    /**
     * 実体をコピーします。<BR>
     *
     * @return 生成された IModel の実体
     */
    public Object clone() {
        // Adds no field copying of its own; the copy holds whatever the superclass clone produced.
        LinePresentation object = (LinePresentation)super.clone();
        return object;
    }

    /**
     *
     *@param colorValue 本体の色
     */
    public void setBodyColor(IColorValue colorValue) {
        // A null color is ignored without setting the changed flag, so the old color and the flag
        // both stay as they were.
        if (colorValue == null) {
            return;
        }
        setChanged();
        baseColor = colorValue.getColor();
    }

    public IColorValue getBodyColor() {
        // A new paint value is built from baseColor on each call rather than being cached.
        return GraphicsFactory.getInstance().createPaint(baseColor);
    }

    /**
     * ILinePresentation.setStartLocation()の実装です。<BR>
     *
     * @param pos 接続開始点
     */
    public void setStartLocation(Pnt2d pos) {
        // The start point is the inherited location itself, which is why getStartLocation simply
        // returns getLocation.
        super.setLocation(pos);
    }

    /**
     * 始点と終点を囲む境界を返します。<BR>
     *
     * @return 境界
     */
    public Rectangle2d getBoundsRect() {
        //始点と終点とで長方形を定義します。
        Pnt2d pos1 = getStartLocation();
        // The corners are normalised with min and max, so the rectangle is the same whichever end
        // lies left or above.
        Pnt2d pos2 = getEndLocation();
        double leftX   = Math.min(pos1.x, pos2.x);
        double topY    = Math.min(pos1.y, pos2.y);
        double rightX  = Math.max(pos1.x, pos2.x);
        double bottomY = Math.max(pos1.y, pos2.y);
        // A floor of 0.01 keeps a purely vertical or horizontal line from giving a zero-sized box.
        // For example, start (10,5) and end (10,20) give width 0, which becomes 0.01, and height
        // 15, so the result is (10,5,0.01,15).
        double w = Math.max(0.01, rightX - leftX);
        double h = Math.max(0.01, bottomY - topY);
        //上で作成した長方形の左上座標と幅、高さ。
        return new Rectangle2d(leftX, topY, w, h);
    }

    /**
     * ILinePresentation.setEndLocation()の実装です。<BR>
     * スーパークラスの setLocalMovement() を使用しています。
     *
     *@param pos 接続終了点
     */
    public void setEndLocation(Pnt2d pos) {
        // The end is stored as a vector from the location as it stands at this moment. For
        // example, location (2,3) and pos (10,7) store the movement (8,4).
        super.setLocalMovement(new Vec2d(
            pos.getX() - location.getX(),
            pos.getY() - location.getY()
            ));
    }

    /**
     * ILinePresentation.reSize()の実装です。<BR>
     *
     *@param adjutStartPos 接続開始点の調整用座標
     *@param adjutEndPos 接続終了点の調整用座標
     */
    public void reSize(Pnt2d adjutStartPos, Pnt2d adjutEndPos) {
        // Start must come first, because setEndLocation measures its offset from the current
        // location.
        setStartLocation(adjutStartPos);
        setEndLocation(adjutEndPos);
    }

    /**
     * ILinePresentation.getStartLocation()の実装です。<BR>
     *
     *@return 接続開始点
     */
    public Pnt2d getStartLocation() {
        return super.getLocation();
    }

    /**
     * ILinePresentation.getEndLocation()の実装です。<BR>
     *
     * @return 接続終了点
     */
    public Pnt2d getEndLocation() {
        return super.getMovedLocation();
    }


    /**
     * Migrates legacy fields after default deserialization. A set lineType is written as a style
     * and then reset to -1. The arrow fields are migrated only when no arrow style exists yet and
     * both fields are set; they too are reset to -1 afterwards.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        if (lineType != -1) {
            PresentationShapeChecks.setLineType(this, getLineTypeInNewFormat());
            lineType = -1;
        }
        if (PresentationShapeChecks.getArrowTypeStyle(this) == null && lineStartArrow != -1 && lineEndArrow != -1) {
            PresentationShapeChecks.setArrowType(this, getLineArrowTypeInNewFormat());
            lineStartArrow = -1;
            lineEndArrow = -1;
        }
    }

    /**
     * Line の開始・終了の矢印タイプの文字列表現を作成します。<BR>
     * 例）noarrow, botharrow, endarrow
     * （古いフォーマットから新しいフォーマットに変換するために使います）
     * @return 矢印タイプの文字列表現
     */
    private String getLineArrowTypeInNewFormat() {
        // Maps the four combinations of 0 and 1 to arrow names; any other pair falls through to
        // "line".
        if ((lineStartArrow == 0) && (lineEndArrow == 0)) {
            return "noarrow";
        } else if ((lineStartArrow == 1) && (lineEndArrow == 1)) {
            return "botharrow";
        } else if ((lineStartArrow == 0) && (lineEndArrow == 1)) {
            return "endarrow";
        } else if ((lineStartArrow == 1) && (lineEndArrow == 0)) {
            return "startarrow";
        }
        return "line";
    }

    /**
     * Lineの種類タイプの文字列表現を作成します。<BR>
     * 例）line, dash1, dash2
     * （古いフォーマットから新しいフォーマットに変換するために使います）
     * @return 線の種類タイプの文字列表現
     */
    private String getLineTypeInNewFormat() {
        // Values 0, 1 and 2 map to "line", "dash1" and "dash2"; any other value also yields
        // "line".
        if (lineType == 0) {
            return "line";
        } else if (lineType == 1) {
            return "dash1";
        } else if (lineType == 2) {
            return "dash2";
        }
        return "line";
    }

    /**
     * {@inheritDoc}
     */
    public boolean isSupportedStyleKey(String styleKey) {
        // Only these four "line." keys are accepted; every other key is rejected.
        if (styleKey.equals("line.width") ||
                styleKey.equals("line.type") ||
                styleKey.equals("line.arrow.type") ||
                styleKey.equals("line.color")) {
            return true;
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    public String getStyleKeyForDiagram(String keySuffix) {
        // Prefixes the suffix with "line.", so "width" becomes "line.width".
        return "line." + keySuffix;
    }

    /**
     * {@inheritDoc}
     */
    public String getStyleKeyForSystem(String keySuffix) {
        // System keys are the same as diagram keys for lines, with no template prefix.
        return getStyleKeyForDiagram(keySuffix);
    }

    /**
     * {@inheritDoc}
     */
    public String getDefaultStyleFromSystem(String styleKey) {
        // Returns built-in defaults for the four supported keys and null for any other key.
        if (styleKey.equals("line.width")) {
            return "1";
        } else if (styleKey.equals("line.type")) {
            return "line";
        } else if (styleKey.equals("line.arrow.type")) {
            return "noarrow";
        } else if (styleKey.equals("line.color")) {
            return "#000000";
        }
        return null;
    }

    /**
     * LinePresentation の実装です。<BR>
     *
     * @param type 線タイプ
     * @see LinePresentation#setLineType(int)
     */
    public void setLineType(String type) {
        // Integer.parseInt throws NumberFormatException for text that is not an integer.
        setLineType(Integer.parseInt(type));
    }

    /**
     * LinePresentation の実装です。<BR>
     * 旧形式のフィールドにも値をセットします。
     * @param type 線タイプ
     */
    public void setLineType(int type) {
        // The legacy field takes any value, but only 0, 1 and 2 also write a "line.type" style.
        // The call to addStyleMap then sets lineType once more to the same number.
        this.lineType = type;
        if (type == 0) {
            addStyleMap("line.type", "line");
        } else if (type == 1) {
            addStyleMap("line.type", "dash1");
        } else if (type == 2) {
            addStyleMap("line.type", "dash2");
        }
    }

    /**
     * LinePresentation の実装です。<BR>
     *
     * @param type 始点矢印スタイル
     * @see LinePresentation#setStartArrow(int)
     */
    public void setStartArrow(String type) {
        setStartArrow(Integer.parseInt(type));
    }

    /**
     * LinePresentation の実装です。<BR>
     * 旧形式のフィールドにも値をセットします。
     * @param startArrow 始点矢印スタイル
     */
    public void setStartArrow(int startArrow) {
        // When no arrow style exists yet, it starts as "startarrow" or "noarrow". Otherwise the
        // start arrow is merged into the current style: with startArrow 1, "endarrow" becomes
        // "botharrow" and "noarrow" becomes "startarrow". With any other value, "botharrow"
        // becomes "endarrow" and "startarrow" becomes "noarrow". Other existing values are left
        // unchanged. The map itself is checked before the key is looked up.
        this.lineStartArrow = startArrow;

        if (getStyleMap() == null || getStyleMapFromKey("line.arrow.type") == null) {
            if (startArrow == 1) {
                addStyleMap("line.arrow.type", "startarrow");
            } else {
                addStyleMap("line.arrow.type", "noarrow");
            }
        } else {
            if (startArrow == 1) {
                if (getStyleMapFromKey("line.arrow.type").equals("endarrow")) {
                    addStyleMap("line.arrow.type", "botharrow");
                } else if (getStyleMapFromKey("line.arrow.type").equals("noarrow")) {
                    addStyleMap("line.arrow.type", "startarrow");
                }
            } else {
                if (getStyleMapFromKey("line.arrow.type").equals("botharrow")) {
                    addStyleMap("line.arrow.type", "endarrow");
                } else if (getStyleMapFromKey("line.arrow.type").equals("startarrow")) {
                    addStyleMap("line.arrow.type", "noarrow");
                }
            }
        }
    }

    /**
     * LinePresentation の実装です。<BR>
     *
     * @param type 終点矢印スタイル
     * @see LinePresentation#setEndArrow(int)
     */
    public void setEndArrow(String type) {
        setEndArrow(Integer.parseInt(type));
    }

    /**
     * LinePresentation の実装です。<BR>
     * 旧形式のフィールドにも値をセットします。
     * @param endArrow 終点矢印スタイル
     */
    public void setEndArrow(int endArrow) {
        // Mirrors setStartArrow for the end. With endArrow 1, "startarrow" becomes "botharrow" and
        // "noarrow" becomes "endarrow". With any other value, "botharrow" becomes "startarrow" and
        // "endarrow" becomes "noarrow".
        this.lineEndArrow = endArrow;

        if (getStyleMap() == null || getStyleMapFromKey("line.arrow.type") == null) {
            if (endArrow == 1) {
                addStyleMap("line.arrow.type", "endarrow");
            } else {
                addStyleMap("line.arrow.type", "noarrow");
            }
        } else {
            if (endArrow == 1) {
                if (getStyleMapFromKey("line.arrow.type").equals("startarrow")) {
                    addStyleMap("line.arrow.type", "botharrow");
                } else if (getStyleMapFromKey("line.arrow.type").equals("noarrow")) {
                    addStyleMap("line.arrow.type", "endarrow");
                }
            } else {
                if (getStyleMapFromKey("line.arrow.type").equals("botharrow")) {
                    addStyleMap("line.arrow.type", "startarrow");
                } else if (getStyleMapFromKey("line.arrow.type").equals("endarrow")) {
                    addStyleMap("line.arrow.type", "noarrow");
                }
            }
        }
    }

    /**
     * LinePresentation の実装です。<BR>
     *
     * @return 線タイプ
     */
    public int getLineType() {
        // Returns -1 when no type was set, and also after readObject has migrated the value into
        // the style map.
        return lineType;
    }

    /**
     * LinePresentation の実装です。<BR>
     *
     * @return 始点矢印スタイル
     */
    public int getStartArrow() {
        // Returns the legacy field, which addStyleMap does not update and readObject may reset to
        // -1.
        return lineStartArrow;
    }

    /**
     * LinePresentation の実装です。<BR>
     *
     * @return 終点矢印スタイル
     */
    public int getEndArrow() {
        return lineEndArrow;
    }

    /**
     * スタイル定義マップにスタイルを追加します。
     *
     * @param key スタイル名
     * @param value スタイル値
     */
    public void addStyleMap(String key, String value) {
        // lineType follows the value alone: any key stored with "line", "dash1" or "dash2" updates
        // it, and other values leave it as it was.
        super.addStyleMap(key, value);
        if ("line".equals(value)) {
            lineType = 0;
        } else if ("dash1".equals(value)) {
            lineType = 1;
        } else if ("dash2".equals(value)) {
            lineType = 2;
        }
    }
}
