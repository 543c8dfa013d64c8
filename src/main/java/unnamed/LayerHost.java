package unnamed;

/**
 * A panel that holds drawing layers (DiagramLayer) and paints them in order.
 */
public interface LayerHost {

    void addLayer(DiagramLayer layer);

    void removeLayer(DiagramLayer layer);

    DiagramLayer[] getLayerArray();
}
