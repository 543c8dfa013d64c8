/*
 * Supplies the Swing implementation for each view peer that the application requests from
 * ViewPeerFactory. Most methods construct a new peer on each call. Four of them (the diagram
 * editor, management view, project view and tree UI peers) instead load an object named by a
 * property key through JomtUtilities.getSpecialClassFromProperties and cast it, so configuration
 * chooses those implementations. A single factory is created lazily by getInstance and then
 * reused.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.golf.view.swing.ComponentHandler;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.AliasViewPeer;
import JP.co.obnevio.caddies.jomt.jview.CommonTableView;
import JP.co.obnevio.caddies.jomt.jview.DiagramEditorPeer;
import JP.co.obnevio.caddies.jomt.jview.DiagramEditorViewPeer;
import JP.co.obnevio.caddies.jomt.jview.DiagramProjectViewPeer;
import JP.co.obnevio.caddies.jomt.jview.JomtTreeUIViewPeer;
import JP.co.obnevio.caddies.jomt.jview.ManagementViewPeer;
import JP.co.obnevio.caddies.jomt.jview.ProjectViewPeer;
import JP.co.obnevio.caddies.jomt.jview.CompositeViewPeer;
import JP.co.obnevio.caddies.jomt.jview.FocusNotifyingViewPeer;
import JP.co.obnevio.caddies.jomt.jview.ViewPeerFactory;
import JP.co.obnevio.caddies.jomt.jview.MessageViewListener;
import JP.co.obnevio.caddies.jomt.jview.MapViewPeer;
import JP.co.obnevio.caddies.jomt.jview.ExtendedMapView;
import JP.co.obnevio.caddies.jomt.jview.PropertyViewPeer;
import JP.co.obnevio.caddies.jomt.jview.ModelElementViewPeer;
import JP.co.obnevio.caddies.jomt.jview.ModelElementWindowPeer;
import JP.co.obnevio.caddies.jomt.jview.ProductViewPanel;
import JP.co.obnevio.caddies.jomt.jview.ModelSelectionPeer;

public class SwingPeerFactory extends ViewPeerFactory
{

    /**
     * The private constructor leaves getInstance as the only way to obtain the factory.
     */
    private SwingPeerFactory()
    {
    }

    public static ViewPeerFactory getInstance()
    {
        // The instance is created on the first call; each later call returns that same object.
        if(instance == null)
            instance = new SwingPeerFactory();
        return instance;
    }

    @Override
    public FocusNotifyingViewPeer createFocusNotifyingViewPeer()
    {
        return new FocusNotifyingView();
    }

    @Override
    public DiagramProjectViewPeer createDiagramProjectViewPeer()
    {
        return new ListViewPanel();
    }

    @Override
    public DiagramEditorPeer createDiagramEditorPeer()
    {
        // The configured object must implement DiagramEditorPeer, or this cast throws
        // ClassCastException; the same holds for the other property-based peers.
        return (DiagramEditorPeer)JomtUtilities.getSpecialClassFromProperties("jude.DiagramEditorPeer");
    }

    @Override
    public ManagementViewPeer createManagementViewPeer()
    {
        return (ManagementViewPeer)JomtUtilities.getSpecialClassFromProperties("jude.management_view_peer");
    }

    @Override
    public MapViewPeer createMapViewPeer()
    {
        // The map view peer is a DiagramEditorView, which builds its own DiagramPanel in
        // createComponents.
        return new DiagramEditorView();
    }

    @Override
    public PropertyViewPeer createPropertyViewPeer()
    {
        return new PropertyView();
    }

    @Override
    public ProjectViewPeer createProjectViewPeer()
    {
        return (ProjectViewPeer)JomtUtilities.getSpecialClassFromProperties("jude.project_view_peer");
    }

    @Override
    public ModelElementViewPeer createModelElementViewPeer()
    {
        return new ContentPanel();
    }

    @Override
    public ModelSelectionPeer createModelSelectionPeer()
    {
        return new PlainTextDialog();
    }

    @Override
    public ProductViewPanel createProductViewPanel()
    {
        return new TreeSelectionHandler();
    }

    @Override
    public DiagramEditorViewPeer createDiagramEditorViewPeer()
    {
        return new SwingDialogView();
    }

    @Override
    public ExtendedMapView createExtendedMapView()
    {
        // ManagementWindowListener forwards windowClosing to its delegate, which must be a
        // MapViewWindowAdapter.
        return new ManagementWindowListener();
    }

    @Override
    public ModelElementWindowPeer createModelElementWindowPeer()
    {
        ProjectDialogView view = new ProjectDialogView();
        return view;
    }

    @Override
    public MessageViewListener createMessageViewListener()
    {
        return new ViewHolder();
    }

    @Override
    public JomtTreeUIViewPeer createJomtTreeUIViewPeer()
    {
        return (JomtTreeUIViewPeer)JomtUtilities.getSpecialClassFromProperties("jude.jomt_tree_uiview_peer");
    }

    @Override
    public ComponentHandler createUseCaseDescriptionHandler()
    {
        // The use-case description and common table handlers are both CommonTableView, but each
        // call returns a separate instance.
        return new CommonTableView();
    }

    @Override
    public ComponentHandler createCrudDiagramHandler()
    {
        return new CrudDiagramView();
    }

    @Override
    public AliasViewPeer createAliasViewPeer()
    {
        // The returned AliasTreeViewPeer has no renderer or editor until setUp is called on it.
        return new AliasTreeViewPeer();
    }

    @Override
    public ComponentHandler createCommonTableHandler()
    {
        return new CommonTableView();
    }

    @Override
    public ComponentHandler createRequirementTableHandler()
    {
        return new RequirementTableView();
    }

    @Override
    public CompositeViewPeer createExtraViewTabPeer()
    {
        return new ExtraViewTabController();
    }
}
