package unnamed;

/**
 * A panel that holds drawing layers (Cell2) and paints them in order.
 */
public interface LayerHost {

    void addLayer(Cell2 layer);

    void removeLayer(Cell2 layer);

    /**
     * The layers, in the order they are painted.
     */
    Cell2[] getLayerArray();
}
