package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkHelper;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import unnamed.Command;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

/**
 * マインドマップのトピックを UML の要素に変えて図に置く。トピックごとに、選ばれた種類（クラス、
 * インターフェイス、ユースケース、アクター、パッケージ）の要素をトピックの文字列を名前として、選ばれた
 * パッケージ（なければ図の名前空間）に作り、ドロップ位置に並べる。指定に応じて、トピックから要素へ、
 * 要素からトピックのモデルへのハイパーリンクも付ける。
 */
public class AdvancedConvertToUMLCommand extends Command {

    private List topics = new ArrayList();
    private List kinds = new ArrayList();
    private List packages = new ArrayList();
    private boolean sourceToModelLink;
    private boolean sourceToElementLink;
    private boolean targetToModelLink;
    private UDiagram diagram;
    private IRectPresentation container;
    private Pnt2d location;
    private boolean copyToModel;

    public void setParameters(List topics, List kinds, List packages, boolean sourceToModelLink,
            boolean sourceToElementLink, boolean targetToModelLink, UDiagram diagram, IRectPresentation container,
            Pnt2d location, boolean copyToModel) {
        // A null becomes an empty list, so execute can size and index the lists without null
        // checks.
        this.topics = topics == null ? new ArrayList() : topics;
        this.kinds = kinds == null ? new ArrayList() : kinds;
        this.packages = packages == null ? new ArrayList() : packages;
        this.sourceToModelLink = sourceToModelLink;
        this.sourceToElementLink = sourceToElementLink;
        this.targetToModelLink = targetToModelLink;
        this.diagram = diagram;
        this.container = container;
        this.location = location;
        this.copyToModel = copyToModel;
    }

    /** kind の表示名から要素を作る */
    private static UModelElement create(EntityStore store, Object kind, UNamespace parent, String name) {
        // Matching ignores case and spaces, so "Use Case" becomes "usecase". The checks run in
        // order, so a kind containing both "interface" and "actor" gives an interface.
        String k = String.valueOf(kind).toLowerCase().replace(" ", "");
        if (k.contains("interface")) {
            return PresentationInitializer.createInterface(store, parent, name);
        } else if (k.contains("usecase")) {
            return PresentationInitializer.createUseCase(store, parent, name);
        } else if (k.contains("actor")) {
            return PresentationInitializer.createActor(store, parent, name);
        } else if (k.contains("package") && parent instanceof UPackage) {
            return new SimplePackage(store).createPackage((UPackage) parent, name);
        }
        return PresentationInitializer.createClass(store, parent, name);
    }

    /** owner に target へのモデルのハイパーリンクを足す */
    private static void link(IExObservable owner, UModelElement target) throws Exception {
        Hyperlink link = new Hyperlink();
        link.setType(Hyperlink.MODEL);
        // A model link names its target by the target's id.
        link.setName(target.getId());
        link.setOwner(owner);
        List links = HyperlinkHelper.collectHyperlinks(owner);
        links.add(link);
        // No command is passed. A false result becomes an exception, so the lambda stops instead
        // of going on as if the link were stored.
        if (!AddHyperlinkCommand.store(null, owner, links)) {
            throw new IllegalStateException("hyperlink could not be stored");
        }
    }

    @Override
    public void execute() {
        if (diagram == null || topics.isEmpty() || !CreateAttributeFromPropViewCommand.run(store -> {
            // Insertion order is kept, so elements are placed in topic order.
            Set created = new LinkedHashSet();
            for (int i = 0; i < topics.size(); i++) {
                IMMTopicPresentation topic = (IMMTopicPresentation) topics.get(i);
                // kinds and packages run parallel to topics. When either list is shorter, the
                // remaining topics get a class or the diagram's namespace.
                Object pack = i < packages.size() ? packages.get(i) : null;
                UNamespace parent = pack instanceof UNamespace ? (UNamespace) pack : diagram.getNamespace();
                UModelElement model = create(store, i < kinds.size() ? kinds.get(i) : null, parent, topic.getText());
                created.add(model);
                // Either option adds the same single link from the topic to the new element.
                if (sourceToModelLink || sourceToElementLink) {
                    link(topic, model);
                }
                // Only topics that have a model get the link back from the element.
                if (targetToModelLink && topic.getModel() != null) {
                    link(model, topic.getModel());
                }
                // A missing or empty note is not copied.
                if (copyToModel && topic.getNote() != null && topic.getNote().length() > 0) {
                    ((SimpleModelElement) SimpleUmlUtil.getSimpleUml(model)).setDefinition(topic.getNote());
                }
            }
            CreateModelPresentationCommand place = new CreateModelPresentationCommand();
            place.setModels(created);
            place.setDiagram(diagram);
            place.setLocation(location);
            place.setContainer(container);
            // Placement runs inside the same run without its own transaction, so creation and
            // placement are undone together.
            place.setTransact(false);
            place.execute();
        })) {
            setEndState(FAIL_END);
        }
    }
}
