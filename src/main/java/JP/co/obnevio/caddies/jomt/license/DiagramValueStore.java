/*
 * Keeps one int per diagram, keyed by the diagram's ID, in a static map reached through a lazily
 * created single instance. Reading back a diagram that has no stored value, or a null diagram,
 * gives -1.
 */
package JP.co.obnevio.caddies.jomt.license;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.util.HashMap;
import java.util.Map;

/**
 * diagramIDごとの値を保持するクラスです。
 * 
 */
public class DiagramValueStore {

    private static DiagramValueStore instance;

    private static Map diagramValues = new HashMap();

    /**
     * DiagramValueStoreのインスタンスを返します。
     *
     * @return DiagramValueStore
     */
    public static DiagramValueStore getInstance() {
        if (instance == null) {
            instance = new DiagramValueStore();
        }

        return instance;
    }

    /**
     * ダイアグラムと値を保存します。
     * 
     * @param diagram ダイアグラム
     * @param value 値
     */
    public void setDiagramValue(UDiagram diagram, int value) {
        if (diagram != null) {
            // Storing again under the same ID replaces the earlier value. A null diagram is
            // skipped, so nothing is stored for it.
            diagramValues.put(diagram.getId(), value);
        }
    }

    /**
     * ダイアグラムに対応する値を取得します。
     * 
     * @param diagram ダイアグラム
     * @return 値、見つからない場合は-1
     */
    public int getDiagramValue(UDiagram diagram) {
        if (diagram != null) {
            Integer value = (Integer) diagramValues.get(diagram.getId());
            if (value != null) {
                return value.intValue();
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }

}
