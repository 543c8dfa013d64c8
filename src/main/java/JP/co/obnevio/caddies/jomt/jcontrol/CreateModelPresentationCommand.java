/*
 * Creates diagram presentations for a collection of model elements dropped onto a UML diagram, and
 * runs as one command. execute() checks its inputs and opens a transaction on the project store
 * when isTransact is set. It then handles the elements eligible for a hyperlinked conversion
 * dialog, runs createModelPresentations over the remaining elements and commits, rolling back on
 * any failure. For each element the loop may convert it to another model kind depending on the
 * diagram type, builds a shape with createPresentation, and stores it and adds it to the diagram.
 * It then links the shape to the optional container, places, sizes and colours it, and adds
 * related relation lines. The fields model, loc, createdClasses and port_count carry state from
 * one loop iteration to the next, so the setters must be called before execute.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ArtifactPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.BinaryRelationLayout;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ComponentInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.DataFlowDiagramChecker;
import JP.co.obnevio.caddies.jomt.jmodel.EREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.FinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkHelper;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IERSubtypeRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubmachineStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.JomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jmodel.NodeInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationColors;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ProjectStyles;
import JP.co.obnevio.caddies.jomt.jmodel.RequirementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SequenceMessageIndexer;
import JP.co.obnevio.caddies.jomt.jmodel.SubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SubmachineStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jmodel.TestCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.UseCasePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.DiagramPresentationUtil;
import JP.co.obnevio.caddies.jomt.jutil.HyperlinkUtil;
import JP.co.obnevio.caddies.jomt.jutil.JomtDefaultSizeUtilities;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.ReflectionUtil;
import JP.co.obnevio.caddies.jomt.jview.AssociationEndChooserDialog;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.jomt.jview.MindmapTopicConvertDialog;
import JP.co.obnevio.caddies.jomt.jview.OptionDialog;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UFinalState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementResidence;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleArtifact;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComponent;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleElementResidence;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JFrame;

import unnamed.AliasResolver;
import unnamed.Command;
import unnamed.IColorValue;
import unnamed.ComponentContainer;
import unnamed.ComponentWrapper;
import unnamed.PresentationLayouter;
import unnamed.TitledComponent;

/**
 * Presentation を生成するコマンド。
 * <li>モデルが指定された場合はモデルからの生成
 */
public class CreateModelPresentationCommand extends Command {

	/** 生成するモデル */
	protected Collection models;

	/** Presentation を生成するダイアグラム */
	protected UDiagram dgm;

	/** Presentation を生成する位置 */
	protected Pnt2d loc;

	/** Presentation を格納するコンテナ */
	protected IRectPresentation container;

	/** 生成された Presentation のコレクション */
	protected List presentations;

	/**
	 * When true, execute wraps all work in startTransaction/commitTransaction and rolls back on
	 * error; when false, the caller owns the transaction. setIsTransact and setTransact both write
	 * this field.
	 */
	private boolean isTransact = true;

	/**
	 * Class type that resetClassType applies to new classifier shapes. It is not applied to use
	 * cases, artifacts, association classes, components, nodes, subsystems, or models with one of
	 * five reserved stereotypes. Defaults to 0.
	 */
	private int classType = 0;

	/**
	 * Set to true by createInternalPart and createExternalPart whenever a new part model is
	 * created during the run.
	 */
	protected boolean needPostCreate = false;

	/**
	 * Gates addRelatedPsForClassifierMethod; when false, no related shapes or lines are added and
	 * the interface refresh after them does not run.
	 */
	boolean needCreateRelationPs = true;

	/**
	 * Counts ports placed by setPrefferedLocation. The count chooses which edge of the container
	 * the next port goes on, and it is set back to 0 when no edge has room.
	 */
	private int port_count = 0;

	/**
	 * The element currently being processed by createModelPresentations, after setupModel and any
	 * conversion. addRelatedPsForClassifierMethod and setHyperlinkRelation read this field rather
	 * than a parameter, so it must hold the converted element when they run.
	 */
	protected UModelElement model;

	protected String modelName = null;

	/**
	 * ctrlキーが押されたかどうか
	 */
	protected boolean isCtrlPressed = false;

	/**
	 * ハイパーリンクの設定
	 */
	protected List hyperlinkInfo;

	/**
	 * 変換ダイアログ
	 */
	private MindmapTopicConvertDialog dialog;

	/**
	 * 　論理名の代わりに物理名を使用するかどうか。
	 */
	protected boolean isUsePhysicalName = false;

	/**
	 * Classifiers that already have a presentation from this command. It is used to skip a second
	 * shape for a repeated classifier and to remove related shapes that would duplicate one
	 * already made. It is never cleared, so it spans the dialog pass and the plain pass.
	 */
	private Set createdClasses = new HashSet();

	/**
	 * コンストラクタ
	 */
	public CreateModelPresentationCommand() {
        // The result list exists from construction, so getPresentations never returns null, even
        // when execute returns early.
        presentations = new ArrayList();
    }

	/**
	 * モデル名を設定する。
	 */
	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	/**
	 * Returns the value last assigned in the loop: the final element processed, possibly one that
	 * was then skipped, or null before any run.
	 */
	public UModelElement getModel() {
		return model;
	}

	/**
	 * 生成するモデルを設定する。
	 * @param models
	 */
	public void setModels(Set models) {
        // Kept by reference, not copied. createHyperlinkModelPresentations calls removeAll on it,
        // so the caller's set loses the hyperlink-eligible elements.
        this.models = models;
    }

	/**
	 * Presentation を生成するダイアグラムを設定する。
	 * @param dgm
	 */
	public void setDiagram(UDiagram dgm) {
        this.dgm = dgm;
    }

	/**
	 * Presentation を生成する位置を設定する。
	 * @param loc
	 */
	public void setLocation(Pnt2d loc) {
        // Kept by reference. setPrefferedLocation moves this same point as shapes are placed, so
        // the caller's Pnt2d changes too.
        this.loc = loc;
    }

	/**
	 * Presentation を格納するコンテナを設定する。
	 * @param container
	 */
	public void setContainer(IRectPresentation container) {
        // Null means top-level placement. Parts, ports, residence links and namespace changes all
        // depend on a non-null container.
        this.container = container;
    }

	/**
	 * モデルに変更を加えるかどうか設定する。
	 * @param isTransact
	 */
	public void setIsTransact(boolean isTransact) {
        // Writes the same field as setTransact.
        this.isTransact = isTransact;
    }

	/**
	 * @param classType 生成する分類子の表示種別
	 */
	public void setClassType(int classType) {
        this.classType = classType;
    }

	/**
	 * ctrlキーが押されたかどうかを設定します。<br>
	 * @param isCtrlPressed
	 */
	public void setCtrlPressedState(boolean isCtrlPressed) {
		this.isCtrlPressed = isCtrlPressed;
	}

    /**
     * アクションを実行します。
     */
	@Override
	public void execute() {
        // The store is fetched outside the try, so a failure getting the current project
        // propagates to the caller instead of being reported.
        EntityStore doc = AppState.projectContext.getCurrentProject().doc;
        try {
            // Early returns show nothing and leave the end state untouched. They happen for a null
            // or empty model set, a missing store or diagram, or a false from isValidParameter.
            if (models == null) {
                return;
            }
            if (models.size() == 0) {
                return;
            }
            if (doc == null || dgm == null) {
                return;
            }

            if (!isValidParameter()) {
                return;
            }

            try{
                if (isTransact) {
                    // One transaction spans both the dialog pass and the plain pass, so every
                    // presentation made in this run commits together or none does.
                    doc.startTransaction();
                }

                // Must run before createModelPresentations. It reads the full models set to find
                // hyperlink candidates and converts the chosen ones. It then removes all
                // candidates from models, so the next call sees only the rest.
                createHyperlinkModelPresentations(doc);
                createModelPresentations(doc, models);
                // Hook run inside the transaction, before commit; it does nothing by default.
                postCreateModelPresentations();

                if (isTransact) {
                    doc.commitTransaction();
                }

                // Runs only after a successful commit. An exception here lands in the outer catch
                // and is reported, but the commit has already happened.
                postOperation();

            } catch (UMLSemanticsException ex) {
            	// Semantic errors are shown to the user as a message; the model-type and
            	// transaction failures are reported as bugs instead.
            	MessageView.showErrorDialog("uml", ex.getMessage());

            	if (isTransact) {
                    doc.rollbackTransaction();
                }

                // Each failure branch rolls back only when this command owns the transaction, then
                // sets end state 1.
                setEndState(1);

            } catch (BadTransactionException ex) {
                MessageView.reportBug(ex);

                if (isTransact) {
                    doc.rollbackTransaction();
                }

                setEndState(1);

            } catch (IllegalModelTypeException ex) {
                MessageView.reportBug(ex);

                if (isTransact) {
                    doc.rollbackTransaction();
                }

                setEndState(1);

            } catch (Exception ex) {
                // Any other exception is rolled back and rethrown, so the outer catch reports it
                // once.
                if (isTransact) {
                    doc.rollbackTransaction();
                }

                setEndState(1);
                throw ex;
            }

        } catch (Exception ex) {
            MessageView.reportBug(ex);
        }
    }

	/**
	 * 生成後の事後処理。
	 *
	 */
	protected void postCreateModelPresentations() throws IllegalModelTypeException {
	}

	/**
	 * モデルのコレクションから Presentation を生成する。<br>
	 *
	 */
	public void createModelPresentations(EntityStore doc, Collection models)
	 throws IllegalModelTypeException {

        // エンティティストアを設定する
        SimpleUmlUtil.setEntityStore(doc);

        // ダイアグラムのラッパーを生成する
        SimpleDiagram sDgm = new SimpleDiagram(doc, dgm);

        // With basic.reuse_color on, an element's existing shape colour is looked up so the new
        // shape can reuse it.
        boolean reuseColor = AppState.settings.getBoolean("basic.reuse_color");

        Iterator ite = models.iterator();
        UModelElement aModel = null;
        IColorValue preColor;

        while (ite.hasNext()) {

        	aModel = (UModelElement) ite.next();

        	// The colour comes from aModel, the original input, before setupModel or any
        	// conversion replaces it.
        	preColor = JomtUtilities.getPrefferedColor(reuseColor, aModel);

        	// Every later step in this iteration and the helpers it calls work on the model field.
        	// aModel keeps the input for hyperlinks and for the final tag-value check.
        	model = setupModel(aModel);

            // 型が決まっていない場合は飛ばす
            if (model == null) {
                continue;
            }

            // Domain classifiers are never drawn. Properties, meaning parts and ports, are drawn
            // only when a container is set.
            if (model instanceof UClassifier && ERModelUtils.isDomain((UClassifier) model)) {
            	continue;
            } else if (model instanceof UProperty) {
            	//パートの場合、CompositeStructureなど以外のダイアグラムの場合はnullになるはずなので、作成しない
            	if (container == null) {
            		continue;
            	}
            }

			//Class Diagramの場合
			if (model instanceof UClassifier && !(model instanceof UUseCase)
					&& !(model instanceof EREntity) && dgm.getDiagramType().equals("Class Diagram")
					&& this.isCtrlPressed) {
				//オブジェクトを作成
				model = InstanceFactory.createObject(doc, getNamespace(model), (UClassifier) model);
			}

			// By here, a ctrl-drop of a plain classifier on a class diagram has been swapped for a
			// new object of that classifier. On a use case diagram, composite states (including
			// submachine and subactivity states) and action states are replaced by a new use case
			// with the same name in the dialog's chosen package. ensureWellFormed is then called
			// on the use case and its namespace. On MindMap diagrams these elements are kept
			// unchanged.
			if (model instanceof UCompositeState) {
				if (model instanceof USubmachineState) {
					if (model instanceof USubactivityState) {
						if (dgm.getDiagramType().equals("UseCase Diagram")) {
							model = PresentationInitializer.createUseCase(doc, this.getNamespace(model), model
									.getNameString());
							//use case を作成後にクラッシュしないようにする
							model.ensureWellFormed();
							model.getNamespace().ensureWellFormed();
						} else if (dgm.getDiagramType().equals("MindMap")) {
						}
					} //USubactivityState
					else {
						if (dgm.getDiagramType().equals("UseCase Diagram")) {
							model = PresentationInitializer.createUseCase(doc, this.getNamespace(model), model
									.getNameString());
							model.ensureWellFormed();
							model.getNamespace().ensureWellFormed();
						} else if (dgm.getDiagramType().equals("MindMap")) {
						}
					}
				} //USubmachineState
				else {
					if (dgm.getDiagramType().equals("UseCase Diagram")) {
						model = PresentationInitializer.createUseCase(doc, this.getNamespace(model), model
								.getNameString());
						model.ensureWellFormed();
						model.getNamespace().ensureWellFormed();
					} else if (dgm.getDiagramType().equals("MindMap")) {
					}
				}
			} else if (model instanceof UActionState) {
				if (dgm.getDiagramType().equals("UseCase Diagram")) {
					model = PresentationInitializer.createUseCase(doc, this.getNamespace(model), model.getNameString());
					model.ensureWellFormed();
					model.getNamespace().ensureWellFormed();
				} else if (dgm.getDiagramType().equals("MindMap")) {
				}
			}

			// A classifier dropped onto a part goes through createNestedModel. That method returns
			// null here, so the element is skipped.
			if (model instanceof UClassifier && container instanceof IPartPresentation) {
                model = createNestedModel(model, container);
                if (model == null) {
                    continue;
                }

			}

			// クラス
			if ((model instanceof UClassifier
				 && container instanceof IClassifierPresentation
			 	 && !(container instanceof IComponentPresentation)
			 	 && !(container instanceof INodePresentation))
				  ||

				 model instanceof UComponent
				 && container instanceof IComponentPresentation) {

				 // Reached for a classifier dropped into a classifier shape that is neither a
				 // component nor a node, or for a component dropped into a component. createPart
				 // asks the user for the part kind; cancelling or an unusable choice gives null
				 // and the element is skipped.
				 IClassifierPresentation cpre =
					(IClassifierPresentation)container;

				// 分類子かつコンテナ内
				model = createPart(doc, model, cpre);
                if (model == null) {
                    continue;
                }

			} else if (model instanceof EREntity) {
				// On a class diagram an ER entity becomes a standalone classifier. The user is
				// first asked about the physical name if the entity has an alias.
				if ("Class Diagram".equals(dgm.getDiagramType())) {
					UNamespace namespace = getNamespace(model);
					if (namespace == null) {
						namespace = dgm.getNamespace();
					}
					model = new EREntityModelCreator(doc, namespace, this.askIsUsePhysicalName(model)).convertClassifierAlone((EREntity) model);
				}
			} else if (model instanceof UClassifier) {
				// On an ER diagram a classifier is converted by ErModelConverter. When the dialog
				// supplied no package, the wrapped diagram's namespace is used.
				if ("ER Diagram".equals(dgm.getDiagramType())) {
					UNamespace namespace = getNamespace(model);
					if (namespace == null) {
						namespace = sDgm.getNamespace();
					}
					model = new ErModelConverter(doc, namespace).convertClassifierAlone((UClassifier) model);
				}

				// On a use case diagram, external-entity and requirement classifiers are adapted
				// separately. The requirement check tests the result of the external-entity
				// conversion, not the input.
				if ("UseCase Diagram".equals(dgm.getDiagramType())) {
					if (ERModelUtils.isExternalEntity((UClassifier) model)) {
						UNamespace namespace = getNamespace(model);
						if (namespace == null) {
							namespace = dgm.getNamespace();
						}
						model = new ExternalEntityAdapter(doc, namespace).convertClassifierAlone((UClassifier) model);
					}
					if (ERModelUtils.isRequirement((UClassifier) model)) {
						UNamespace namespace = getNamespace(model);
						if (namespace == null) {
							namespace = dgm.getNamespace();
						}
						//要求のモデル追加
						model = new UseCaseModelAdapter(doc, namespace).convertClassifierAlone((UClassifier) model);
					}
				}
			}

            IJomtPresentation jp = null;

            // プレゼンテーションを生成する
            if (isCtrlPressed) {//ctrlキーが押されていたら、オブジェクト表示に
            	// With ctrl held, the duplicate check is bypassed, so the same classifier can
            	// yield several object shapes.
            	jp = createPresentationFor(dgm, model, isCtrlPressed);
            }
            else {
            	// Without ctrl, a classifier already drawn in this run, directly or as a related
            	// shape, is skipped. For example, two dropped items resolving to one classifier
            	// give one shape.
            	if (createdClasses.contains(model)) {
					continue;
				}
                jp = createPresentationFor(dgm, model);
                if(model instanceof UClassifier){
                	createdClasses.add((UClassifier)model);
                }
            }

            // Unsupported element and diagram pairs get null from createPresentation and are
            // skipped before anything is stored.
            if (jp == null) {
                continue;
            }

            doc.addEntity(jp);

            // プレゼンテーションをダイアグラムに追加する
            sDgm.addPresentation(jp, model);

            resetClassType(jp);

            // Parts get their location here, before resize; all other shapes are placed later,
            // after addRelation has linked them to the container.
            if(jp instanceof IPartPresentation){
            	setPrefferedLocation(jp);
            	((IPartPresentation)jp).resize();
            }

            //インスタンスのプレゼンテーションの設定
            boolean isDisplayInterface = AppState.settings.getBoolean(
				"basic.interface_shown_as_rectangle");

            // Icon-notation objects and object flow states switch to notation type 1. The
            // exception is an <<interface>> while interfaces are shown as rectangles. For an
            // icon-notation object class the rule is inverted: only an <<interface>> switches, and
            // only when interfaces are not shown as rectangles.
            if ((
            	(jp instanceof IObjectPresentation)
            	&&
            	(((IObjectPresentation)jp).isIconNotation())
            	)
            	||
            	(
            	(jp instanceof IObjectFlowStatePresentation)
            	&&
            	(((IObjectFlowStatePresentation)jp).isIconNotation())
            	)
            ) {

				if (!isDisplayInterface
						||
						!"<<interface>>".equals(jp.getStereotypeString())
				) {
					jp.setNotationType(1);
				}

            }
            else if((jp instanceof IObjectClassPresentation) && ((IObjectClassPresentation)jp).isIconNotation()) {
            	if(!isDisplayInterface && "<<interface>>".equals(jp.getStereotypeString())) {
            		jp.setNotationType(1);
            	}
            }

            // Only shapes that passed every skip are collected. This list feeds the connector pass
            // after the loop and getPresentations.
            presentations.add(jp);
            //for color
            if(jp instanceof IRectPresentation) {
            	// If preColor is null, the stereotype colour is applied further down instead.
            	JomtUtilities.setPreferedColor((IRectPresentation)jp, preColor);
            }
            //end

            if (container != null) {
                // With a container, the shape is attached to it. The model is moved into the
                // container's namespace in the model tree only when shouldChangeNamespace allows
                // it.
                addRelation(model, container, jp);

                // package だったら、ModelElement の ProjectExplorerのnamespaceも変更してみる。
                UModelElement nsModel = container.getModel();

                if (nsModel instanceof UNamespace) {
                    if (shouldChangeNamespace(doc, (UNamespace) nsModel, model)) {
                        SimpleUmlUtil.setEntityStore(doc);
                        //nsModelが、ProjectExplorerのNamespaceになる
                        ((SimpleModelElement)SimpleUmlUtil.getSimpleUml(model)).
                        	setNamespace((UNamespace) nsModel, model);
                        container.getModel().ensureWellFormed();
                    }
                }
            }

            // Uses and advances the shared loc, so successive non-port shapes from one run stack
            // 50 units apart vertically.
            if(!(jp instanceof IPartPresentation)) {
            	setPrefferedLocation(jp);
            }

            setDefaultSizeForPresentation(jp);
            // Related shapes and lines are added after sizing. Passing true also runs the layouter
            // over the new shape and its related shapes.
            addRelatedPsForClassifierMethod(jp, true);

            // if interface change end point of line
            if(jp instanceof IClassifierPresentation) {

            	((IClassifierPresentation)jp).changeEndPointForIF();

            }

            //for color
            if(preColor == null) {
            	setStereotypeColor(model, jp);
            }

            //ハイパーリンク
            if(hyperlinkInfo != null && hyperlinkInfo.size() == 3) {
            	// hyperlinkInfo holds its three flags only during the dialog pass, so links are
            	// set only for converted elements.
            	setHyperlinkRelation(aModel, jp);
            }

            // The cast assumes a process-box model always yields a label presentation.
            if (ERModelUtils.isProcessBox(model)) {
            	//変換で処理ボックスに文字列を入れるときに自動設定されないように
            	((ILabelPresentation)jp).setAutoResize(false);
            }

            //ステレオタイプ・タグ値の設定
            if (model != aModel) {
            	// Runs only when conversion or setupModel replaced the input. Stereotypes are then
            	// reconciled and tag values set on the new model.
            	JomtUtilities.compareStereotypeAndsetTagValue(model);
            }
        }

        // Runs after the loop, once every shape from this run is on the diagram. Each connector
        // call therefore sees all of them, including those from the dialog pass.
        for(Iterator itr = presentations.iterator(); itr.hasNext();) {
            IJomtPresentation pres2 = (IJomtPresentation)itr.next();
            showConnectorPresentations(pres2);
        }

	    // The container label is resized last so it fits what was just added.
	    if(container != null && container instanceof LabelPresentation){
	        ((LabelPresentation)container).resize();
	    }
    }

    /**
     * 分類子から分類子を作成する（内部クラスとか）
     * @param store
     * @param uModelElement
     * @param parentPre
     * @return
     */
    protected UAssociationEnd createPart(EntityStore store, UModelElement uModelElement,
     IClassifierPresentation parentPre) {

    	//「内部パートとして作成」「外部パートとして作成」「コンポーネントとして作成」の選択のユーザアンケート
    	int selectedIndex = showChoosePartTypeDialog(parentPre);

    	// The dialog gives -1 on cancel. Index 0 builds or picks an internal, composite part;
    	// index 1 builds or picks an external, non-composite part. Index 2, offered only for
    	// component containers, and any other value return null, so the element is skipped.
    	if (selectedIndex == -1) {
            return null;
    	}else if (selectedIndex == 0) {//内部パートとして作成

    		// The cast assumes the chosen or created property is an association end.
    		return (UAssociationEnd) createPart(store, uModelElement, getInternalPartSameTypeCompositeProp(uModelElement, parentPre), true);

    	}else if (selectedIndex == 1) {//非コンポジット型として作成

    		//同じタイプの外部パートのリスト表示と、新規作成するか選択のリスト
    		return (UAssociationEnd) createPart(store, uModelElement, parentPre.getSameTypeNonCompositeProp(uModelElement), false);
    	}

    	return null;
    }

    /**
     * 内部クラス作成（未実装）
     * @param model
     * @param container
     * @return
     */
    protected UModelElement createNestedModel(UModelElement model,
     IRectPresentation container) {
        // Always null, so a classifier dropped onto a part gets no presentation in
        // createModelPresentations.
        return null;
    }

    /**
     * クラスからの関連線プレゼンテーションを生成します。<br>
     * @throws IllegalModelTypeException
     */
    protected void addRelatedPsForClassifierMethod(IJomtPresentation p,
     boolean suppressErrorDialog) throws IllegalModelTypeException {

        // Applies to classifiers, packages and association ends. It tests the model field, not
        // p.getModel(), so the field must match the shape just created.
        if (needCreateRelationPs &&

				(model instanceof UClassifier || model instanceof UPackage
				| model instanceof UAssociationEnd) ) {

            // A diagram-specific helper, found by reflection, builds shapes and lines for elements
            // related to model.
            List list =
            	ReflectionUtil.getAddRelatedPsForClassifierMethod(dgm, model, p).createRelatedPresentations();

            IUPresentation pres = null;

            for (Iterator it = list.iterator(); it.hasNext();) {
				pres = (IUPresentation) it.next();

				// Association class anchors and paths are not tracked for duplicates.
				if (pres instanceof IAssociationClassAnchorPresentation
						|| pres instanceof IAssociationPathPresentation) {
					continue;
				}

				UModelElement aModel = pres.getModel();

				// A related shape whose element already has a shape from this run is removed, so
				// dropping two related classes does not draw either twice. Otherwise its
				// classifier is recorded as drawn.
				if (createdClasses.contains(aModel)) {
					pres.remove();
				} else {
					if(aModel instanceof UClassifier){
						createdClasses.add((UClassifier)aModel);
					}
				}
			}

            List resizePresentations = new ArrayList();

            // Only items still on the diagram are kept, which drops those removed just above.
            for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				IUPresentation relateP = (IUPresentation) iterator.next();
				if (dgm.getPresentations().contains(relateP)) {
					resizePresentations.add(relateP);
				}
			}

            for (Iterator iterator = resizePresentations.iterator(); iterator.hasNext();) {
				Object o = iterator.next();
				// Binary relations get a default line shape, and self-relations are constrained to
				// right angles. ER subtype lines and association class anchors are left as
				// created.
				if (!(o instanceof IBinaryRelationPresentation)
						|| o instanceof IAssociationClassAnchorPresentation) {
					continue;
				}
				IBinaryRelationPresentation binRel = (IBinaryRelationPresentation) o;
				if (binRel instanceof IERSubtypeRelationshipPresentation) {
					continue;
				}
				if (binRel.isSelfRelation()) {
					binRel.setRightAngleConstraint(true);
				}else {
					BinaryRelationLayout.applyDefaultLineShape(binRel);
				}

			}

            //生成元のプレゼンテーションを先頭に追加
            resizePresentations.add(0, p);

            // The source shape was put first, so resizing and the layouter see it together with
            // its related shapes.
            resizeAll(resizePresentations);

            // New lines may give interfaces usages or dependencies, so every interface on the
            // diagram is refreshed.
            resetForInterface();

            // Layout runs only when the flag is true; createModelPresentations always passes true.
            if (suppressErrorDialog) {
    			// 関連するプレゼンテーションを再配置する
    			PresentationLayouter lPre = new PresentationLayouter(resizePresentations);
    			lPre.layout();
    			lPre.relocate();
            }
        }
    }

    /**
     * Overridable hook returning the parent's existing composite properties typed like model; it
     * feeds the internal-part choice.
     */
    protected List getInternalPartSameTypeCompositeProp(UModelElement model,
			IClassifierPresentation parentPre) {
		return parentPre.getSameTypeCompositeProp(model);
	}

	/**
     * ProjectExplorerのnamespaceを変更すべきか判定する
     * @param doc
     * @param nsModel
     * @param model
     * @return
     */
	public static boolean shouldChangeNamespace(EntityStore doc,
    		UNamespace nsModel, UModelElement model) {

        // Defaults to changing. A class named in the jude properties can decide instead: it is
        // instantiated with no arguments and its (EntityStore, UNamespace, UModelElement) method
        // must return a Boolean. Any failure in that lookup or call leaves the default.
        boolean doChange = true;

        try {
            String targetClas =
            	MessageBundles.getJudeProps().getString(
            		"jude.create_model_presentation_command");
            String methodName =
            	MessageBundles.getJudeProps().getString(
            		"jude.create_model_presentation_command_method");
            Class target = Class.forName(targetClas);
            Method m = target.getMethod(methodName, new Class[]{EntityStore.class, UNamespace.class, UModelElement.class});
            doChange = ((Boolean)m.invoke(target.newInstance(), new Object[] {doc, nsModel, model})).booleanValue();
        } catch (Exception ex) {
            // 判定クラスが使えない場合は既定の判定を続ける
        }

        // Built-in vetoes still apply after the reflective answer. There is no change when the
        // package already owns the classifier, when the container is a node or component, when the
        // element is already in that namespace, or for any property. For example, a class dropped
        // into its own package keeps its namespace.
        if (doChange) {
            if (nsModel instanceof UPackage
                	&& model instanceof UClassifier
                	&&
                	nsModel ==
                	ModelQueries.findOwningPackage(
                		doc.getRootEntity(), model)) {

                doChange = false;

            } else if ((nsModel instanceof UNode)
            	|| nsModel instanceof UComponent) {

                doChange = false;
            } else if (nsModel == model.getNamespace()) {
                doChange = false;
            } else if (model instanceof UProperty) {
                doChange = false;
            }
        }
        return doChange;
    }

    /**
     * 再作成されたインタフェースの状態を反映させる。
     *
     */
    protected void resetForInterface() {

    	// Scans every shape on the diagram, not only those created in this run.
    	List pres = dgm.getPresentations();

    	for(int index = 0; index < pres.size(); index++) {

    		IUPresentation nextP = (IUPresentation)pres.get(index);

			if (!ClassifierUtil.isInterfaceClassifier(nextP.getModel())
					|| !(nextP instanceof IClassifierPresentation)) {
				continue;
			}

			IClassifierPresentation pre = (IClassifierPresentation) nextP;

			// An interface that needs a partner gets one through CreatePartnerCommand, then its
			// relations are redistributed. Otherwise an interface with a usage in notation type 1
			// switches to notation type 3.
			if (pre.needCreatePartner()) {
				this.createPartner(pre);

				pre.dispatchRelationsForInterface();

			} else if (pre.containsUsage()
					&& pre.getNotationType() == 1) {

				pre.setNotationType(3);
			}
    	}
    }

	/**
	 * インターフェイスのパートナーを作成します。
	 * @param pre
	 * @return パートナーのプレゼンテーション
	 */
	private IClassifierPresentation createPartner(IClassifierPresentation pre) {

    	//インターフェイスの相手側を作ってやる。

		CreatePartnerCommand command = new CreatePartnerCommand();
		command.setDiagram(dgm);
		command.setPresentation(pre);

		// The partner is built from the interface's first dependency, or from its first usage when
		// there is no dependency.
		IDependencyPresentation depPre = pre.getFirstDependency();

		if (depPre == null) {
			depPre = pre.getFirstUsage();
		}

		command.setDependency(depPre);

		callCommand(command);
		// Assumes the command produced at least one partner; resetForInterface ignores the
		// returned shape.
		return (IClassifierPresentation) command.getPartnerPresentations().get(0);
	}

    /**
     * 要素名と物理名の違いを判別し、物理名を使うかどうか確認する。
     * @param model
     * @return
     */
    private boolean askIsUsePhysicalName(UModelElement model) {
    	boolean result = false;
        // Asks only when the element has a non-empty alias. A dialog result of 1 gives true; any
        // other result keeps the logical name.
        String phyName = AliasResolver.getAlias3(model);
        if (!phyName.equals("")) {
            if (MessageView.showYesNoCancelDialog(
                "app",
                "jude_use_logical_name.message") ==
                    1) {
                result = true;
            }
        }
        return result;
    }

    /**
     * パートを作成します。
     * @param doc
     * @param domainModel
     * @param lp
     * @param isInternal
     * @return
     */
    protected UModelElement createPart(
        EntityStore doc, UModelElement domainModel, List lp, boolean isInternal) {

        UModelElement model = null;

        // No matching property creates a new part, internal or external. Exactly one is reused
        // only if it may legally move into the container; otherwise an error is shown and null
        // returned. Several open a picker, and -1 from it leaves null.
        if (lp.isEmpty()) {
        	//内部パートとして作成
        	if(isInternal){

        		model = createInternalPart(doc, domainModel);

        	}
        	//外部パートとして作成
        	else{

        		model = createExternalPart(doc, domainModel);
        	}
        } else if (lp.size() == 1) {
            model = (UModelElement) lp.get(0);
			if (!DiagramPresentationUtil.isLegalMovingContainer(model, null, container)) {
				MessageView.showErrorDialog("uml",
				"samename_property_existed.message");
				return null;
			}

        } else {
            int itemNum = showChooseProp(lp);
            if (itemNum != -1) {
                model = (UModelElement) lp.get(itemNum);
            }
        }
        return model;
    }

    /**
     * Only classifier presentations are touched. Use cases, artifacts, association classes,
     * components, nodes and subsystems keep the type their setup gave them.
     */
    protected void resetClassType(IJomtPresentation p) {
        if(!(p instanceof IClassifierPresentation)){
            return;
        }
        UModelElement model = p.getModel();
        if(model instanceof UUseCase){
            return;
        } else if(model instanceof UArtifact){
            return;
        } else if (model instanceof UAssociationClass){
            return;
        } else if (model instanceof UComponent) {
        	return;
        } else if (model instanceof UNode) {
        	return;
        } else if(model instanceof USubsystem){
            return;
        } else {
            // A null stereotype, or any name other than the five compared here, takes the
            // command's classType. The names are compared bare, without guillemets.
            String type = model.getStereotypeString();
            if(type != null
              && (type.equals("entity") ||
                  type.equals("control") ||
                  type.equals("boundary") ||
                  type.equals("actor") ||
                  type.equals("interface"))){
                  //これらのステレオタイプでは種別を変更しない
            } else {
                ((IClassifierPresentation)p).setClassType(classType);
            }
        }
    }

    /**
     * パートがすでに存在する場合、新パートか既存プロパティかを選択
     * @return
     */
    private int showChooseProp(List lp) {
		// Re-shows the picker after each choice that may not move into the container. It recurses
		// until the user makes a legal choice or cancels with -1.
		int itemNum = showChoosePropDialog(lp);
		if (itemNum != -1
				&& !DiagramPresentationUtil.isLegalMovingContainer((UModelElement) lp
						.get(itemNum), null, container)) {
			MessageView.showErrorDialog("uml",
					"samename_property_existed.message");
			itemNum = showChooseProp(lp);
		}
		return itemNum;
	}

	protected void showConnectorPresentations(IJomtPresentation pre) {
	    // The connector command comes from a reflective factory and runs with showAll off, for one
	    // shape at a time.
	    ShowConnectorsCommand cmd = ReflectionUtil.getShowConnectorsCommand();

	    cmd.setShowAll(false);
	    cmd.setPresentation(pre);
	    callCommand(cmd);
	}

    /**
     * 内部パートをつくる
     * @param doc
     * @param domainModel
     * @return
     */
    protected UModelElement createInternalPart(EntityStore doc, UModelElement domainModel) {

        // Both casts assume the container shows a classifier and the dropped element is a
        // classifier. The composite part is created in the container classifier's namespace.
        UClassifier cInfo = (UClassifier)container.getModel();

		UClassifier aType = (UClassifier) domainModel;

		UAssociationEnd part = new SimpleAssociationEnd(doc).createPart(
				cInfo.getNamespace(), aType, cInfo);

		needPostCreate = true;

		return part;
    }

    /**
     * 外部パートを作る
     * @param doc
     * @param domainModel
     * @return
     */
    protected UModelElement createExternalPart(EntityStore doc, UModelElement domainModel) {

        // Same steps as createInternalPart, but builds a non-composite part through
        // createExternalPart.
        UClassifier cInfo = (UClassifier)container.getModel();

		UClassifier aType = (UClassifier) domainModel;

		UAssociationEnd part = new SimpleAssociationEnd(doc)
				.createExternalPart(cInfo.getNamespace(), aType,
						cInfo);

		needPostCreate = true;

		return part;
    }

    public void setDefaultSizeForPresentation(IUPresentation pres){
        // Only these kinds are sized, and the cast assumes each is a label presentation.
        if((pres instanceof ISubactivityStatePresentation)
        || (pres instanceof ISubmachineStatePresentation)
        || (pres instanceof IClassifierPresentation)
        || (pres instanceof IPackagePresentation)
        || (pres instanceof IObjectFlowStatePresentation)
        || (pres instanceof IPartPresentation)
		){
            setSize((ILabelPresentation)pres);
        }
    }

    /**
     * 既存のプレゼンテーションの色を取得する
     * @param reuseColor
     * @param model
     * @return
     */
    protected IColorValue getPrefferedColor(boolean reuseColor, UModelElement model) {

		// Returns null when reuse is off, the element has no presentations, or it is a diagram.
		// Otherwise it takes the last listed presentation. For an association class it searches
		// backwards for the class box and returns null if there is none.
		IColorValue prefferedColor = null;

		boolean hasPres = model.getPresentations().size() > 0;
		List presentationCollection = model.getPresentations();
		if (!reuseColor || !hasPres || model instanceof UDiagram) {
			return prefferedColor;
		}

		IUPresentation pres = null;
		if (model instanceof UAssociationClass) {
			for (int i = presentationCollection.size() - 1; i >= 0; i--) {
				Object o = presentationCollection.get(i);
				if (o instanceof AssociationClassPresentation) {
					pres = (IUPresentation) o;
					break;
				}
			}
		} else {
			pres = (IUPresentation) presentationCollection
					.get(presentationCollection.size() - 1);
		}

		if (pres == null) {
			return prefferedColor;
		}

		// The cast assumes the chosen presentation is a rectangle shape.
		prefferedColor = ((IRectPresentation) pres).getBodyColor();

		return prefferedColor;
    }

    protected void setPreferedColor(UModelElement model, IJomtPresentation pres,
			IColorValue prefferedColor) {

		// A null colour resets the body to its default colour rather than leaving the previous
		// one.
		if (prefferedColor != null) {
			((IRectPresentation) pres).setBodyColor(prefferedColor);
		} else {
			((IRectPresentation) pres).setBodyColorWithDefault();
		}
	}

    /**
     * 指定した relation の各種項目の設定をする。
     */
    protected void addRelation(
        UModelElement model, IRectPresentation container, IJomtPresentation pres) {

        // Ports attach to the container as a server instead of being nested in it.
        if (pres instanceof IPortPresentation) {
            pres.addServer(container);
        }else{
            pres.setContainer(container);
        }

        // pres for UNamespace の処理
        if (container instanceof PackagePresentation) {
            ((PackagePresentation) container).addSubElement(pres);
        } else if (container instanceof NodePresentation) {
            ((NodePresentation) container).addSubElement(pres);
        } else if (container instanceof ComponentPresentation) {
            ((ComponentPresentation) container).addSubElement(pres);
        } else if (container instanceof NodeInstancePresentation) {
            ((NodeInstancePresentation) container).addSubElement(pres);
        } else if (container instanceof ComponentInstancePresentation) {
            ((ComponentInstancePresentation) container).addSubElement(pres);
        }

        // pres for model の処理
        UModelElement containerModel = container.getModel();

        // Model-level links follow the container's model. A subsystem takes elements by drop
        // location, and a component gets a residence or implementation link for a classifier. A
        // node gets a deployment location for a component, and a classifier container takes
        // properties.
        if(containerModel instanceof USubsystem) {
            addRelationWithSubsystem(pres, (ISubsystemPresentation) container);

        } else if (containerModel instanceof UComponent
        	&& model instanceof UClassifier) {

            addRelationWithComponent((UClassifier) model, (UComponent) containerModel);

        } else if (containerModel instanceof UNode
        	&& model instanceof UComponent) {

            addRelationWithNode((UComponent) model, (UNode)containerModel);

        } else if (containerModel instanceof UClassifier
            && model instanceof UProperty) {

        	// A port moves from nested child to client of the classifier box, and its container
        	// reference is cleared. Other properties nest as sub-elements unless the container
        	// model is a component.
        	if(model instanceof UPort) {

        		ClassifierPresentation cPre = (ClassifierPresentation) container;
        		cPre.addClient(pres);
        		cPre.removeSubElement(pres);
        		pres.setContainer(null);
        	} else if (!(containerModel instanceof UComponent)){
        		((ClassifierPresentation) container).addSubElement(pres);
        	}
        }
    }

    private void addRelationWithSubsystem(IJomtPresentation pres, ISubsystemPresentation subsystemPre) {

        // For non-part shapes, loc still holds this element's drop point here, because
        // setPrefferedLocation runs after addRelation.
        subsystemPre.addElementsDueToLocation(loc, pres);
    }

    private void addRelationWithNode(UComponent component, UNode node) {
        JomtEntityStore store = AppState.projectContext.getCurrentProject().doc;
        // Skips when the node is already among the component's deployment locations, so a repeat
        // drop adds no duplicate.
        if (containComponent(node, component)) {
            return;
        }
        new SimpleComponent(store, component).addDeploymentLocation(node);
    }

    private boolean containComponent(UNode node, UComponent component) {
        List nodelocation = component.getAllDeploymentLocations();
        if (nodelocation.contains(node)) {
            return true;
        }
        return false;
    }

    private void addRelationWithComponent(UClassifier classifier, UComponent component) {
        // Supplier dependencies whose client is this component are removed first. Then an artifact
        // gets an implementation location, and any other non-component classifier gets a
        // residence.
        removeDependency(classifier, component);

        if (classifier instanceof UArtifact) {
            addImplementLocation((UArtifact) classifier, component);
        } else if (!(classifier instanceof UComponent)) {
            addElementResident(classifier, component);
        }
    }

    private void addImplementLocation(UArtifact artifact, UComponent component) {
        JomtEntityStore store = AppState.projectContext.getCurrentProject().doc;
        // Skips when the component is already among the artifact's implementation locations.
        if (containArtifact(component, artifact)) {
            return;
        }
        new SimpleArtifact(store, artifact).addImplementationLocation(component);
    }

    private boolean containArtifact(UComponent component, UArtifact artifact) {
        List implLoc = artifact.getAllImplementationLocations();
        if (implLoc.contains(component)) {
            return true;
        }
        return false;
    }

    private void addElementResident(UClassifier classifier, UComponent component) {
        JomtEntityStore store = AppState.projectContext.getCurrentProject().doc;
        // Existing residences are matched by the identity of their container, so a repeat drop
        // adds no second residence.
        if (containClassifier(component, classifier)) {
            return;
        }
        new SimpleElementResidence(store).createElementResidence(classifier, component);
    }

    private boolean containClassifier(UComponent component, UClassifier classifier) {
        List resiList = classifier.getElementResidences();
        for (int i=0; i<resiList.size(); i++) {
            UElementResidence reside = (UElementResidence)resiList.get(i);
            if (reside.getContainer() == component) {
                return true;
            }
        }
        return false;
    }

    /**
     * Classの依存関係を削除します。<br>
     * @param classifier
     * @param component
     */
    private void removeDependency(UClassifier classifier, UComponent component) {
        JomtEntityStore store = AppState.projectContext.getCurrentProject().doc;
        List depList = classifier.getSupplierDependencys();
        // Walks backwards, so a removal that shortens the list does not shift entries not yet
        // visited; the inner client loop does the same.
        for (int i=depList.size(); i>0; i--) {
            UDependency dep = (UDependency) depList.get(i-1);
            List clientList = dep.getClient();
            for (int i2=clientList.size(); i2>0; i2--) {
                UModelElement model = (UModelElement)clientList.get(i2-1);
                if (model == component) {
                    new SimpleDependency(store, dep).remove();
                }
            }
        }
    }


    /**
     * ILabelPresentation のリサイズをかける。
     */
    private void resizeAll(List presentations) {

        for(Iterator it = presentations.iterator(); it.hasNext();) {

        	UPresentation p = (UPresentation)it.next();

            // Only LabelPresentation instances are resized; other items in the list pass through
            // untouched.
            if(p instanceof LabelPresentation) {

                ((LabelPresentation)p).resize();
            }
        }
    }

    protected void setPrefferedLocation(IJomtPresentation jp) {
        // Ports circle the container clockwise, starting on the left edge. For example, a 280x140
        // container gives length 10 and width 20. Port 1 goes to (left-7, top+14), and ports 2 to
        // 8 step down 14 each. From port 9 they step right along bottom-7, then up the right edge
        // and left along the top. Each run stops 28 short of a corner. When no branch fits, the
        // count resets and the port returns to the first spot.
        if(jp instanceof IPortPresentation){
            port_count++;

            // Edge capacities counted in 14-unit steps. The 7-unit offsets put each port 7 units
            // outside the container edge it is on.
            int length = (int) (container.getHeight() / 14.0);
            int width = (int) (container.getWidth() / 14.0);

            Rectangle2d r = container.getRect();
            if (port_count == 1) {
                loc.y = container.getRect().getY() + 14.0;
                loc.x = container.getRect().getX() - 7.0;
                jp.setLocation(loc);
            } else if(port_count < length -1 &&
             loc.y < r.y + r.height - 28.0) {
                loc.y = loc.y + 14.0;
                jp.setLocation(loc);
            } else if(port_count >= length - 4 && port_count < length + width - 3 &&
             loc.x < r.x + r.width - 28.0){
                loc.y = r.y + r.height - 7.0;
                loc.x = loc.x + 14.0;
                jp.setLocation(loc);
            } else if(port_count >= length + width - 10 && port_count < length + width + length - 4 &&
             loc.y > r.y + 14.0) {
                loc.x = r.x + r.width - 7.0;
                loc.y = loc.y - 14.0;
                jp.setLocation(loc);
            } else if(port_count >= length + width + length - 8 && port_count < length + width + length + width - 4 &&
             loc.x > r.x + 14.0) {
                loc.y = r.y - 7.0;
                loc.x = loc.x - 14.0;
                jp.setLocation(loc);
            } else {
                port_count = 0;
                loc.y = container.getRect().getY() + 14.0;
                loc.x = container.getRect().getX() - 7.0;
                jp.setLocation(loc);
            }
        }else{
            // Non-port shapes take the current point and push it 50 down, so the next element of
            // the run lands below.
            jp.setLocation(loc);
            loc.y += 50;
        }
    }

    // 以下のメソッドは overrideして使用すること。

    protected UModelElement setupModel(UModelElement origModel) {
        // Hook for overriding code to substitute the element; a null return makes
        // createModelPresentations skip it.
        return origModel;
    }

    protected boolean isValidParameter() {
        // Hook checked by execute before any transaction starts; false aborts without a message.
        return true;
    }

    protected IJomtPresentation createPresentationFor(UDiagram dgm, UModelElement model) {

        // Always passes false for ctrl, so a UObject gets no presentation through this form.
        return createPresentation(dgm, model, false);
    }

    protected IJomtPresentation createPresentationFor(UDiagram dgm, UModelElement model, boolean isCtrlPressed) {

    	//オブジェクトを作成
		return createPresentation(dgm, model, isCtrlPressed);
	}

	/**
     * モデルに対しての Presentation を生成する。
     * <li>新規作成した Presentation は返ります
     * <li>Presentation は store に格納されていない。
     *
     * @param uDgm Presentation を生成するダイアグラム
     * @param model 生成する Presentation にリンクさせる model
     * @param isCtrlPressed ctrlキーが押されたかどうか
     * @return 新規作成された Presentation
     */
    public IJomtPresentation createPresentation(
        UDiagram uDgm, UModelElement model, boolean isCtrlPressed) {

        IJomtPresentation lResult = null;

        // Picks the shape class by element type, then by diagram type. Unmatched pairs leave
        // lResult null: for example, a component on a class diagram, an artifact on a deployment
        // diagram, or a UObject without ctrl.
        if (model instanceof UPackage) {
            if (model instanceof UModel) {
                lResult = setupModelPresentation();
            } else if (model instanceof USubsystem){
                lResult = setupSubsystemPresentation();
            } else {
                lResult = setupPackagePresentation();
            }
        } else if (model instanceof UClassifierRole) {
            // a lifeline is drawn as the tool draws it: a head with its line on a sequence diagram
            IObjectPresentation role = uDgm instanceof USequenceDiagram ? new ClassifierRolePresentation() : new ObjectPresentation();
            // Roles get object visibility settings. Only sequence-diagram roles, which become
            // ClassifierRolePresentation, also get a default lifeline length.
            PresentationInitializer.applyObjectVisibility(role);
            if (role instanceof IClassifierRolePresentation) {
                ((IClassifierRolePresentation) role).setLifelineLength(SequenceMessageIndexer.getDefaultLifelineLength(uDgm));
            }
            lResult = role;
        } else if (model instanceof UClassifier) {
            // Order matters among classifiers. Specific kinds win first, then any other classifier
            // on a component diagram becomes a compact box. Only elsewhere are the data store,
            // external entity, requirement and test case checks made.
            if (model instanceof UUseCase) {
                lResult = setupUseCasePresentation();
            } else if (model instanceof UComponent) {
                if ("Component Diagram"
                	.equals(uDgm.getDiagramType())
					|| "Deployment Diagram".equals(uDgm
							.getDiagramType())
					|| "Requirement Diagram".equals(uDgm
							.getDiagramType())) {

                    lResult = setupComponentPresentation(model);
                }
            } else if (model instanceof UArtifact) {
                if ("Component Diagram"
                	.equals(uDgm.getDiagramType())
					|| "Requirement Diagram".equals(uDgm
							.getDiagramType())) {
                	lResult = setupArtifactPresentation(model);
                }
            } else if (model instanceof UNode) {
                if ("Component Diagram".equals(uDgm
						.getDiagramType())
					|| "Deployment Diagram".equals(uDgm
							.getDiagramType())
					|| "Requirement Diagram".equals(uDgm
							.getDiagramType())) {

					lResult = setupNodePresentation(model);
				}
            } else if (model instanceof UAssociationClass) {
            	lResult = setupAssociationClassPresentation(model);
            	PresentationInitializer.applyClassifierStyle(
            		((IClassifierPresentation)lResult), uDgm);
            } else if (model instanceof EREntity) {
            	lResult = setupEREntityPresentation(uDgm, model);
            } else if ("Component Diagram".equals(uDgm
					.getDiagramType())) {

            	lResult = setupClassifierComponentPresentation(model);
            } else if (ERModelUtils.isDataStore((UClassifier) model)) {
            	//コンポーネント図でなく、データストアとして作成するとき
            	lResult = setupDataStoreClassifierPresentation(model);
            } else if (ERModelUtils.isExternalEntity((UClassifier) model)) {
            	//コンポーネント図でなく、外部エンティティとして作成するとき
            	lResult = setupExternalEntityClassifierPresentation(model);
            } else if (ERModelUtils.isRequirement((UClassifier) model)) {
            	//要求
            	lResult = setupRequirementClassifierPresentation(model,uDgm);
            } else if (ERModelUtils.isTestCase((UClassifier) model)) {
            	//テストケース
            	lResult = setupTestCaseClassifierPresentation(model,uDgm);
            } else {
                lResult = setupClassifierPresentation(model, uDgm);
            }
        } else if (model instanceof USubactivityState) {
        		lResult = setupSubactivityStatePresentation(model);
        } else if (model instanceof USubmachineState) {
        		lResult = new SubmachineStatePresentation();
        } else if (model instanceof UFinalState) {
        	lResult = setupFinalStatePresentation(model);
        } else if((model instanceof UObjectFlowState)
          && (ERModelUtils.isDataStoreObjectFlowState(model))) {
            //データストアの割り当てをしているオブジェクトフロー状態から作成
        	lResult = setupDataStoreClassifierPresentation(model);
        } else if ((model instanceof UObjectFlowState)
         && (ERModelUtils.isExternalEntityObjectFlowState(model))) {
            lResult = setupExternalEntityClassifierPresentation(model);
        } else if (model instanceof UObject
        	&& isCtrlPressed) {
        	//ctrlキーが押されていたらのみ、オブジェクトとして作成
        	lResult = setupObjectPresentation(model);

        } else if (model instanceof UProperty) {
            // Ports and association ends are drawn only on component and composite structure
            // diagrams. Other properties can appear on any diagram, subject to
            // setupPropertyPresentation's own checks.
            if ((model instanceof UPort)
            	|| model instanceof UAssociationEnd) {

            	if ("Component Diagram".equals(uDgm
						.getDiagramType())
						|| "CompositeStructure Diagram"
								.equals(uDgm.getDiagramType())) {

                    lResult = setupPropertyPresentation(uDgm, model);

                }
            } else {
                lResult = setupPropertyPresentation(uDgm, model);

            }
        }

        // null だったら何もしない
        if (lResult == null) {
            return null;
        }

        // depth の調整
        lResult.setDepth(PresentationUtil.getMinDepth(uDgm) - 1);

        return lResult;
    }

    private static JomtPresentation setupSubactivityStatePresentation(UModelElement model) {
		return new SubactivityStatePresentation();
	}

    private static JomtPresentation setupFinalStatePresentation(UModelElement model) {
		return new FinalStatePresentation();
	}

	private static JomtPresentation setupEREntityPresentation(
        UDiagram uDgm, UModelElement model) {

        EREntityPresentation lResult = new EREntityPresentation();
        PresentationInitializer.applyEREntityStyle(uDgm, lResult);

        return lResult;
    }

    private static AssociationClassPresentation setupAssociationClassPresentation(
        UModelElement model) {

        AssociationClassPresentation lResult = new AssociationClassPresentation();

        return lResult;
    }

    private static ObjectClassPresentation setupObjectPresentation(
        UModelElement model) {

    	ObjectClassPresentation lResult = new ObjectClassPresentation();
    	InstanceFactory.applyObjectVisibility(lResult);

        return lResult;
    }

    protected static ClassifierPresentation setupClassifierPresentation(UModelElement model,
     UDiagram uDgm) {

    	ClassifierPresentation lResult = new ClassifierPresentation();

        // Classifiers with an icon use notation type 1, except an interface while interfaces are
        // shown as rectangles.
        if (ClassifierPresentation.hasIcon(model)) {
            if (!AppState.settings.getBoolean(
                    "basic.interface_shown_as_rectangle") ||
                    !ClassifierUtil.isInterfaceClassifier(model)) {
                lResult.setNotationType(1);
            }
        }

        lResult.setParameterVisibility(false);

		PresentationInitializer.applyClassifierStyle(lResult, uDgm);


		// 個別に処理する
		UStereotype stereotype = model.getStereotype();
		// The stereotype's widget colour is set after the style, so it replaces any body colour
		// the style set.
		if (stereotype != null) {
			IColorValue stereoColor = AppState.widgetFactory.getStereotypeColor(stereotype.getNameString());
			lResult.setBodyColor(stereoColor);
		}
        return lResult;
    }

    private static ClassifierPresentation setupRequirementClassifierPresentation(UModelElement model,
            UDiagram uDgm) {

    	RequirementPresentation lResult = new RequirementPresentation();
   	    // Fixed class type 2, and the same notation and stereotype-colour steps as
   	    // setupClassifierPresentation, plus auto-resize and the requirement style.
   	    lResult.setClassType(2);

        if (ClassifierPresentation.hasIcon(model)) {
            if (!AppState.settings.getBoolean(
                    "basic.interface_shown_as_rectangle") ||
                    !ClassifierUtil.isInterfaceClassifier(model)) {
                lResult.setNotationType(1);
            }
        }

        lResult.setParameterVisibility(false);
        lResult.setAutoResize(true);
   		PresentationInitializer.applyRequirementStyle(lResult, uDgm);

   		// 個別に処理する
        UStereotype stereotype = model.getStereotype();
		if (stereotype != null) {
			IColorValue stereoColor = AppState.widgetFactory.getStereotypeColor(stereotype.getNameString());
			lResult.setBodyColor(stereoColor);
		}
        return lResult;
    }

    private static ClassifierPresentation setupTestCaseClassifierPresentation(UModelElement model,
            UDiagram uDgm) {

    	TestCasePresentation lResult = new TestCasePresentation();
   	    // Fixed class type 3, with the same notation and stereotype-colour steps, plus the test
   	    // case style.
   	    lResult.setClassType(3);

        if (ClassifierPresentation.hasIcon(model)) {
            if (!AppState.settings.getBoolean(
                    "basic.interface_shown_as_rectangle") ||
                    !ClassifierUtil.isInterfaceClassifier(model)) {
                lResult.setNotationType(1);
            }
        }

        lResult.setParameterVisibility(false);
   		PresentationInitializer.applyTestCaseStyle(lResult, uDgm);


   		// 個別に処理する
        UStereotype stereotype = model.getStereotype();
		if (stereotype != null) {
			IColorValue stereoColor = AppState.widgetFactory.getStereotypeColor(stereotype.getNameString());
			lResult.setBodyColor(stereoColor);
		}
        return lResult;
    }

	private static ObjectFlowStatePresentation
	  setupDataStoreClassifierPresentation(UModelElement model) {

    	// Data stores and external entities both get a plain ObjectFlowState shape; the model
    	// argument is not consulted.
    	ObjectFlowStatePresentation lResult = new ObjectFlowStatePresentation();
        return lResult;
    }

    private static ObjectFlowStatePresentation
      setupExternalEntityClassifierPresentation(UModelElement model) {

    	ObjectFlowStatePresentation lResult = new ObjectFlowStatePresentation();
        return lResult;
    }

    protected static LabelPresentation setupPropertyPresentation(UDiagram uDgm, UModelElement model) {

        LabelPresentation lResult = null;

        if (model instanceof UPort) {
            lResult = new PortPresentation();
        } else {

        	UProperty prop = (UProperty)model;
        	// Returns null for a property typed by a Java primitive, and for a property already
        	// shown on this diagram, so a part appears at most once per diagram. A composite
        	// property becomes an internal part.
        	if (prop.getType() instanceof JUPrimitive) {
        		return null;
        	}

        	List pres = prop.getPresentations();
        	Iterator i = pres.iterator();

        	while (i.hasNext()) {
				IUPresentation p = (IUPresentation) i.next();
				if (p.getDiagram() == uDgm) {
					return null;
				}
			}

        	PartPresentation part;

            part = new PartPresentation();

            boolean b = prop.isComposite();//コンポジションなら内部パートとなる
            part.setInternalPart(b);

            lResult = part;
        }

        return lResult;
    }

    private static ComponentPresentation setupComponentPresentation(UModelElement model) {

    	ComponentPresentation lResult = new ComponentPresentation();

        // 個別に処理する
		UStereotype stereotype = model.getStereotype();
		if (stereotype != null) {
			IColorValue stereoColor = AppState.widgetFactory.getStereotypeColor(stereotype.getNameString());
			lResult.setBodyColor(stereoColor);
		}

        return lResult;
    }

    private static ArtifactPresentation setupArtifactPresentation(UModelElement model) {

    	ArtifactPresentation lResult = new ArtifactPresentation();

         // 個別に処理する
		 UStereotype stereotype = model.getStereotype();
		 if (stereotype != null) {
			 IColorValue stereoColor = AppState.widgetFactory.getStereotypeColor(stereotype.getNameString());
			 lResult.setBodyColor(stereoColor);
		 }
		 return lResult;
    }

    private static NodePresentation setupNodePresentation(UModelElement model) {

        return new NodePresentation();
    }

    private static ClassifierPresentation setupClassifierComponentPresentation(UModelElement model) {

    	ClassifierPresentation lResult = new ClassifierPresentation();
		// On component diagrams classifier boxes hide attributes and operations. Interfaces take
		// notation type 1 unless interfaces are shown as rectangles.
		lResult.setAllAttributeVisibility(false);
		lResult.setAllOperationVisibility(false);

		// 個別に処理する
        UStereotype stereotype = model.getStereotype();
		if (stereotype != null) {
			IColorValue stereoColor = AppState.widgetFactory.getStereotypeColor(stereotype.getNameString());
			lResult.setBodyColor(stereoColor);
		}
        if (ClassifierUtil.isInterfaceClassifier(model)) {
        	if (!AppState.settings.getBoolean(
            "basic.interface_shown_as_rectangle")) {
        		lResult.setNotationType(1);
        	}
        }

        return lResult;
    }



    public static PackagePresentation setupPackagePresentation() {

    	PackagePresentation lResult = new PackagePresentation();

        return lResult;
    }

    private static ModelPresentation setupModelPresentation() {

		ModelPresentation lResult = new ModelPresentation();

		return lResult;
	}

    private static SubsystemPresentation setupSubsystemPresentation() {

        SubsystemPresentation p = new SubsystemPresentation();
        p.setDetailVisibility(AppState.settings.getBoolean("uml.subsystem.detail_visibility"));

        // Width 200 and height of the name block plus 120; for example, a 20-unit head gives 140.
        double width = 200.0;
        double height = p.getHeadNameBlockHeight() + 120.0;

        p.setWidth(width);
        p.setHeight(height);

        return p;
    }

    private static UseCasePresentation setupUseCasePresentation() {

        UseCasePresentation lResult = new UseCasePresentation();

        return lResult;
    }

    protected void setVisibilities(IJomtPresentation jp) {
    	// Re-applies classifier style, except on component diagrams, where boxes keep their hidden
    	// members.
    	if(!(jp instanceof ClassifierPresentation)) {
            return;
        }

        if(dgm.getDiagramType().equals("Component Diagram")) {
            return;
        }


        PresentationInitializer.applyClassifierStyle((ClassifierPresentation)jp, dgm);
    }


    /**
     * Returns the live list, which includes shapes from both the dialog pass and the plain pass.
     */
    public List getPresentations() {
        return presentations;
    }

    /**
	 * 作成後の処理をします。
	 */
	protected void postOperation() {
	}

    protected void setSize(ILabelPresentation pres) {

        JomtDefaultSizeUtilities cJDSU = createDefaultSizeUtilities(pres);

        // Marked modified before any change. When configured defaults apply, the size is fixed and
        // auto-resize turned off; otherwise the shape sizes itself from its content.
        EntityStore.markModified(pres);

        if(cJDSU.getDefaultUse()){

            pres.setAutoResize(false);
            pres.setWidth(cJDSU.getDefaultWidth());
            pres.setHeight(cJDSU.getDefaultHeight());

        } else {

            setDefaultPresentationSize(pres);
            pres.resize();
        }
    }

    protected void setDefaultPresentationSize(ILabelPresentation presentation) {

        presentation.setAutoResize(true);
        if (presentation instanceof ISubactivityStatePresentation) {

        	// Subactivity states get width = max(label width, min width) plus padding. The padding
        	// is 14 for a process box and twice W_OFFSET otherwise. For example, label 80 and min
        	// 60 give 94 for a process box.
        	if (DataFlowDiagramChecker.isProcessBoxPresentation(presentation)) {
            	double width = Math.max(((LabelPresentation)presentation).getDefaultLabelWidth(), presentation.getMinWidth()) + 14.0;
            	presentation.setWidth(width);
            } else {
            	presentation.setWidth(Math.max(((LabelPresentation)presentation).getDefaultLabelWidth(), presentation.getMinWidth())
             	 + SubactivityStatePresentation.W_OFFSET * 2);
            }
        }
    }

    protected JomtDefaultSizeUtilities createDefaultSizeUtilities(ILabelPresentation pres) {

        // Default-size settings come from a reflective factory chosen for the presentation.
        return ReflectionUtil.getJomtDefaultSizeUtilities(pres);
    }

    protected int showChoosePartTypeDialog(IClassifierPresentation parentPre) {

    	TitledComponent component = (TitledComponent) AppState.uiState.getMainView().getComponent();

    	List selections = new ArrayList();

    	//内部パートとして作成
		selections.add(MessageBundles.getProjectViewProps()
				.getString("ui.dialog.select_model_type.internal_part.label"));
		//外部パートとして作成
		selections.add(MessageBundles.getProjectViewProps()
				.getString("ui.dialog.select_model_type.external_part.label"));

		//コンポーネントとして作成
		if (parentPre instanceof IComponentPresentation) {
			selections.add(MessageBundles.getProjectViewProps()
					.getString("ui.dialog.select_model_type.component.label"));
		}
    	OptionDialog optionDialog = new OptionDialog((JFrame) ((ComponentContainer) component).getFrame(),
    	 MessageBundles.getProjectViewProps().getString("ui.dialog.select_model_type.title"),
    	"app",
    	"ask_create_model.message",
    	selections);

		// A dialog result of 3 maps to -1, which createPart treats as cancel. Otherwise the index
		// follows list order: internal, external, then component when offered.
		if (optionDialog.getResult() == 3) {
			return -1;
		}

		return optionDialog.getSelectedIndex();
    }

    private int showChoosePropDialog(List lp) {
    	TitledComponent component = (TitledComponent) AppState.uiState.getMainView().getComponent();
    	JFrame frame = (JFrame) ((ComponentContainer) component).getFrame();

		AssociationEndChooserDialog aecd = new AssociationEndChooserDialog(frame, "ui.dialog.part_choose_property.title", lp);
		aecd.setVisible(true);

		// showChooseProp treats a -1 index as no selection.
		int selectedIndex = aecd.getSelectedIndex();

    	return selectedIndex;
    }

	/**
	 * False skips related shapes, lines and the interface refresh for every element in the run.
	 */
	public void setNeedCreateRelationPs(boolean b) {
		needCreateRelationPs = b;
	}

	public boolean isTransact() {
		return isTransact;
	}

	public void setTransact(boolean isTransact) {
		this.isTransact = isTransact;
	}

	//ハイパーリンクを設定する
	protected void setHyperlinkRelation(UModelElement model, IJomtPresentation jp) {
		// The flag order is fixed by createHyperlinkModelPresentations: link source to target,
		// link target to source, then copy links.
		boolean sourceTarget = ((Boolean)hyperlinkInfo.get(0)).booleanValue();
		boolean targetSource = ((Boolean)hyperlinkInfo.get(1)).booleanValue();
		boolean copy = ((Boolean)hyperlinkInfo.get(2)).booleanValue();

		// Only original elements selected in the conversion dialog are linked.
		if (!dialog.getSelectedItems().contains(model)) {
			return;
		}

		// 前回作成されたリンクが残っているかもしれないので、一旦は削除
		removeConvertedHyperlink(jp.getModel());

        // リンクコピー
        if(copy){
			// Links of the source element are re-owned to the converted element, or to the
			// classifier type of an external entity or data store flow state.
			copyHyperlinkToModel(model, this.model);
        }

		// Source to target adds a link to the new shape's id. It also adds a link to the converted
		// element, or to the classifier type for external entity and data store flow states.
		// Subactivity states and other object flow states get only the shape link.
		if(sourceTarget) {
			//変換元のモデルから、作成したプレゼンテーションへのリンクを追加（source）
			//新規作成
			Hyperlink link = new Hyperlink();
			link.setOwner(model);
			link.setType("model");
			link.setName(jp.getId());
			HyperlinkUtil.syncHyperlinkToOwner(link);
			// 外部エンティティやデータストアとなった場合は、その型のクラスにリンクを張る
			if (this.model instanceof UObjectFlowState) {
				UObjectFlowState oFlow = (UObjectFlowState)this.model;
				if (ERModelUtils.isExternalEntityObjectFlowState(this.model) || ERModelUtils.isDataStoreObjectFlowState(this.model)) {
					UModelElement owner = ((UClassifierInState)oFlow.getType()).getType();
					Hyperlink linkFlow = new Hyperlink();
					linkFlow.setOwner(model);
					linkFlow.setType("model");
					linkFlow.setName(owner.getId());
					HyperlinkUtil.syncHyperlinkToOwner(linkFlow);
				}
			} else if (!(this.model instanceof USubactivityState)){
				Hyperlink linkFlow = new Hyperlink();
				linkFlow.setOwner(model);
				linkFlow.setType("model");
				linkFlow.setName(this.model.getId());
				HyperlinkUtil.syncHyperlinkToOwner(linkFlow);
			}
		}
		// Target to source puts a link back to the original on the converted element, or on the
		// flow state's classifier type. Object flow states of other kinds get none.
		if(targetSource) {
			//作成したモデルから、変換元のモデルへのリンクを追加（target）
			//新規作成
			if (this.model instanceof UObjectFlowState) {
				UObjectFlowState oFlow = (UObjectFlowState)this.model;
				if (ERModelUtils.isExternalEntityObjectFlowState(this.model) || ERModelUtils.isDataStoreObjectFlowState(this.model)) {
					UClassifier owner = ((UClassifierInState)oFlow.getType()).getType();
					Hyperlink linkFlow = new Hyperlink();
					linkFlow.setOwner(owner);
					linkFlow.setType("model");
					linkFlow.setName(model.getId());
					HyperlinkUtil.syncHyperlinkToOwner(linkFlow);
				}
			} else {
				Hyperlink link = new Hyperlink();
				link.setOwner(this.model);
				link.setType("model");
				link.setName(model.getId());
				HyperlinkUtil.syncHyperlinkToOwner(link);
			}
		}
	}

	/**
	 * 変換後のモデル（外部エンティティやデータストアの場合はその型）からハイパーリンクを削除する。
	 */
	private void removeConvertedHyperlink(UModelElement model) {
		UModelElement element = null;
		// Clears jude.hyperlink tagged values on the converted element, or on its classifier type
		// for external entity and data store flow states, so reconverting does not pile up links.
		if (model instanceof UObjectFlowState) {
			UObjectFlowState oFlow = (UObjectFlowState)model;
			if (ERModelUtils.isExternalEntityObjectFlowState(model) || ERModelUtils.isDataStoreObjectFlowState(model)) {
				element = ((UClassifierInState)oFlow.getType()).getType();
			} else {
				element = model;
			}
		} else {
			element = model;
		}

		// Tags are gathered into a separate list first, so removing them does not alter the
		// collection being iterated.
		List links = getHyperlinkTaggedValues(element);
		Iterator it = links.iterator();
		while (it.hasNext()) {
			UTaggedValue tv = (UTaggedValue) it.next();
			element.removeTaggedValue(tv);
		}
	}

	private List getHyperlinkTaggedValues(UModelElement element) {
		List links = new ArrayList();
		Iterator it = element.getTaggedValue().iterator();
		while (it.hasNext()) {
			UTaggedValue tv = (UTaggedValue) it.next();
			// Each hyperlink tagged value is listed once, so it is removed once.
			if("jude.hyperlink".equals(tv.getTag().getName()) && !links.contains(tv)) {
				links.add(tv);
			}
		}
		return links;
	}

	private void copyHyperlinkToModel(UModelElement model, UModelElement targetModel) {
		if (targetModel instanceof UObjectFlowState) {
			UObjectFlowState oFlow = (UObjectFlowState)targetModel;
			if (ERModelUtils.isExternalEntityObjectFlowState(targetModel) || ERModelUtils.isDataStoreObjectFlowState(targetModel)) {
				targetModel = ((UClassifierInState)oFlow.getType()).getType();
			}
		}

		List links = HyperlinkHelper.collectHyperlinks(model);
		for(int i = 0; i < links.size(); i++) {
			Hyperlink l = (Hyperlink)links.get(i);
			l.setOwner(targetModel);
			HyperlinkUtil.syncHyperlinkToOwner(l);
		}
	}

	/**
	 * リンクを生成する要素を返す
	 * @return
	 */
	private Set getHyperlinkModels() {
		Set models = new HashSet();
		// Reads this.models, so it must run before createHyperlinkModelPresentations trims that
		// set.
		for(UModelElement model : (Collection<UModelElement>) this.models) {
			if(isHyperlinkModels(model)) {
				models.add(model);
			}
		}
		return models;
	}

	/**
	 * このモデルにハイパーリンクを挿入するかどうかを判定する
	 * @param model
	 * @return
	 */
	private boolean isHyperlinkModels(UModelElement model) {
		// Candidates by diagram are as follows. On class diagrams, ER entities. On ER diagrams,
		// actor, control, boundary, entity and interface elements, association classes and
		// non-domain classifiers, but never ER entities. On data flow diagrams, ER entities, use
		// cases and actors. On use case diagrams, external entity and requirement classifiers plus
		// composite and action states.
		if("Class Diagram".equals(dgm.getDiagramType())){
			if(model instanceof EREntity){
				return true;
			}
		} else if("ER Diagram".equals(dgm.getDiagramType())){
			if(model instanceof EREntity){
				return false;
			}
			if(ClassifierUtil.isActorElement(model)
					|| ClassifierUtil.isControlElement(model)
					|| ClassifierUtil.isBoundaryElement(model)
					|| ClassifierUtil.isEntityElement(model)
					|| ClassifierUtil.isInterfaceClassifier(model)){
				return true;

			} else if(model instanceof UAssociationClass){
				return true;

			} else if(model instanceof UClassifier){
				if(ERModelUtils.isDomain((UClassifier)model)){
					return false;
				}

				return true;
			}
		}  else if(DataFlowDiagramChecker.isDfdDiagram(dgm)){
			//データフロー図
			if(model instanceof EREntity){
				return true;
			}
			if(model instanceof UUseCase){
				return true;
			}
			if(ClassifierUtil.isActorElement(model)){
				return true;
			}
		} else if("UseCase Diagram".equals(dgm.getDiagramType())) {
			if(model instanceof UClassifier) {
				if(ERModelUtils.isExternalEntity((UClassifier)model)) {
	    			return true;
	    		}

	    		if(ERModelUtils.isRequirement((UClassifier)model)) {
	    			return true;
	    		}
			} else {
				if (model instanceof UCompositeState) {
        			if (model instanceof USubmachineState) {
    					if (model instanceof USubactivityState) {
    						return true;
    					} else {
    						return true;
    					}
    				} else {
    		        	return true;
    		        }
        		} else if(model instanceof UActionState) {
        			return true;
        		}
			}
		}
		return false;
	}

	/**ハイパーリンクを挿入できるモデルがある場合、ダイアログを表示しユーザの
	 * 入力結果に応じて図を生成する。
	 * このメソッドからcreateModelPresentationsを呼び出すため、事前にmodelsを
	 * 設定しておくこと。
	 */
	private void createHyperlinkModelPresentations(EntityStore doc)
			throws IllegalModelTypeException {
		Set hyperlinkModels = getHyperlinkModels();
		// If the target name is J, or the dialog result is not 1, no conversion happens. The
		// candidates are still removed at the end, so they get no presentation in this run.
		if(!hyperlinkModels.isEmpty() && !MessageBundles.getTargetName().equals("J")) {

	    	JFrame frame = (JFrame)((ComponentWrapper) AppState.uiState.getMainView().getComponent())
	    		.getFrame();
	    	//ModelElementがパッケージだったら、デフォルト値としてそこのPackageに挿入する
	    	if(this.container != null && container.getModel() instanceof UPackage) {
	    		// When dropping into a package, that package is passed as the default target
	    		// namespace.
	    		dialog = new MindmapTopicConvertDialog(frame, this.container.getModel(), hyperlinkModels, dgm, null);
	    	} else {
	    		dialog = new MindmapTopicConvertDialog(frame, hyperlinkModels, dgm, null);
	    	}
			dialog.setLocationRelativeTo(frame);
			dialog.setVisible(true);

			if(dialog.getResult() == 1) {
				Set convertModels = getConvertModels(dialog);

				// hyperlinkInfo, dialog and isUsePhysicalName are set only around the nested
				// createModelPresentations call, where getNamespace and setHyperlinkRelation read
				// them; they are cleared afterwards.
				hyperlinkInfo = new ArrayList();
				hyperlinkInfo.add(new Boolean(dialog.isLinkSourceToTarget()));
				hyperlinkInfo.add(new Boolean(dialog.isLinkTargetToSource()));
				hyperlinkInfo.add(new Boolean(dialog.isCopyToModel()));

				isUsePhysicalName = isUsePhysicalName(convertModels);

				// Converts only the elements ticked in the dialog. The nested call shares loc,
				// presentations and createdClasses with the later plain pass.
				createModelPresentations(doc, convertModels);

				dialog = null;
				hyperlinkInfo = null;
				isUsePhysicalName = false;
			}
		}

		// Removes candidates from the caller's set, since models is held by reference.
		models.removeAll(hyperlinkModels);
	}

	/**
	 * ハイパーリンクダイアログでの選択のモデル要素セットを返す
	 * @param dialog
	 * @return
	 */
	private Set getConvertModels(MindmapTopicConvertDialog dialog) {
		Set convertModels = new HashSet();
		// Copies the dialog selection into a new set, so the dialog's own collection is not
		// shared.
		for(Object obj : dialog.getSelectedItems()) {
			convertModels.add(obj);
		}
		return convertModels;
	}

	protected UPackage getNamespace(UModelElement model) {
		// Outside the dialog pass this returns null, and callers fall back to the diagram's
		// namespace.
		if (dialog != null) {
			return JomtUtilities.getNamespace(dialog, model);
		}
		return null;
	}

	/**
	 * 物理名を使うかどうか確認後の設定。
	 * @return
	 */
	protected boolean isUsePhysicalName(Set convertModels) {
		// Hook returning false by default; its result is stored before the dialog pass converts
		// elements.
		return false;
	}

	/**
	 * ステレオタイプの色を設定する。
	 * @param model
	 * @param jp
	 */
	protected void setStereotypeColor(UModelElement model, IJomtPresentation jp) {
		// Non-rectangle shapes pass only the model to PresentationColors and return.
		if(!(jp instanceof IRectPresentation)){
			PresentationColors.setStereotypeColor(model);

			return;
		}

		if(model == null){
			return;
		}

		UModelElement indModel = null;

		// The colour comes from the element that carries the stereotypes. That is an instance's
		// first classifier, a role's base, a flow state's classifier type, or a typed property's
		// type; otherwise it is the element itself.
		if (model instanceof UObject || model instanceof UNodeInstance) {
			List classifiers = ((UInstance)model).getAllClassifiers();
			if (!classifiers.isEmpty()) {
				indModel = (UModelElement)classifiers.get(0);
			}
		} else if (model instanceof UClassifierRole) {
			indModel = ((UClassifierRole)model).getBase();
		} else if (model instanceof UObjectFlowState) {
			UObjectFlowState of = (UObjectFlowState)model;
			UClassifierInState type = (UClassifierInState)of.getType();
			if (type != null) {
				indModel = type.getType();
			}
		} else if (model instanceof UProperty) {
			UProperty prop = (UProperty)model;
			SimpleProperty simProp = (SimpleProperty)SimpleUmlUtil.getSimpleUml(prop);
			if (!simProp.isTypeUndefined()) {
				indModel = prop.getType();
			}
		}

		if (indModel == null) {
			indModel = model;
		}

		IColorValue stereoColor = ProjectStyles.findStereotypeColor(indModel.getStereotypes());

		// Only the listed element kinds take the stereotype colour here; plain classifiers get
		// theirs in the setup methods used by createPresentation.
		if(stereoColor != null
		 &&
		 (
		  model instanceof UComment
		  || model instanceof UNode
		  || model instanceof UPort
		  || model instanceof UObject
		  || model instanceof UArtifact
		  || model instanceof UComponent
		  || model instanceof UActionState
		  || model instanceof UNodeInstance
		  || model instanceof UClassifierRole
		  || model instanceof UCompositeState
		  || model instanceof UObjectFlowState
		  || model instanceof USubactivityState
		  || model instanceof UComponentInstance
		  || model instanceof UAssociationEnd
		 )
		) {
			((IRectPresentation)jp).setBodyColor(stereoColor);

		}

	}
}
