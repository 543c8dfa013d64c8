package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.view.swing.ComponentHandler;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;

import unnamed.CompositeUIView;

/**
 * Overview (map) of the diagram of the front editor, with the editor's visible area marked. The
 * drawing is done by its MapViewPeer.
 */
public class MapView extends CompositeUIView {

    private final Project project;

    /** The diagram editor whose diagram is shown, or null. */
    private DiagramView currentDiagram;

    public MapView(Project project) {
        super();
        this.project = project;
        getPeer().createComponents();
    }

    protected ComponentHandler getSwingView() {
        return ViewPeerFactory.instance.createMapViewPeer();
    }

    public MapViewPeer getPeer() {
        return (MapViewPeer) uiViewPeer;
    }

    @Override
    public String getViewTitle() {
        return MessageBundles.getProjectViewProps().getString("projectview.view.map.label");
    }

    public Project getProject() {
        return project;
    }

    public DiagramView getCurrentDiagram() {
        return currentDiagram;
    }

    public void setCurrentDiagram(DiagramView diagram) {
        currentDiagram = diagram;
    }

    /** Shows the diagram of the given editor; null clears the map. */
    public void showDiagram(DiagramView editor) {
        if (editor == null) {
            getPeer().disposeDiagram();
        } else {
            getPeer().showDiagram(editor);
        }
    }

    /** Stops following the shown diagram. */
    public void stopMapTracking() {
        if (currentDiagram != null) {
            getPeer().disposeDiagram();
        }
    }

    /** Follows the diagram of the front editor again. */
    public void startMapTracking() {
        showDiagram(AppState.uiState.getCurrentDiagramEditor());
    }

    public void updateLookAndFeel() {
        getPeer().updateLookAndFeel();
    }

    @Override
    public void remove() {
        stopMapTracking();
        getPeer().dispose();
        super.remove();
    }
}
