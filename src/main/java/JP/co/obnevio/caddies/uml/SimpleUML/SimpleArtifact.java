/*
 * Wraps a UML artifact so it can be created, linked to components, removed, merged and validated,
 * with each change marked in the entity store. setElement keeps the artifact in its own field as
 * well as passing it to the superclass. The other methods read that field, so the two-argument
 * constructor or createArtifact must set it first. Links to components are two-way: each add or
 * remove changes both the artifact's implementation locations and the component's implementations,
 * marking each side modified before it changes. getParameters and setParameters carry the location
 * list through a parameter map under one key so the links can be restored.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IArtifactPresentation;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifactImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Artifactの簡単操作用クラス。
 */
public class SimpleArtifact extends SimpleClassifier {
    /**
     * コンストラクタ。
     */
    public SimpleArtifact() {
    }

    /**
     * コンストラクタ。変更情報を格納するentityStoreを引数にとる。
     * 
     * @param store 変更情報を格納するentityStore
     */
    public SimpleArtifact(EntityStore store) {
        super(store);
    }

    /**
     * コンストラクタ。変更情報を格納するentityStore、Artifactを引数にとる。
     * 
     * @param store 変更情報を格納するentityStore
     * @param artifact 生成の元となるArtifact
     */
    public SimpleArtifact(EntityStore store, UArtifact artifact) {
        super(store);
        setElement(artifact);
    }

    /**
     * {@link SimpleModelElement#setElement(UElement)}をオーバーライド。
     * 引数がArtifact型またはnullのときだけArtifactとして保持する。
     * 
     * @param element Artifact
     */
    public void setElement(UElement element) {
        // A non-artifact element leaves the previous artifact in the field, while null clears it;
        // the superclass still receives every element, including null.
        if (element instanceof UArtifact || element == null) {
            this.uArtifact = (UArtifact) element;
        }
        super.setElement(element);
    }

    /**
     * Artifactを生成する。
     * 
     * @param parentPack 生成されるArtifactの親の名前空間
     * @return 生成されたArtifact
     */
    public UArtifact createArtifact(UNamespace parentPack) {
        UArtifactImp artifact = new UArtifactImp();
        // The new artifact is added to the store, then made the current element, so setNamespace,
        // setImplementationLocation and any later setName act on it.
        entityStore.addEntity(artifact);
        setElement(artifact);
        setNamespace(parentPack, artifact);
        // This links the artifact to a component only if it already has a presentation that sits
        // inside a container; otherwise the step does nothing.
        setImplementationLocation(artifact);
        return artifact;
    }

    /**
     * artifactのimplementationLocationを登録する。 最初のプレゼンテーションのコンテナのモデルとなるComponentがあれば、 それをimplementationLocationに登録する。
     * 
     * @param artifact implementationLocationを登録されるArtifact
     */
    protected void setImplementationLocation(UArtifact artifact) {
        UComponent component = null;
        // With no presentation there is no container to take a component from, so the method
        // returns without linking.
        if (artifact.getPresentations().size() == 0) {
            return;
        }
        List list = artifact.getPresentations();
        IArtifactPresentation pArtifact = (IArtifactPresentation) list.get(0);
        if (pArtifact.getContainer() == null) {
            return;
        }
        // The first presentation's container model is cast to a component, which must hold. The
        // link is then made from both sides so each is the other's inverse, which validate checks.
        component = (UComponent) pArtifact.getContainer().getModel();
        EntityStore.markModified(artifact);
        artifact.addImplementationLocation(component);
        EntityStore.markModified(component);
        component.addImplementation(artifact);
    }

    /**
     * Artifactを生成する。
     * 
     * @param parentPack 生成されるArtifactの親の名前空間
     * @param name Artifactの名前
     * @return 生成されたArtifact
     */
    public UArtifact createArtifact(UNamespace parentPack, String name) {
        UArtifact artifact = createArtifact(parentPack);
        // setName acts on the current element, which the call above has just set to the new
        // artifact.
        setName(name);
        return artifact;
    }

    /**
     * {@link SimpleModelElement#remove()} をオーバーライド。
     */
    public void remove() {
        SimpleUmlUtil.setEntityStore(entityStore);
        EntityStore.markModified(uArtifact);
        List list = uArtifact.getAllImplementationLocations();
        if (list != null) {
            // The list is copied to an array because each pass removes a location from the
            // artifact, which may change the list being walked.
            Object[] objs = list.toArray();
            for (int i = 0; i < objs.length; i++) {
                UComponent component = (UComponent) objs[i];
                EntityStore.markModified(component);
                component.removeImplementation(uArtifact);
                uArtifact.removeImplementationLocation(component);
            }
        }
        // The superclass removal runs only after every component link has been undone on both
        // sides.
        super.remove();
    }

    /**
     * {@link SimpleModelElement#getParameters()} をオーバーライド。
     * 
     * @return implementationLocationのリストを加えたパラメータのマップ
     */
    public Map getParameters() {
        // The current locations are added to the superclass parameters under a fixed key so
        // setParameters can re-link them; if the list is null, nothing is added.
        Map parameters = super.getParameters();
        List list = uArtifact.getAllImplementationLocations();
        if (list != null) {
            parameters.put("i46", list);

        }
        return parameters;
    }

    /**
     * {@link SimpleModelElement#setParameters(Map)} をオーバーライド。
     * 
     * @param map setElement()や-addImplementationLocation()で必要となるパラメータ
     */
    public void setParameters(Map map) {
        // Each stored component is re-linked on both sides before the superclass restores its own
        // values; this relies on the artifact field already being set.
        List list = (List) map.get("i46");
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                addImplementationLocation((UComponent) list.get(i));
            }
        }
        super.setParameters(map);
    }

    /**
     * 引数をimplementationLocationに登録する。
     * 
     * @param component implementationLocationに登録されるComponent
     */
    public void addImplementationLocation(UComponent component) {
        EntityStore.markModified(uArtifact);
        uArtifact.addImplementationLocation(component);
        EntityStore.markModified(component);
        component.addImplementation(uArtifact);
    }

    /**
     * 引数をimplementationLocationから削除する。
     * 
     * @param component implementationLocationから削除されるComponent
     */
    public void removeImplementationLocation(UComponent component) {
        EntityStore.markModified(uArtifact);
        uArtifact.removeImplementationLocation(component);
        EntityStore.markModified(component);
        component.removeImplementation(uArtifact);
    }

    /**
     * {@link SimpleElement} をオーバーライド。
     * 
     * @param from マージ元の要素
     * @param updateActivity アクティビティグラフ更新中かどうか
     * @param updateColor Class修飾色更新中かどうか
     */
    public void resetMergeRelation(UElement from, boolean updateActivity, boolean updateColor) {
        super.resetMergeRelation(from, updateActivity, updateColor);
        if (from instanceof UArtifact) {
            UArtifact fromArtifact = (UArtifact) from;
            List fromLocations = fromArtifact.getAllImplementationLocations();
            Object[] locations = fromLocations.toArray();

            // Each location of the merge source that this artifact lacks is moved across. The
            // current element is switched to the source so the removal detaches it there, then
            // switched back so the add attaches it here.
            for (int i = 0; i < locations.length; i++) {
                UComponent locaitonsFrom = (UComponent) locations[i];

                // updateActivity is passed through to JomtUtilities.contains, which decides
                // whether the component already counts as present.
                if (!JomtUtilities.contains(uArtifact.getAllImplementationLocations(), locaitonsFrom, updateActivity)) {
                    UArtifact temp = uArtifact;
                    setElement(fromArtifact);
                    removeImplementationLocation(locaitonsFrom);
                    // The original artifact must be restored before the add; otherwise the add and
                    // later calls would act on the merge source.
                    setElement(temp);
                    addImplementationLocation(locaitonsFrom);
                }
            }
        }
    }

    /**
     * {@link SimpleElement#validate()} をオーバーライド。
     * 
     */
    public void validate() {
        // Each location must be in this store and must list this artifact among its
        // implementations; any failure is reported through the error-message helpers.
        Iterator it = uArtifact.getAllImplementationLocations().iterator();
        while (it.hasNext()) {
            UComponent component = (UComponent) it.next();
            if (!entityStore.containsEntity(component)) {
                entityStoreErrorMsg(component, "implementationLocation");
            }
            if (!component.getAllImplementations().contains(uArtifact)) {
                inverseErrorMsg(component, "implementationLocation");
            }
        }

        super.validate();
    }
    
    /**
     * Overrides the superclass hook with a constant false for artifacts.
     */
    protected boolean isReplaceWithUnknowType() { return false; }

    private UArtifact uArtifact;
}
