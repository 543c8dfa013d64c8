package unnamed;

import java.io.IOException;
import java.io.Writer;

/**
 * XmiExporter が使う XMI 文書ラィタを生成します。
 */
public final class WriterFactory {

    private WriterFactory() {
    }

    /** すべてを書き出すラィタ (PlainXmiWriter)。roseFormat が true なら Rose 形式で書く。 */
    public static XmiDocumentWriter createXmiWriter(Writer out, boolean roseFormat) throws IOException {
        return init(new PlainXmiWriter(out), roseFormat);
    }

    /** 選択した要素だけを書き出すラィタ (FilteredXmiWriter)。 */
    public static SelectiveXmiWriter createPlainWriter(Writer out, boolean roseFormat) throws IOException {
        return init(new FilteredXmiWriter(out), roseFormat);
    }

    /** 選択したダイアグラムとプレゼンテーションを書き出すラィタ (ExtensionXmiWriter)。 */
    public static SelectiveXmiWriter createDiagramWriter(Writer out, boolean roseFormat) throws IOException {
        return init(new ExtensionXmiWriter(out), roseFormat);
    }

    private static <T extends XmiDocumentWriter> T init(T writer, boolean roseFormat) {
        writer.setRoseFormat(roseFormat);
        return writer;
    }
}
