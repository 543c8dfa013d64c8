package JP.co.obnevio.caddies.jomt.jcontrol.xmi;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import unnamed.ElementHandler;
import unnamed.ModelWriter;

/**
 * モデル要素を書き出す ElementHandler を ModelWriterFactory から得る。
 */
public final class ModelElementWriterFactory {

    private ModelElementWriterFactory() {
    }

    /** 要素の ElementHandler。そうでない要素は null。 */
    public static ElementHandler createWriter(UElement element) {
        ModelWriter w = ModelWriterFactory.createWriter(element);
        // Also null when no ModelWriter exists for the element.
        return w instanceof ElementHandler ? (ElementHandler) w : null;
    }
}
