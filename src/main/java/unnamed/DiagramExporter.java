package unnamed;

import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.golf.util.ProgressMonitor;

import com.lowagie.text.Document;

/**
 * ExporterFactory calls setDocument on every exporter before returning it, so write can add
 * elements to that document straight away.
 */
public interface DiagramExporter {

    /**
     * 要素を出力する
     *
     * @param level 章節の深さ
     * @throws CancelException キャンセル時に発生
     */
    void write(int level) throws CancelException;

    /**
     * Exportを初期化する
     *
     */
    void reset();

    /**
     * 出力が空かどうかを返す。
     *
     * @return 空なら<code>true</code>
     */
    boolean isBlank();

    /**
     * ドキュメントをセットする
     *
     * @param document ドキュメント
     */
    void setDocument(Document document);

    /**
     * 進捗モニタをセットする
     *
     * @param source 進捗モニタ
     */
    void setTopic(ProgressMonitor source);

}
