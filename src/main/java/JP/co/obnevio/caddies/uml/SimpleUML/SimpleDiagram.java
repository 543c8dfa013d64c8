/*
 * Wraps one UDiagram, held in the diagram field through setElement, and edits it while marking the
 * diagram and the models it changes as modified in the EntityStore. Presentations enter through
 * addPresentation, which links them to the diagram and their model and, for matrix diagrams, keeps
 * header cells in step. They leave through removePresentation, which may also drop matrix header
 * cells, related mind map parts and the model itself before the presentation leaves the store. A
 * frame presentation is added at most once through addNewFrameIfNeed and observes the other
 * presentations. Nearly every method dereferences diagram, so setElement or createDiagram must run
 * first.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationDepthUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.JomtDefaultSizeUtilities;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.matrix.simpleMatrix.SimpleMatrixDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagramImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleDiagram extends SimpleModelElement {

	/** diagram of this simple uml */
	protected UDiagram diagram;

	private static final Logger logger = LoggerFactory
			.getLogger(SimpleDiagram.class);
	
	public SimpleDiagram() {
	}

	public SimpleDiagram(EntityStore entityStore) {
		super(entityStore);
	}

	/**
	 * constructor
	 * 
	 * @param diagram
	 * @param entityStore
	 */
	public SimpleDiagram(EntityStore entityStore, UDiagram diagram) {
		super(entityStore);
		setElement(diagram);
	}

	/**
	 * Only a UDiagram or null replaces the diagram field; any other element type is still passed
	 * to the superclass, but diagram keeps its previous value.
	 */
	public void setElement(UElement element) {
		if (element instanceof UDiagram || element == null)
			this.diagram = (UDiagram) element;
		super.setElement(element);
	}

	/**
	 * create UDiagram
	 * 
	 * @param namespace
	 *            parent namespace
	 */
	public UDiagram createDiagram(UNamespace namespace) {
		// The new diagram is registered in the store, made this wrapper's element and then placed
		// in the namespace; the same instance is returned.
		UDiagram newDiagram = new UDiagramImp();

		entityStore.addEntity(newDiagram);

		setElement(newDiagram);
		setNamespace(namespace, newDiagram);
		return newDiagram;
	}

	/**
	 * add UFrame
	 * 
	 * @return true if a frame was added, false if no frame presentation is available
	 */
	private boolean addNewFrame(){
		// With no frame presentation available, nothing changes and false is returned.
		IFramePresentation framePresent = PresentationUtil.getFramePresentation();
		if (framePresent == null)
			return false;
		if (AppState.settings != null) {
			framePresent
					.setVisibility(AppState.settings.getBoolean("basic.frame_visibility"));
		}
		// The frame's depth is one above the highest existing depth, so a diagram whose deepest
		// presentation has depth 3 gives the frame depth 4; an empty diagram gives depth 0.
		int depth = 0;
		if (!diagram.getPresentations().isEmpty())
			depth = PresentationDepthUtil.maxDepth(diagram.getPresentations()) + 1;
		framePresent.setDepth(depth);
		framePresent.setLocation(new Pnt2d(10, 10));
		setFrameSize(framePresent);
		// If addPresentation throws, the error is only logged; the frame is still added to the
		// store, observers are set and true is returned.
		try {
			addPresentation(framePresent, null);
		} catch (IllegalModelTypeException e) {
			logger.error("error has occurred.", e);
		}
		entityStore.addEntity(framePresent);

		// the frame observes the other presentations of the diagram
		addObservers();

		return true;
	}

	private void setFrameSize(IFramePresentation framePresent) {
		JomtDefaultSizeUtilities utility = new JomtDefaultSizeUtilities(
				framePresent);
		// Uses the configured default width and height when the utility says defaults are in use,
		// otherwise 640 by 480.
		if (utility.getDefaultUse()) {
			framePresent.setWidth(utility.getDefaultWidth());
			framePresent.setHeight(utility.getDefaultHeight());
		} else
			framePresent.setSize(640.0, 480.0);

	}

	private void addObservers() {

		// Every IUPresentation on the diagram except frames gets the diagram's frame as an
		// observer; entries that are not IUPresentation are skipped.
		IFramePresentation frame = getFramePresentation(diagram);
		if (diagram.getPresentations() == null) {
			return;
		}
		Iterator it = diagram.getPresentations().iterator();
		while (it.hasNext()) {
			Object obj = it.next();
			if (obj instanceof IUPresentation
					&& !(obj instanceof IFramePresentation)) {
				((IUPresentation) obj).addObserver(frame);
			}
		}

	}

	/**
	 * returns the frame presentation of the diagram, or null if there is none
	 */
	public static IFramePresentation getFramePresentation(UDiagram diagram) {
		// Scans the diagram's presentations in list order and returns the first frame found.
		Iterator itr = diagram.getPresentations().iterator();
		while (itr.hasNext()) {
			Object p = itr.next();
			if (p instanceof IFramePresentation) {
				return (IFramePresentation) p;
			}
		}
		return null;
	}

	/**
	 * add frame if nessesary
	 */
	public boolean addNewFrameIfNeed() {
		// Returns false without change when a subclass says no frame is needed or the diagram
		// already has one; otherwise returns addNewFrame's result.
		if (!isNeedFrame() || hasFrame()) {
			return false;
		}else {
			return addNewFrame();
		}
	}

	/**
	 * Subclasses override this to return false when their diagram kind takes no frame.
	 */
	protected boolean isNeedFrame() {
		return true;
	}

	private boolean hasFrame() {
		// Same scan as getFramePresentation, reduced to a yes or no.
		Iterator itr = diagram.getPresentations().iterator();
		while (itr.hasNext()) {
			Object p = itr.next();
			if (p instanceof IFramePresentation) {
				return true;
			}
		}
		return false;
	}

	/**
	 * set diagram type
	 * 
	 * @param diagramType
	 *            diagram type
	 */
	public void setDiagramType(String diagramType){
		// The diagram is marked modified before its type is changed, the same order used by the
		// other setters here.
		EntityStore.markModified(diagram);
		diagram.setDiagramType(diagramType);
	}
	
	/**
	 * get Diagram Type
	 * 
	 * @return diagram type
	 */
	public String getDiagramType() {
		return diagram.getDiagramType();
	}

	/**
	 * add UIPresentation to diagram
	 * 
	 * @param uiPresentation
	 *            UPresentation
	 * @param modelElement
	 *            UModelElement, may be null
	 * @throws IllegalModelTypeException
	 */
	public void addPresentation(IUPresentation uiPresentation,
			UModelElement modelElement) throws IllegalModelTypeException {
		// Base linking always happens first. A header cell added to a matrix diagram then triggers
		// a CRUD cell update through the matrix wrapper.
		addPresentationSimple(uiPresentation, modelElement);
		if (diagram instanceof UMatrixDiagram && uiPresentation instanceof IHeaderCellPresentation) {
			EntityStore.markModified(diagram);
			uiPresentation.setDiagram(diagram);

			// The cast assumes SimpleUmlUtil returns a SimpleMatrixDiagram for a UMatrixDiagram.
			SimpleMatrixDiagram simpleMatrixDiagram = (SimpleMatrixDiagram) SimpleUmlUtil
					.getSimpleUml(diagram);
			simpleMatrixDiagram.updateCRUDCells((UMatrixDiagram) diagram,
					(IHeaderCellPresentation) uiPresentation);
		} else {
			// In every other case, each presentation of this diagram whose own diagram is a matrix
			// diagram gets a new header cell for modelElement, and that cell copies the visibility
			// of the matching existing header cell.
			Iterator itr = diagram.getPresentations().iterator();
			while (itr.hasNext()) {
				IUPresentation pr = (IUPresentation) itr.next();
				if (pr.getDiagram() instanceof UMatrixDiagram) {
					SimpleMatrixDiagram simpleMatrixDiagram = (SimpleMatrixDiagram) SimpleUmlUtil
							.getSimpleUml(pr.getDiagram());
					setVisiable((UMatrixDiagram) pr.getDiagram(),
							modelElement, simpleMatrixDiagram
									.createHeaderCellPresentation(pr,
											modelElement));
				}
			}
		}
	}

	/**
	 * add UIPresentation to diagram
	 * 
	 * @param uiPresentation
	 *            UPresentation
	 * @param modelElement
	 *            UModelElement
	 * @throws IllegalModelTypeException
	 */
	protected void addPresentationSimple(IUPresentation uiPresentation,
			UModelElement modelElement) throws IllegalModelTypeException {
		// Makes the link three-way: the diagram lists the presentation, the model lists it, and
		// the presentation points back to both. With a null model, only the diagram link is made.
		EntityStore.markModified(diagram);
		diagram.addPresentation(uiPresentation);

		if (modelElement != null) {
			EntityStore.markModified(modelElement);
			modelElement.addPresentation(uiPresentation);
			uiPresentation.setModel(modelElement);
		}

		uiPresentation.setDiagram(diagram);

	}

	/**
	 * remove presentation from Diagram
	 * 
	 * @param uiPresentation
	 *            presentation to remove
	 */
	public void removePresentation(IUPresentation uiPresentation) {
		// Matrix header cells for the model are removed only when this is the model's last
		// presentation on this diagram. They must belong to this diagram directly or through their
		// parent cell.
		UModelElement modelElement = uiPresentation.getModel();
		EntityStore.markModified(diagram);
		if (modelElement != null && !hasOtherPresentationInDiagram(uiPresentation)){
			EntityStore.markModified(modelElement);
			// The model's presentations are copied to an array, so the loop does not walk the live
			// list while p.remove() runs.
			Object[] cells = modelElement.getPresentations().toArray();
			for (int k = 0; k < cells.length; k++) {
				IUPresentation p = (IUPresentation) cells[k];
				if (p instanceof IHeaderCellPresentation) {
					IHeaderCellPresentation pl = (IHeaderCellPresentation) p;
					if (pl.getModel() == diagram
							|| pl.getParent().getModel() == diagram) {
						p.remove();
					}
				}
			}
		}
		// A mind map topic takes what belongs to it with it: its branch, its boundary and its child
		// topics with theirs. A part already gone from the diagram is skipped.
		if (uiPresentation instanceof IMMTopicPresentation) {
			Object[] parts = PresentationUtil.getAllRelatedPresentationOfTopic(
					(IMMTopicPresentation) uiPresentation, new HashSet()).toArray();
			for (int k = 0; k < parts.length; k++) {
				if (parts[k] != uiPresentation && diagram.getPresentations().contains(parts[k])) {
					removePresentation((IUPresentation) parts[k]);
				}
			}
		}
		// The presentation itself goes last, after its header cells and related topic parts.
		removePresentationSimple(uiPresentation);
	}

	private boolean hasOtherPresentationInDiagram(IUPresentation uiPresentation) {
		// True when the model has another presentation on this same diagram; for example, an
		// element shown twice keeps its header cells when one copy is removed.
		List l = uiPresentation.getModel().getPresentations();
		for (Iterator i = l.iterator(); i.hasNext();) {
			IUPresentation p = (IUPresentation) i.next();
			if (p != uiPresentation && p.getDiagram() == diagram) {
				return true;
			}
		}
		return false;
	}

	/**
	 * remove presentation from Diagram without model.
	 * 
	 * @param uiPresentation
	 *            presentation to remove
	 */
	protected void removePresentationSimple(IUPresentation uiPresentation) {
		// Unlinks the model first and may delete it, then removes the presentation from the
		// diagram, calls its own remove and drops it from the store.
		UModelElement model = uiPresentation.getModel();
		EntityStore.markModified(diagram);
		if (model != null) {
			EntityStore.markModified(model);
			model.removePresentation(uiPresentation);
			EntityStore.markModified(uiPresentation);
			// The delete check runs after the model has lost this presentation; a non-null wrapper
			// found for the model removes the model too.
			if (shouldDeleteModel(model, uiPresentation)) {
				SimpleUml simpleElement = SimpleUmlUtil.getSimpleUml(model);
				if (simpleElement != null)
					simpleElement.remove();
			}
		}
		diagram.removePresentation(uiPresentation);
		uiPresentation.remove();
		entityStore.removeEntity(uiPresentation);
			
	}

	/**
	 * Loads the class named by the "jude.target_model_util" property by reflection, creates it
	 * with its no-argument constructor and asks isShouldDeleteWithPresentation(model, target). Any
	 * exception, such as a missing property, class or method, or a null result, yields false, so
	 * the model is kept.
	 */
	private boolean shouldDeleteModel(UModelElement model, IUPresentation target) {
		try {
		String str = MessageBundles.getJudeProps().getJudePropClass("jude.target_model_util");
		Class clazz = Class.forName(str);
		Method m = clazz.getMethod("isShouldDeleteWithPresentation", UModelElement.class, IUPresentation.class);
		if (m == null)
			return false;
		Object obj = clazz.newInstance();
		return (((Boolean)m.invoke(obj, model, target)).booleanValue());
		} catch(Exception ex) {
			return false;
		}
	}



	/**
	 * Walks the given list by index and sends each entry through the full removePresentation path.
	 */
	public void removePresentations(List presentations) {
		for (int i = 0; i < presentations.size(); i++) {
			removePresentation((IUPresentation) presentations.get(i));
		}
	}

	/**
	 * Always takes index 0 of the diagram's live list; the loop ends only because each call
	 * removes that head entry from the list.
	 */
	public void removeAllPresentation() {
		List presentations = diagram.getPresentations();
		while (presentations.size() > 0) {
			removePresentation((IUPresentation) presentations.get(0));
		}
	}

	/**
	 * All presentations are removed before the superclass removes the diagram element itself.
	 */
	public void remove() {
		EntityStore.markModified(diagram);
		removeAllPresentation();

		super.remove();
	}

	/**
	 * get parent package
	 * 
	 * @return parent package
	 */
	public UPackage getParentPackage() {
		// Walks up the namespace chain from the diagram's namespace until it reaches a UPackage,
		// so the diagram needs a package among its ancestors.
		UModelElement namespace = getParent();
		while (!(namespace instanceof UPackage))
			namespace = (UModelElement) namespace.getNamespace();
		return (UPackage) namespace;
	}

	/**
	 * set userDefined setting to diagram
	 * 
	 * @param settings
	 *            Map of setting
	 */
	public void setParameters(Map settings) {
		// Keys d19, f5 and f6 set frame visibility and two frame style entries, stored as "true"
		// or "false". An absent key leaves its setting alone, and with no frame all three are
		// ignored.
		IFramePresentation framePresentation = getFramePresentation(diagram);
		if (framePresentation != null) {
			Boolean bool = (Boolean) settings.get("d19");
			if (bool != null)
				framePresentation.setVisibility(bool.booleanValue());

			bool = (Boolean) settings.get("f5");
			if (bool != null)
				framePresentation.addStyleMap("frame.model_element_type_visibility", String.valueOf(bool));

			bool = (Boolean) settings.get("f6");
			if (bool != null)
				framePresentation.addStyleMap("frame.diagram_name_visibility", String.valueOf(bool));
		}
        // A non-null s27 map replaces the diagram's whole style map, so an empty map clears every
        // style; a missing key leaves styles untouched.
        Map styleMap = (Map) settings.get("s27");
        if (styleMap != null) {
            //モデルのスタイルマップクリア　
            clearStyleMap();
            //モデルのスタイルマップに設定
            addStyleMap(styleMap);
        }

		super.setParameters(settings);
	}

	/**
	 * get user defined setting
	 * 
	 * @return Map user defined setting
	 */
	public Map getParameters() {
		// Mirrors setParameters with the same keys; the frame keys appear only when the diagram
		// has a frame.
		Map settings = super.getParameters();
		IFramePresentation framePresentation = getFramePresentation(diagram);
		if (framePresentation != null) {
			settings.put("d19", Boolean
					.valueOf(framePresentation.getVisibility()));
			settings.put("f5", PresentationShapeChecks.getBooleanStyle(framePresentation, "frame.model_element_type_visibility"));
			settings.put("f6", PresentationShapeChecks.getBooleanStyle(framePresentation, "frame.diagram_name_visibility"));
		}

        // ダイアグラムのスタイルマップのコピーを返却
        if (diagram.getStyleMap() != null) {
            settings.put("s27", CollectionUtil.copyMap(
                diagram.getStyleMap()));
        }

		return settings;
	}

	/**
	 * The namespace is always read from the wrapped diagram.
	 */
	public UNamespace getNamespace() {
		return getParentNamespace();
	}

	public UNamespace getParentNamespace() {
		return diagram.getNamespace();		
	}
	
	/**
	 * set parent namespace
	 * 
	 * @param parent
	 *            parent namespace to set
	 */
	public void setParent(UModelElement parent) {
		// Comments are moved first, while getParent() still returns the old namespace. The diagram
		// is moved next, and then every UObject model shown on the diagram is moved into the same
		// parent.
		changeCommentParent(parent);
		setNamespace((UNamespace) parent, diagram);
		for (IJomtPresentation pr: (List<IJomtPresentation>)diagram.getPresentations()) {
			UModelElement model = pr.getModel();
			if (model instanceof UObject) {
				setNamespace((UNamespace) parent, model);
			}
		}
		
	}

	public UModelElement getParent() {
		return getParentNamespace();
	}

	public void changeCommentParent(UElement newParent) {
		if (newParent instanceof UModelElement) {
			UModelElement newParentModel = (UModelElement) newParent;
			UModelElement oldParentModel = getParent();
			// Copied to an array because moving an annotation changes the old parent's list. Each
			// comment must have at least one presentation, and only comments whose first
			// presentation is on this diagram move to the new parent.
			Object[] comments = oldParentModel.getAnnotatedElementInv()
					.toArray();
			for (int k = 0; k < comments.length; k++) {
				UComment comment = (UComment) comments[k];
				IUPresentation p = (IUPresentation) comment.getPresentations().get(0);
				if (diagram.getPresentations().contains(p)) {
					SimpleComment scomment = (SimpleComment) SimpleUmlUtil
							.getSimpleUml(comment);
					scomment.removeAnnotatedElement(oldParentModel);
					scomment.addAnnotatedElement(newParentModel);
				}
			}
		}
	}
	
	/**
	 *  validate(guard and assertion)
	 */
	public void validate() {
		validateType();
		super.validate();
	}
	
	/**
	 * A null diagram type is reported through nullErrorMsg.
	 */
	private void validateType() {
		// diagramType
		if(diagram.getDiagramType() == null){
			nullErrorMsg(diagram, "diagramType");
		}
	}

	/**
	 * makes the frame, if any, the only frame observing the diagram and its presentations
	 */
	public void resetFrameObserveDiagramPresenations() {
		// Each presentation, and then the diagram itself, loses any other frame as an observer and
		// gains this frame if it lacks it. With no frame on the diagram, nothing changes.
		IFramePresentation framePresent = getFramePresentation(diagram);
		if (framePresent == null) {
			return;
		}
		Iterator itr = diagram.getPresentations().iterator();
		while (itr.hasNext()) {
			IUPresentation p = (IUPresentation) itr.next();
			resetFrameObservers(framePresent, p);
		}
		resetFrameObservers(framePresent, diagram);
	}

	private void resetFrameObservers(IFramePresentation framePresent, IExObservable presentable) {
		if (presentable instanceof IFramePresentation) {
			// re set observers for frame itself is unnessesary
			return;
		}
		if (presentable.getObservers() != null)
		{
		    // Copied to an array because deleteObserver changes the observer collection during the
		    // loop.
		    Object[] obs = presentable.getObservers().toArray();
		    for (int i = 0; i < obs.length ; i++)
		    {
			Observer observer = (Observer) obs[i];
			if (observer instanceof IFramePresentation && observer != framePresent) {
				presentable.deleteObserver(observer);
			}
		    }
		}
		    // The frame is added only when absent, so repeated resets do not register it twice.
		    if (presentable.getObservers() == null || !presentable.getObservers().contains(framePresent))
			presentable.addObserver(framePresent);

	}
	
	public void setAlias3(String alias3) {
		// The argument is ignored: a diagram's third alias is always set to null.
		super.setAlias3(null);
	}



	public void addStyleMap(String key, String value) {
        EntityStore.markModified(diagram);
		diagram.addStyleMap(key, value);
	}

	public void clearStyleMap() {
        EntityStore.markModified(diagram);
		diagram.clearStyleMap();
	}

	/**
	 * Each entry goes through the single-key method, so the diagram is marked modified once per
	 * entry; keys and values must be Strings.
	 */
	public void addStyleMap(Map styleMap) {
		Iterator i = styleMap.keySet().iterator();
		while (i.hasNext()) {
			String key = (String) i.next();
			addStyleMap(key, (String) styleMap.get(key));
		}
	}

	/**
	 * copies the visibility of the matching header cell of the matrix diagram to the given header
	 */
	private void setVisiable(UMatrixDiagram dia, UModelElement model,
			IHeaderCellPresentation header) {
		// A null header does nothing. When several header cells on the matrix diagram share the
		// model, the last one in list order sets the visibility.
		if (header == null)
			return;
		Iterator itr = dia.getPresentations().iterator();
		while (itr.hasNext()) {
			IUPresentation pr = (IUPresentation) itr.next();
			if (model == pr.getModel()
					&& pr instanceof IHeaderCellPresentation) {
				header.setVisible(((IHeaderCellPresentation) pr).isVisible());
			}
		}
	}

	/**
	 * a diagram has no depending presentations
	 */
	protected Map getAllPresentationsDependedBy() {
		// A new empty map is returned on each call.
		return new HashMap();
	}	
}
