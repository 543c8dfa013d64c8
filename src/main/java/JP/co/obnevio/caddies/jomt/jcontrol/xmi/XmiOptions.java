package JP.co.obnevio.caddies.jomt.jcontrol.xmi;

import java.util.List;

/**
 * XMI 書き出しの共通設定。
 */
public class XmiOptions {

    /** Rose 向けのドキュメントを出力するとき true */
    public static boolean roseDocumentation = false;

    /** 出力するモデル要素 */
    public static List includedElements = null;

    /** 出力するプレゼンテーション */
    public static List includedPresentations = null;
}
