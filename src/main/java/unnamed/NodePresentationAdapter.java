/*
 * Adapts an internal diagram presentation to the INodePresentation interface, answering geometry,
 * containment and link queries and applying moves, resizes and label changes. Each query branches
 * on the concrete presentation type or on the diagram type, and wraps the internal presentations
 * it finds through the ElementPresentationMapper singleton. Frame presentations are first
 * resolved, through a helper class named in the configuration and loaded by reflection, to a
 * parent block classifier whose geometry and name are used instead of the frame's. The location
 * and size setters run the superclass editability, read-only and label checks first. They then
 * apply the change directly or through an edit command with setUseTransaction(false), and turn
 * failures into InvalidEditingException.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.jomt.jcontrol.ModifyNameCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.MoveCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.MoveCompositePatternCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.MoveStateCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ResizeCommand;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeStateHelper;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramBoundsChecker;
import JP.co.obnevio.caddies.jomt.jmodel.FramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivityParameterNodePresentaion;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEntryPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IExitPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMBoundaryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITimeConstraintPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LabelPlacement;
import JP.co.obnevio.caddies.jomt.jmodel.LinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TimeConstraintPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UFinalState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStubState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IActivityDiagram;
import com.fenralia.jude.api.inf.model.IConstraintParameter;
import com.fenralia.jude.api.inf.presentation.ILinkPresentation;
import com.fenralia.jude.api.inf.presentation.INodePresentation;
import com.fenralia.jude.api.inf.presentation.IPresentation;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/** 
 * 提示項目のアダプタクラスです。
 * 
 */
public class NodePresentationAdapter extends PresentationWrapper implements
		INodePresentation {
	
	/**
	 * 
	 * @param pre ラップする提示項目
	 */
	public NodePresentationAdapter(IUPresentation pre){
		// The wrapped presentation is held by the superclass as the presentation field, which
		// every query and setter in this class branches on.
		super(pre);
	}
	
	/**
	 * オブジェクトが制約パラメータかどうかを判定します。
	 * @param o チェックするオブジェクト
	 * @return o が制約パラメータの場合は true そうでなければ false
	 */
	public static boolean isConstraintParameter(Object o) {

		// モデルがない
		if(o == null) {
			// A null argument yields false before any type check.
			return false;
		}
		
		if(o instanceof UAttribute) {
			UAttribute attr = (UAttribute)o;
			String stereo = attr.getStereotypeString();
			// Comparing from the literal side makes a null stereotype string yield false instead
			// of throwing; only an exact, case-sensitive match counts.
			if("constraintParameter".equals(stereo)) {
				return true;
			}
		}
		
		// Any other object, including a UAttribute with a different stereotype, is not a
		// constraint parameter.
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	public INodePresentation[] getChildren() {

		// Children come from two sources: the filtered client presentations first, then the
		// diagram-specific containment that the branches below add.
		List childList = new ArrayList();

		UModelElement source = presentation.getModel();
		UDiagram diagram = presentation.getDiagram();

		List children = presentation.getClients();
		Iterator iterator = children.iterator();
		while(iterator.hasNext()) {
			IUPresentation client = (IUPresentation)iterator.next();
			// 制約パラメータ、ポート、アクティビティパラメータノード、ピンのみを子とする
			if(!isConstraintParameter(client.getModel()) &&
					(!(client instanceof IPortPresentation) && 
					 !(client instanceof IActivityParameterNodePresentaion) &&
					 !(client instanceof IPinPresentation))) {
				// A client passes only when its model is a constraint parameter or it is a port,
				// activity parameter node or pin presentation; every other client is skipped.
				continue;
			}
			childList.add(ElementPresentationMapper.getInstance().getPresentation(client));
		}

		// State charts use model containment: a Frame returns all its clients at once, and a
		// composite state adds the presentations of its subvertexes; every other diagram type goes
		// to the else branch.
		if ("StateChart Diagram".equals(diagram.getDiagramType())) {
			// This early return wraps every client of the frame without the filter above and
			// discards the list collected so far.
			if (getType().equals("Frame"))  //$NON-NLS-1$
				return (INodePresentation[]) 
					ElementPresentationMapper.getInstance().wrapPresentations(presentation.getClients()).toArray(new INodePresentation[0]);
			// Only a composite state gains more children here; any other vertex in a state chart
			// returns just the filtered clients.
			if (source instanceof UCompositeState) {
				List subVertexes = new ArrayList();
				//直交状態の場合は領域を除き、その下位頂点を使う
				if (((UCompositeState) source).isOrthogonal()) {
					// For an orthogonal state the direct subvertexes are the regions, so each is
					// cast to UCompositeState and its own subvertexes are flattened into one list;
					// for example, two regions holding 2 and 3 states give 5 vertices.
					List subStates = ((UCompositeState) source).getSubvertexes();
					for (UCompositeState c : (List<UCompositeState>)subStates)
						subVertexes.addAll(c.getSubvertexes());
				} else
					subVertexes = ((UCompositeState) source).getSubvertexes();

				// Null entries are skipped, and each non-null vertex contributes only its state
				// vertex presentations through addStateVertexChildren.
				for (int i = 0; i < subVertexes.size(); i++) {
					UModelElement child = (UModelElement) subVertexes.get(i);
					if (child != null)
						addStateVertexChildren(childList, child);
				}
			}			
		} else {
			// Outside state charts the branches are tried in order and at most one runs: partition
			// contents, classifier role activations, activations to the right, package
			// sub-elements, or MM topic children.
			if (source instanceof UPartition) {
				List contents = ((UPartition) source).getContents();
				for (int i = 0 ; i < contents.size() ; i++) {
					UModelElement content = (UModelElement) contents.get(i);
					if (content != null) {
						List presentations = content.getPresentations();
						for (int j = 0 ; j < presentations.size() ; j++) {
							// Every presentation of each content element is checked, and only
							// state vertex presentations become children of the partition.
							if (((IUPresentation)presentations.get(j)) instanceof IStateVertexPresentation) 
								childList.add(ElementPresentationMapper.getInstance().getPresentation((IUPresentation)presentations.get(j)));
						}
					}
				}
			}
			else if (source instanceof UClassifierRole) {
				// getClients() is fetched again on each pass; only activation clients are kept, so
				// the role's other clients add nothing here.
				for (int i = 0 ; i < presentation.getClients().size(); i++) {
					IUPresentation client = (IUPresentation )presentation.getClients().get(i);
					//apply to Activation presentation only
					if (client instanceof IActivationPresentation) {
						childList.add(
								ElementPresentationMapper.getInstance().getPresentation(client)
								);
					}
				}
			}
			else if (presentation instanceof IActivationPresentation) {
				// This branch tests the presentation rather than the model, so it runs for an
				// activation whose model is neither a partition nor a classifier role; its
				// children are the activations returned by getAllRightActivations.
				IActivationPresentation presentation2 = (IActivationPresentation) presentation;
				List children2 = presentation2.getAllRightActivations();
				for (Iterator iterator2 = children2.iterator(); iterator2.hasNext();) {
					IUPresentation client = (IUPresentation) iterator2.next();

					if (client instanceof IActivationPresentation) {
						childList.add(
								ElementPresentationMapper.getInstance().getPresentation(client)
								);
					}
				}
			}
			else if (source instanceof UPackage && presentation instanceof PackagePresentation) {
				// Both the model and the presentation must be package types, and every sub-element
				// is wrapped without any type filtering.
				List children2 = ((PackagePresentation)presentation).getAllSubElements();
				for (Iterator iterator2 = children2.iterator(); iterator2.hasNext();) {
					IUPresentation client = (IUPresentation) iterator2.next();
					childList.add(ElementPresentationMapper.getInstance().getPresentation(client));
				}
			}
			else if (presentation instanceof IMMTopicPresentation) {
				List elements = ((IMMTopicPresentation) presentation).getChildren();
				// The list collected so far is replaced by the wrapped topic children, and the
				// boundary, when present, is appended as one more child.
				childList = ElementPresentationMapper.getInstance().wrapPresentations(elements);
				IMMBoundaryPresentation boundary = ((IMMTopicPresentation) presentation).getBoundary();
				if (boundary != null) {
					childList.add(ElementPresentationMapper.getInstance().getPresentation(boundary));					
				}
			}
		}
		// Every collected element must be an INodePresentation, because toArray into this array
		// type throws ArrayStoreException otherwise.
		return (INodePresentation[]) childList.toArray(new INodePresentation[childList.size()]);
	}

	//状態頂点の提示項目を子リストに追加する
	private void addStateVertexChildren(List childList, UModelElement child) {
		// Used by the composite state branch of getChildren: a model element may have several
		// presentations, and only the state vertex presentations among them are wrapped and
		// appended.
		List presentations = child.getPresentations();
		for (int j = 0 ; j < presentations.size() ; j++) {
			IUPresentation temppres = (IUPresentation) presentations.get(j);
			if (temppres instanceof IStateVertexPresentation) 
				childList.add(ElementPresentationMapper.getInstance().getPresentation(temppres));
		}					
	}


	/**
	 * {@inheritDoc}
	 */
	public double getHeight() {
		// A message's height is the vertical distance between its first two arrow points; for
		// example, points (10,40) and (90,60) give 20.
		if (presentation instanceof IMessageCLPresentation) {
			Pnt2d[] points = ((IMessageCLPresentation) presentation).getArrowPoints();
			return Math.abs(points[0].getY() - points[1].getY());
		}
		// A frame resolves to its parent block classifier when one is found, so the block's height
		// is reported; any presentation type not handled here reports 0.
		if(presentation instanceof IRectPresentation) {
			IRectPresentation rect = (IRectPresentation)resolvePresentation(presentation);
			return rect.getHeight();
		}
		return 0;
	}

	/**
	 * {@inheritDoc}
	 */
	public Point2D getLocation() {
		// For a message, the location is the minimum x and the minimum y of its two arrow points,
		// the top-left of their bounding box; (90,60) and (10,40) give (10,40).
		if (presentation instanceof IMessageCLPresentation) {
			Pnt2d[] points = ((IMessageCLPresentation) presentation).getArrowPoints();
			double x0 = points[0].getX();
			double y0 = points[0].getY();
			double x1 = points[1].getX();
			double y1 = points[1].getY();
			double x = Math.min(x0, x1);
			double y = Math.min(y0, y1);
			return new Point2D.Double(x,y);
		}
		if (presentation instanceof ITimeConstraintPresentation) {
			TimeConstraintPresentation timeConstPresentation = (TimeConstraintPresentation)presentation;
			// updateNamePresentation runs before getNamePresentation, so the location is the
			// top-left corner of the name label's rectangle after that update, not the corner of
			// the constraint itself.
			timeConstPresentation.updateNamePresentation();			
			Rectangle2d rect = timeConstPresentation.getNamePresentation().getRect(); 
			return new Point2D.Double(rect.getX(), rect.getY());
		}
		if (presentation instanceof IMMBoundaryPresentation){
			// The boundary's location is a point picked from its outline by findTopLeftPoint.
			Pnt2d pts[] = ((IMMBoundaryPresentation) presentation).getPoints();
			return findTopLeftPoint(pts);
		}
		if (presentation instanceof IJomtPresentation) {
			// Other model presentations report their own location, and a frame reports its
			// resolved block's location; anything else yields the origin (0,0).
			IUPresentation pre = resolvePresentation(presentation);
			IJomtPresentation jPreseation = (IJomtPresentation)pre;
			Pnt2d point2d = jPreseation.getLocation();
			return new Point2D.Double(point2d.x, point2d.y);
		}
		return new Point2D.Double();
	}

	/**
	 * Starts from the first point and replaces the candidate only with a point whose x and y are
	 * both less than or equal to the candidate's; for example, (5,5), (3,7), (4,4) give (4,4),
	 * because (3,7) has the larger y. An empty array yields (0,0).
	 */
	private Point2D findTopLeftPoint(Pnt2d[] pts) {
		if (pts.length == 0)
			return new Pnt2d(0.0, 0.0);
		Pnt2d topleft = pts[0];
		for (int i = 0; i < pts.length; i++) {
			if(pts[i].x <= topleft.x && pts[i].y <= topleft.y)
				topleft = pts[i];
		}
		return topleft;
	}

	/**
	 * Finds the single containing presentation. Ports, entry and exit points, pins, activity
	 * parameter nodes, terminations and constraint parameters return their first server. State
	 * chart elements use the containing composite state, and activity nodes use a swimlane of
	 * their partition. Interaction fragments use a covered classifier role, and other
	 * presentations use their container, topic parent or activation chain. The method returns null
	 * when no branch finds one.
	 */
	public INodePresentation getParent() {

		UModelElement source = this.presentation.getModel();
		UDiagram diagram = this.presentation.getDiagram();

		if ((this.presentation instanceof IPortPresentation) ||
				(this.presentation instanceof IEntryPointPresentation) ||
				(this.presentation instanceof IExitPointPresentation) ||
				(this.presentation instanceof IPinPresentation) ||
				(this.presentation instanceof IActivityParameterNodePresentaion) ||
				(this.presentation instanceof ITerminationPresentation) ||
				PresentationPropertyMapper.isConstraintParameter(this.presentation.getModel())) {
			// The first server is taken as the owner, and the cast requires its wrapper to be a
			// node presentation.
			IUPresentation parentPre = this.presentation.getServer(0);
			return (INodePresentation) ElementPresentationMapper.getInstance().getPresentation(parentPre);
		} else if ("StateChart Diagram".equals(diagram.getDiagramType())) {
			INodePresentation[] parentPres = getContainerPresentations(source);
			// Only the first container is returned; a null or empty result falls through to the
			// final return null.
			if (parentPres != null && parentPres.length >= 1)
				return parentPres[0];

		} else if (source instanceof UPartition) {
			// A partition's parent is the first swimlane presentation of its super partition, so a
			// partition with no super partition has no parent.
			UPartition parentModel = ((UPartition) source).getSuperPartition();
			if (parentModel != null) {
				List presentations = parentModel.getPresentations();
				for (int j = 0 ; j < presentations.size() ; j++) {
					if (((IUPresentation)presentations.get(j)) instanceof ISwimlanePresentation) {
						IPresentation parentPresentation = ElementPresentationMapper.getInstance().getPresentation((IUPresentation)presentations.get(j));
						return (INodePresentation) parentPresentation;
					}
				}
			}
		} else if (source instanceof UPseudostate || source instanceof UStateVertex) {
			UDiagram umldiagram = this.presentation.getDiagram();
			// The diagram is cast to UActivityDiagram, and its partitions are scanned; the first
			// one whose contents hold the model supplies its first swimlane presentation.
			List parentModels = DiagramBoundsChecker.collectAllPartitions((UActivityDiagram)umldiagram);
			for (int i = 0 ; i < parentModels.size() ; i++) {
				UPartition parentModel = (UPartition) parentModels.get(i);
				List children = parentModel.getContents();
				if (children.contains(source)) {
					List presentations = parentModel.getPresentations();
					for (int j = 0 ; j < presentations.size() ; j++) {
						if (((IUPresentation)presentations.get(j)) instanceof ISwimlanePresentation) {
							IPresentation parentPresentation =ElementPresentationMapper.getInstance().getPresentation((IUPresentation)presentations.get(j));
							return (INodePresentation) parentPresentation;
						}
					}
				}
			}
		}
		else if (source instanceof UInteractionFragment){
			if (source instanceof UCombinedFragment){//この場合は、子も親も見つからない。
				return null;
			}else{
				// FragmentのParentはLifeline
				UInteractionFragment iFragment = (UInteractionFragment) source;
				// A fragment other than a combined fragment takes the first presentation of its
				// first covered classifier role; an empty covered list or a role without
				// presentations gives null.
				if (!iFragment.getCovereds().isEmpty()){
					UClassifierRole element = (UClassifierRole) iFragment.getCovereds().get(0);
					if(!element.getPresentations().isEmpty()){
						IUPresentation pr = (IUPresentation) element.getPresentations().get(0);
						IPresentation parentPresentation =ElementPresentationMapper.getInstance().getPresentation(pr);
						return (INodePresentation) parentPresentation;
					}
				}										
			}			
		} else {
			// Parametric value properties use their container rectangle; this test comes before
			// the activation, topic, boundary and generic container tests.
			if(PresentationPropertyMapper.isParametricValueProperty(this.presentation.getModel())){	//parametric value property
				IRectPresentation recPresentation = ((IJomtPresentation)this.presentation).getContainer();
				IPresentation parentPresentation =ElementPresentationMapper.getInstance().getPresentation(recPresentation);
				return (INodePresentation) parentPresentation;
			}else if(this.presentation instanceof IActivationPresentation) {
				IActivationPresentation actPresentation = (IActivationPresentation)this.presentation;
				// The first server is the default parent and is replaced only when
				// getAllLeftActivation is non-empty, in which case that list's first entry is
				// used.
				IUPresentation uparent =  this.presentation.getServer(0);//IClassifierRolePresentation
				if (!actPresentation.getAllLeftActivation().isEmpty()){
					//左側の活性区間があればそれを親とする
					uparent = (IUPresentation) actPresentation.getAllLeftActivation().get(0);//assumption only one left
				}
				IPresentation parentPresentation = ElementPresentationMapper.getInstance().getPresentation(uparent);
				return (INodePresentation) parentPresentation;
			}else if(this.presentation instanceof IMMTopicPresentation) {

				IMMTopicPresentation topicPresentation = (IMMTopicPresentation)this.presentation;
				//トピックの親をとります
				IMMTopicPresentation parpre = topicPresentation.getParent();
				IPresentation parentPresentation = ElementPresentationMapper.getInstance().getPresentation(parpre);
				return (INodePresentation) parentPresentation;

			}else if(this.presentation instanceof IMMBoundaryPresentation){

				IMMBoundaryPresentation boundaryPre = (IMMBoundaryPresentation)this.presentation;

				// A boundary's parent is the topic returned by getTopic.
				IPresentation parentPresentation = ElementPresentationMapper.getInstance().getPresentation(boundaryPre.getTopic());
				return (INodePresentation) parentPresentation;

			}else if(this.presentation instanceof IJomtPresentation) {

				IJomtPresentation jomtPre = (IJomtPresentation)this.presentation;
				// Any other model presentation takes its container rectangle as parent.
				IRectPresentation parentRect = jomtPre.getContainer();

				IPresentation parentPresentation = ElementPresentationMapper.getInstance().getPresentation(parentRect);
				return (INodePresentation) parentPresentation;
			}
		}
		
		// Reached when a branch finds nothing, for example a partition without a super partition
		// or a vertex that lies in no partition.
		return null;
	}

	/**
	 * Returns every containing presentation rather than one. It follows the same cases as
	 * getParent, except that partitions and activity nodes collect every matching swimlane
	 * presentation, and nothing found gives an empty array instead of null.
	 */
	public INodePresentation[] getParents() {

		List parentList = new ArrayList();
		UModelElement source = this.presentation.getModel();
		UDiagram diagram = this.presentation.getDiagram();
		if ((this.presentation instanceof IPortPresentation) ||
				(this.presentation instanceof IEntryPointPresentation) ||
				(this.presentation instanceof IExitPointPresentation) ||
				(this.presentation instanceof IPinPresentation) ||
				(this.presentation instanceof IActivityParameterNodePresentaion) ||
				(this.presentation instanceof ITerminationPresentation) ||
				PresentationPropertyMapper.isConstraintParameter(this.presentation.getModel())) {
			// As in getParent, the first server is the only parent of these attached elements.
			IUPresentation parentPre = this.presentation.getServer(0);
			parentList.add(ElementPresentationMapper.getInstance().getPresentation(parentPre));
		} else if ("StateChart Diagram".equals(diagram.getDiagramType())) {
			INodePresentation[] parentPres = getContainerPresentations(source);
			// The container array is returned as is and may be empty when no composite state
			// presentation was found; a null result falls through to the empty array at the end.
			if (parentPres != null)
				return parentPres;

		} else if (source instanceof UPartition) {
			UPartition parentModel = ((UPartition) source).getSuperPartition();
			if (parentModel != null) {
				List presentations = parentModel.getPresentations();
				for (int j = 0 ; j < presentations.size() ; j++) {
					IUPresentation temppres = (IUPresentation) presentations.get(j);
					if (temppres instanceof ISwimlanePresentation) {
						parentList.add(ElementPresentationMapper.getInstance().getPresentation(temppres));
					}
				}
			}
		} else if (source instanceof UPseudostate || source instanceof UStateVertex) {
			UDiagram umldiagram = this.presentation.getDiagram();
			// Unlike getParent, every swimlane of every partition that contains the model is
			// added, so one vertex can report several parents.
			List parentModels = DiagramBoundsChecker.collectAllPartitions((UActivityDiagram)umldiagram);
			for (int i = 0 ; i < parentModels.size() ; i++) {
				UPartition parentModel = (UPartition) parentModels.get(i);
				List children = parentModel.getContents();
				if (children.contains(source)) {
					List presentations = parentModel.getPresentations();
					for (int j = 0 ; j < presentations.size() ; j++) {
						IUPresentation temppres = (IUPresentation) presentations.get(j);
						if (temppres instanceof ISwimlanePresentation)
							parentList.add(ElementPresentationMapper.getInstance().getPresentation(temppres));
					}
				}
			}
		} else {
			if(this.presentation instanceof IMMTopicPresentation) {
				IMMTopicPresentation topicPresentation = (IMMTopicPresentation)this.presentation;
				//トピックの親は一つのみ
				IMMTopicPresentation parpre = topicPresentation.getParent();
				if(parpre != null)
					parentList.add(ElementPresentationMapper.getInstance().getPresentation(parpre));
			}else if(this.presentation instanceof IMMBoundaryPresentation){
				IMMBoundaryPresentation boundaryPre = (IMMBoundaryPresentation)this.presentation;
				IMMTopicPresentation parentRect = boundaryPre.getTopic();

				if(parentRect != null)
					parentList.add(ElementPresentationMapper.getInstance().getPresentation(parentRect));
			}else if(this.presentation instanceof IJomtPresentation){

				// Other model presentations reuse getParent and add its result only when it is
				// non-null.
				INodePresentation nodePre = getParent();
				if(nodePre != null)
					parentList.add(nodePre);
			}
		}		
		return (INodePresentation[]) parentList.toArray(new INodePresentation[parentList.size()]);
	}

	/**
	 * Only pseudostates, final, stub and composite states are looked up; any other model, or a
	 * vertex whose container is null, returns null, which callers treat as no parent. The
	 * instanceof test passes only for a non-null presentation, so a missing one leaves the array
	 * empty.
	 */
	private INodePresentation[] getContainerPresentations(UModelElement source) {
		List parentList = new ArrayList();
		if (source instanceof UPseudostate
				|| source instanceof UFinalState
				|| source instanceof UStubState
				|| source instanceof UCompositeState) {
			UCompositeState parentModel = ((UStateVertex)source).getContainer();
			if (parentModel == null)
				return null;
			ICompositeStatePresentation parentPresentation = CompositeStateHelper.getCompositeStatePresentation(parentModel);
			if (parentPresentation instanceof ICompositeStatePresentation)
				parentList.add(ElementPresentationMapper.getInstance().getPresentation(parentPresentation));
		} else
			return null;
		return (INodePresentation[]) parentList.toArray(new INodePresentation[parentList.size()]);
	}

	@Override
	protected String getFrameLabel() {
		// For a frame, the label comes from the resolved presentation, which is the parent block
		// classifier when one is found and the frame itself otherwise.
		if(presentation instanceof IFramePresentation) {
			ILabelPresentation topPresentationLabel = (ILabelPresentation)resolvePresentation(presentation);
			return topPresentationLabel.getLabel();
		}else
			return super.getFrameLabel();	
	}


	/**
	 * {@inheritDoc}
	 */
	public double getWidth() {
		// Mirrors getHeight: a message's width is the horizontal distance between its arrow
		// points, so (10,40) and (90,60) give 80, and types not handled here give 0.
		if (presentation instanceof IMessageCLPresentation) {
			Pnt2d[] points = ((IMessageCLPresentation) presentation).getArrowPoints();
			return Math.abs(points[0].getX() - points[1].getX());
		}
		if(presentation instanceof IRectPresentation) {
			IRectPresentation rect = (IRectPresentation)resolvePresentation(presentation);
			return rect.getWidth();
		}
		return 0;
	}

	/**
	 * {@inheritDoc}
	 */
	public ILinkPresentation[] getLinks() {
		// Candidates are gathered by presentation type and then reduced to link presentations, so
		// the list may hold other entries before filtering.
		List children = new ArrayList();
		if (presentation instanceof IUPresentation) {
			if(presentation instanceof IObjectPresentation) {
				List clients = presentation.getClients();
				for(Iterator iter = clients.iterator(); iter.hasNext(); ) {
					IUPresentation pre = (IUPresentation)iter.next();
					// For an object, the clients of each of its link presentations are gathered as
					// well as its own clients; the filter later drops whatever is not a link.
					if(pre instanceof ILinkPresentation) {
						List subclients = pre.getClients();
						children.addAll(ElementPresentationMapper.getInstance().wrapPresentations(subclients));
					}
				}
				children.addAll(ElementPresentationMapper.getInstance().wrapPresentations(clients));
			}
			else if(presentation instanceof IMMTopicPresentation){
				List clients = presentation.getClients();

				children.addAll(ElementPresentationMapper.getInstance().wrapPresentations(clients));				
				// A topic reports its own clients, its own edge, and the edge of each direct child
				// topic.
				IUPresentation edge = ((IMMTopicPresentation) presentation).getEdge();
				children.add(ElementPresentationMapper.getInstance().getPresentation(edge));
				List subTopics = ((IMMTopicPresentation) presentation).getChildren();
				for (Iterator iter = subTopics.iterator(); iter.hasNext();) {
					IMMTopicPresentation topic = (IMMTopicPresentation)iter.next();					
					children.add(ElementPresentationMapper.getInstance().getPresentation(topic.getEdge()));
				}
			}
			else if(presentation instanceof IMessageCLPresentation) {
				// A message reports only its underlying link presentation.
				LinkPresentation linkPresentation = (LinkPresentation)((IMessageCLPresentation)presentation).getLinkPresentation();
				children.add(ElementPresentationMapper.getInstance().getPresentation(linkPresentation));
			}
			else if(presentation instanceof IGeneralizationGroupPresentation) {
				// Generalization and containment groups report their member presentations.
				List elements = ((IGeneralizationGroupPresentation)presentation).getElements();
				for(Iterator iter = elements.iterator(); iter.hasNext(); ) {
					IUPresentation pre = (IUPresentation)iter.next();
					children.add(ElementPresentationMapper.getInstance().getPresentation(pre));
				}
			}
			else if(presentation instanceof IContainmentGroupPresentation) {
				List elements = ((IContainmentGroupPresentation)presentation).getElements();
				for(Iterator iter = elements.iterator(); iter.hasNext(); ) {
					IUPresentation pre = (IUPresentation)iter.next();
					children.add(ElementPresentationMapper.getInstance().getPresentation(pre));
				}
			}
			else {
				List clients = presentation.getClients();
				children.addAll(ElementPresentationMapper.getInstance().wrapPresentations(clients));
			}
		}
		// Filtering last removes non-link entries and association class anchors from whichever
		// branch ran; a non-model presentation gives an empty array.
		children = filterLinkPresentations(children);
		return (ILinkPresentation[]) children.toArray(new ILinkPresentation[children.size()]);
	}

	/** 
	* 指定されたリストからILinkPresentation型の要素を取り出して
	* 新しいリストとして返します。
	* 
	* @param children フィルタの対象となるリスト
	* @return ILinkPresentation型の要素が格納されたリスト 
	*/
	private List filterLinkPresentations(List children){
		// Entries keep their order, and each link entry is cast to PresentationWrapper to reach
		// the wrapped presentation, so every link passed here must be such a wrapper.
		List ret = new ArrayList();
		for(Iterator itElemPre = children.iterator(); itElemPre.hasNext(); ) {
			IPresentation elemPre = (IPresentation)itElemPre.next();
			if (!(elemPre instanceof ILinkPresentation)) {
				continue;
			}
			Object model = ((PresentationWrapper)elemPre).getUPresentation();
			// Association class anchors implement ILinkPresentation but are excluded from the
			// result.
			if (model instanceof IAssociationClassAnchorPresentation) {
				continue;
			}
			ret.add(elemPre);
		}
		return ret;	
	}

	/**
	 * {@inheritDoc}
	 */
	public Rectangle2D getRectangle() {
		// A message's rectangle spans the diagonal between its arrow points; (90,60) and (10,40)
		// give x 10, y 40, width 80 and height 20, matching getLocation, getWidth and getHeight.
		if (presentation instanceof IMessageCLPresentation) {
			Pnt2d[] points = ((IMessageCLPresentation) presentation).getArrowPoints();
			double x0 = points[0].getX();
			double y0 = points[0].getY();
			double x1 = points[1].getX();
			double y1 = points[1].getY();
			Rectangle2D rectangle = new Rectangle2D.Double();
			rectangle.setFrameFromDiagonal(x0, y0, x1, y1);
			return rectangle;
		}
		// Other model presentations, and a frame's resolved block, give their bounds rectangle;
		// anything else gives an empty rectangle at the origin.
		if(presentation instanceof IJomtPresentation) {
			IUPresentation pre = resolvePresentation(presentation);
			IJomtPresentation jPreseation = (IJomtPresentation)pre;
			return jPreseation.getBoundsRect();
		}
		return new Rectangle2D.Double(0, 0, 0, 0);
	}

	/**
	 * {@inheritDoc} 
	 */
	public void setLocation(Point2D p) throws InvalidEditingException {
		// The three superclass checks run before anything is moved, and any of them may throw
		// first.
		assertEditingAvailable();
		checkNotReadOnly();
		checkLabelSettable();

		try {
			if (presentation instanceof IClassifierRolePresentation) {
				IClassifierRolePresentation classifierRolePresentation = (IClassifierRolePresentation) presentation;
				MoveCommand command = new MoveCommand();
				// Classifier roles move only horizontally: a role at x 100 moved to x 150 gets the
				// vector (50, 0), and the requested y is ignored.
				command.setUseTransaction(false);
				command.setDiagram(classifierRolePresentation.getDiagram());
				final double moveX = p.getX() - getLocation().getX();
				Vec2d delta = new Vec2d(moveX, 0);
				command.setMoveVector(delta);
				final IUPresentation[] presentations = {classifierRolePresentation};
				command.setPresentations(presentations);
				// The fragment is looked up at the role's center x after the move, and null is
				// passed when no combined fragment spans that x.
				final ICombinedFragmentPresentation combinedFragmentPresentation = findCombinedFragmentAt(classifierRolePresentation, 
										classifierRolePresentation.getCenterX() + moveX);
				command.setCombinedFragment(combinedFragmentPresentation);
				command.execute();
			}
			else if ((presentation instanceof IPortPresentation) ||
					(presentation instanceof IEntryPointPresentation) ||
					(presentation instanceof IExitPointPresentation) ||
					(presentation instanceof IActivityParameterNodePresentaion)) {
				ILabelPresentation label = (ILabelPresentation)presentation;
				ILabelPresentation parent = (ILabelPresentation)label.getServer(0);
				Pnt2d currentPoint = new Pnt2d(p.getX(), p.getY());
				
				// 新しい位置を決定する
				Point2D location = LabelPlacement.snapLabelToNearestEdge(currentPoint, parent,label.getWidth(), label.getHeight());
				label.setLocation(new Pnt2d(location.getX(), location.getY()));
			}
			else if (presentation instanceof IPinPresentation) {	//Pin
				IPinPresentation pin = (IPinPresentation)presentation;
				IRectPresentation parent = (IRectPresentation) pin.getServer(0);
				// Pins are moved to the nearest pin location on their owning rectangle that
				// getNearestPinLocation computes from p.
				Pnt2d newPin = pin.getNearestPinLocation(new Pnt2d(p.getX(), p.getY()),parent);
				pin.setLocation(newPin);
			}
			else if (presentation instanceof IStateVertexPresentation && getDiagram() instanceof IActivityDiagram) {	//AD
				IStateVertexPresentation stateVertex = (IStateVertexPresentation)presentation;
				UActivityDiagram umlDiagram = (UActivityDiagram)stateVertex.getDiagram();
				MoveStateCommand moveCommand = new MoveStateCommand();
				moveCommand.setUseTransaction(false);
				List presentationList = Arrays.asList(new IUPresentation[]{presentation});
				moveCommand.setPresentations(presentationList);
				// In activity diagrams the vertex is moved by the vector from its current location
				// to p, with p also given as the target point and the activity graph's top state
				// given as the top state.
				moveCommand.setMoveVector(new Vec2d( p.getX() - stateVertex.getLocation().getX(),
						p.getY() - stateVertex.getLocation().getY()));
				moveCommand.setTargetPoint(new Pnt2d(p.getX(), p.getY()));
				moveCommand.setTopState((UCompositeState)umlDiagram.getActivityGraph().getTop());
				moveCommand.execute();
			}
			else if (presentation instanceof ITimeConstraintPresentation){
				ILabelPresentation namePresentation = ((ITimeConstraintPresentation) presentation).getNamePresentation();
				final Rectangle2d rect = namePresentation.getRect();
				// Only the name label of a time constraint moves, shifted by the difference
				// between p and the label's top-left, which is the point getLocation reports.
				Vec2d shift = new Vec2d(p.getX() - rect.getX(), p.getY() - rect.getY());
				namePresentation.shiftLocalMovement(shift);
			}
			else if (presentation instanceof IPartPresentation) {	//JSD Partプレゼンテーションのみ
				ILabelPresentation label = (ILabelPresentation)presentation;
				// Parts move through a composite-pattern command that is given the diagram, their
				// container, the target point and the vector from their current location.
				MoveCompositePatternCommand  command = new MoveCompositePatternCommand();
				command.setUseTransaction(false);
				List list = new ArrayList(1);
				list.add(presentation);
				command.setPresentations(list);
				command.setDiagram(label.getDiagram());
				command.setContainer(label.getContainer());
				command.setTargetPoint(new Pnt2d(p.getX(), p.getY()));
				Pnt2d pnt2d = ((IRectPresentation)presentation).getLocation();
				Vec2d delta = new Vec2d(p.getX() - pnt2d.getX(),  p.getY() - pnt2d.getY());
				command.setMoveVector(delta);
				command.execute();
			}else{
				if(presentation instanceof IJomtPresentation) {
					// Every other model presentation, and a frame's resolved block, is placed
					// directly without a command.
					IUPresentation pre = resolvePresentation(presentation);
					IJomtPresentation jPreseation = (IJomtPresentation)pre;
					jPreseation.setLocation(new Pnt2d(p.getX(), p.getY()));
				}
			}
		} catch (BadTransactionException e) {
			// Every other exception inside the try, including runtime ones such as failed casts,
			// is reported as hasException; transaction failures get their own key.
			throw new InvalidEditingException("badTransaction", "Transaction should be set."); //$NON-NLS-1$
		} catch (Exception e) {
			throw new InvalidEditingException("hasException", "An exception has occurred."); //$NON-NLS-1$
		}
	}

	/**
	 * Scans all presentations of the diagram in order and returns the first combined fragment
	 * whose horizontal span strictly contains maxX; a fragment spanning 100 to 300 matches 150 but
	 * not 100 or 300.
	 */
	private ICombinedFragmentPresentation findCombinedFragmentAt(IClassifierRolePresentation sourcePresentation, final double maxX) {
		for (Iterator i = sourcePresentation.getDiagram().getPresentations().iterator(); i.hasNext(); ) {
			final Object object = i.next();
			if (object instanceof ICombinedFragmentPresentation) {
				IRectPresentation combinedFragmentPresentation = (IRectPresentation) object; 
				if ((combinedFragmentPresentation.getMinX() < maxX) && 
					(combinedFragmentPresentation.getMaxX() > maxX)) {
					return (ICombinedFragmentPresentation) object;
				}
			}
		}
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setHeight(double height) throws InvalidEditingException {
		// The same three checks as in setLocation run before any type test.
		assertEditingAvailable();
		checkNotReadOnly();
		checkLabelSettable();
		// Pins always reject a new height, after the common checks.
		if (presentation instanceof IPinPresentation){
			String ERROR_PARAMETER = "parameterError";				//$NON-NLS-1$
			throw new InvalidEditingException(ERROR_PARAMETER,"Parameter should be set correctly."); //$NON-NLS-1$

		}
		// Label presentations are tested before rectangle ones, so a type that implements both
		// follows the label rules.
		if(presentation instanceof ILabelPresentation) {
			IUPresentation pre = resolvePresentation(presentation);
			ILabelPresentation label = (ILabelPresentation)pre;
			String ERROR_PARAMETER = "parameterError";				//$NON-NLS-1$
			// A stub state inside a submachine state cannot be given a height.
			if (getType().equals("StubState in SubmachineState")) {		//サブマシン状態内のスタブ状態		//$NON-NLS-1$
				throw new InvalidEditingException(ERROR_PARAMETER,"Parameter should be set correctly."); //$NON-NLS-1$
			}

			if (getType().equals("Lifeline")) {
				//Lifeline resizeできぬ、setLocationはできる
				throw new InvalidEditingException(ERROR_PARAMETER,"Parameter should be set correctly."); //$NON-NLS-1$
			}
			else	if (height < label.getMinResizeDownHeight()) {

				// The height must not be below either the downward or the upward resize minimum;
				// with minima 20 and 30, 25 is rejected and 30 accepted.
				throw new InvalidEditingException(ERROR_PARAMETER,"Parameter should be set correctly."); //$NON-NLS-1$
			}else	if (height < label.getMinResizeUpHeight()) {

				throw new InvalidEditingException(ERROR_PARAMETER,"Parameter should be set correctly."); //$NON-NLS-1$
			}
			else {
				ResizeCommand resize = new ResizeCommand();
				resize.setUseTransaction(false);
				resize.setPresentation(label);
				if(checkHyperlinkAllowed()){
					// The six types listed in checkHyperlinkAllowed are kept square, so the new
					// height also becomes the width.
					resize.setSize(height, height);
				} else {
					resize.setSize(label.getWidth(), height);
				}
				resize.execute();
				// The command runs with setUseTransaction(false), and a transaction error it
				// records is raised as badTransaction.
				if (resize.hasTransactionError()) {
					throw new InvalidEditingException("badTransaction", "Transaction should be set."); //$NON-NLS-1$
				}
			}

		}else if(presentation instanceof IRectPresentation) {
			IUPresentation pre = resolvePresentation(presentation);
			IRectPresentation rect = (IRectPresentation)pre;
			// Rectangles check only the minimum height and keep their current width; a
			// presentation that is neither a label nor a rectangle is left unchanged.
			if (height < rect.getMinHeight()) {
				String ERROR_PARAMETER = "parameterError"; //$NON-NLS-1$
				throw new InvalidEditingException(ERROR_PARAMETER,"Parameter should be set correctly."); //$NON-NLS-1$
			}
			else {
				ResizeCommand resize = new ResizeCommand();
				resize.setUseTransaction(false);
				resize.setPresentation(rect);
				resize.setSize(rect.getWidth(), height);
				resize.execute();
				if (resize.hasTransactionError()) {
					throw new InvalidEditingException("badTransaction", "Transaction should be set."); //$NON-NLS-1$
				}
			}		
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void setWidth(double width) throws InvalidEditingException {
		// The same three checks as in setLocation run before any type test.
		assertEditingAvailable();
		checkNotReadOnly();
		checkLabelSettable();
		// Pins always reject a new width, as they reject a new height.
		if (presentation instanceof IPinPresentation){
			String ERROR_PARAMETER = "parameterError";				//$NON-NLS-1$
			throw new InvalidEditingException(ERROR_PARAMETER,"Parameter should be set correctly."); //$NON-NLS-1$
		}

		if(presentation instanceof ILabelPresentation) {
			IUPresentation pre = resolvePresentation(presentation);
			ILabelPresentation label = (ILabelPresentation)pre;
			// The width must reach both the left and the right resize minimum; minima 40 and 60
			// reject 50 and accept 60.
			if(label.getMinResizeLeftWidth() > width) {
				String ERROR_PARAMETER = "parameterError"; //$NON-NLS-1$
				throw new InvalidEditingException(ERROR_PARAMETER,"Parameter should be set correctly."); //$NON-NLS-1$
			}else if(label.getMinResizeRightWidth() > width) {
				String ERROR_PARAMETER = "parameterError"; //$NON-NLS-1$
				throw new InvalidEditingException(ERROR_PARAMETER,"Parameter should be set correctly."); //$NON-NLS-1$
			}else {
				ResizeCommand resize = new ResizeCommand();
				resize.setUseTransaction(false);
				resize.setPresentation(label);
				if(checkHyperlinkAllowed()){
					resize.setSize(width, width);	//縦横同じ大きさにする
				} else {
					resize.setSize(width, label.getHeight());

				}
				resize.execute();
				if (resize.hasTransactionError()) {
					throw new InvalidEditingException("badTransaction", "Transaction should be set."); //$NON-NLS-1$
				}
			}
		}else if(presentation instanceof IRectPresentation) {
			IUPresentation pre = resolvePresentation(presentation);
			IRectPresentation rect = (IRectPresentation)pre;
			// Rectangles check only the minimum width and keep their current height; other
			// presentation types are left unchanged.
			if (width < rect.getMinWidth()) {
				String ERROR_PARAMETER = "parameterError"; //$NON-NLS-1$
				throw new InvalidEditingException(ERROR_PARAMETER,"Parameter should be set correctly."); //$NON-NLS-1$
			}
			else {
				ResizeCommand resize = new ResizeCommand();
				resize.setUseTransaction(false);
				resize.setPresentation(rect);
				resize.setSize(width, rect.getHeight());
				resize.execute();
				if (resize.hasTransactionError()) {
					throw new InvalidEditingException("badTransaction", "Transaction should be set."); //$NON-NLS-1$
				}
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setLabel(String value) throws InvalidEditingException {
		// Rectangle, Oval and Image shapes reject any label, constraint parameters rename their
		// model directly, and every other type uses the superclass path.
		String pre = getType();
		if (pre.equals("Rectangle") || pre.equals("Oval") || pre.equals("Image"))  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			throw new InvalidEditingException("parameterError", "Parameter should be set correctly."); //$NON-NLS-1$
		else if (pre.equals("ConstraintParameter")) {//$NON-NLS-1$
			// getModel() is cast to IConstraintParameter, and the value is set as its name.
			IConstraintParameter constParam = (IConstraintParameter)(getModel());
			constParam.setName(value);
		} else
			super.setLabel(value);
	}

	/**
	 * True only for initial, final, shallow and deep history, junction and choice types; setWidth
	 * and setHeight keep these square, while fork and join are not included.
	 */
	private boolean checkHyperlinkAllowed() {
		String type = getType();
		if(type.equals("InitialPseudostate") || type.equals("FinalState") ||  
		type.equals("ShallowHistoryPseudostate") || type.equals("DeepHistoryPseudostate") ||  
		type.equals("JunctionPseudostate") || type.equals("ChoicePseudostate") )  
			return true;
		else
			return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean isValidLabel(String label) {
		String type = getType();
		// Time constraints accept any label, even an empty one, before the other checks run.
		if(type.equals("TimeConstraint")) //Time Constraint //$NON-NLS-1$
			return true;
		
		// The listed pseudostates, final states, instance specifications and MMBoundary never
		// accept a label. Types other than Note and Text reject an empty label, and all remaining
		// cases defer to the superclass.
		if(type.equals("InitialPseudostate") || type.equals("FinalState") ||  
				type.equals("ShallowHistoryPseudostate") || type.equals("DeepHistoryPseudostate") ||  
				type.equals("JunctionPseudostate") || type.equals("ChoicePseudostate") || 
				type.equals("ForkPseudostate") || type.equals("JoinPseudostate") ||
				type.equals("InstanceSpecification") || type.equals("MMBoundary") )  
			return false;
		else if(!type.equals("Note") && !type.equals("Text") && label.equals(""))
			return false;
		else
			return super.isValidLabel(label);
	}

	@Override
	public String toString() {
		// Text presentations print as their text, and all others use the superclass form.
		if(presentation instanceof ITextPresentation) {
			ITextPresentation textPre = (ITextPresentation)presentation;			
			return textPre.getText();
		}
		return super.toString();
	}

	/**
	 * Frames are replaced by the result of resolveFrameClassifier, and every other presentation is
	 * returned unchanged; the geometry getters, the setters and getFrameLabel rely on this.
	 */
	private IUPresentation resolvePresentation(IUPresentation presentation) {
		if(presentation instanceof IFramePresentation) {
			IFramePresentation framePre = (IFramePresentation)presentation;
			return resolveFrameClassifier(framePre);
		}
		return presentation;
	}

	/**
	 * フレームが参照可能なClassifierプレゼンテーションを返す
	 * @param frame フレームの提示項目
	 * @return Classifierプレゼンテーション。見つからない場合はフレーム自身
	 */
	private IRectPresentation resolveFrameClassifier(IFramePresentation frame){
		// A null result from the reflective lookup, for any reason, falls back to the frame
		// itself.
		IClassifierPresentation blockFrame = findParentBlockFrame(frame);
		if(blockFrame == null){
			return frame;
		}else{
			return blockFrame;
		}
	}

	/**
	 * フレームの名前変更コマンドに、参照可能なClassifierプレゼンテーションのモデル要素を設定する
	 */
	@Override
	protected void applyFrameName(ModifyNameCommand command){
		// Only FramePresentation instances change the command: when a block classifier is found,
		// the rename targets that classifier's model, and otherwise the superclass decides; other
		// presentations leave the command untouched.
		if(presentation instanceof FramePresentation){
			IRectPresentation targetPresentation = resolveFrameClassifier((FramePresentation)presentation);
			if(targetPresentation instanceof IClassifierPresentation){
				command.setModelElement(targetPresentation.getModel());
			}else{
				super.applyFrameName(command);
			}
		}
	}
	/**
	 * 親のブロックフレームの提示項目を取得する
	 * 設定で指定されたクラスのメソッドをリフレクションで呼び出す
	 * @param frame フレームの提示項目
	 * @return ブロックフレームの提示項目。取得できない場合は null
	 */
	private IClassifierPresentation findParentBlockFrame(IFramePresentation frame){
		
		// The helper class name comes from the configuration key
		// jude.get_structured_class_frame_util; no configuration, a missing key or a blank value
		// yields null without any reflection.
		ConfigReader props = MessageBundles.getJudeProps();
		if(props != null){
			String className ;
			try{
				className = props.getProperty("jude.get_structured_class_frame_util");

				if(className == null || "".equals(className.trim())){
					return null;
				}
				String methodName = "getParentBlockFramePresentation"; //$NON-NLS-1$
				//リフレクションにより該当クラスを探索、呼び出しメソッドを探索
				Class cls = Class.forName(className);
				// The method is looked up by name with one IFramePresentation parameter and
				// invoked with the Class object as receiver, which Java ignores when the method is
				// static; the result is cast to IClassifierPresentation.
				Object obj = cls.getMethod(methodName, new Class[]{IFramePresentation.class}).invoke(cls, new Object[]{frame});
				return (IClassifierPresentation)obj;// 結果を返す
			}catch(SecurityException e){
				// Each reflection failure prints a stack trace and falls through to return null,
				// so callers then use the frame itself.
				e.printStackTrace();
			}catch(NoSuchMethodException e){
				e.printStackTrace();
			}catch(IllegalArgumentException e) {
				e.printStackTrace();
			}catch(IllegalAccessException e) {

				e.printStackTrace();
			}catch(InvocationTargetException e) {

				e.printStackTrace();
			}catch(ClassNotFoundException e) {
				e.printStackTrace();
			}
			return null;
		}
		return null;
	}	
}
