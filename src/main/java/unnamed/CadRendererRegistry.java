/*
 * Registers a list cell renderer for a target factory, flag and bounds. The second method also
 * takes a listener that is told of item changes.
 */
package unnamed;

import javax.swing.ListCellRenderer;

public interface CadRendererRegistry {
    void addRenderer(CompletionSourceFactory target, CadFlag flag, RangeFinder bounds, ListCellRenderer renderer);

    void addRendererWithListener(CompletionSourceFactory target, CadFlag flag, RangeFinder bounds, ListCellRenderer renderer,
                                 CadChangeListener listener);
}
