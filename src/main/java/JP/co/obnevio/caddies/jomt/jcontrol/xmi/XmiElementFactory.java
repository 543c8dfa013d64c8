package JP.co.obnevio.caddies.jomt.jcontrol.xmi;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

/**
 * モデル要素ごとに XMI 書き出し用の writer を作る工場の基底 (実装は unnamed.PresentationFactory)。
 */
public abstract class XmiElementFactory {

    /** 要素を書き出す writer。書き出さない要素は null。 */
    public abstract XmiWriterBase createPresentation(UElement element);
}
