package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.view.swing.ComponentHandler;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;

import java.awt.event.WindowEvent;

import unnamed.TitledComponent;

/**
 * The separate window that shows the overview map; closing it removes it from the view manager.
 */
public class MapViewWindowAdapter extends ViewWindowBase {

    private final MapView mapView;

    public MapViewWindowAdapter(MapView mapView, TitledComponent title, boolean modal) {
        super(mapView, title, modal);
        this.mapView = mapView;
    }

    public MapView getMapView() {
        return mapView;
    }

    @Override
    protected ComponentHandler getSwingView() {
        return (ComponentHandler) ViewPeerFactory.instance.createExtendedMapView();
    }

    @Override
    public void windowClosing(WindowEvent e) {
        AppState.uiState.removeMapWindow();
    }
}
