package JP.co.obnevio.caddies.jomt.jcontrol.xmi;

import org.xml.sax.SAXException;

/**
 * Rose 形式の図と図要素の XMI 書き出しの基底。図の左上を原点へずらす量 (offsetX, offsetY) を
 * 図 (DiagramReader) が決め、図要素 (RectElement、PathElement) が座標に足す。
 * XmiElement はこのクラスの別名だった。
 */
public abstract class XmiElementBase extends XmiWriterBase {

    /** 座標に足すずれ。 */
    public static int offsetX;
    /**
     * Static, so one diagram's offset is shared by every element writer until the next diagram
     * sets it. The diagram must set it before its elements write.
     */
    public static int offsetY;

    /** 図の左上に空ける余白。 */
    public static int margin = 10;

    /** 図として書くかどうか (DiagramHandler.setFlag)。 */
    protected boolean flag;

    /** 書き出すかどうか (XmlPresentationWriter.setEnabled)。 */
    protected boolean enabled = true;

    /** 名前を伏せて書くかどうか。 */
    protected static boolean hideNames() {
        return isAnonymized();
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setEnabled(boolean b) {
        this.enabled = b;
    }

    /** 開始タグを書く。 */
    public void writeHeader() throws SAXException {
    }

    /** 子要素を書く。 */
    public void writeElements() throws SAXException {
    }

    /** 終了タグを書く。 */
    public void endElement() throws SAXException {
    }

    /** 書き出し済みの要素をもう一度開くとき。 */
    public void reset() throws SAXException {
    }

    // DiagramHandler の手順 (書き出し済みなら open、でなければ writeBody, close, writeEnd)。
    public void open() throws SAXException {
        // Each DiagramHandler step only forwards to one hook: open to reset, writeBody to
        // writeHeader, close to writeElements and writeEnd to endElement. Subclasses override the
        // hooks, not the steps.
        reset();
    }

    public void writeBody() throws SAXException {
        writeHeader();
    }

    public void close() throws SAXException {
        writeElements();
    }

    public void writeEnd() throws SAXException {
        endElement();
    }
}
