/*
 * Wraps a UMindMapDiagram, creating new diagrams in the EntityStore and mapping dialog parameters
 * "req0" to "req5" onto style entries of the diagram through PresentationShapeChecks. For
 * traceability maps getParameters exposes those styles, and setParameters redraws the map from its
 * root when the depend-to, depend-by or topic-hierarchy styles change. After any parameter change
 * the root and each floating topic are marked as having changed children and observers are
 * notified. validate checks that floating topics are among the presentations and that no topic is
 * a broken floating topic, and setName copies the name onto the root topic text for maps that are
 * not traceability maps.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.ShowTraceabilityViewCommand;
import JP.co.obnevio.caddies.jomt.jmodel.MindMapStyles;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagramImp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * MindMapDiagramの簡略化モデル操作クラス。
 * 
 */
public class SimpleMindMapDiagram extends SimpleDiagram {
    /** 対象ダイアグラム */
    private UMindMapDiagram mindMapDgm = null;

    /**
     * コンストラクタ。
     *
     */
    public SimpleMindMapDiagram() {
        super();
    }

    /**
     * コンストラクタ。
     *
     * @param entityStore
     */
    public SimpleMindMapDiagram(final EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * コンストラクタ。
     *
     * @param entityStore
     * @param jd
     */
    public SimpleMindMapDiagram(final EntityStore entityStore,
                            final UDiagram jd) {
        super(entityStore, jd);
        setElement(jd);
    }

    /**
     * 対象をセットします。<br>
     * @param uElement
     */
    @Override
    public void setElement(final UElement uElement) {
        // Unlike a null check elsewhere, a null or non-mind-map element leaves mindMapDgm as it
        // was while the superclass still receives it.
        if (uElement instanceof UMindMapDiagram) {
            mindMapDgm = (UMindMapDiagram) uElement;
        }
        super.setElement(uElement);
    }

    /*
     * (非 Javadoc)
     *
     * @see JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram#createDiagram(
     * JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace)
     */
    /**
     * {@inheritDoc}
     */
    @Override
    public UDiagram createDiagram(final UNamespace ns) {
        // The local variable shadows the field; the field is set through setElement, after which
        // the diagram is placed in the namespace.
        UMindMapDiagramImp mindMapDgm = new UMindMapDiagramImp();
        entityStore.addEntity(mindMapDgm);
        setElement(mindMapDgm);
        setNamespace(ns, mindMapDgm);
        return mindMapDgm;
    }
    
    /**
     * {@inheritDoc}
     */
    public UDiagram createDiagram(final UModelElement me) {
        // Registers and binds a new diagram without assigning it a namespace.
        UMindMapDiagramImp mindMapDgm = new UMindMapDiagramImp();
        entityStore.addEntity(mindMapDgm);
        setElement(mindMapDgm);
        return mindMapDgm;
    }
    
    /**
     * set parameters.
     * @param params parameters
     */
    @Override
    public void setParameters(final Map params) {
        EntityStore.markModified(mindMapDgm);
        // Fingerprint of the three redraw-relevant styles taken before any write, compared after
        // the writes to detect a change.
        String shown = shownTraces();
        
        // Each style is written only when its key holds the expected type, Boolean for req0 to
        // req4, stored as "true" or "false", and String for req5; absent or differently typed
        // values leave the style untouched.
        if(params.get("req0") instanceof Boolean){
            boolean isCheckedOnOff = ((Boolean)params.get("req0")).booleanValue();
            PresentationShapeChecks.putStyle(mindMapDgm, "req.show.depend.to", String.valueOf(isCheckedOnOff));
        }
        
        if(params.get("req1") instanceof Boolean){
            boolean isCheckedOnOff = ((Boolean)params.get("req1")).booleanValue();
            PresentationShapeChecks.putStyle(mindMapDgm, "req.show.depend.by", String.valueOf(isCheckedOnOff));
        }
        
        if(params.get("req4") instanceof Boolean){
            boolean isCheckedOnOff = ((Boolean)params.get("req4")).booleanValue();
            PresentationShapeChecks.putStyle(mindMapDgm, "req.show.diagram", String.valueOf(isCheckedOnOff));
        }
        
        if(params.get("req2") instanceof Boolean){
            boolean isCheckedOnOff = ((Boolean)params.get("req2")).booleanValue();
            PresentationShapeChecks.putStyle(mindMapDgm, "req.show.hyperlink.to", String.valueOf(isCheckedOnOff));
        }
        
        if(params.get("req3") instanceof Boolean){
            boolean isCheckedOnOff = ((Boolean)params.get("req3")).booleanValue();
            PresentationShapeChecks.putStyle(mindMapDgm, "req.show.hyperlink.by", String.valueOf(isCheckedOnOff));
        }
        
        if(params.get("req5") instanceof String){
           String radioText = (String)params.get("req5");
           PresentationShapeChecks.putStyle(mindMapDgm, "req.show.topic.hierarchy", String.valueOf(radioText));
        }
        // Redraws only for traceability maps whose fingerprint changed; for example, depend-to
        // going from "true" to "false" alters the concatenation and triggers a rebuild, while
        // toggling a hyperlink or diagram option does not.
        if (ERModelUtils.isTraceabilityMap(mindMapDgm) && !shown.equals(shownTraces())) {
            // the map is drawn again from its root with the sides and the depth just set
            for (Object child : new ArrayList(mindMapDgm.getRoot().getChildren())) {
                removePresentation((IUPresentation) child);
            }
            try {
                // Any failure while expanding the root is rethrown unchecked; styles written above
                // stay in place.
                ShowTraceabilityViewCommand.expandRoot(mindMapDgm, mindMapDgm.getRoot());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        
        // set children changed.
        MindMapStyles.markChildrenChanged((IUPresentation) mindMapDgm.getRoot());
        // Floating topics are marked as well, since they hang outside the root's subtree.
        List fts = mindMapDgm.getFloatingTopics();
        for (Iterator i = fts.iterator(); i.hasNext();) {
            IMMTopicPresentation freeFloat = (IMMTopicPresentation) i.next();
            MindMapStyles.markChildrenChanged((IUPresentation) freeFloat);
        }
        
        // Observers are notified before the superclass applies its own parameters.
        notifyObserverModels();
        
        super.setParameters(params);

    }
    private String shownTraces() {
        // Concatenates the raw values of the depend-to, depend-by and topic-hierarchy styles; only
        // these three take part in the redraw decision.
        return PresentationShapeChecks.getRawStyle(mindMapDgm, "req.show.depend.to") + PresentationShapeChecks.getRawStyle(mindMapDgm, "req.show.depend.by")
                + PresentationShapeChecks.getRawStyle(mindMapDgm, "req.show.topic.hierarchy");
    }

    /**
     * Returns parameters to display MindMap.
     * @return parameters for MindMapDialog
     */
    @Override
    public Map getParameters() {
        // The req keys are added only for traceability maps: req0 to req4 as boolean styles, req5
        // as the raw hierarchy style string.
        Map params = super.getParameters();
        //ダイアグラムがMindMapTraceabilityMapの場合、パラメータを追加する。
        if (ERModelUtils.isTraceabilityMap(mindMapDgm)) {
            params.put("req0", PresentationShapeChecks.getBooleanStyle(mindMapDgm, "req.show.depend.to"));
            params.put("req1", PresentationShapeChecks.getBooleanStyle(mindMapDgm, "req.show.depend.by"));
            params.put("req4", PresentationShapeChecks.getBooleanStyle(mindMapDgm, "req.show.diagram"));
            params.put("req2", PresentationShapeChecks.getBooleanStyle(mindMapDgm, "req.show.hyperlink.to")); 
            params.put("req3", PresentationShapeChecks.getBooleanStyle(mindMapDgm, "req.show.hyperlink.by"));
            params.put("req5", PresentationShapeChecks.getRawStyle(mindMapDgm, "req.show.topic.hierarchy"));
        }
        
        return params;
    }

    /**
     * MindMapDiagramにFloatingTopicsとRootが含まれていることをチェックします。<br>
     * FloatingTopicsの含まれていないPresentationがあった場合はエラーメッセージを出力します。
     * Floating TopicsとRootが含まれているPresencationなのかをチェックします。
     * Floating TopicsとRootが含まれているPresencation以外はエラーメッセージを出力します。
     *
     */
    @Override
    public void validate() {
        validateMindMap();
        super.validate();
    }

    /**
     * MindMapDiagramをチェックします。<br>
     *
     */
    private void validateMindMap() {
        List pres = mindMapDgm.getPresentations();
        List fts = mindMapDgm.getFloatingTopics();

        // A floating topic missing from the presentations is reported once for the diagram as a
        // whole.
        if (!pres.containsAll(fts)) {
            errorMsg(mindMapDgm, " floatingTopics out of presentations");
        }
        for (Iterator i = pres.iterator(); i.hasNext();) {
            UPresentation pre = (UPresentation) i.next();
            // Only topic presentations are tested; other presentations pass without a check.
            if (pre instanceof IMMTopicPresentation) {
                IMMTopicPresentation topic = (IMMTopicPresentation) pre;
                if (isBrokenFloatingTopic(topic, mindMapDgm)) {
                    errorMsg("topic:" + topic.getId() + " is an invalid floating topic.");
                }
            }
        }
    }



    /**
     * 壊れたfreefloatingか判定します。<br>
     *
     * @param pref PresentationReference
     * @param md MindMapdiagram
     * @return True breaden<br> False no breaden
     */
    private boolean isBrokenFloatingTopic(final IMMTopicPresentation pref,
            final UMindMapDiagram md) {
        List fts = md.getFloatingTopics();
        // A topic flagged as root is broken when it is neither the diagram's root nor a floating
        // topic; a non-root floating topic is broken when it is positioned right at exactly (0,0).
        // For example, such a topic at (10,0) passes.
        if (pref.isRoot()) {
            if (pref != md.getRoot()
                    && !fts.contains(pref)) {
                return true;
            }
        } else {
            if (fts.contains(pref)) {
                if ((pref.isPositionRight())
                        && (pref.getLocation().getX() == 0)
                        && (pref.getLocation().getY() == 0)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean isNeedFrame() {
        // Mind map diagrams are drawn without a frame.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setName(final String name) {
        super.setName(name);
        // The field may still be unset, so the root text is only updated once a mind map is bound;
        // the superclass name is set first in every case.
        if (mindMapDgm == null) {
            return;
        }
        if (!ERModelUtils.isTraceabilityMap(mindMapDgm)) {
            mindMapDgm.getRoot().setText(name);
        }
    }

}
