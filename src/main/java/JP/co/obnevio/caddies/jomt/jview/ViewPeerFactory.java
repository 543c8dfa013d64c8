package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.view.swing.ComponentHandler;

/**
 * Makes the toolkit peers of the views. The toolkit's subclass sets instance when it is first
 * asked for (SwingPeerFactory.getInstance).
 */
public abstract class ViewPeerFactory {

    protected static ViewPeerFactory instance;

    public abstract FocusNotifyingViewPeer createFocusNotifyingViewPeer();

    public abstract DiagramProjectViewPeer createDiagramProjectViewPeer();

    public abstract DiagramEditorPeer createDiagramEditorPeer();

    public abstract ManagementViewPeer createManagementViewPeer();

    public abstract MapViewPeer createMapViewPeer();

    public abstract PropertyViewPeer createPropertyViewPeer();

    public abstract ProjectViewPeer createProjectViewPeer();

    public abstract ModelElementViewPeer createModelElementViewPeer();

    public abstract ModelSelectionPeer createModelSelectionPeer();

    public abstract ProductViewPanel createProductViewPanel();

    public abstract DiagramEditorViewPeer createDiagramEditorViewPeer();

    public abstract ExtendedMapView createExtendedMapView();

    public abstract ModelElementWindowPeer createModelElementWindowPeer();

    public abstract MessageViewListener createMessageViewListener();

    public abstract JomtTreeUIViewPeer createJomtTreeUIViewPeer();

    public abstract ComponentHandler createUseCaseDescriptionHandler();

    public abstract ComponentHandler createCrudDiagramHandler();

    public abstract AliasViewPeer createAliasViewPeer();

    public abstract ComponentHandler createCommonTableHandler();

    public abstract ComponentHandler createRequirementTableHandler();

    public abstract CompositeViewPeer createExtraViewTabPeer();
}
