package JP.co.obnevio.caddies.jomt.jcontrol.xmi;

import unnamed.RoseXmiParser;

/**
 * XMI 読み込み中のパーサを保持する。ルール登録は static メソッドで行われるため、
 * 登録先のパーサをここから取得する。
 */
public class XmiParserHolder {

    private static RoseXmiParser parser;

    public static void setParser(RoseXmiParser p) {
        parser = p;
        // Also handed to XmiWriterBase, so the static rule-registration methods reach this same
        // parser.
        XmiWriterBase.setDigester(p);
    }

    public static RoseXmiParser getParser() {
        return parser;
    }
}
