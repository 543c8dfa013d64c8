package JP.co.obnevio.caddies.jomt.jcontrol.xmi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * XMI 出力の設定。出力処理の間だけ有効な、プロセス共通の値を保持する。
 */
public class XmiExportOptions {

    /** 選択した要素だけを出力するとき true */
    public static boolean selectiveExport = false;

    /** 出力対象のプレゼンテーション。null のときはすべて出力する */
    public static List exportPresentations = null;

    /** 一度の出力の間、書き出した要素を覚えておくキャッシュ */
    public static Map exportCache = new HashMap();
}
