package JP.co.obnevio.caddies.jomt.jcontrol.xmi;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import unnamed.ModelWriter;
import unnamed.PresentationFactory;

/**
 * モデル要素を XMI に書き出す ModelWriter を選ぶ (選び方は PresentationFactory)。
 * XmiWriterFactory と WriterFactory.createWriter はこのクラスの別名だった。
 */
public final class ModelWriterFactory {

    private static final PresentationFactory writers = new PresentationFactory();

    private ModelWriterFactory() {
    }

    /** 要素の writer。ModelWriter で書き出さない要素は null。 */
    public static ModelWriter createWriter(UElement element) {
        // A null element returns null without consulting the shared factory.
        XmiWriterBase w = element == null ? null : writers.createPresentation(element);
        return w instanceof ModelWriter ? (ModelWriter) w : null;
    }
}
