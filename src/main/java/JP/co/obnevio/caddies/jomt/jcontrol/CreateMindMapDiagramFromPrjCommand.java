package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleMindMapDiagram;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.Iterator;

import javax.swing.SwingUtilities;

import unnamed.Command;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import unnamed.Viewport;

/**
 * プロジェクトビューで選んだ名前空間（選択がなければプロジェクトのモデル）の下にマインドマップ図を作り、その名前のルートトピックを置いて開く。
 * 名前空間が持つ名前のある要素は、ルートの子トピックになる。開いたあとルートを画面の中央に出す。
 */
public class CreateMindMapDiagramFromPrjCommand extends Command {

    private UNamespace namespace;
    private UMindMapDiagram created;

    public void setNamespace(UNamespace namespace) {
        this.namespace = namespace;
    }

    public UMindMapDiagram getCreatedDiagram() {
        return created;
    }

    /**
     * created is set here as a side effect and read by execute after run returns.
     */
    private IMMTopicPresentation build(EntityStore store) throws Exception {
        SimpleMindMapDiagram sd = new SimpleMindMapDiagram(store);
        created = (UMindMapDiagram) sd.createDiagram(namespace);
        created.setDiagramType(UDiagram.MINDMAP_DIAGRAM);
        MMTopicPresentation root = new MMTopicPresentation();
        store.addEntity(root);
        created.setRoot(root);
        // The diagram name uses a project counter that every build advances, while the root shows
        // the namespace's own name.
        sd.setName(CreateAttributeFromPropViewCommand.label("uml.mindmap_diagram.label")
                + CreateAttributeFromPropViewCommand.project().mindMapDiagramNum++);
        sd.addPresentation(root, null);
        root.setText(namespace.getNameString());
        root.setPosition("center");
        // This is a fixed starting point, since execute later brings the root to the centre of the
        // view.
        root.setLocation(new Pnt2d(300, 200));
        // Named elements alternate sides: the first goes right, the second left, the third right.
        int side = 0;
        for (Iterator it = namespace.getAllOwnedElements().iterator(); it.hasNext();) {
            Object o = it.next();
            // Diagrams and unnamed elements are skipped and do not advance the side counter.
            if (o instanceof UModelElement && !(o instanceof UDiagram) && ((UModelElement) o).getNameString().length() > 0) {
                String position = side++ % 2 == 0 ? "right" : "left";
                CreateTopicsCommand.createTopic(created, root, ((UModelElement) o).getNameString(), position,
                        root.getChildren(position).size(), (UModelElement) o);
            }
        }
        return root;
    }

    @Override
    public void execute() {
        // The namespace chosen here stays in the field for later executions.
        if (namespace == null) {
            namespace = CreateDiagramFromPrjCommand.selectedNamespace();
        }
        // The one-element array lets the lambda hand the root back.
        IMMTopicPresentation[] root = new IMMTopicPresentation[1];
        if (namespace == null || !CreateAttributeFromPropViewCommand.run(store -> root[0] = build(store))) {
            setEndState(FAIL_END);
            return;
        }
        OpenDiagramEditorCommand open = new OpenDiagramEditorCommand();
        open.setViewInfo(new DiagramViewInfo(created, new Viewport()));
        open.execute();
        // With no UI state the iterator is null and no refresh is posted. invokeLater makes each
        // refresh run after the current event.
        for (Iterator it = AppState.uiState == null ? null : AppState.uiState.getEditorsFor(created); it != null && it.hasNext();) {
            SwingUtilities.invokeLater(new MindMapTopicRefresher(this, (DiagramView) it.next(), root[0]));
        }
    }
}
