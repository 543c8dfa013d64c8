/*
 * Gathers static helpers that the modeling UI calls from many places: file and path name checks,
 * rectangle and polyline geometry for attaching lines to shapes, lookup and interactive choice of
 * classifiers by name, creation and display of anonymous template bindings, tagged values applied
 * from user profile definitions, label text and change checks for tree and diagram labels, and
 * opening external documents on each operating system. Most model lookups read the project held by
 * AppState.projectContext, and several creation helpers add classes, packages or template
 * parameters to that project's model as a side effect. Shared static state is the logger, the data
 * flavors, a weak class cache and compiled name-character patterns, all set up when the class
 * loads. Several methods show modal dialogs unless AppState or MessageView flags tell them to
 * choose without asking.
 */
package JP.co.obnevio.caddies.jomt.jutil;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.golf.util.DebugFlags;
import JP.co.obnevio.caddies.jomt.jmodel.AnonymousBoundChecker;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateableElement;
import JP.co.obnevio.caddies.uml.util.IExObservable;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Pattern;
import javax.swing.JTable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import unnamed.BaseTable;
import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.EREntityImp;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.er.simpleER.SimpleERRelationship;
import JP.co.obnevio.caddies.golf.geom2D.Line2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.Base64Util;
import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.golf.view.swing.CustomizeToolBar;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateTemplateParameterCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.DeleteFromModelCommand;
import JP.co.obnevio.caddies.jomt.jmodel.AnonymousBoundChecker;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jmodel.DataFlowDiagramChecker;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkHelper;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivityParameterNodePresentaion;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEntryPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IExitPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMBoundaryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IModelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodeInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IQualifierBoxPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRequirementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateInvariantPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITransitionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jmodel.PartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jmodel.AnonymousBoundChecker;
import JP.co.obnevio.caddies.jomt.jmodel.TextPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jview.ClassifierViewBase;
import JP.co.obnevio.caddies.jomt.jview.CrudTree;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.DiagramViewPanel;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.jomt.jview.MindmapTopicConvertDialog;
import JP.co.obnevio.caddies.jomt.jview.PrimaryView;
import JP.co.obnevio.caddies.jomt.jview.TemplateClassDialog;
import JP.co.obnevio.caddies.jomt.jview.TreeTable;
import JP.co.obnevio.caddies.jomt.jview.swing.AliasTreeViewPeer;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingJomtTreeUIViewPeer;
import JP.co.obnevio.caddies.jomt.jview.swing.TreeComponentProvider;
import JP.co.obnevio.caddies.jomt.jviewElement.AbstractLabelView;
import JP.co.obnevio.caddies.jomt.jviewElement.BaseViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.ViewLabelHolder;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UGate;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UStateInvariant;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkObject;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.USignal;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UStimulus;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UEvent;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UFinalState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UGuard;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStubState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USynchState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UActor;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPoint;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCaseInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDataType;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UInterface;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.Core.URelationship;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicityRange;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPrimitive;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComponent;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleNode;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleObjectFlowState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTemplateBinding;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTemplateParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.java.JUParameter;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;
import JP.co.obnevio.caddies.uml.mindmap.MMUserIconManager;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;
import JP.co.obnevio.caddies.uml.profile.StereotypeDefinition;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;
import JP.co.obnevio.caddies.uml.util.TypeExpression;
import com.fenralia.judebiz.model.FlowChartChecker;
import java.awt.Font;
import java.awt.Image;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.text.MessageFormat;
import java.text.Normalizer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.StringTokenizer;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.MenuElement;
import unnamed.BodyRect;
import unnamed.IColorValue;
import unnamed.ComponentContainer;
import unnamed.DiagramElement;
import unnamed.ElementContainer;

/**
 * JOMTのユーティリティクラスです。
 *
 */
public class JomtUtilities {

    private static final Logger logger = LoggerFactory.getLogger(JomtUtilities.class);

    /**
     * Read once from the project view bundle when the class is initialised, so the text does not
     * follow later changes to that bundle.
     */
    public static final String chooseTypeLabel = JP.co.obnevio.caddies.jomt.jsystem.MessageBundles.getProjectViewProps().getString(
            "projectview.choose.type.label");

    public static final String chooseComponentTypeLabel = JP.co.obnevio.caddies.jomt.jsystem.MessageBundles.getProjectViewProps().getString(
            "projectview.choose.component_type.label");

    /**
     * XMI文字列のデータフレーバー。
     */
    public static DataFlavor dataFlavor;

    /** Marks a type answer meaning that a new class was created for it. */
    public static final String NEW_CLASS_CREATED = "newClassCreated";

    /**
     * Maps property keys to Class objects loaded by getSpecialClassFromProperties; as a
     * WeakHashMap, an entry can vanish once its key string is no longer strongly reachable, and
     * the next call for that key then loads the class again.
     */
    private static Map weakCache;

    static {
        // The flavor is built from a MIME type string in the properties bundle; if its
        // representation class cannot be loaded the error is only logged and dataFlavor stays
        // null.
        try {
            dataFlavor = new DataFlavor(JP.co.obnevio.caddies.jomt.jsystem.MessageBundles.getJudeProps().getString("xmi.string.flavor"));
        } catch (ClassNotFoundException e) {
            logger.error("error has occurred.", e);
        }
        // Created after the flavor lookup and outside its try block, so the cache exists even when
        // building the flavor failed.
        weakCache = new WeakHashMap<>();
    }

    // Windowsのファイル名として使用できない文字の正規表現
    private static final Pattern illegalFileNameChars = Pattern.compile("[\\\"\\*\\\\\\>\\<\\?\\/\\:\\|\\r\\n\\t]");

    // パス名として使用できない文字の正規表現
    private static final Pattern illegalPathNameChars = Pattern.compile("[\\\"\\*\\>\\<\\?\\|\\r\\n\\t]");

    /**
     * ファイル名として使用可能なら true を返します。
     *
     * @param name
     *            判断したいファイル名
     * @return ファイル名として使用可能なら true
     */
    public static boolean isLegalFileName(String name) {

        // find() succeeds on any single forbidden character anywhere in the name, so "a:b.txt" is
        // rejected for its colon, while an empty string has nothing to find and passes.
        return !illegalFileNameChars.matcher(name).find();
    }

    /**
     * パス名として使用可能なら true を返します。
     *
     * @param name
     *            判断したいパス名
     * @return パス名として使用可能なら true
     */
    public static boolean isLegalPathName(String name) {

        // The path pattern lacks slash, backslash and colon, so "C:\dir/file.txt" is a legal path
        // here even though each part with a separator would fail isLegalFileName.
        return !illegalPathNameChars.matcher(name).find();
    }

    /**
     * ユーザ入力した名前をディレクトリ名として使用可能なように修正します。
     *
     * @param name ユーザ入力した名前
     * @return ディレクトリ名として使用可能な文字列
     */
    public static String getLegalDirectoryName(final String name) {
        // まず、パス名として対応できない文字を'_'に変換
        String result = getLegalPathName(name);

        // After the character replacement only one trailing space becomes an underscore: "name  "
        // with two spaces turns into "name _", and leading spaces are kept.
        if (result.endsWith(" ")) {
            result = result.substring(0, result.length() - 1) + "_";
        }

        return result;
    }

    /**
     * ユーザ入力した名前をファイル名として使用可能なように修正します。
     *
     * @param name
     *            ユーザ入力した名前
     * @return ファイル名として使用可能な文字列
     */
    public static String getLegalFileName(final String name) {
        // Each forbidden character becomes exactly one underscore, so the length is unchanged;
        // "a/b:c" becomes "a_b_c".
        return illegalFileNameChars.matcher(name).replaceAll("_");
    }

    /**
     * ユーザ入力した名前をパス名として使用可能なように修正します。
     *
     * @param name
     *            ユーザ入力した名前
     * @return パス名として使用可能な文字列
     */
    public static String getLegalPathName(final String name) {
        // Same replacement with the narrower path set, so separators survive: "a/b?c" becomes
        // "a/b_c".
        return illegalPathNameChars.matcher(name).replaceAll("_");
    }

    /**
     * 矩形の中心から指定した点へ線を引く時の矩形とのと交点を返します。
     *
     * @param rect
     *            矩形
     * @param pnt
     *            指定点
     * @return 交点
     */
    public static Pnt2d getIntersectPnt(Rectangle2d rect, Pnt2d pnt) {
        // Casts a ray from the rectangle's centre toward pnt and returns where it leaves the
        // rectangle, which is where a line to pnt should be cut at the shape's outline; with rect
        // (0,0,100,50) and pnt (150,25) the result is (100,25).
        return getRayIntersectPnt(rect, rect.getCenterX(), rect.getCenterY(), pnt);
    }

    /**
     * ファイルがJude のProject Fileかどうかをチェックします。
     *
     * @param file
     *            チェックするファイル
     * @return Project File の場合 true
     */
    public static boolean isJudeProjectFile(File file) {
        // The absolute path is lower-cased so extension checks ignore case; a null file is never a
        // project file.
        if (file != null) {
            String fileName = file.getAbsolutePath().toLowerCase();
            // When JomtEntityStore.modelProducer equals "A.T", only FILE_EXTENTION_JUTH is
            // accepted; in every other case any of the three project extensions is.
            if (JomtEntityStore.modelProducer.equals("A.T")) {
                return fileName.endsWith(Project.FILE_EXTENTION_JUTH);
            } else {
                return fileName.endsWith(Project.FILE_EXTENTION)
                || fileName.endsWith(Project.FILE_EXTENTION_JUTH)
                || fileName.endsWith(Project.FILE_EXTENTION_ASTA);
            }
        }
        return false;
    }

    /**
     * 矩形と折れ線との最初の交点を返します。
     *
     * @param rect
     *            矩形
     * @param pnts
     *            折れ線
     * @return 交点
     */
    public static Pnt2d getIntersectPnt(Rectangle2d rect, Pnt2d[] pnts) {
        // Walks the polyline from its first point and stops at the first segment that
        // rect.intersectsLine reports as touching; null comes back when no segment touches or pnts
        // has fewer than two points.
        Pnt2d result = null;
        for (int i = 0; i < pnts.length - 1; i++) {
            if (rect.intersectsLine(pnts[i].x, pnts[i].y, pnts[i + 1].x, pnts[i + 1].y)) {
                int first = i;
                int second = i + 1;
                // The crossing is taken as the exit of a ray cast from the segment's first point
                // toward its second, so it is exact when that first point lies inside the
                // rectangle.
                result = getSegmentIntersectPnt(rect, pnts[first], pnts[second]);
                break;
            }
        }

        return result;
    }

    /**
     * 矩形と折れ線との交点を返します。
     *
     * @param rect
     *            矩形
     * @param pnts
     *            折れ線
     * @param search_from_source
     *            始点側から探すなら true、終点側から探すなら false
     * @return 交点
     */
    public static Pnt2d getIntersectPnt(Rectangle2d rect, Pnt2d[] pnts, boolean search_from_source) {
        Pnt2d result = null;
        // Searching from the source delegates to the forward scan; otherwise segments are walked
        // from the end, and the ray starts at the later point pnts[i], so the crossing nearest the
        // target end is found.
        if (search_from_source) {
            result = getIntersectPnt(rect, pnts);
        } else {
            for (int i = pnts.length -1; i > 0; i--) {
                if (rect.intersectsLine(pnts[i].x, pnts[i].y, pnts[i-1].x, pnts[i-1].y)) {
                    result = getSegmentIntersectPnt(rect, pnts[i], pnts[i-1]);
                    break;
                }
            }
        }

        return result;
    }

    /**
     * 始点の矩形が属するNodeと終点の矩形が属するNodeの間の折れ線を返します。
     * 折れ線の最初と最後にはNodeの終点座標が含まれます。
     * なお、pointsは最終的にこの配列にコピーされます。
     *
     * @param source_rect
     * @param target_rect
     * @param points
     * @return 始点、終点を含んだ折れ線
     */
    public static Pnt2d[] getOuterPnts(Rectangle2d source_rect, Rectangle2d target_rect, Pnt2d[] points) {

        // Nullチェック
        if (source_rect == null) {
            // Any null argument yields null rather than an exception.
            return null;
        }
        if (target_rect == null) {
            return null;
        }
        if (points == null) {
            return null;
        }

        // 指定されたNode間の折れ線の最初の点(sp = source point)を取得する
        Pnt2d sp = getFirstExitPnt(source_rect, points); // sourceを囲む矩形を最初に抜ける点を取得
        int spi = findFirstExitIndex(source_rect, points);
        // When the polyline never leaves the source, points[0] is used as the start and spi is 1,
        // so points[0] is not copied a second time into the middle.
        if (sp == null) {
            sp = points[0];
            spi = 1;
        }

        // 終点(tp = target node point)を取得する
        Pnt2d tp = getLastEntryPnt(target_rect, points); // targetを囲む矩形へ最後に入る点を取得
        int tpi = findLastEntryIndex(target_rect, points);
        // When the polyline never enters the target, its last point is the end and tpi is length
        // minus two, so that point is not repeated in the middle.
        if (tp == null) {
            tp = points[points.length - 1];
            tpi = points.length - 1 - 1;
        }

        // source及びtarget nodeの間の点があるか調べる
        if (sp == null || tp == null) {
            return null;
        }
        // A negative middle count means the exit from the source lies after the entry into the
        // target along the line, and no polyline can be built.
        if (tpi - spi + 1 < 0) {
            return null;
        }

        // 始点と終点の間の点を数える
        Pnt2d[] result = new Pnt2d[1 + (tpi - spi + 1) + 1];
        result[0] = sp;
        result[result.length - 1] = tp;

        // 始点とおわりの点の間の点を配列に加える
        for (int i = spi, j = 1; i < tpi + 1; i++, j++) {
            result[j] = points[i];
        }

        return result;
    }

    /**
     * 指定した2つの矩形の間の領域を表す矩形を取得します。なお間に領域がない場合は空矩形が返されます。
     *
     * @param rectA
     * @param rectB
     *
     * @return rectAとrectBの間の矩形
     */
    public static Rectangle2d getIntersectRect(Rectangle2d rectA, Rectangle2d rectB) {
        // Starts as an empty rectangle, which is what callers get when the two rectangles overlap
        // in both directions or are placed diagonally with no shared range.
        Rectangle2d result = new Rectangle2d();
        double minX = 0;
        double maxX = 0;
        double minY = 0;
        double maxY = 0;

        // 横方向について
        minX = Math.max(rectA.getMinX(), rectB.getMinX());
        maxX = Math.min(rectA.getMaxX(), rectB.getMaxX());

        if (minX <= maxX) {
            if (rectA.getMinY() >= rectB.getMaxY()) {
                // rectA上、rectB下
                result = new Rectangle2d(minX, rectB.getMaxY(), maxX - minX, rectA.getMinY() - rectB.getMaxY());
            } else if (rectA.getMaxY() <= rectB.getMinY()) {
                // rectA下、rectB上
                result = new Rectangle2d(minX, rectA.getMaxY(), maxX - minX, rectB.getMinY() - rectA.getMaxY());
            }
        }

        // 縦方向について
        minY = Math.max(rectA.getMinY(), rectB.getMinY());
        maxY = Math.min(rectA.getMaxY(), rectB.getMaxY());

        if (minY <= maxY) {
            if (rectA.getMinX() >= rectB.getMaxX()) {
                // rectA右、rectB左
                result = new Rectangle2d(rectB.getMaxX(), minY, rectA.getMinX() - rectB.getMaxX(), maxY - minY);
            } else if (rectA.getMaxX() <= rectB.getMinX()) {
                // rectA左、rectB右
                result = new Rectangle2d(rectA.getMaxX(), minY, rectB.getMinX() - rectA.getMaxX(), maxY - minY);
            }
        }

        return result;
    }

    /**
     * 指定した点が指定した矩形の境界線上の点かどうを返します。
     *
     * @param rect
     * @param point
     *
     * @return 境界線上の点ならtrue
     */
    public static boolean isOnBorder(Rectangle2d rect, Pnt2d point) {

        // Uses exact double equality, so a point 0.0001 beside an edge is not on the border; on a
        // vertical edge only y has to lie in range, on a horizontal edge only x.
        if (rect.getMinX() == point.x || rect.getMaxX() == point.x) {

            return rect.getMinY() <= point.y && rect.getMaxY() >= point.y;
        }
        if (rect.getMinY() == point.y || rect.getMaxY() == point.y) {

            return rect.getMinX() <= point.x && rect.getMaxX() >= point.x;
        }
        return false;
    }

    /**
     * 始点の矩形が属するNodeと終点の矩形が属するNodeの間の折れ線の終点座標が終点の矩形を囲む配列の中でどの位置にあるかを返す。
     *
     * @param rect
     * @param pnts
     * @return 最後に入る点のindex(指定のNodeの外の点)
     */
    private static int findLastEntryIndex(Rectangle2d rect, Pnt2d[] pnts) {
        // Scans from the end for the last inside point whose predecessor is outside and returns
        // the predecessor's index; 0 means no entry was found, a case getOuterPnts overrides
        // because getLastEntryPnt returns null under the same condition.
        for (int i = pnts.length - 1; i > 0; i--) {
            if (rect.contains(pnts[i]) && !rect.contains(pnts[i - 1])) {
                return i - 1;
            }
        }
        return 0;
    }

    /**
     * 始点の矩形が属するNodeと終点の矩形が属するNodeの間の折れ線の終点座標を返す。
     *
     * @param rect
     * @param pnts
     * @return 最後に入る点(指定のNodeの外の点)
     */
    private static Pnt2d getLastEntryPnt(Rectangle2d rect, Pnt2d[] pnts) {
        // Same scan as findLastEntryIndex; the ray starts at the inside point and heads for the
        // outside predecessor, so the hit lies on the target's outline.
        for (int i = pnts.length - 1; i > 0; i--) {
            if (rect.contains(pnts[i]) && !rect.contains(pnts[i - 1])) {
                return getSegmentIntersectPnt(rect, pnts[i], pnts[i - 1]);
            }
        }
        return null;
    }

    /**
     * 始点の矩形が属するNodeと終点の矩形が属するNodeの間の折れ線の始点座標を返す。
     *
     * @param rect
     * @param pnts
     * @return 最初に抜ける点(指定のNodeの外の点)
     */
    private static Pnt2d getFirstExitPnt(Rectangle2d rect, Pnt2d[] pnts) {
        // Finds the first inside point followed by an outside point and casts from the inside
        // point toward the next, giving the spot where the line leaves the source.
        for (int i = 0; i < pnts.length - 1; i++) {
            if (rect.contains(pnts[i]) && !rect.contains(pnts[i + 1])) {
                return getSegmentIntersectPnt(rect, pnts[i], pnts[i + 1]);
            }
        }
        return null;
    }

    /**
     * 始点の矩形が属するNodeと終点の矩形が属するNodeの間の折れ線の始点座標が始点の矩形を囲む配列の中でどの位置にあるかを返す。
     *
     * @param rect
     * @param pnts
     * @return 最初に抜ける点のindex(指定のNodeの外の点)
     */
    private static int findFirstExitIndex(Rectangle2d rect, Pnt2d[] pnts) {
        // Returns the index of the first outside point after the exit, with 0 as the no-exit value
        // that getOuterPnts replaces when getFirstExitPnt is null.
        for (int i = 0; i < pnts.length - 1; i++) {
            if (rect.contains(pnts[i]) && !rect.contains(pnts[i + 1])) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * 線分と矩形との交差点を求めます。
     */
    private static Pnt2d getSegmentIntersectPnt(Rectangle2d rect, Pnt2d initialPnt, Pnt2d nextPnt) {
        // getRayIntersectPnt treats the pair as an unbounded ray from initialPnt, so the result is
        // where that ray leaves the rectangle, not clamped to nextPnt.
        return getRayIntersectPnt(rect, initialPnt.x, initialPnt.y, nextPnt);
    }


    /**
     * 指定点から線を引く時の矩形との交点を返します。
     */
    private static Pnt2d getRayIntersectPnt(Rectangle2d rect, double initialX, double initialY, Pnt2d nextPnt) {

        Pnt2d result = null;
        double rectX = rect.x;
        double rectY = rect.y;
        double rectWidth = rect.width;
        double rectHeight = rect.height;

        // A start whose x equals rect.x or whose y equals rect.y is returned unchanged before any
        // angle is computed.
        if (rect.x - initialX == 0 || rect.y - initialY == 0) {
            return new Pnt2d(initialX, initialY);
        }
        // The four atan2 angles point from the start to corners (x,y), (x+w,y), (x+w,y+h) and
        // (x,y+h); for a start inside the rectangle they increase in that order and split the full
        // circle into one sector per edge, so the ray's own angle alpha tells which edge it
        // crosses.
        double theta1 = Math.atan2(rectY - initialY, rectX - initialX);
        double theta2 = Math.atan2(rectY - initialY, rectX + rectWidth - initialX);
        double theta3 = Math.atan2(rectY + rectHeight - initialY, rectX + rectWidth - initialX);
        double theta4 = Math.atan2(rectY + rectHeight - initialY, rectX - initialX);

        double diff_x = nextPnt.x - initialX;
        double diff_y = nextPnt.y - initialY;
        double alpha = Math.atan2(diff_y, diff_x);
        // Outside [theta1, theta4) the ray crosses the x = rect.x edge, and y follows from similar
        // triangles. Example: rect (0,0,100,50), start (50,25), next (-50,35): diff (-100,10),
        // dst_diff_x 50, dst_diff_y = 10·50/(-100) = -5, so the hit is (0,30).
        if (-Math.PI <= alpha && alpha < theta1 || theta4 <= alpha && alpha <= Math.PI) {
            double dst_diff_x = initialX - rectX;
            double dst_diff_y = 0;
            if (diff_x != 0) {
                dst_diff_y = diff_y * dst_diff_x / diff_x;
            } else {
                dst_diff_y = rectY;
            }
            result = new Pnt2d(rectX, initialY - dst_diff_y);
        } else if (theta1 <= alpha && alpha < theta2) {
            double dst_diff_x = 0;
            double dst_diff_y = initialY - rectY;
            dst_diff_x = diff_x * dst_diff_y / diff_y;
            result = new Pnt2d(initialX - dst_diff_x, rectY);
        } else if (theta2 <= alpha && alpha < theta3) {
            double dst_diff_x = rectX + rectWidth - initialX;
            double dst_diff_y = 0;
            dst_diff_y = diff_y * dst_diff_x / diff_x;
            result = new Pnt2d(rectX + rectWidth, initialY + dst_diff_y);
        } else if (theta3 <= alpha && alpha < theta4) {
            double dst_diff_x = 0;
            double dst_diff_y = rectY + rectHeight - initialY;
            dst_diff_x = diff_x * dst_diff_y / diff_y;
            result = new Pnt2d(initialX + dst_diff_x, rectY + rectHeight);
        } else {
            // 予期しない結果
            DebugFlags.impossibleAction();
        }

        // Null when no sector matched, which the corner angle order permits only for a start
        // outside the rectangle.
        return result;
    }

    /**
     * 複数行文字列を "\n" で分割し、cStringsに格納して返します。
     *
     * @param str
     *
     * @return 複数行文字列が "\n" で分割されたString配列
     */
    public static String[] devideMultiLineString(String str) {
        // Splits only on "\n", so any "\r" stays in the pieces; "a\nb\n" gives ["a","b",""] and ""
        // gives [""], always one more entry than there are newlines.
        List cStrings = new ArrayList();
        String delimiter = "\n";
        String value = str;
        int lastIndex = 0;
        int nextIndex = 0;

        while ((nextIndex = value.indexOf(delimiter, lastIndex)) != -1) {
            cStrings.add(value.substring(lastIndex, nextIndex));
            // The delimiter is one character long, so the next search starts just after it.
            lastIndex = nextIndex + 1;
        }
        // The text after the last newline is always added, even when empty, which keeps a trailing
        // newline visible as an empty last line.
        cStrings.add(value.substring(lastIndex));

        return (String[]) cStrings.toArray(new String[cStrings.size()]);
    }

    /**
     * ノート文字列を <code>\n</code> で分割し、cStringsに格納して返します。
     *
     * @param str
     *            ノート文字列
     *
     * @return <code>\n</code>で分割されたString配列
     */
    public static String[] analyzeNoteString(String str) {
        // Splits exactly as devideMultiLineString does: one entry per "\n"-separated piece,
        // including an empty last piece after a trailing newline.
        List cStrings = new ArrayList();
        String delimiter = "\n";
        String value = str;
        int lastIndex = 0;
        int nextIndex = 0;

        while ((nextIndex = value.indexOf(delimiter, lastIndex)) != -1) {
            cStrings.add(value.substring(lastIndex, nextIndex));
            lastIndex = nextIndex + 1;
        }

        cStrings.add(value.substring(lastIndex));

        return (String[]) cStrings.toArray(new String[cStrings.size()]);
    }

    /**
     * 指定した点の位置と関連線の始点と終点の位置を比較し、点に近い側の関連端点を返します。
     *
     * @param associationLabel
     *            関連ラベル
     * @param labelPos
     *            ラベルの中心位置
     * @param source_pnt
     *            関連線の始点
     * @param target_pnt
     *            関連線の終点
     *
     * @return 点に近い側の関連端点
     */

    public static UAssociationEnd getAssociationEnd(
            UAssociation associationLabel, Pnt2d labelPos, Pnt2d source_pnt,
            Pnt2d target_pnt) {
        UAssociationEnd result = null;

        // findNearerEndIndex returns only 0 or 1, and the index doubles as the connection index of
        // the association, so 0 means the source end and 1 the target end.
        switch (findNearerEndIndex(labelPos, source_pnt, target_pnt)) {
            case 0:
                result = associationLabel.getConnection(0);
                break;
            case 1:
                result = associationLabel.getConnection(1);
                break;
            case -1:
                // 到達しない
                break;

        }

        return result;
    }

    /**
     * 指定した点の位置と関連線の始点と終点の位置を比較し、点に近い側の関連端点を返します。
     *
     * @param associationLabel
     *            関連ラベル
     * @param labelPos
     *            ラベルの中心位置
     * @param points
     *            関連線の全屈曲点
     *
     * @return 点に近い側の関連端点
     */

    public static UAssociationEnd getAssociationEnd(
            UAssociation associationLabel, Pnt2d labelPos, Pnt2d[] points) {
        UAssociationEnd result = null;

        // The first and last bend points stand for the source and target ends, so points must hold
        // at least one element.
        switch (findNearerEndIndex(labelPos, points[0], points[points.length - 1])) {
            case 0:
                result = associationLabel.getConnection(0);
                break;
            case 1:
                result = associationLabel.getConnection(1);
                break;
            case -1:
                // 到達しない
                break;
        }
        return result;
    }

    /**
     * 指定した点の位置と関連線の始点と終点の位置を比較し、点に近い側のリンク端点を返します。
     *
     * @param associationLabel
     *            リンクラベル
     * @param labelPos
     *            ラベルの中心位置
     * @param points
     *            リンクの全屈曲点
     *
     * @return 点に近い側の関連端点
     */

    public static ULinkEnd getLinkEnd(ULink associationLabel, Pnt2d labelPos, Pnt2d[] points) {
        ULinkEnd result = null;

        // Same choice as getAssociationEnd, applied to the two ends of a link using the outer bend
        // points.
        switch (findNearerEndIndex(labelPos, points[0], points[points.length - 1])) {
            case 0:
                result = associationLabel.getConnection(0);
                break;
            case 1:
                result = associationLabel.getConnection(1);
                break;
            case -1:
                // 到達しない
                break;

        }

        return result;
    }

    /**
     * labelの中心位置に対して、始点、終点のどちらの位置が近いかを調べてそのindexを返します。
     *
     * @param labelPos
     *            ラベルの中心位置
     * @param source_pnt
     *            リンクの始点位置
     * @param target_pnt
     *            リンクの終点位置
     *
     * @return 近い方の位置のindex
     */
    private static int findNearerEndIndex(Pnt2d labelPos, Pnt2d source_pnt, Pnt2d target_pnt) {

        // Squared distances keep the ordering of real distances without a square root.
        double sLength = labelPos.distanceSq(source_pnt);
        double tLength = labelPos.distanceSq(target_pnt);

        int result = -1;
        // The strict comparison sends ties to the target end. Example: label (0,0), source (3,0)
        // and target (0,-3) both give 9, so the result is 1.
        if (sLength < tLength) {
            result = 0;
        } else {
            result = 1;
        }

        return result;
    }

    /**
     * <p>
     * 元のリストのうち IExObservable の要素を複製した新しいリストを返します。
     *
     * @param collection
     *            元のリスト
     *
     */

    public static List getReferenceCollection(List collection) {
        // A null list gives null; non-IExObservable elements are dropped, so the copy can be
        // shorter than the input.
        if (collection == null) {
            return null;
        }
        List newCollection = new ArrayList();

        for (int i = 0; i < collection.size(); i++) {
            Object element = collection.get(i);

            if (element instanceof IExObservable) {
                IExObservable observable = (IExObservable) element;
                // Each kept element is the observable's clone, added in the original order.
                newCollection.add(observable.clone());
            }
        }
        return newCollection;
    }

    /**
     * tooltipを表示させるテーブルを返す。
     *
     * @return tooltipを表示させるために特化させたBufferedTable
     */
    public static BaseTable getTooltipedBufferedTable() {
        // Builds a new table instance on every call.
        return new CellTruncationTooltipTable();
    }

    /**
     * tooltipを表示させるテーブルを返す。
     *
     * @return tooltipを表示させるために特化させたTable
     */
    public static JTable getTooltipedTable() {
        // Builds a new table instance on every call.
        return new CellTruncationTooltipGrid();
    }

    /**
     * 引数のモデル名に一致するモデルの名前リストを返します。<br>
     * 名前のないテンプレートバインドのクラスには、その情報を名前に加える
     *
     * @param namekey
     * @param className
     * @return モデル名リスト
     */
    public static List getModelNames(String namekey, String className) {
        return getModelNames(namekey, className, null);
    }

    /**
     * Filter-capable form; names are qualified names from the current project's document, in the
     * order findByName yields them.
     */
    public static List getModelNames(String namekey, String className,
            UModelElementPredicate factorFilter) {
        List names = new ArrayList();

        JomtEntityStore document = AppState.projectContext.getCurrentProject().doc;
        Iterator elements = document.findByName(namekey);
        while (elements.hasNext()) {
            UModelElement element = (UModelElement) elements.next();
            // isTargetModelForClass first narrows the hits to the requested model kind.
            if (!isTargetModelForClass(className, element)) {
                continue;
            }

            String name = document.getQualifiedName(element);
            // An unnamed template binding would show an empty simple name, so its binding text is
            // appended to tell such classes apart.
            if (AnonymousBoundChecker.isUnnamedTemplateBinding((UClassifier) element)) {
                String anonymousBoundClassInfo = getAnonymousBoundClassInfo((UClassifier) element);
                name += anonymousBoundClassInfo;
            }

            // The optional predicate runs after the name is built and only drops elements; a null
            // predicate keeps all.
            if (factorFilter != null && !factorFilter.accepts(element)) {
                continue;
            }

            names.add(name);
        }
        return names;
    }

    /**
     * 渡されたクラスに渡されたモデルが含まれるかどうかを返します。
     *
     * @param className
     * @param element
     *
     * @return
     */
    public static boolean isTargetModelForClass(String className, UModelElement element) {
        // The kind check is delegated to a class named by the "jude.target_model_util" property,
        // created by reflection and asked isTargetModel(String, UModelElement).
        ConfigReader reader = JP.co.obnevio.caddies.jomt.jsystem.MessageBundles.getJudeProps();

        // Without a properties bundle every element counts as a target.
        if (reader == null) {
            return true;
        }

        try {
            Class modelClass = Class.forName(reader.getString("jude.target_model_util"));
            return (Boolean) modelClass.getMethod("isTargetModel",
                    new Class[] { String.class,UModelElement.class }).invoke(
                            modelClass.newInstance(), new Object[] { className, element });
        } catch (Exception e) {
            // Any failure while loading, creating or invoking the delegate, including an exception
            // thrown inside it, keeps the element rather than dropping it.
            return true;
        }
    }

    /**
     * 渡されたクラスに渡されたモデルが含まれるかどうかを返します。
     *
     * @param className
     * @param element
     *
     * @return
     */
    public static boolean isTargetModel(String className, UModelElement element) {

        // className is compared with Class.toString() text such as "interface …UComponent", so
        // callers pass SomeType.class.toString(); for the component kind only UComponent instances
        // pass.
        if (className.equals(UComponent.class.toString()) && !(element instanceof UComponent)) {
            return false;
        }
        // For the classifier kind, components, nodes, external entities, data stores,
        // requirements, test cases and elements in a special namespace are all rejected, leaving
        // ordinary classifiers.
        if (className.equals(UClassifier.class.toString()) && element instanceof UComponent) {
            return false;
        }
        if (className.equals(UClassifier.class.toString()) && element instanceof UNode) {
            return false;
        }
        if (className.equals(UClassifier.class.toString())
                && ERModelUtils.isExternalEntity((UClassifier) element)) {
            return false;
        }
        if (className.equals(UClassifier.class.toString())
                && ERModelUtils.isDataStore((UClassifier) element)) {
            return false;
        }
        if (className.equals(UClassifier.class.toString())
                && ERModelUtils.isRequirement((UClassifier) element)) {
            return false;
        }
        if (className.equals(UClassifier.class.toString())
                && ERModelUtils.isTestCase((UClassifier) element)) {
            return false;
        }
        if (className.equals(UClassifier.class.toString())
                && ModelQueries.isSpecialNamespace(element.getNamespace())) {
            return false;
        }
        // Any className other than the two handled ones accepts every element.
        return true;
    }

    /**
     * 引数のモデルがオーナー（クラス、インターフェース、操作、関連など）である
     * テンプレートのパラメータを返す。
     *
     * @param element 対象モデル
     * @return テンプレートのパラメータのList。パラメータがない場合は要素のないListを返す
     */
    public static List getOwnerTemplateParameters(UModelElement element) {
        // The owner is resolved by getTemplateElement, so a parameter, attribute, association end
        // or nested element finds the template it belongs to.
        List parameters = new ArrayList();
        UTemplateableElement templatableOwner = getTemplateElement(element);
        if (templatableOwner != null && templatableOwner.getOwnedTemplateSignature() != null) {
            Iterator ops = templatableOwner.getOwnedTemplateSignature().getOwnedParameters().iterator();
            while (ops.hasNext()) {
                UTemplateParameter param = (UTemplateParameter) ops.next();
                // Only parameters whose parametered element is a classifier are returned, in
                // signature order; an empty list means no templateable owner or no signature.
                if (param.getOwnedParameteredElement() instanceof UClassifier) {
                    parameters.add(param.getOwnedParameteredElement());
                }
            }
        }
        return parameters;
    }

    /**
     * 引数のモデル名に一致するモデルのリストを返します。
     *
     * @param namekey
     * @param className
     * @param model
     * @param findParam
     *
     * @return 引数のモデル名に一致するテンプレートパラメータを除くモデルのリスト
     */
    public static List getModels(String namekey, String className, UModelElement model, boolean findParam) {
        // Convenience form without a predicate.
        return getModels(namekey, className, model, findParam, null);
    }

    /**
     * Looks up candidates by name in the current project's document and passes the iterator on to
     * the filtering form.
     */
    public static List getModels(String namekey, String className, UModelElement contexted, boolean findParam, UModelElementPredicate factorFilter) {
        JomtEntityStore document = AppState.projectContext.getCurrentProject().doc;
        Iterator elements = document.findByName(namekey);
        return getModels(namekey, className, contexted, findParam, factorFilter, elements);
    }

    /**
     * Core filter: keeps candidates of the requested kind that pass the template-parameter rule
     * and the optional predicate, in iterator order.
     */
    public static List getModels(String namekey, String className, UModelElement contexted, boolean findParam, UModelElementPredicate factorFilter, Iterator elements) {
        List models = new ArrayList();

        // Resolved once before the loop because every candidate is compared against the same
        // context owner.
        UTemplateableElement templatableOwner = getTemplateElement(contexted);

        while (elements.hasNext()) {
            UModelElement element = (UModelElement) elements.next();
            if (!isTargetModelForClass(className, element)) {
                continue;
            }

            // contextedのテンプレートパラメータ自身、またはnamespaceが同じはず
            if (!findParam && templatableOwner != null && element instanceof UParameterableElement && ((UParameterableElement) element).getOwningParameter() != null && element.getNamespace() != templatableOwner) {
                continue;
            }

            if (factorFilter != null && !factorFilter.accepts(element)) {
                continue;
            }

            models.add(element);
        }
        return models;
    }

    /**
     * Same search for a name that may be qualified with pkgDelimiter, e.g. "pkg::Type": elements
     * are looked up by the simple name and, for a qualified name, kept only when their full name
     * matches.
     */
    public static List getModels(String namekey, String className, UModelElement contexted, boolean findParam,
            UModelElementPredicate factorFilter, String pkgDelimiter) {
        // Without a usable delimiter or without its occurrence in the name, index is -1 and the
        // plain simple-name search runs.
        int index = (pkgDelimiter == null || pkgDelimiter.isEmpty()) ? -1 : namekey.lastIndexOf(pkgDelimiter);
        if (index < 0) {
            return getModels(namekey, className, contexted, findParam, factorFilter);
        }
        // replace turns every delimiter into "::", so with "." the name "a.b.Type" becomes
        // "a::b::Type", and the search itself uses only "Type".
        String qualifiedName = namekey.replace(pkgDelimiter, "::");
        List models = new ArrayList();
        for (Object model : getModels(namekey.substring(index + pkgDelimiter.length()), className, contexted,
                findParam, factorFilter)) {
            // A hit is kept only when its full name, built with "::" and without the root, equals
            // the converted name.
            if (qualifiedName.equals(getFullName(model))) {
                models.add(model);
            }
        }
        return models;
    }

    /**
     * 引数のモデル名に一致する型を返します。
     *
     * @param namekey
     * @return 引数のモデル名に一致する型
     */
    public static Object getExistedType(String namekey) {
        // Searches for classifier kinds with no context element.
        return getExistedType(namekey, UClassifier.class.toString());
    }

    public static Object getExistedType(String namekey, UModelElement contexted, UModelElementPredicate factorFilter) {
        // Classifier search inside a context with a predicate; template parameters of other
        // templates are skipped.
        return getExistedType(namekey, UClassifier.class.toString(), contexted, false, factorFilter);
    }

    public static Object getExistedType(String namekey, UModelElement contexted) {
        // Classifier search inside a context, skipping other templates' parameters.
        return getExistedType(namekey, UClassifier.class.toString(), contexted, false);
    }

    public static Object getExistedType(String namekey, UModelElement contexted, boolean findParam) {
        // Classifier search inside a context, with findParam chosen by the caller.
        return getExistedType(namekey, UClassifier.class.toString(), contexted, findParam);
    }



	/**
	 * 選択対象が属性に割り当て可能なモデル要素かを判定する。<br>
	 * 
	 * 割り当て可能とは、以下の条件をすべて満せば、true を返す。<br>
	 * (1) 指定されたモデル要素の名前と既存のモデル要素の名前が一致していること。<br>
	 * (2) 既存のモデル要素が UClass である、もしくは、<br>
	 * Profile に指定された Java のプリミティブ型であること。<br>
	 * (3) 指定されたモデル要素が nameSpace を持っている場合、
	 * モデル要素が所属している Namespace と既存の UClass が所属している Namespace
	 * が一致していること。nameSpace を持っていない場合は Namespace のチェックは行われない。<br>
	 * (4) 既存のモデル要素が Profile を持っている場合、属性のタイプがタイプ候補の Profile を
	 * 継承しているかをチェックする。
	 * 
	 * @param elementName
	 *            名前
	 * @param modelClassName
	 *            モデルクラス名
	 * @param nameSpace
	 *            属性のネームスペース
	 * @param isIncludeSubType
	 *            サブタイプを含む(true, false)
	 * @return 割り当て可能な既存のモデル要素。存在しない場合は null
	 */
	public static Object getExistedType(String elementName, String modelClassName,
			UModelElement nameSpace, boolean isIncludeSubType) {
		// Forwards without a predicate; isIncludeSubType reaches getModels as its findParam flag.
		return getExistedType(elementName, modelClassName, nameSpace, isIncludeSubType,
				null);
	}

	/**
	 * 選択対象が属性に割り当て可能なモデル要素かを判定する。<br>
	 * 
	 * 割り当て可能とは、以下の条件をすべて満せば、true を返す。<br>
	 * (1) 指定されたモデル要素の名前と既存のモデル要素の名前が一致していること。<br>
	 * (2) 既存のモデル要素が UClass である、もしくは、<br>
	 * Profile に指定された Java のプリミティブ型であること。<br>
	 * (3) 指定されたモデル要素が nameSpace を持っている場合、
	 * モデル要素が所属している Namespace と既存の UClass が所属している Namespace
	 * が一致していること。nameSpace を持っていない場合は Namespace のチェックは行われない。<br>
	 * (4) 既存のモデル要素が Profile を持っている場合、属性のタイプがタイプ候補の Profile を
	 * 継承しているかをチェックする。
	 * 
	 * @param elementName
	 *            名前
	 * @param className
	 *            モデルクラス名
	 * @param namespace
	 *            属性のネームスペース
	 * @param isIncludeSubType
	 *            サブタイプを含む(true, false)
	 * @param type
	 *            コンテキスト
	 * @return 割り当て可能な既存のモデル要素。存在しない場合は null、選択がキャンセルされた場合は "cancel"
	 */
	public static Object getExistedType(String elementName, String className,
			UModelElement namespace, boolean isIncludeSubType, UModelElementPredicate type) {
		Object returnElement = null;

		// Null or empty names return null before any search or dialog.
		if ((elementName == null) || (elementName.equals(""))) {
			return null;
		}
		// The fourth argument is passed on as findParam, so it decides whether other templates'
		// parameters are kept.
		List modelExistence = getModels(elementName, className, namespace,
				isIncludeSubType, type);
		if (modelExistence.size() == 0) {
			// 名前が一致するものが存在しない場合変化なし
			return returnElement;
		} else if(modelExistence.size() == 1) {
			// A single hit that is an EREntityImp yields null, the same as no hit.
			if (!(modelExistence.get(0) instanceof EREntityImp)) {
				returnElement = modelExistence.get(0);
			}
		} else if(modelExistence.size() > 1) {

			// With several hits the first is taken silently when AppState.isEnabled() is true or
			// MessageView messages are suppressed; otherwise the user picks from qualified labels.
			if (AppState.isEnabled()
					|| MessageView.getSuppressed()) {
				returnElement = modelExistence.get(0);
			} else {
				returnElement = getType(modelExistence, getModelLabels(modelExistence));
				// The "cancel" string is passed up unchanged, so callers must compare the result
				// with "cancel" before casting it to a model element.
				if (returnElement != null && returnElement.equals("cancel")) {
					return returnElement;
				}
			}
		}

		return returnElement;
	}

	/**
	 * 一致するモデルを取得する
	 * 　※ジェネリクス型の比較もします
	 * 
	 * @param qualifiedName 修飾名付きの型名
	 * @param namespace ネームスペース
	 * @return qualifiedTypeObject 
	 */
	public static Object getQualifiedExistedType(String qualifiedName, UModelElement namespace){
		// Empty or null names return null without a search.
		if ((qualifiedName == null) || (qualifiedName.equals(""))) {
			return null;
		}
		// The lookup uses the name with all qualifiers removed, e.g. "A::List<B::Item>" is
		// searched as "List<Item>", and the qualified form is then used to pick among the hits.
		List modelExistence = getModels(toSimpleGenericName(qualifiedName), UClassifier.class.toString(),
				namespace, false);
		for(Object model : modelExistence){
			// Spaces are removed from both sides so "List<A, B>" and "List<A,B>" compare equal;
			// the first hit whose full name matches is returned.
			String modelFullNaem = getFullName((UModelElement)model).replaceAll(" ", "");
			qualifiedName = qualifiedName.replaceAll(" ", "");
			if(modelFullNaem.equals(qualifiedName)){
				return model;
			}
		}
		return null;
	}
	/**
	 * qualifier付きのジェネリクス型の名前から(A::C<B::C>などの)
	 * 修飾名を取り除く
	 * @param name 修飾名付きの型名
	 * @return 修飾名を取り除いた型名
	 */
	private static String toSimpleGenericName(String name){
		// Splits the type at commas and rebuilds each piece with qualifiers stripped from every
		// name segment. Example: "A::Map<B::K, C::V>" splits into "A::Map<B::K" and " C::V>",
		// which become "Map<K" and "V>", joined as "Map<K,V>".
		StringBuffer result = new StringBuffer();
		
		String[] names = name.split(",");//型宣言分解
		for(String typeName : names){
			if(!result.toString().isEmpty()){
				result.append(",");
			}
			while(!typeName.equals("")){
				// Each "<" ends a name segment: the part before it is stripped and "<" kept, and
				// the loop continues on the remainder, so nested arguments are stripped too.
				if(typeName.contains("<")){
					result.append(stripQualifier(typeName.substring(0,typeName.indexOf("<"))));
					result.append("<");
					typeName = typeName.substring(typeName.indexOf("<")+1).trim();
				}else{
					// The last segment keeps any closing ">" because stripQualifier only cuts at
					// the last "::".
					result.append(stripQualifier(typeName));
					typeName = "";
				}
			}
		}
		
		return result.toString();
	}
	
	/**
	 * Keeps the text after the last "::" and trims it: "B::C" gives "C"; a name without "::" is
	 * only trimmed.
	 */
	private static String stripQualifier(String qualifiedName){
		String name = qualifiedName;
		if(qualifiedName.contains("::")){
			name = qualifiedName.substring(qualifiedName.lastIndexOf("::")+2);
		}
		return name.trim();
	}
	
	/**
	 * 選択対象が属性に割り当て可能なモデル要素かを判定する。<br>
	 * 
	 * 割り当て可能とは、以下の条件をすべて満せば、true を返す。<br>
	 * (1) 指定されたモデル要素の名前と既存のモデル要素の名前が一致していること。<br>
	 * (2) 既存のモデル要素が UClass である、もしくは、<br>
	 * Profile に指定された Java のプリミティブ型であること。<br>
	 * (3) 指定されたモデル要素が nameSpace を持っている場合、
	 * モデル要素が所属している Namespace と既存の UClass が所属している Namespace
	 * が一致していること。nameSpace を持っていない場合は Namespace のチェックは行われない。<br>
	 * (4) 既存のモデル要素が Profile を持っている場合、属性のタイプがタイプ候補の Profile を
	 * 継承しているかをチェックする。
	 * 
	 * @param elementName
	 *            名前
	 * @param className
	 *            モデルクラス名
	 * @return 割り当て可能な既存のモデル要素。存在しない場合は null
	 */
	public static Object getExistedType(String elementName, String className) {
		// Forwards with no context element and findParam false.
		return getExistedType(elementName, className, null, false);
	}

	/**
	 * 複数の候補からユーザにモデルを選択させる.
	 * @param type MEモデルリスト.
	 * @param typename MEタイプのパスリスト.
	 * @return MEモデル. キャンセルされた場合は "cancel"
	 */
	public static Object getType(List type, List typename) {
		Object returnValue = null;
		
		// The labels array must not be empty, since its first entry becomes the dialog's
		// preselected value.
		Object[] validTypeNames = typename.toArray();
		int tc = validTypeNames.length;
		// The dialog lists labels rather than model objects, so the chosen label has to be matched
		// back to its index afterwards.
		String select = (String)JOptionPane.showInputDialog(
				null,
				localize("select_type.message")
						+ " " + tc + " " + localize("classes_in_this_project.message"),
				"Selection",
				JOptionPane.PLAIN_MESSAGE,
				null, validTypeNames,				// not idx but labels
				validTypeNames[0]);

		if (select != null) {
			// type and typename must be parallel lists; when two labels are equal the earlier
			// index wins.
			for (int i = 0; i < tc; i++) {
				if (select.equals(validTypeNames[i].toString())) {
					returnValue = type.get(i);
					break;
				}
			}
		}else{
			// A null answer, returned when the dialog is cancelled or closed, is turned into the
			// "cancel" marker that getExistedType passes on.
			returnValue = "cancel"; 
		}
		
		return returnValue;
	}

	/**
	 * Builds labels in the same order as models so getType can map a chosen label back; unnamed
	 * template bindings get their binding text appended.
	 */
	public static List getModelLabels(List models) {
		JomtEntityStore document = AppState.projectContext.getCurrentProject().doc;
		List names = new ArrayList();
		for (Object model : models) {
			UModelElement element = (UModelElement) model;
			String name = document.getQualifiedName(element);
			if (element instanceof UClassifier
					&& AnonymousBoundChecker.isUnnamedTemplateBinding((UClassifier) element)) {
				name += getAnonymousBoundClassInfo((UClassifier) element);
			}
			names.add(name);
		}
		return names;
	}

	/**
	 * Falls back to the key itself when the bundle returns null, so the dialog text is never null.
	 */
	private static String localize(String key) {
		String val = MessageBundles.getAppMessages().getString(key);
		return (val == null) ? key : val;
	}

	/**
	 * 新規クラスを作成するかどうかを確認する。<br>
	 * 
	 * @param elementName
	 *            クラス名
	 * @return true:新規クラスを作成する、false:新規クラスを作成しない
	 */
	public static boolean doCreateNewClass(String elementName) {
		// Asks with the "new_class_for_type.message" text and returns true only on the first
		// button.
		return doCreateNewClassForType(elementName, "new_class_for_type.message");
	}
    /**
     * Same question and message key as doCreateNewClass.
     */
    public static boolean doCreateNewModel(String elementName) {
        return doCreateNewClassForType(elementName, "new_class_for_type.message");
    }
	/**
	 * 新規クラスを作成するかどうかを確認する。<br>
	 * 
	 * @param fromName
	 *            クラス名1
	 * @param toName
	 *            クラス名2　※２つの値を入れるためのメッセージ用にのみ使っています
	 * @return true:作成保留クラス、false:作成中止
	 */
	public static boolean doCreateGernalizationBetween(String fromName,String toName){
		boolean returnValue = false;
		// Both names are passed as message arguments; only answer 0 means yes, and answer 1 or any
		// other value leaves false.
		int iVal = MessageView.showConfirmDialogWithArgs("app",
				"exited_class_for_default_type.message", new Object[] { fromName, toName });
		switch (iVal) {
		case 0:
			returnValue = true;
			break;
		case 1:
			break;
		}
		return returnValue;
	}
	
	/**
	 * 新規クラスを作成するかどうかを確認する。<br>
	 * 
	 * @param elementName
	 *            クラス名
	 * @param message
	 *            メッセージ
	 * @return true:新規クラスを作成する、false:新規クラスを作成しない
	 */
	public static boolean doCreateNewClassForType(String elementName,
			String message) {
		// With messages suppressed the answer is yes without a dialog, so silent runs always
		// create the class.
		if (MessageView.getSuppressed()) {
			return true;
		}
		
		boolean returnValue = false;

		// Answer 0 means create; 1 and every other value, such as a closed dialog, mean do not
		// create.
		int iVal = MessageView.showConfirmDialogWithArgs("app", message, new Object[] { elementName });
		switch (iVal) {
		case 0:
			returnValue = true;
			break;
		case 1:
			break;
		}

		return returnValue;
	}

	/**
	 * Drains the iterator, so it is exhausted afterwards.
	 */
	public static List iteratorToList(Iterator iterator) {
		List list = new ArrayList();
		while (iterator.hasNext()) {
			list.add(iterator.next());
		}
		return list;
	}

	/**
	 * isModel chooses the comparison: model equivalence for elements, or ID equivalence for
	 * elements and ID equality for presentations; an element and a presentation never match, and a
	 * null list contains nothing.
	 */
	public static boolean contains(List list, Object object, boolean isModel) {
		if (list == null) {
			return false;
		}

		for (Object entity : list) {
			if (isModel) {
				if (entity instanceof UElement && object instanceof UElement) {
					if (((UElement) entity).equivalent(((UElement) object))) {
						return true;
					}
				}
			} else {
				if (entity instanceof UElement && object instanceof UElement) {
					if (((UElement) entity).equivalentByID(((UElement) object))) {
						return true;
					}
				} else if (entity instanceof IUPresentation
						&& object instanceof IUPresentation) {
					if (((IUPresentation) entity).getId().equals(
							((IUPresentation) object).getId())) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Identity is checked first, so two nulls are equivalent; beyond that the same rules as
	 * contains apply.
	 */
	public static boolean equivalent(Object obj1, Object obj2, boolean isModel) {
		if (obj1 == obj2) {
			return true;
		}
		if (isModel) {
			if (obj1 instanceof UElement && obj2 instanceof UElement) {
				if (((UElement) obj1).equivalent((UElement) obj2)) {
					return true;
				}
			}
		} else {
			if (obj1 instanceof UElement && obj2 instanceof UElement) {
				if (((UElement) obj1).equivalentByID((UElement) obj2)) {
					return true;
				}
			} else if (obj1 instanceof IUPresentation
					&& obj2 instanceof IUPresentation) {
				if (((IUPresentation) obj1).getId().equals(
						((IUPresentation) obj2).getId())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Keeps the diagram's message presentations in presentation order.
	 */
	public static List getAllMsgs(USequenceDiagram seq) {
		List msgs = new ArrayList();
		List entities = seq.getPresentations();
		for (Object entity : entities) {
			if (entity instanceof IMessagePresentation) {
				msgs.add(entity);
			}
		}
		return msgs;
	}

	/**
	 * Null-safe equals: two nulls are equal, one null is not.
	 */
	public static boolean isEqualAttribute(Object obj1, Object obj2) {
		if (obj1 == null && obj2 == null) {
			return true;
		}
		if (obj1 == null || obj2 == null) {
			return false;
		}
		return obj1.equals(obj2);
	}

	/**
	 * Keeps the first occurrence of each value in order, using equals; [a,b,a,c] gives [a,b,c], at
	 * quadratic cost for long lists.
	 */
	public static List getUniqueContentList(List list) {
		List res = new ArrayList();
		for (int k = 0; k < list.size(); k++) {
			Object obj = list.get(k);
			if (!res.contains(obj)) {
				res.add(obj);
			}
		}
		return res;
	}

	/**
	 * A null multiplicity counts as equal to an unknown multiplicity on the other side; in every
	 * other case plain null-safe equality decides, so null against "1" is unequal.
	 */
	public static boolean specialMultiplicityEquals(UMultiplicity mult1, UMultiplicity mult2){
		if (mult1 == null) {
			if (mult2 != null && mult2.isUnknown()) {
				return true;
			}
		} else if (mult2 == null) {
			if (mult1.isUnknown()) {
				return true;
			}
		}
		return isEqualAttribute(mult1, mult2);
	}

	/**
	 * Returns the first column whose header equals columnName, or -1.
	 */
	public static int getColumnIndex(JTable table, String columnName) {
		for (int i = 0; i < table.getColumnCount(); i++) {
			if (table.getColumnName(i).equals(columnName)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Same search from the last column backward, so duplicate headers give the rightmost index.
	 */
	public static int getColumnLastIndex(JTable table, String columnName) {
		for (int i = table.getColumnCount() - 1; i > -1; i--) {
			if (table.getColumnName(i).equals(columnName)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Sets the uid of an element or a presentation to null; objects of any other type are left
	 * untouched.
	 */
	public static void clearUid(Object clipData) {
		if (clipData instanceof UElement) {
			((UElement) clipData).setUid(null);
		} else if (clipData instanceof IUPresentation) {
			((IUPresentation) clipData).setUid(null);
		}
	}

	
	



	public static boolean isPresentationRequired(UModelElement model){
		// Tests run from specific to general types, so a subtype has to be checked before the
		// branch of its supertype returns; UComment is accepted before any broader test.
		if(model instanceof UAction){
			return false;
		}
		if(model instanceof UAssociationEnd){
			return false;
		}
		if(model instanceof UAttributeLink){
			return false;
		}
		if(model instanceof UComment){
			return true;
		}
		if(model instanceof UConstraint){
			return false;
		}
		if(model instanceof UDiagram){
			return false;
		}
		if(model instanceof UEvent){
			return false;
		}
		if(model instanceof UExtensionPoint){
			return false;
		}
		// Operations and other behavioral features, attributes and other structural features need
		// no presentation of their own.
		if(model instanceof UBehavioralFeature){
			return false;
		}
		if(model instanceof UStructuralFeature){
			return false;
		}
		// Among classifiers only classifier roles and signals require a presentation; this branch
		// returns before later tests such as UCollaboration are reached for classifier types.
		if(model instanceof UClassifier){
			if(model instanceof UClassifierRole){
				return true;
			}
			if(model instanceof USignal){
				return true;
			}
			return false;
		}
		if(model instanceof UCollaboration){
			return false;
		}
		if(model instanceof UPackage){
			return false;
		}
		if(model instanceof UNamespace){
			return false;
		}
		if(model instanceof UFeature){
			return false;
		}
		if(model instanceof UStereotype){
			return false;
		}
		if(model instanceof UGuard){
			return false;
		}
		// Among instances only component, node, object and use case instances require one.
		if(model instanceof UInstance){
			if(model instanceof UComponentInstance){
				return true;
			}
			if(model instanceof UNodeInstance){
				return true;
			}
			if(model instanceof UObject){
				return true;
			}
			if(model instanceof UUseCaseInstance){
				return true;
			}
			return false;
		}
		if(model instanceof UInteraction){
			return false;
		}
		if(model instanceof ULink){
			return true;
		}
		if(model instanceof ULinkEnd){
			return false;
		}
		if(model instanceof UMessage){
			return true;
		}
		if(model instanceof UParameter){
			return false;
		}
		if(model instanceof UPartition){
			return true;
		}
		// Among relationships only association roles that are not connectors require one.
		if(model instanceof URelationship){
			if(model instanceof UAssociation){
				if(model instanceof UAssociationRole){
					if(model instanceof UConnector){
						return false;
					}
					return true;
				}
				return false;
			}
			return false;
		}
		if(model instanceof UStateMachine){
			return false;
		}
		// Every state vertex requires one except plain UState kinds outside the listed subtypes
		// and composite states that are not submachine states.
		if(model instanceof UStateVertex){
			if(model instanceof UPseudostate){
				
				return true;
			}
			if(model instanceof UState){
				if(model instanceof UCompositeState){
					if(model instanceof USubmachineState){
						
						return true;
					}
					return false;
				}
				if(model instanceof UFinalState){
					
					return true;
				}
				if(model instanceof USimpleState){
					
					return true;
				}
				return false;
			}
			if(model instanceof UStubState){
				
				return true;
			}
			if(model instanceof USynchState){
				
				return true;
			}
			return true;
		}
		if(model instanceof UStimulus){
			
			return true;
		}
		if(model instanceof UTransition){
			
			return false;
		}
		
		// Elements of types not listed here do not require a presentation.
		return false;
	}
	/**
	 * True only for collaborations and state machines.
	 */
	public static boolean isDiagramRequired(UModelElement model){
		if(model instanceof UCollaboration){
			return true;
		}
		if(model instanceof UStateMachine){
			return true;
		}
		return false;
	}
	/**
	 * Presentations of the listed kinds exist without a model element; every other presentation
	 * needs one.
	 */
	public static boolean isModelRequired(UPresentation ui){
		if(ui instanceof ICompositeJomtPresentation){
			return false;
		}
		if(ui instanceof INoteAnchorPresentation){
			return false;
		}
		if(ui instanceof IQualifierBoxPresentation){
			return false;
		}
		if(ui instanceof ITextPresentation){
			return false;
		}
		if(ui instanceof ILinePresentation){
			return false;
		}
		if(ui instanceof IActivationPresentation){
			return false;
		}
		if(ui instanceof IRectPresentation){
			return false;
		}
		if(ui instanceof ICellPresentation){
			return false;
		}
		if( ui instanceof IMMEdgePresentation
		 || ui instanceof IMMLinkPresentation ){
			return false;
		}
		if(ui instanceof IContainmentPresentation){
			return false;
		}
		return true;
	}
    public static String getImageData(ImageIcon icon) {
		// A null icon encodes as the empty string.
		if (icon == null) {
			return "";
		}
        // The icon is written with Java object serialization and the resulting bytes are Base64
        // encoded; any IOException while writing yields "".
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        try {
            ObjectOutputStream out = new ObjectOutputStream(bout);
            out.writeObject(icon);
            out.close();
        } catch (IOException e) {
            return "";
        } finally {
        	try {
        		bout.close();
        	} catch (IOException e) {
        		logger.error("error has occurred.", e);
        		return "";
        	}
        }
        
        return Base64Util.encode(bout.toByteArray());
    }

    public static void ensureDefaultUMLProfile(JomtEntityStore store){
    	// Store events are off for the whole update so profile creation and observer wiring do not
    	// fire notifications one by one.
    	store.setEventsEnabled(false);
    	try {
			store.startTransaction();
			// UMLのProfileを準備
			AppState.profileManager.
					ensureDefaultUMLProfile(store);
			// アイコンにObserverを追加
			addObsever(store);
			// Observers are added inside the same transaction, after the default profile exists.
			store.commitTransaction();
		} catch (BadTransactionException e) {
			logger.error("error has occurred", e);
		}
		// Events are turned back on after both the committed path and a BadTransactionException,
		// which is only logged.
		store.setEventsEnabled(true);
	}

	public static void ensureDefaultMMUserIcon(JomtEntityStore store) {
    	// Same event-off transaction pattern as ensureDefaultUMLProfile, used to set up mind map
    	// user icon information.
    	store.setEventsEnabled(false);
    	try {
			store.startTransaction();
			MMUserIconManager.instance().
			initializeMMUserIconInfo(store);
			store.commitTransaction();
		} catch (BadTransactionException e) {
			logger.error("error has occurred", e);
		}
		store.setEventsEnabled(true);
	}
	
	public static void addObsever(EntityStore entityStore){

		// Each presentation in the store is registered with the stereotype definition that matches
		// its icon ID, so it is notified when that definition changes; presentations with no
		// matching definition are skipped.
		Iterator entities = entityStore.entityIterator();
		while(entities.hasNext()){
			Object entity = entities.next();
			if(entity instanceof IJomtPresentation){
				IJomtPresentation ijp = (IJomtPresentation)entity;
				StereotypeDefinition sd = 
				  UMLProfileManager.
				    instance().
					  getStereotypeDefinition(ijp.getIconID());
				if(sd != null){
					sd.addObserver(ijp);
				}
			}
		}
	}



    /**
     * drag and dropに使うクラスのflavor
     */
    public static DataFlavor transferFlavor;


    /**
     * 指定されたパスの場所にファイルが存在するか否かをチェックします
     *
     * @param url チェックを行うURL
     * @return 指定されたURLの指すファイルが存在するならtrueを返す。さもなくばfalseを返す。
     */
    public static boolean isExist(URL url) throws Exception {
        try {
            // Only file URLs can exist here; any other protocol gives false.
            if (!url.getProtocol().equals("file")) {
                return false;
            } else {
                File file = null;
                String os = System.getProperty("os.name");
                // On Mac OS the path comes from the URI, elsewhere from getFileFromURL; any
                // exception on the way, such as a malformed URI, gives false.
                if (os.startsWith("Mac OS")){
                    file = new File(url.toURI().getPath());
                } else {
                    file = new File(JomtUtilities.getFileFromURL(url));
                }
                return file.exists() && file.canRead();
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 関連付けられたアプリケーションを起動し、指定ファイルを開きます。
     *
     * WindowsOS 上で PDF ファイルを開こうとしたときは
     * Desktop を使わず、ブラウザ起動による方法で開く。
     * <br>
     * @param url URL
     * @throws java.lang.Exception
     */
    public static void openDocument(URL url) throws Exception {
        // Chooses how to open the URL from the os.name property: the Desktop API when it can
        // browse, then Windows, Mac OS and other systems with their own commands.
        String o = System.getProperty("os.name");

        // PDF files on Windows skip Desktop and go through the Windows command branch below, and
        // so does a desktop that cannot browse (no browser registered), which then looks for one.
        if (java.awt.Desktop.isDesktopSupported() && !isPdfFileOnWindows(url, o)
                && java.awt.Desktop.getDesktop().isSupported(java.awt.Desktop.Action.BROWSE)) {
            try {
                java.awt.Desktop desktop = java.awt.Desktop.getDesktop();
                // mailto links go to the mail client; file URLs are opened as files; everything
                // else is browsed.
                if (url.toString().startsWith("mailto:")) {
                    desktop.mail(url.toURI());
                } else if (url.getProtocol().equals("file")) {
                    File file = null;
//                  Windowsの場合getFileFromURL()メソッドからFileを作成する。
                    if (o.substring(0,3).equals("Win")) {
                        file = new File(JomtUtilities.getFileFromURL(url));
                    } else {
                        try {
                            file = new File(url.toURI());
                        } catch (Exception ue) {
                            logger.warn("retry getPath(); " + url.toString());
                            file = new File(url.getPath());
                        }
                    }

//                  指定されたファイルが存在し読み込めるかどうかの判定
                    if (file.exists() && file.canRead()) {
                        desktop.open(file);
                    }else{
                        try {
                            MessageView.showOsSpecificMessage("app", "tell_open_fail.message");
                        } catch (Exception e) {
                            MessageView.reportBug(e);
                        }
                    }
                } else {
                    desktop.browse(url.toURI());
                }
            } catch (java.io.IOException e) {
            }
        } else if (o.substring(0,3).equals("Win")) {
            String defBrowserCommandKey =
                new String("default_browser_command_windows");

            // The command key gets a suffix from os.name: a "9" or "Me" picks _9x, "XP" picks _xp,
            // anything else _nt; "Windows 98" gives _9x and "Windows 7" gives _nt.
            if (o.indexOf("9") != -1 || o.indexOf("Me") != -1) {
                defBrowserCommandKey += "_9x";
            } else if (o.indexOf("XP") != -1) {
                defBrowserCommandKey += "_xp";
            } else {
                defBrowserCommandKey += "_nt";
            }

            String command = new String();
            command = new String();
            try {
                String Command = null;
                Object[] args = new Object[] { url.toString() };
                // The browser command template from the properties is formatted with the URL as
                // argument {0}.
                MessageFormat mf = new MessageFormat(
                    MessageBundles.getJudeProps().getString(defBrowserCommandKey));
                Command = mf.format(args);

                // For an existing readable file the shell file handler opens the quoted path; an
                // unreadable file shows a message, and a missing file leaves command as the empty
                // string.
                if (url.getProtocol().equals("file")) {
                    String filename = JomtUtilities.getFileFromURL(url);
                    File file = new File(filename);
                    if (file.exists()) {
                        if (file.canRead()) {
                            command = "rundll32 url.dll,FileProtocolHandler \""
                                + filename + "\"";
                        } else {
                            try {
                                MessageView.showOsSpecificMessage(
                                    "app",
                                    "tell_open_fail.message");
                            } catch (Exception e) {
                                MessageView.reportBug(e);
                            }
                        }
                    }
                } else if (url.toString().startsWith("mailto:")) {
                    // mailto links go to the same file protocol handler without quoting.
                    command = "rundll32 url.dll,FileProtocolHandler "
                        + url.toString();
                } else {
                    command = Command;
                }
                Runtime runtime = Runtime.getRuntime();
                Process process = runtime.exec(command);
                process.exitValue();
            } catch (java.io.IOException ex) {
                // ブラウザの起動に失敗した場合は、処理を終了する。
            } catch (Exception e) {
            }
        } else if (o.startsWith("Mac OS")) {
            /* MACの場合のブラウザの起動 */
            String command = new String();

            try {
                String Command = null;
                // The ASCII form of the URI is passed as both {0} and {1} of the Mac command
                // template.
                Object[] args = new Object[] { new URI(url.toString()).toASCIIString(), new URI(url.toString()).toASCIIString() };
                MessageFormat mf = new MessageFormat(MessageBundles.getJudeProps().getString("default_browser_command_mac"));
                Command = mf.format(args);
                command = Command;
                Runtime runtime = Runtime.getRuntime();
                runtime.exec(command);
            } catch (IOException e) {
            }
        } else {
            // Windows,Mac以外の場合
            String command[] = new String[6];

            // まず、リソースからコマンドを読み込む
            for (int i = 0; i < 6; i++)
                command[i] =
                    MessageBundles.getJudeProps().getString("default_browser_command_other_os" + i);

            // リソースに登録された順にブラウザの存在を確認する
            String browser = null;
            try {
                // Six candidate browser commands are tried in property order with "which", and the
                // first whose lookup exits with 0 is used; waitFor blocks until each lookup ends.
                for (int i = 0; i < 6; i++) {
                    Process process =
                        Runtime.getRuntime().exec(new String[] {
                            "which",
                            command[i]
                        });
                    if (process.waitFor() == 0) {
                        browser = command[i];
                        break;
                    }
                }

                logger.debug(browser);

                // 処理としてはbrowserをコマンドとして実行するだけ
                if (browser != null)
                    Runtime.getRuntime().exec(
                        new String[] {
                            browser,
                            url.toString()
                        });
                else {
                    // No candidate was found, so the user is told no browser is available.
                    MessageView.showOsSpecificMessage(
                        "app",
                        "could_not_find_web_browser.message");
                }
            } catch (Exception e) {

                MessageView.showOsSpecificMessage(
                    "app",
                    "could_not_find_web_browser.message");
                return;
            }
        }
    }

    /**
     * WindowsOS上でPDFファイルを開こうとしているか否か
     * @param url ファイルのURL
     * @param os OS名
     * @return WindowsOS上でPDFファイルを開こうとしているならtrue
     */
    private static boolean isPdfFileOnWindows(URL url, String os) {
        // The ".pdf" suffix test is case-sensitive, so "A.PDF" does not count; these are the files
        // that skip the Desktop branch in openDocument.
        return url.toString().endsWith(".pdf")
                && url.getProtocol().equals("file")
                && os.substring(0, 3).equals("Win");
    }

    /**
     * URLからファイルのパスを取得します。
     * @param url ファイルのURL
     * @return ファイルのパス
     */
    public static String getFileFromURL(URL url) {
        // Only Windows file URLs are rewritten; on other systems, and for other protocols,
        // url.getFile() is returned, still percent-encoded.
        String os = System.getProperty("os.name");
        if (os.substring(0, 3).equals("Win")) {
            if (url.getProtocol().equals("file")) {
                // Decodes the URL, drops the "file:" prefix and turns slashes into backslashes;
                // URLDecoder also turns a bare "+" into a space.
                String tmp = URLDecoder.decode(url.toString()).replaceFirst(
                    "^file:",
                    "").replace('/', '\\');
                return (tmp.indexOf(':') >= 0)
                    ? tmp.replaceFirst("^\\\\*", "")
                    : tmp;
            } else {
                return url.getFile();
            }
        } else {
            return url.getFile();
        }
    }

    /**
     * UMLProfileManagerのプロファイルを指定されたエンティティーストアに格納します。
     *
     * @param autoProfileStore 格納先のエンティティーストア
     */
    public static void storeUMLProfiles(EntityStore autoProfileStore) {
        // The store's transaction flag is turned off around the profile copy and turned on again
        // even when the commit fails with a logged BadTransactionException.
        autoProfileStore.setTransactionEnabled(false);

        try {
            autoProfileStore.startTransaction();
            UMLProfileManager.instance().store(autoProfileStore);
            autoProfileStore.commitTransaction();
        } catch (BadTransactionException e) {
            logger.error("error has occurred", e);
        }
        autoProfileStore.setTransactionEnabled(true);
    }

    /**
     * 指定されたモデル要素から値がvalと等しいUTaggedValueを選択します。
     * @param elm モデル要素
     * @param val 選択条件となる文字列
     * @return 選択条件が満たされたUTaggedValueのリスト。
     */
    public static List getTaggedValues(UModelElement elm, String val) {
        // Keeps, in element order, the tagged values whose value body equals val exactly.
        List ret = new ArrayList();

        List tvs = elm.getTaggedValue();
        for (int i = 0; i < tvs.size(); i++) {
            UTaggedValue tv = (UTaggedValue) tvs.get(i);
            if (tv.getValue().getBody().equals(val)) {
                ret.add(tv);
            }
        }

        return ret;
    }

    /**
     * リソースから文字列を取得します。
     * @param key キー
     * @return リソースから取得した文字列。
     */
    public static String getResourceString(String key) {
        // Reads directly from the properties bundle with no fallback for a missing key.
        return MessageBundles.getJudeProps().getString(key);
    }



    /**
     * MenuElementの配列から、アクションコマンドが一致するメニュー項目を取得します。
     * @param menuElements
     * @param target
     * @return
     */
    public static JMenuItem getMenuItem(MenuElement[] menuElements, String target) {
        // Non-item menu elements are skipped; the first item whose action command equals target
        // wins, and null means none.
        for (int i = 0; i < menuElements.length; i++) {
            MenuElement me = menuElements[i];
            if (me instanceof JMenuItem) {
                if (((JMenuItem) me).getActionCommand().equals(target)) {
                    return (JMenuItem) me;
                }
            }
        }
        return null;
    }

    /**
     * Splits on literal dots: "a.b.c" gives [a,b,c]; String.split drops trailing empty parts, so
     * "a." gives [a].
     */
    public static String[] splitNamespace(String namespace) {
        return namespace.split("\\.");
    }

    /**
     * Parses the "Class - ns.path" form: "Foo - pkg.sub" gives ["Foo","pkg.sub"]; without " - ",
     * or with it at position 0, the whole text is the class and the namespace is "", and null
     * gives ["",""].
     */
    public static String[] splitClassAndNamespace(String classandspace) {
        String[] result = new String[]{"", ""};
        if(classandspace != null) {
            if(classandspace.length() < " - ".length() + 2) {
                result[0] = classandspace;
            }
            int ex = classandspace.indexOf(" - ");
            if(ex < 1) {
                result[0] = classandspace;
            } else {
                result[0] = classandspace.substring(0, ex);
                result[1] = classandspace.substring(ex + " - ".length());
            }
        }
        return result;
    }

    public static UClassifier getClassifierByFullName(String classandspace) {
        UClassifier entity = null;
        String[] classorspace = splitClassAndNamespace(classandspace);
        UNamespace space = null;
        // Reads the project through getProject(), not getCurrentProject(), and walks the namespace
        // path from the project model.
        UNamespace root = ModelQueries.getProjectModel(AppState.projectContext.getProject().doc.getRoot());
        // splitClassAndNamespace never returns null entries, so the walk always runs; an empty
        // namespace splits to [""], which is skipped, leaving the root.
        if(classorspace[0] != null && classorspace[1] != null) {
            // split namespace;
            String[] spaces = splitNamespace(classorspace[1]);
            space = root;
            for(int i = 0; i < spaces.length; i++) {
                if(spaces[i] != null && !spaces[i].equals("")) {
                    UNamespace temp = ModelQueries.findNamespaceByName(space, spaces[i]);
                    // Any missing segment stops the walk and the result is null. Example: "Foo -
                    // a.b" searches Foo in root→a→b and fails if b does not exist.
                    if(temp == null) {
                        space = null;
                        break;
                    } else {
                        space = temp;
                    }
                }
            }
        }
        if(space != null) {
            // A special namespace yields null instead of a classifier lookup.
            if(ModelQueries.isSpecialNamespace(space)) {
                return null;
            } else {
                entity = ModelQueries.findClassifierInNamespace(
                    space,
                    classorspace[0]);
            }
        }
        return entity;
    }

    /**
     * Same border test as isOnBorder with the arguments in the other order, using exact equality
     * on x, y, max X and max Y.
     */
    public static boolean isOnBoundary(Pnt2d target, Rectangle2d rect) {
        if ((target.x == rect.x || target.x == rect.getMaxX())
            && target.y >= rect.y
            && target.y <= rect.getMaxY()
            || (target.y == rect.y || target.y == rect.getMaxY())
            && target.x >= rect.x
            && target.x <= rect.getMaxX()) {
            return true;
        } else
            return false;
    }

    public static CrudTree getStructureViewTree() {
        CrudTree tree = null;
        // Null when no UI state exists yet or the project window's main component is not a tree
        // provider.
        if (AppState.uiState == null)
            return null;
        // The structure tree is the main view of the project window.
        PrimaryView projectWindow = AppState.uiState.getProjectWindow();
        if (projectWindow != null && projectWindow.getMainComponent() instanceof TreeComponentProvider) {
            tree = (CrudTree) ((TreeComponentProvider) projectWindow.getMainComponent()).getTree();
        }
        return tree;
    }

    /**
     * エイリアスビューのツリーを取得する
     * @return
     */
    public static TreeTable getAliasViewTree() {
        // Returns the alias view peer's proxy as the tree, or null when there is no project window
        // or alias view.
        TreeTable tree = null;
        PrimaryView projectWindow = AppState.uiState.getProjectWindow();
        if (projectWindow != null) {
            if (projectWindow.getAliasView() != null) {
                tree =
                    (TreeTable) ((AliasTreeViewPeer) projectWindow
                        .getAliasView()
                        .getUiViewPeer()).getProxy();
            }
        }
        return tree;
    }

    public static JMenuItem getMenuItem(MenuElement menu[], String target, String link) {
        if((menu == null) || (target == null)) {
            return null;
        }

        boolean use_id = false;
        String id = null;
        // A target containing "%" selects ID mode; the ID is the text after the first "%".
        if(target.indexOf('%') != -1) {
            use_id = true;
            id = target.substring(target.indexOf('%') + 1);
        }

        for (int i = 0; i < menu.length; i++) {
            if(!(menu[i] instanceof JMenuItem))
                continue;

            JMenuItem item = (JMenuItem)menu[i];
            String command = item.getActionCommand();

            // Without an ID, an item matches when the part of its command before the first "%"
            // equals target: "open%42" matches target "open".
            if(!use_id) {
                String strs[] = command.split("%");
                if(strs[0].equals(target)) {
                    return item;
                }
            } else {
                // In ID mode the whole command must equal target and the ID must equal link:
                // target "open%42" with link "42" matches command "open%42".
                if(command.equals(target) && id.equals(link)) {
                    return item;
                }
            }
        }

        return null;
    }

    /*
     * ポイントへ最も近い直線上のポイントを算出します。
     *
     * [戻り値] 最も近いポイントの存在する線分の開始インデックス
     */
    public static int getNearestPointOnLine(
        Pnt2d points[],
        Pnt2d targetPoint,
        Pnt2d neastPoint) {
        // 最小距離の初期値
        double distA = Double.MAX_VALUE;
        // distA keeps the smallest distance to a segment so far; distAL is the distance along that
        // segment from its start to the foot of the perpendicular.
        double distB = 0;

        double distAL = 0;
        int sel = 0;

        // The polyline needs at least two points; with fewer, sel stays 0 and points[1] below is
        // out of range.
        for (int i = 0; i < (points.length - 1); i++) {
            // point Pの距離を測る
            distB = distanceToSegment(targetPoint, points[i], points[i + 1]);
            if (distB < distA) {
                distA = distB;
                // With hypotenuse h from target to segment start and perpendicular distance d,
                // h·cos(asin(d/h)) equals √(h²−d²). Example: segment (0,0)-(10,0), target (4,3): d
                // 3, h 5, distAL 4.
                distAL =
                    targetPoint.distance(points[i]) * Math.cos(
                        Math.asin(distA / targetPoint.distance(points[i])));
                sel = i;
            }
        }
        Pnt2d pt1 = points[sel];
        Pnt2d pt2 = points[sel + 1];
        double dist = pt1.distance(pt2);
        // The along-distance becomes a fraction of the segment length for interpolation; in the
        // example a = 0.4, giving (4,0).
        double a = distAL / dist;
        Pnt2d vector = new Pnt2d();

        vector.interpolate(pt1, pt2, a);

        // An along-distance at or past the segment's length snaps to the segment end; when the
        // nearest point is the start, d equals h and distAL is 0, giving the start.
        if (distAL < dist) {
            neastPoint.setLocation(vector);

        } else
            neastPoint.setLocation(pt2);

        // The nearest point is written into neastPoint, and the return value is the start index of
        // the chosen segment.
        return sel;
    }

    /**
     * The distance to a bounded segment, as computed by Line2d.ptSegDist.
     */
    private static double distanceToSegment(
        Pnt2d point,
        Pnt2d segStart,
        Pnt2d segEnd) {
        return new Line2d(segStart, segEnd).ptSegDist(point);
    }

    /**
     * クリップボードに貼り付けるべき文字列を取得します。
     * @param otherdata
     * @return
     */
    public static String transferString(Object otherdata) {
        // Null data copies as the empty string.
        if (otherdata == null) {
            return "";
        }

        /**
         * 基本的に転送するデータの文字列表現を使う
          */
        StringBuilder dataNameBuild = new StringBuilder(otherdata.toString());

        /**
         * - ただし、無名型の場合は構成要素を展開する
         */
        if ( otherdata instanceof UClassifier &&
                AnonymousBoundChecker.isUnnamedTemplateBinding((UClassifier)otherdata)) {
            /**
             * バインドしている要素をいい感じに解析するロジックがすでにあるので利用する.
             */
            dataNameBuild.append(getAnonymousBoundClassInfo((UClassifier)otherdata));
        }

        /**
         * - さらにそれがUOperationの場合、パラメータと戻り値などの情報を出力しなければいけない。
         */
        if(otherdata instanceof UOperation) {
            // Operations expand to name, "(", the comma-separated parameter types, ")", then ":"
            // and the return type when there is one, then " - " and the owner's name, i.e.
            // "name(T1, T2):R - Owner".
            UOperation op = (UOperation)otherdata;
            dataNameBuild.append("(");
            List params = op.getParameters();
            boolean isParam = false;
            // 戻り値のみ別にする
            JSimpleParameter retParam = null;
            for(int i = 0; i < params.size(); i++) {
                // Each parameter is wrapped in JSimpleParameter to read its direction, tagged
                // values and type expression.
                JSimpleParameter param = new JSimpleParameter(null, (JUParameter)params.get(i));

                // The return-direction parameter is set aside and printed after the closing
                // parenthesis instead of in the list.
                if(param.getDirection().equals(UParameterDirectionKind.RETURN)) {
                    retParam = param;
                    continue;
                }

                // isParam makes ", " appear only between printed parameters, never before the
                // first.
                if(!isParam) {
                    isParam = true;
                } else {
                    dataNameBuild.append(", ");
                }
                // The "jude.type_modifier" tagged value, or "" when absent, is handed to
                // TypeExpression.getExpression with the classifier and multiplicity.
                UTaggedValue modifierTv = param.getTaggedValue("jude.type_modifier");
                String modifier = modifierTv == null ? "" : modifierTv.getValue().getBody();
                TypeExpression texp = param.getTypeExpression();

                dataNameBuild.append(
                    TypeExpression.getExpression(
                        texp.getClassifier(), modifier, texp.getMultiplicity()));

            }

            dataNameBuild.append(")");

            if(retParam != null) {
                TypeExpression texp = retParam.getTypeExpression();
                String expression = TypeExpression.getExpression(
                    texp.getClassifier(),
                    op.getTypeModifier(),
                    texp.getMultiplicity());

                dataNameBuild.append(":").append(
                    expression);

            }
            dataNameBuild.append(" - ").append(op.getOwner().getNameString());
        } else if(otherdata instanceof UActivityDiagram) {
            UModelElement context = ((UActivityDiagram)otherdata).getActivityGraph().getContext();
            // Diagrams and classifiers get a " - a.b" suffix naming their context or namespace,
            // the same "name - a.b" form that splitClassAndNamespace and getClassifierByFullName
            // parse; nothing is added when the context is the project model itself.
            if(context != null && context != ModelQueries.getCurrentProjectModel()) {
                String contextName = context.getFullNameWithoutRoot(".");
                dataNameBuild.append(" - ").append(contextName);
            }
        } else if (otherdata instanceof UInteractionDiagram) {
            // Interaction diagrams are checked before the general UDiagram branch and use their
            // owner element instead of their namespace.
            UModelElement owner = ((UInteractionDiagram)otherdata).getOwnerModelElement();
            if (owner != null && owner != ModelQueries.getCurrentProjectModel()) {
                String ownerName = owner.getFullNameWithoutRoot(".");
                dataNameBuild.append(" - ").append(ownerName);
            }
        } else if (otherdata instanceof UClassifier || otherdata instanceof UDiagram) {
            UNamespace space = ((UModelElement)otherdata).getNamespace();
            if (space != null && space != ModelQueries.getCurrentProjectModel()) {
                String spaceName = space.getFullNameWithoutRoot(".");
                dataNameBuild.append(" - ").append(spaceName);
            }
        } else if (otherdata instanceof TypeExpression) {
            // A type expression uses its classifier's namespace, and adds nothing when the
            // classifier is null.
            UClassifier elm = ((TypeExpression)otherdata).getClassifier();
            if (elm != null) {
                UNamespace space =
                    ((UModelElement) elm).getNamespace();
                if (space != null && space != ModelQueries.getCurrentProjectModel()) {
                    String spaceName = space.getFullNameWithoutRoot(".");
                    dataNameBuild.append(" - ").append(spaceName);
                }
            }
        }
        return dataNameBuild.toString();
    }

    /**
     * 文字列をOSに依存しないように変換します。
     *
     * @param convert 変換対象の文字列
     * @return OSに依存しない文字列
     */
    public static String convertForAllOsString(String convert) {
        // Null is treated as the empty string.
        if (convert == null) {
            convert = "";
        }
        String str = new String("");

        /** UNCパスへの対応 */
        if( convert.startsWith("\\\\") ){
            str += "//";
        }

        // StringTokenizer drops empty tokens, so runs of backslashes collapse and a trailing one
        // disappears: "\\srv\share\f.txt" becomes "//srv/share/f.txt" and "C:\dir\" becomes
        // "C:/dir".
        StringTokenizer tk = new StringTokenizer(convert, "\\");
        while (tk.hasMoreTokens()) {
            str += tk.nextToken();
            if (tk.hasMoreTokens()) {
                str += "/";
            }
        }

        return str;
    }

    /**
     * 文字列をNFCに則っているかどうかをチェックします.
     * NFCに沿っていない場合、NFCに変換します.
     *
     * @param string 対象の文字列
     * @return NFCに則った文字列
     */
    public static String normalizeToNFC(String string) {

        // Text already in NFC is returned as is; otherwise decomposed sequences are composed, e.g.
        // "e" followed by a combining acute accent becomes the single character "é".
        if( !Normalizer.isNormalized(string, Normalizer.Form.NFC) ){
            string = Normalizer.normalize(string, Normalizer.Form.NFC);
        }

        return string;
    }

    public static String getPropertyStringFromList(List names){
    	// Every name, the last included, is followed by a space: ["a","b"] gives "a b ". Elements
    	// must be Strings.
    	StringBuilder sb = new StringBuilder();
    	Iterator i = names.iterator();
    	while(i.hasNext()){
    	    String str = (String)i.next();
    		sb.append(str).append(" ");
    	}

    	return sb.toString();
    }


    /**
     * プロパティに対して指定されたキーに対応する文字列を分割して取得する。
     * @param propname
     * @return
     */
    public static String[] getTokenizedStringsFromProperty(String propname) {
        // Returns null when the setting is unset; otherwise CollectionUtil.splitWhitespace splits
        // the value into tokens.
        String proper = AppState.settings.getProperty(propname);
        if(proper != null) {
            return CollectionUtil.splitWhitespace(proper);
        } else
            return null;
    }


    /**
     * プロファイルが適用可能な要素が無いかチェックする
     * @param ModelElement
     */
    static public void compareStereotypeAndsetTagValue(UModelElement ModelElement) {

        // Scans the project model's tagged values for user profile definitions and applies each
        // one's default tagged value to ModelElement.
        List tagged = ModelQueries.getCurrentProjectModel().getTaggedValue();
        Iterator it = tagged.iterator();
        while(it.hasNext()) {
        	UTaggedValue tag = (UTaggedValue) it.next();
            // Only tags whose text starts with "jude.profile.user.tag." are definitions.
            if(tag.getTag().toString().indexOf("jude.profile.user.tag.") != 0) continue;

            // The body is a set of "key=v1,v2" lines separated by "\r\n".
            String[] attributes = tag.getValue().getBody().split("\r\n");

            // A definition without a non-empty target entry is skipped.
            if(findPropertyValues(attributes, "target") == null || findPropertyValues(attributes, "target").length == 0) continue;

            // An empty "stereotype=" line yields [""], because splitting an empty string gives one
            // empty element, which applyTaggedValueByStereotype reads as no stereotype
            // restriction.
            String[] tvalue = findPropertyValues(attributes, "stereotype");
            String[] taggedvalcaption = findPropertyValues(attributes, "name");
            String[] taggedvalues = findPropertyValues(attributes, "defaultvalue");

            String[] target = findPropertyValues(attributes, "target");

            // Each target kind is tried with adds set to true, using the first name and first
            // default value. Example: "x.target=Class,UseCase" tries both kinds.
            for(int j=0; j<target.length; j++){
            	// set TaggedValues.
            	compareModelAndSetTaggedValue(ModelElement, target[j], tvalue, taggedvalcaption[0], taggedvalues[0], true);
            }
        }
    }

    /**
     * 文字列群の中から指定の文字列を含む行を探し、その文字列配列を返す。
     * @param attributes 文字列配列
     * @param key 指定文字
     * @return
     */
    static private String[] findPropertyValues(String[] attributes, String key) {
        // The first line whose key ends with key wins, so "x.target" matches "target"; the value
        // after the first "=" is split on commas.
        for(int i = 0; i < attributes.length; i++) {
            String attri = attributes[i];
            String at = attri.substring(0, attri.indexOf("="));
            String value = attri.substring(attri.indexOf("=") + 1, attri.length());
            String[] elements = value.split(",");

            if(at.endsWith(key)) return elements;
        }
        return null;
    }


 
      public static void compareModelAndSetTaggedValue(UModelElement model,
                                                   String itemID,
                                                   String stereotype[],
                                                   String tagname,
                                                   String tagvalue,
                                                   boolean specifiedstereotype) {

        // Each itemID picks one kind of model element by Java type, stereotype text or diagram
        // type, and only an element of that kind receives the tagged value; unknown IDs do
        // nothing.
        if(itemID.equals("Class")){
            // "Class" means a classifier of none of the listed special kinds, so dedicated items
            // such as "UseCase", "Interface" or "EREntity" handle those instead.
            if(model instanceof UClassifier && !(model instanceof UUseCase) &&
                !(model instanceof USubsystem) && !(model instanceof UActor) &&
                   !(model instanceof UArtifact) && !(model instanceof UClass) &&
                        !(model instanceof UClassifierInState) &&
                           !(model instanceof UClassifierRole) &&
                             !(model instanceof UComponent) &&
                                !(model instanceof UDataType) &&
                                  !(model instanceof UInterface) &&
                                    !(model instanceof UNode) &&
                                      !(model instanceof USignal) &&
                                        !(model instanceof EREntity)
                ){//tagvalueをセットするモデル
                //前提条件を満たす
                String modelStereotype = ((UClassifier)model).getStereotypeString();

                // Classes stereotyped actor, interface, entity, boundary or control are left to
                // their own items ("Actor", "Interface", "Entity", "Boundary", "Control").
                if(modelStereotype!=null){
                    if(modelStereotype.equals("actor") ||
                    modelStereotype.equals("interface") ||
                    modelStereotype.equals("entity") ||
                    modelStereotype.equals("boundary") ||
                    modelStereotype.equals("control")
                    ){
                        //除外する
                    }else{
                        applyTaggedValueByStereotype(tagname, stereotype, tagvalue, model, specifiedstereotype) ;
                    }
                }else{
                        // Unstereotyped classifiers that ERModelUtils marks as domain, external
                        // entity, data store, requirement or test case are left to their own
                        // items.
                        if(!ERModelUtils.isDomain((UClassifier)model) &&
                                    !ERModelUtils.isExternalEntity((UClassifier)model) &&
                                        !ERModelUtils.isDataStore((UClassifier)model) &&
                                              !ERModelUtils.isRequirement((UClassifier)model) &&
                                              !ERModelUtils.isTestCase((UClassifier)model) ){
                            applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
                        }
                }
            }
        }else if(itemID.equals("UseCase")){
            if(model instanceof UUseCase) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("Package")){
            // Plain packages only; subsystems and models have their own items.
            if(model instanceof UPackage && !(model instanceof USubsystem) &&
                !(model instanceof UModel)
            ) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("Subsystem")){
            if(model instanceof USubsystem) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("Model")){
            // Models only when they are neither ER models nor ER domain models.
            if(model instanceof UModel) {//tagvalueをセットするモデル
                SimpleModel simpleModel = (SimpleModel) SimpleUmlUtil.getSimpleUml(model) ;
                //ER図の場合は抜く
                if(!simpleModel.isERDomainModel() && !simpleModel.isERModel()){
                     applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
                }
             }
        }else if(itemID.equals("Actor")){
            // An actor here is any classifier whose stereotype text is exactly "actor".
            if(model instanceof UClassifier &&
              ((UClassifier)model).getStereotypeString()!=null &&
                ((UClassifier)model).getStereotypeString().equals("actor")) {
                        //tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("Artifact")){
            if(model instanceof UArtifact) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("AssociationClass")){
            if(model instanceof UAssociationClass) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("Component")){
            if(model instanceof UComponent) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("Node")){
            if(model instanceof UNode) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("Interface")){
            if(model instanceof UClassifier &&
                ((UClassifier)model).getStereotypeString()!=null &&
                ((UClassifier)model).getStereotypeString().equals("interface")) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("Entity")){
            if(model instanceof UClassifier &&
                 ((UClassifier)model).getStereotypeString()!=null &&
                         ((UClassifier)model).getStereotypeString().equals("entity")) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("Boundary")){
            if(model instanceof UClassifier &&
                 ((UClassifier)model).getStereotypeString()!=null &&
                        ((UClassifier)model).getStereotypeString().equals("boundary")) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("Control")){
            if(model instanceof UClassifier &&
                ((UClassifier)model).getStereotypeString()!=null &&
                        ((UClassifier)model).getStereotypeString().equals("control")) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("Association")){
            // Plain associations only; association classes, association roles and ER relationships
            // are handled by other items.
            if(model instanceof UAssociation && !(model instanceof UAssociationClass) && !(model instanceof UAssociationRole) && !(model instanceof ERRelationship)) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("AssociationClass")){
            if(model instanceof UAssociationClass) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("Attribute")){
            // ER attributes are excluded; they have the "ERAttribute" item.
            if(model instanceof UAttribute && !(model instanceof ERAttribute)) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("CombinedFragment")){
            if(model instanceof UCombinedFragment) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("Comment")){
            if(model instanceof UComment) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("InteractionUse")){
            if(model instanceof UInteractionUse) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("ClassifierRole") || itemID.equals("LifeLine")){
            if(model instanceof UClassifierRole) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("ComponentInstance")){
            if(model instanceof UComponentInstance) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("State")){
            // Composite states other than submachine states.
            if(model instanceof UCompositeState && !(model instanceof USubmachineState)) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("SubmachineState")){
            // Submachine states that are not subactivity states.
            if(model instanceof USubmachineState && !(model instanceof USubactivityState)) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("InteractionDiagram")){
            // Interaction diagrams that are neither collaboration nor sequence diagrams.
            if(model instanceof UInteractionDiagram && !(model instanceof UCollaborationDiagram) && !(model instanceof USequenceDiagram)) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("CollaborationDiagram")){
            if(model instanceof UCollaborationDiagram) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("SequenceDiagram")){
            if(model instanceof USequenceDiagram) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("MindMapDiagram")){
            // Mind map diagrams split into plain maps and traceability maps by
            // ERModelUtils.isTraceabilityMap.
            if(model instanceof UMindMapDiagram && !ERModelUtils.isTraceabilityMap((UDiagram)model)) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("TraceabilityMap")){
            if(model instanceof UMindMapDiagram && ERModelUtils.isTraceabilityMap((UDiagram)model)) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("StateChartDiagram") || itemID.equals("StatemachineDiagram")){
            // State chart diagrams other than activity diagrams, which share that type.
            if(model instanceof UStateChartDiagram && !(model instanceof UActivityDiagram)) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("ActivityDiagram")){
            //UStateChartDiagramの継承であるためActivityを区別してセットする
            if(model instanceof UActivityDiagram &&
                    !com.fenralia.judebiz.model.FlowChartChecker.isFlowChart((UActivityDiagram)model) &&
                    !DataFlowDiagramChecker.isDfdDiagram((UDiagram)model)
            ) {//tagvalueをセットするモデル
                // Activity diagrams that are neither flowcharts nor data flow diagrams; flowcharts
                // and DFDs have their own items.
                applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
            }
        }else if(itemID.equals("Flowchart")){
            if(model instanceof UActivityDiagram &&
                    com.fenralia.judebiz.model.FlowChartChecker.isFlowChart((UActivityDiagram)model)) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("DataFlowDiagram")){
            //前提条件を満たすタイプ
            if(model instanceof UActivityDiagram &&
                         DataFlowDiagramChecker.isDfdDiagram((UDiagram)model)
            ) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("ERDiagram")){
            if(model instanceof UERDiagram) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("CRUD")){
            if(model instanceof UMatrixDiagram) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("RequirementDiagram")){
            // Requirement diagrams are recognised by the diagram type string "Requirement
            // Diagram".
            if(model instanceof UDiagram
            && ((UDiagram)model).getDiagramType().equals("Requirement Diagram")
            ) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("RequirementTable")){
            // Requirement tables are recognised by the UModelElementTable type.
            if(model instanceof UModelElementTable) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("Include")){
            if(model instanceof UInclude) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("Extend")){
            if(model instanceof UExtend) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("Link")){
            //コラボレーション図のAssociationRoleの場合も有効
             if(model instanceof ULink && !(model instanceof ULinkObject)) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }else if(model instanceof UAssociationRole
                && ((UAssociationRole)model).getPresentations().get(0) instanceof ILinkPresentation){
                // An association role counts as a link when its first presentation is an
                // ILinkPresentation; get(0) needs at least one presentation.
                applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("Message")){
            // Ordinary messages only: create, destroy, found, lost and return messages and
            // messages shown as IMessageCLPresentation are excluded; the first presentation must
            // exist.
            if(model instanceof UMessage && !((UMessage)model).isCreateMsg() && !((UMessage)model).isDestroyMsg() &&
                !((UMessage)model).isFoundMessage() && !((UMessage)model).isLostMessage() && !((UMessage)model).isReturnMsg() &&
                    !(((IUPresentation)((UMessage)model).getPresentations().get(0)) instanceof IMessageCLPresentation)
                ) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("MessageCL")){
            // Messages whose first presentation is an IMessageCLPresentation on a diagram of type
            // "Collaboration Diagram".
            if(model instanceof UMessage &&
                (((IUPresentation)((UMessage)model).getPresentations().get(0)) instanceof IMessageCLPresentation) &&
                ((IUPresentation)((UMessage)model).getPresentations().get(0)).getDiagram().getDiagramType().equals("Collaboration Diagram")
                ) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("Method")){
            if(model instanceof UOperation) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("NodeInstance")){
            if(model instanceof UNodeInstance) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("ObjectNode")){
            // Object flow states that are neither external entities nor data stores.
            if(model instanceof UObjectFlowState &&
                !ERModelUtils.isExternalEntityObjectFlowState(model) &&
                !ERModelUtils.isDataStoreObjectFlowState(model)) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("DataStore")){
            if(model instanceof UClassifier &&
                ERModelUtils.isDataStore((UClassifier)model)) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("ExternalEntity")){
            if(model instanceof UClassifier &&
                ERModelUtils.isExternalEntity((UClassifier)model)) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("ReturnMessage")){//コラボレーションの場合でも有効
            if(model instanceof UMessage && ((UMessage)model).isReturnMsg()) {
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("FlowElement")){
            // Action states count as flow elements when their first presentation is on a
            // flowchart, and as actions otherwise; action states without presentations match
            // neither.
            if(model instanceof UActionState){
                java.util.List presentationList = ((UActionState)model).getPresentations();
                if(presentationList.size()>0 ){//何かの拍子に０の場合もなくはないから
                    if(com.fenralia.judebiz.model.FlowChartChecker.isFlowChart(((IUPresentation)presentationList.get(0)).getDiagram())) {
                        applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
                    }
                 }
            }
        }else if(itemID.equals("Action")){
            if(model instanceof UActionState){
                java.util.List presentationList = ((UActionState)model).getPresentations();
                if(presentationList.size()>0 ){//何かの拍子に０の場合もなくはないから
                    if(!com.fenralia.judebiz.model.FlowChartChecker.isFlowChart(((IUPresentation)presentationList.get(0)).getDiagram())) {
                        applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
                    }
                 }
            }
        }else if(itemID.equals("CallBehaviorAction")){//SubactivityStateを継承したProcessBoxとの切り分けが派生順から難しい
            // Subactivity states split by ERModelUtils.isProcessBox into call behavior actions and
            // process boxes.
            if(model instanceof USubactivityState && !ERModelUtils.isProcessBox(model)) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("ProcessBox")){//SubactivityState
             if(model instanceof USubactivityState && ERModelUtils.isProcessBox(model)) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("StateInvariant")){
             if(model instanceof UStateInvariant ) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("StubState")){
             if(model instanceof UStubState ) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("Partition")){
             if(model instanceof UPartition) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("Transition")){//DataFlowでない場合は該当してよい
             // Transitions split by ERModelUtils.isDataFlow into plain transitions and data flows.
             if(model instanceof UTransition && !ERModelUtils.isDataFlow(model)) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("DataFlow")){
             if(model instanceof UTransition && ERModelUtils.isDataFlow(model)) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("Object")){
             // Objects other than link objects.
             if(model instanceof UObject && !(model instanceof ULinkObject)) {
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("Dependency")){
             // Dependencies other than usages.
             if(model instanceof UDependency && !(model instanceof UUsage)) {
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("Generalization")){
             // Generalizations other than ER subtype relationships.
             if(model instanceof UGeneralization && !(model instanceof ERSubtypeRelationship)) {
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("CommunicationDiagram")){
              if(model instanceof UCollaborationDiagram) {//tagvalueをセットするモデル
                   applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
              }
        }else if(itemID.equals("ClassDiagram")){
              // Diagram kinds listed from here on are recognised by their diagram type string.
              if(model instanceof UDiagram
              && ((UDiagram)model).getDiagramType().equals("Class Diagram")
              ){//tagvalueをセットするモデル
                      applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
              }
        }else if(itemID.equals("UseCaseDiagram")){
              if(model instanceof UDiagram
              && ((UDiagram)model).getDiagramType().equals("UseCase Diagram")
              ){//tagvalueをセットするモデル
                      applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
              }
        }else if(itemID.equals("CommunicationDiagram")){
              if(model instanceof UDiagram
              && ((UDiagram)model).getDiagramType().equals("Communication Diagram")
              ){//tagvalueをセットするモデル
                      applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
              }
        }else if(itemID.equals("ComponentDiagram")){
              if(model instanceof UDiagram
              && ((UDiagram)model).getDiagramType().equals("Component Diagram")
              ){//tagvalueをセットするモデル
                      applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
              }
        }else if(itemID.equals("DeploymentDiagram")){
              if(model instanceof UDiagram
              && ((UDiagram)model).getDiagramType().equals("Deployment Diagram")
              ){//tagvalueをセットするモデル
                      applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
              }
        }else if(itemID.equals("ERDiagram")){
              if(model instanceof UDiagram
              && ((UDiagram)model).getDiagramType().equals("ER Diagram")
              ){//tagvalueをセットするモデル
                      applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
              }
        }else if(itemID.equals("CompositeStructureDiagram")){
              if(model instanceof UDiagram
              && ((UDiagram)model).getDiagramType().equals("CompositeStructure Diagram")
              ){//tagvalueをセットするモデル
                      applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
              }
        }else if(itemID.equals("CreateMessage")){
              if(model instanceof UMessage && ((UMessage)model).isCreateMsg() ) {//tagvalueをセットするモデル
                      applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("DestroyMessage")){
             if(model instanceof UMessage && ((UMessage)model).isDestroyMsg() ) {//tagvalueをセットするモデル
                  applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("Connector")){
             if(model instanceof UConnector ) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("Port")){
             if(model instanceof UPort ) {//tagvalueをセットするモデル
                     applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("ERRelationship")){
             if(model instanceof ERRelationship ) {//tagvalueをセットするモデル
                     applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("EREntity")){
             if(model instanceof EREntity ) {//tagvalueをセットするモデル
                     applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("Domain")){
             if(model instanceof UClassifier &&
                     ERModelUtils.isDomain((UClassifier)model)) {//tagvalueをセットするモデル
                     applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("ManyToManyRelationship")){
             // ER relationships whose simple wrapper reports the type "Many-to-Many".
             if(model instanceof ERRelationship &&
                     ((SimpleERRelationship)(Object)SimpleUmlUtil.getSimpleUml(model)).getType().equals("Many-to-Many")) {//tagvalueをセットするモデル
                     applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("Subtype")){
             if(model instanceof ERSubtypeRelationship ) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("ERAttribute")){
             if(model instanceof ERAttribute ) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("Requirement")){
             if(model instanceof UClassifier &&
                     ERModelUtils.isRequirement((UClassifier)model)) {//tagvalueをセットするモデル
                     applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("TestCase")){
             if(model instanceof UClassifier &&
                     ERModelUtils.isTestCase((UClassifier)model)) {//tagvalueをセットするモデル
                     applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }
    }




    private static void applyTaggedValueByStereotype(final String tag,
            final String[] stereotypes, final String value,
            final UModelElement uModelElement, final boolean adds) {

        // A stereotype list whose first entry is "" applies the value regardless of the element's
        // stereotypes.
        if ((stereotypes != null) && stereotypes[0].equals("")) {
            updateTaggedValue(tag, value, adds, (SimpleModelElement) SimpleUmlUtil.getSimpleUml(uModelElement), uModelElement);
        } else {
            // Otherwise the value is applied once for each element stereotype whose text equals
            // one of the requested names, or once per element stereotype when the list is null; an
            // element without stereotypes gets nothing. Example: stereotypes {entity, audited}
            // with ["audited"] give one update.
            for (UStereotype uStereotype : (List<UStereotype>) uModelElement.getStereotypes()){
                for (int i = 0; i < ((stereotypes == null) ? 1 : stereotypes.length); i++) {
                    if ((stereotypes == null)
                            || (stereotypes[i].equals(uStereotype.toString()))) {
                        updateTaggedValue(tag, value, adds,
                                (SimpleModelElement) SimpleUmlUtil.getSimpleUml(uModelElement), uModelElement);
                    }
                }
            }
        }
    }

    private static void updateTaggedValue(final String tag, final String value,
            final boolean adds, final SimpleModelElement simpleModelElement,
            final UModelElement uModelElement) {
        // adds sets the tag to the value through the element's simple wrapper.
        if (adds) {

            simpleModelElement.setTaggedValue(tag, value);
        } else {
            // Without adds, the tag is removed when an existing tagged value has that tag and a
            // value whose string equals value.
            SimpleModelElement simpleModelElement2 = (SimpleModelElement) SimpleUmlUtil.getSimpleUml(uModelElement);
            for (int i = 0; i < uModelElement.getTaggedValue().size(); i++) {
                String taggedTag = ((UTaggedValue) uModelElement.getTaggedValue().get(i)).getTag().toString();
                String taggedValue = ((UTaggedValue) uModelElement.getTaggedValue().get(i)).getValue().toString();
                if ( taggedTag.equals(tag)
                        && taggedValue.equals(value)) {
                    simpleModelElement2.removeTaggedValue(tag);
                }
            }
        }
    }

    /**
     *
     * プロジェクトのフォントをダイアグラム上の各プレゼンテーションに適用する
     */
    static public void setProjectFontForPss(UDiagram diagram){
        // Each presentation that supports the "font" style key, other than TextPresentation, gets
        // the project font converted by FontCache.toJFont.
        List pss = diagram.getPresentations();
        for(int i=0;i<pss.size();i++){
            UPresentation ps = (UPresentation)pss.get(i);

            if (ps.isSupportedStyleKey("font")){
                if (!(ps instanceof TextPresentation)){
                    PresentationShapeChecks.setFont(ps, FontCache.toJFont(TextMetrics.getProjectFont()));
                }
            }
        }
    }

    /**
     * 特殊な表記デザインに対応するためのメソッド。 指定した Font をベースフォントに、強制的にフォントデザインを変更した
     * Font を返却する。
     *
     * @param ps
     *            LabelPresentation
     * @param isAbstract
     *            isAbstract
     * @return 指定した設定を反映した Font
     */
    static public Font getFontForOperation(
            final ILabelPresentation ps,
            final boolean  isAbstract) {
        // Only exact style values are switched: for abstract, BOLD becomes BOLD|ITALIC and PLAIN
        // becomes ITALIC; otherwise BOLD|ITALIC becomes BOLD and ITALIC becomes PLAIN; any other
        // style is returned unchanged.
        Font currentFont = ps.getFont();
        if (isAbstract) {
            if (currentFont.getStyle() == (Font.BOLD)) {
                currentFont = ps.getFont().deriveFont(Font.BOLD | Font.ITALIC);
            } else {
                if (currentFont.getStyle() == (Font.PLAIN)) {
                    currentFont = ps.getFont().deriveFont(Font.ITALIC);
                }
            }
        } else {
            if (currentFont.getStyle() == (Font.BOLD | Font.ITALIC)) {
                currentFont = ps.getFont().deriveFont(Font.BOLD);
            } else {
                if (currentFont.getStyle() == (Font.ITALIC)) {
                    currentFont = ps.getFont().deriveFont(Font.PLAIN);
                }
            }
        }
        return currentFont;
    }

    /**
     * 抽象クラスのフォントの場合に取得するか否か。
     *
     * @param ps
     *            LabelPresentation
     * @param isAbstract
     *            isAbstract
     * @return Font
     */
    static public Font getFontForLabel(
            final ILabelPresentation ps, final boolean isAbstract) {
        // deriveFont(int) replaces the whole style, so an abstract ITALIC label becomes plain
        // BOLD; non-abstract labels keep their font.
        Font currentFont = ps.getFont();
        if (isAbstract) {
            currentFont = ps.getFont().deriveFont(
                    Font.BOLD);
        }
        return currentFont;
    }

    /**
     * 関連クラスの線分を取得する
     * @param ps
     * @return IAssociationClassAnchorPresentation
     */
    static public IAssociationClassAnchorPresentation getAnchorPs(
            final IAssociationClassPresentation ps) {

        // Returns the first client that is an association class anchor, or null.
        for (IUPresentation iu : (List<IUPresentation>) ps.getClients()){
            if (iu instanceof IAssociationClassAnchorPresentation) {
                return (IAssociationClassAnchorPresentation) iu;
            }
        }
        return null;
    }

    /**
     * 関連パスに付いている関連クラスの線分を、指定された presentation 要素に加えて返す
     */
    static public IUPresentation[] setAssociationClassAnchor(IUPresentation[] ups){
        // Anchors of each selected association path are listed first, then all original
        // presentations, in a UPresentation array.
        List<IUPresentation> selectedPsList = new ArrayList<IUPresentation>();
        for (int i=0;i<ups.length;i++){
            IUPresentation up = ups[i];
            if (up instanceof IAssociationPathPresentation){
                selectedPsList.addAll(((IAssociationPathPresentation)up).getAssociationClassAnchorPresentations());
            }
        }

        selectedPsList.addAll(Arrays.asList(ups));
        return selectedPsList.toArray(new UPresentation[selectedPsList.size()]);
    }

    public static Image changeIconImageScale(Image defaultImage, int maxWidth, int maxHeight) {
        if (defaultImage == null) {
            return null;
        }
        // Images already within both limits are returned unscaled.
        int imageWidth = defaultImage.getWidth(null);
        int imageHeight = defaultImage.getHeight(null);
        if (imageWidth <= maxWidth && imageHeight <= maxHeight) {
            return defaultImage;
        }

        // The aspect ratio decides which side shrinks: for 200×100 in a 32×32 box the ratio is 0.5
        // and the result is 32×16; for 100×200 the ratio is 2 and the result is 16×32.
        float aspectRatioVal = (float) imageHeight / imageWidth;
        if (aspectRatioVal >= 1) {
            maxWidth = Math.round(maxWidth / aspectRatioVal);
        } else {
            maxHeight = Math.round(maxHeight * aspectRatioVal);
        }
        return defaultImage.getScaledInstance(maxWidth, maxHeight, Image.SCALE_SMOOTH);
    }

    /**
     * True when every element is an operation; an empty list gives true.
     */
    public static boolean isAllOperations(List elems) {
        for (UElement elem : (List<UElement>)elems) {
            if (!(elem instanceof UOperation)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when every element is an attribute; an empty list gives true.
     */
    public static boolean isAllAttributes(List elems) {
        for (UElement elem : (List<UElement>)elems) {
            if (!(elem instanceof UAttribute)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when every element is a classifier template parameter; an empty list gives true.
     */
    public static boolean isAllTemplateParamters(List elems) {
        for (UElement elem : (List<UElement>)elems) {
            if (!(elem instanceof UClassifierTemplateParameter)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Each display switch below compares MessageBundles.getTargetName() with one-letter codes;
     * tagged values and stereotypes share the "P" or "Y" rule.
     */
    public static boolean isShowTemplateParameter() {
        return !(MessageBundles.getTargetName().equals("Y"));
    }

    /**
     * 言語の表示制御を行う
     * @return trueの場合は表示可能
     */
    public static boolean isShowLanguage() {
        return (MessageBundles.getTargetName().equals("U")
                || MessageBundles.getTargetName().equals("P"));
    }

    /**
     * ハイパーリンクの表示制御を行う
     * @return trueの場合は表示可能
     */
    public static boolean isShowHyperlink() {
        return !(MessageBundles.getTargetName().equals("J"));
    }

    /**
     * タグ付き値の表示制御を行う
     * @return trueの場合は表示可能
     */
    public static boolean isShowTaggedValue() {
        return (MessageBundles.getTargetName().equals("P")
                || MessageBundles.getTargetName().equals("Y"));
    }

    /**
     * スタレオタイプの表示制御を行う
     * @return trueの場合は表示可能
     */
    public static boolean isShowStereotype() {
        return (MessageBundles.getTargetName().equals("P")
                || MessageBundles.getTargetName().equals("Y"));
    }

    /**
     * カスタマイズツールバーの表示更新を行う（on/off)。
     */
    public static void updateCustomizeToolBar() {

//      ツールバー項目の表示コントロール
        for (DiagramView view : (List<DiagramView>) AppState.uiState.getDiagramEditors()) {
            // Editors without a toolbar are skipped; the others reload their toolbar to refresh
            // which items are shown.
            CustomizeToolBar toolBar = (CustomizeToolBar) view.getToolBar();
            if (toolBar == null) {
                continue;
            }
            toolBar.reload();
        }
    }

    /**
     * Walks the namespace part of a split "Class - a.b" name from the project model, creating any
     * missing segment; elString[0], the class name, is not used.
     */
    public static UNamespace getNamespace(final String[] elString) {

        UNamespace enames = ModelQueries.getProjectModel(
                AppState.projectContext.getCurrentProject().doc.getRootEntity());

        // Empty segments, such as the one from an empty path, are skipped.
        if (elString[1] != null) {
            String[] space = splitNamespace(elString[1]);
            for (int i = 0; i < space.length; i++) {
                if ((space[i] == null)
                        || space[i].equals("")) {
                    continue;
                }
                UNamespace name = ModelQueries.findNamespaceByName(
                            enames, space[i]);
                // A missing segment is created as a class when the current namespace is a
                // classifier, otherwise as a package, and the walk continues inside it. Example:
                // path "a.b" with a present and b missing creates package b in a.
                if (name == null) {
                    if (enames instanceof UClassifier) {
                        name = createNewClassModel(enames, space[i]);
                    } else {
                        name = createNewPackageModel(enames, space[i]);
                    }
                    enames = name;
                } else if (ModelQueries.isSpecialNamespace(name)) {
                    return name;
                } else {
                    enames = name;
                }
            }
        }
        return enames;
    }

    /**
     * The namespace is cast to UPackage, so it must be a package.
     */
    public static UPackage createNewPackageModel(
            final UNamespace umodel, final String name) {
        JomtEntityStore doc = AppState.projectContext.getCurrentProject().doc;
        return new SimplePackage(doc).createPackage((UPackage) umodel, name);
    }

    /**
     * Creates the class in the current project's document.
     */
    public static UClassifier createNewClassModel(
            final UNamespace umodel, final String name) {
        JomtEntityStore doc = AppState.projectContext.getCurrentProject().doc;
        return new SimpleClass(doc).createClass(umodel, name);
    }

    /**
     * Creates a class of the given model type in the current project's document.
     */
    public static UClassifier createNewClassModel(
            final UNamespace umodel, final String modelType, final String name) {
        JomtEntityStore doc = AppState.projectContext.getCurrentProject().doc;
        return new SimpleClass(doc).createClass(umodel, modelType, name);
    }

    /**
     * Creates a component in the current project's document.
     */
    public static UComponent createNewComponentModel(
            final UNamespace umodel, final String name) {
        JomtEntityStore doc = AppState.projectContext.getCurrentProject().doc;
        return new SimpleComponent(doc).createComponent(umodel, name);
    }

    /**
     * Creates a node in the current project's document.
     */
    public static UNode createNewNodeModel(
            final UNamespace umodel, final String name) {
        JomtEntityStore doc = AppState.projectContext.getCurrentProject().doc;
        return new SimpleNode(doc).createNode(umodel, name);
    }

    /**
     * A bare rectangle is a rect presentation with no model element that is not an activation,
     * label, boundary or termination presentation.
     */
    public static boolean isRect(final IUPresentation presentation) {
        if (presentation instanceof IRectPresentation) {
            if (!(presentation instanceof IActivationPresentation)
                    && !(presentation instanceof ILabelPresentation)
                    && !(presentation instanceof IMMBoundaryPresentation)
                    && !(presentation instanceof ITerminationPresentation)
                    && presentation.getModel() == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * システムプロパティ(ER Entity Type)取得
     *
     * @return List EREntityTypeリスト
     */
    public static List getSysPropEREntityTypes() {

        List result = new ArrayList();
        // The count setting says how many "er.entity.type.name.N" entries to read; empty names are
        // skipped.
        int erEntityNum = AppState.settings.getIntWithDefault(
                "er.entity.type.num");
        for (int i = 0; i < erEntityNum; i++) {
            String entityName = AppState.settings.getProperty(
                    "er.entity.type.name." + i);
            if (!"".equals(entityName)) {
                result.add(entityName);
            }
        }
        return result;
    }

    /**
     * Copies the class diagram visibility settings into the diagram's style map;
     * "visibility.kind.visibility" is always "true".
     */
    public static void setInitialValueVisibility(final UDiagram diagram) {

        diagram.addStyleMap(
                "attribute.compartment.visibility",
                AppState.settings.getProperty(
                        "uml.class.attribute_visibility"));
        diagram.addStyleMap(
                "operation.compartment.visibility",
                AppState.settings.getProperty(
                        "uml.class.method_visibility"));
        diagram.addStyleMap(
                "visibility.kind.visibility", "true");
        diagram.addStyleMap(
                "attribute.type.visibility",
                AppState.settings.getProperty(
                        "uml.class.attribute_type_visibility"));
        diagram.addStyleMap(
                "attribute.initial.value.visibility",
                AppState.settings.getProperty(
                        "uml.class.attribute_initial_value_visibility"));
        diagram.addStyleMap(
                "attribute.stereotype.visibility",
                AppState.settings.getProperty(
                        "uml.class.attribute_stereotype_visibility"));
        diagram.addStyleMap(
                "attribute.constraint.visibility",
                AppState.settings.getProperty(
                        "uml.class.attribute_constraint_visibility"));
        diagram.addStyleMap(
                "operation.return.type.visibility",
                AppState.settings.getProperty(
                        "uml.class.method_return_type_visibility"));
        diagram.addStyleMap(
                "operation.parameter.visibility",
                AppState.settings.getProperty(
                        "uml.class.method_param_visibility"));
        diagram.addStyleMap(
                "operation.parameter.type.visibility",
                AppState.settings.getProperty(
                        "uml.class.method_param_type_visibility"));
        diagram.addStyleMap(
                "operation.parameter.directionkind.visibility",
                AppState.settings.getProperty(
                        "uml.class.method_param_direction_visibility"));
        diagram.addStyleMap(
                "operation.stereotype.visibility",
                AppState.settings.getProperty(
                        "uml.class.method_stereotype_visibility"));
        diagram.addStyleMap(
                "operation.constraint.visibility",
                AppState.settings.getProperty(
                        "uml.class.method_constraint_visibility"));
        diagram.addStyleMap(
                "public.attribute.visibility",
                AppState.settings.getProperty(
                        "uml.class.attribute_public_visibility"));
        diagram.addStyleMap(
                "protected.attribute.visibility",
                AppState.settings.getProperty(
                        "uml.class.attribute_protected_visibility"));
        diagram.addStyleMap(
                "package.attribute.visibility",
                AppState.settings.getProperty(
                        "uml.class.attribute_package_visibility"));
        diagram.addStyleMap(
                "private.attribute.visibility",
                AppState.settings.getProperty(
                        "uml.class.attribute_private_visibility"));
        diagram.addStyleMap(
                "public.operation.visibility",
                AppState.settings.getProperty(
                        "uml.class.method_public_visibility"));
        diagram.addStyleMap(
                "protected.operation.visibility",
                AppState.settings.getProperty(
                        "uml.class.method_protected_visibility"));
        diagram.addStyleMap(
                "package.operation.visibility",
                AppState.settings.getProperty(
                        "uml.class.method_package_visibility"));
        diagram.addStyleMap(
                "private.operation.visibility",
                AppState.settings.getProperty(
                        "uml.class.method_private_visibility"));

    }

    /**
     *
     * SysML ダイアグラムの初期表示状態を設定する。
     *
     * @param diagram
     *           システムプロパティを設定するダイアグラム
     */
    public static void setRequirementInitialValueVisibility(final UDiagram diagram) {

        // Copies the requirement and test case compartment settings into the diagram's style map.
        diagram.addStyleMap(
            "requirement.compartment.visibility",
            AppState.settings.getProperty(
                    "sysml.requirement.detail_compartment_visibility"));
        diagram.addStyleMap(
            "requirement.text.visibility",
            AppState.settings.getProperty(
                    "sysml.requirement.text_visibility"));
        diagram.addStyleMap(
            "requirement.id.visibility",
            AppState.settings.getProperty(
                    "sysml.requirement.id_visibility"));
        diagram.addStyleMap(
                "testcase.compartment.visibility",
            AppState.settings.getProperty(
                    "sysml.testcase.detail_compartment_visibility"));
    }

    /**
     * クラス図要素上の属性または操作を表すノードかどうかを判定する
     *
     * @param view
     * @return 属性または操作で、かつクラス図要素上にある場合は true
     */
    public static boolean isFeatureNode(AbstractLabelView view) {
        // The user object must be a ModelElementUserObject; true only for attributes and
        // operations shown inside a classifier presentation.
        ModelElementUserObject psu = (ModelElementUserObject) view.getUserObject();
        if ((psu.getElement() instanceof UAttribute
                || psu.getElement() instanceof UOperation)
                && psu.getPresentation() instanceof IClassifierPresentation) {
            return true;
        }
        return false;
    }




	/**
	 * Reads the same bundle key as chooseTypeLabel.
	 */
	public static final String CHOOSE_TYPE_LABEL = MessageBundles.getProjectViewProps().getString("projectview.choose.type.label");

	/** 名前に使えない文字 */
	private static final Pattern INVALID_CHARS_PATTERN = Pattern.compile("[\\\"\\*\\\\\\>\\<\\?\\/\\:\\|\\r\\n\\t]");
	
	/**
	 * ラベルに表示する選択文字列を設定する。
	 *
	 * @param label 設定対象
	 * @param obj 文字列を取得する対象
	 */
	public static void setSelectedString(AbstractLabelView label, Object obj) {

		// Only ModelElementUserObject values set label text; anything else leaves the label
		// unchanged.
		if (!(obj instanceof ModelElementUserObject)) {
			return;
		}
		ModelElementUserObject meuo = (ModelElementUserObject) obj;
		
		UElement uElem = meuo.getElement();
			// A tagged value shows its value body, or "" when it has none.
			if(uElem instanceof UTaggedValue) {
				String stereotype = "";
				UUninterpreted value = ((UTaggedValue)uElem).getValue();
				if(value != null){
					stereotype = value.getBody();
				}
				label.setStereotype(stereotype);
				return;
			}
			
		UModelElement modelElem = (UModelElement)meuo.getElement();
			
		// Feature nodes show the full attribute or operation signature; ER attributes keep their
		// plain text.
		if(isFeatureNode(label)) {
			String str = obj.toString();
			if(modelElem instanceof UAttribute) {
				UAttribute attribute = (UAttribute)modelElem;
				if(modelElem instanceof ERAttribute){
					str = obj.toString();
				}
				else {
					str = ClassifierPresentationUtil.getFullSignatureAttrString(
							ClassifierPresentationUtil.getAttributeInfo(attribute),true);
				}
			} else if(modelElem instanceof UOperation) {
				str = 
					ClassifierPresentationUtil.getFullSignatureMethodStr(
							ClassifierPresentationUtil.getOperationInfo(
									(UOperation)modelElem),true);
			}
	
			label.setStereotype(str);
		}
		else if (modelElem instanceof UObject) {
			// Objects show "name : Classifier" from the first classifier; without one the text
			// ends in " : ".
			UObject object = (UObject) modelElem;
			String name = object.getNameString() + " : ";
			List classifiers = object.getAllClassifiers();
			if (classifiers != null && !classifiers.isEmpty()) {
				UClassifier classifier = (UClassifier) classifiers.get(0);
				name += classifier.getNameString();
			}
			label.setStereotype(name);
		}
		else if (modelElem instanceof UClassifierRole) {
			// Classifier roles show "name : Base" only when a base exists, otherwise just the
			// name.
			UClassifierRole classifier = (UClassifierRole) modelElem;
			String name = classifier.getNameString();
			UClassifier base = classifier.getBase();
			if (base != null) {
				name = name + " : ";
				name = name + base.getNameString();
			}
			label.setStereotype(name);
		}
		else if(modelElem instanceof UClassifierTemplateParameter){
			label.setStereotype(((UClassifierTemplateParameter)modelElem).getOwnedParameteredElement().getNameString());
		}
		else if(modelElem instanceof UObjectFlowState){
			UObjectFlowState objectFlowState = (UObjectFlowState)modelElem;

			// Data stores and external entities show only the base classifier's name; other object
			// flow states check which of their sub-labels this is first.
			if (ERModelUtils.isDataStoreObjectFlowState(objectFlowState)) {
				String name = "";
				UClassifierInState classifier = (UClassifierInState) objectFlowState.getType();
				if (classifier != null) {
					UClassifier base = classifier.getType();
					if (base != null) {
						name += base.getNameString();
					}
				}
				label.setStereotype(name);
			}
			else if (ERModelUtils.isExternalEntityObjectFlowState(objectFlowState)) {
				String name = "";
				UClassifierInState classifier = (UClassifierInState) objectFlowState.getType();
				if (classifier != null) {
					UClassifier base = classifier.getType();
					if (base != null) {
						name += base.getNameString();
					}
				}
				label.setStereotype(name);
			}
			else if (isObjectNodeOrdering(meuo.getPresentation())) {
				UTaggedValue value = ERModelUtils.getObjectNodeOrdering(objectFlowState);
				if (value != null) {
					label.setStereotype(value.getValue().getBody());
				} else {
					label.setStereotype("");
				}
			}
			else if (isObjectNodeUpperBound(meuo.getPresentation())) {
				UTaggedValue value = ERModelUtils.getObjectNodeUpperBound(objectFlowState);
				if (value != null) {
					label.setStereotype(value.getValue().getBody());
				} else {
					label.setStereotype("");
				}
			}
			else if (isObjectNodeControl(meuo.getPresentation())) {
				if (SimpleObjectFlowState.getControlValue(ERModelUtils.getObjectNodeControl(objectFlowState))) {
					label.setStereotype("control");
				} else {
					label.setStereotype("");
				}
			}
			else if (isObjectNodeEffect(meuo.getPresentation())) {
				UTaggedValue value = ERModelUtils.getObjectNodeEffect(objectFlowState);
				if (value != null) {
					label.setStereotype(value.getValue().getBody());
				} else {
					label.setStereotype("");
				}
			}
			else if (isObjectNodeStream(meuo.getPresentation())) {
				UTaggedValue value = ERModelUtils.getObjectNodeStream(objectFlowState);
				if (value != null) {
					label.setStereotype(value.getValue().getBody());
				} else {
					label.setStereotype("");
				}
			}
			else {
				// Any other object flow state shows "name : Base" from its classifier-in-state
				// type.
				String name = objectFlowState.getNameString() + " : ";
				UClassifierInState classifier = (UClassifierInState) objectFlowState.getType();
				if (classifier != null) {
					UClassifier base = classifier.getType();
					if (base != null) {
						name += base.getNameString();
					}
				}
				label.setStereotype(name);
			}
		}
		else if(modelElem instanceof UComponentInstance){
			// Component and node instances show "name : Classifier" from their first classifier.
			UInstance instance = (UInstance)modelElem;
			String stereotype = instance.getNameString() + " : ";
			List classifiers = instance.getAllClassifiers();
			if(classifiers != null && !classifiers.isEmpty()){
				UClassifier classifier = (UClassifier)classifiers.get(0);
				stereotype += classifier.getNameString();
			}
			label.setStereotype(stereotype);
		}
		else if(modelElem instanceof UNodeInstance){
			UInstance instance = (UInstance)modelElem;
			String stereotype = instance.getNameString() + " : ";
			List classifiers = instance.getAllClassifiers();
			if(classifiers != null && !classifiers.isEmpty()){
				UClassifier classifier = (UClassifier)classifiers.get(0);
				stereotype += classifier.getNameString();
			}
			label.setStereotype(stereotype);
		}
		else if (modelElem instanceof UAssociationEnd && meuo.getObject() != null && meuo.getObject().equals("Multiplicity")) {
			// The multiplicity label of an association end shows its ranges joined by
			// UMultiplicityRange.toRangeString.
			UAssociationEnd ae = (UAssociationEnd) modelElem;
			List list = ae.getMultiplicity().getMultiplicityRanges();
			UMultiplicityRange[] ranges = new UMultiplicityRange[list.size()];
			list.toArray(ranges);
			label.setStereotype(UMultiplicityRange.toRangeString(ranges));
		}
		else if(modelElem instanceof UAssociationEnd && meuo.getPresentation() instanceof IPartPresentation){
			
			label.setStereotype(((IPartPresentation)meuo.getPresentation()).getSelectedString());
		}
		else if(modelElem instanceof UAttributeLink){
			// Attribute links show the name of their value.
			label.setStereotype(((UAttributeLink)modelElem).getValue().getNameString());
		}
		else if(isRequirementID(meuo)){
			label.setStereotype(ERModelUtils.getRequirementID(meuo.getPresentation().getModel()));
		}
		else if(isRequirementText(meuo)){
			label.setStereotype(ERModelUtils.getRequirementText(meuo.getPresentation().getModel()));
		}
		else if(isDFDID(meuo)){
			label.setStereotype(ERModelUtils.getDFDID(meuo.getPresentation().getModel()));
		}
		else if(isDFDOperator(meuo)){
			label.setStereotype(ERModelUtils.getDFDOperator(meuo.getPresentation().getModel()));
		}
		else {
			// Everything else falls back to the user object's toString.
			label.setStereotype(obj.toString());
		}
	} 

	/**
	 * ObjectノードでObject名:クラス名が変更されていないかチェックする。
	 *
	 * @param str Object名:クラス名
	 * @param object Object
	 * @return Objectモデルが変更されている場合<code>true</code>を返す
	 */
	public static boolean isObjectModified(String str, UObject object) {
		// The first classifier's name is compared; an object without classifiers compares against
		// "".
		String classifierName = "";
		List alc = object.getAllClassifiers();
		if (alc!=null && !alc.isEmpty()) {
			UClassifier classifier = (UClassifier) alc.get(0);
			if (classifier != null) {
				classifierName = classifier.getNameString();
			}
		}
		return isElementModified(str, object, classifierName);		
	}

	/**
	 * モデル要素で名前:クラス名が変更されていないかチェックする。
	 *
	 * @param str 対象の名前:クラス名
	 * @param modelElement モデル要素
	 * @param className 対象のクラス名
	 * @return モデルが変更されている場合<code>true</code>を返す
	 */
	private static boolean isElementModified(String str, UModelElement modelElement, String className) {
		// Text is split at the last colon and both parts trimmed: "o1 : Order" gives "o1" and
		// "Order"; without a colon the class part is "", so only an unnamed class matches.
		String objectName = str.trim();
		String className2 = "";
		int index = str.lastIndexOf(":");
		if (index != -1) {
			objectName = str.substring(0, index).trim();
			className2 = str.substring(index + 1).trim();
		}
		boolean objectModified = !objectName.equals(modelElement.getNameString());
		boolean classModified = !className2.equals(className);
		// Modified when either the element name or the class name differs.
		if (objectModified || classModified) return true;
		return false;
	}

	/**
	 * LifeLineでテキスト名が変更されていないかチェックする。
	 *
	 * @param str 対象のテキスト名
	 * @param lifeLine LifeLine
	 * @return LifeLineモデルが変更されている場合<code>true</code>を返す
	 */
	public static boolean isLifeLineModified(String str, UClassifierRole lifeLine) {
		// Compares against the base classifier's name, or "" when there is no base.
		String classifierRoleName = "";
		UClassifier classifer = lifeLine.getBase();
		if (classifer != null) classifierRoleName = classifer.getNameString();
		return isElementModified(str, lifeLine, classifierRoleName);
	}

	/**
	 *<br>[機能説明]ObjectFlowStateでテキスト名が変更されていないかチェックする。
	 *<br>[引数]対象のテキスト名
	 *<br>[引数]objectFlowState ObjectFlowState
	 *<br>[返値]ObjectFlowStateモデルが変更されている場合<code>true</code>を返す
	 */
	public static boolean isObjectFlowStateModified(String str, UObjectFlowState objectFlowState) {
		// Compares against the name of the classifier-in-state's type, or "".
		String objectFlowStateName = "";
		UClassifierInState cis = (UClassifierInState) objectFlowState.getType();
		if (cis != null) {
			UClassifier classifier = cis.getType();
			if (classifier != null) objectFlowStateName = classifier.getNameString();
		}
		return isElementModified(str, objectFlowState, objectFlowStateName);
	}
	
	/**
	 *<br>[機能説明]ObjectFlowStateでDFD用テキスト名が変更されていないかチェックする。
	 *<br>[引数]対象のテキスト名
	 *<br>[引数]objectFlowState ObjectFlowState
	 *<br>[返値]ObjectFlowStateモデルが変更されている場合<code>true</code>を返す
	 */
	public static boolean isDFDObjectFlowStateModified(String str, UObjectFlowState objectFlowState) {
		// The whole text, untrimmed, is compared with the type name only; there is no "name :"
		// part for DFD labels.
		String objectFlowStateName = "";
		UClassifierInState cis = (UClassifierInState) objectFlowState.getType();
		if (cis != null) {
			UClassifier classifier = cis.getType();
			if (classifier != null) objectFlowStateName = classifier.getNameString();
		}
		if (!str.equals(objectFlowStateName)) {
			return true;
		}
		return false;
	}

	/**
	 *<br>[機能説明]タグ付き値の値でテキスト名が変更されていないかチェックする。
	 *<br>[引数]対象のテキスト名
	 *<br>[引数]taggedValue TaggedValue
	 *<br>[返値]タグ付き値モデルの値が変更されている場合<code>true</code>を返す
	 */
	public static boolean isTaggedValueValueModified(String str, UTaggedValue taggedValue) {
		// A missing value counts as "".
		String taggedValueName = "";
		UUninterpreted uninterpreted = taggedValue.getValue();
		if (uninterpreted != null) {
			taggedValueName = uninterpreted.getBody();
		}
		if(str.equals(taggedValueName)){
			return false; // not modified
		}
		return true;
	}

	/**
	 * ComponentInstanceでテキスト名が変更されていないかチェックする。
	 *
	 * @param str 対象のテキスト名
	 * @param modelElem ComponentInstance
	 * @return ComponentInstanceモデルが変更されている場合<code>true</code>を返す
	 */
	public static boolean isComponentInstanceModified(String str, UComponentInstance modelElem) {
		// Uses the same check as isInstanceModified.
		return isInstanceModified(str,modelElem);		
	}

	/**
	 * NodeInstanceでテキスト名が変更されていないかチェックする。
	 *
	 * @param str 対象のテキスト名
	 * @param modelElem NodeInstance
	 * @return NodeInstanceモデルが変更されている場合<code>true</code>を返す
	 */
	public static boolean isNodeInstanceModified(String str, UNodeInstance modelElem) {
		// Uses the same check as isInstanceModified.
		return isInstanceModified(str,modelElem);
	}

	/**
	 * Instanceでテキスト名が変更されていないかチェックする。
	 *
	 * @param str 対象のテキスト名
	 * @param modelElem Instance
	 * @return Instanceモデルが変更されている場合<code>true</code>を返す
	 */
	public static boolean isInstanceModified(String str, UInstance modelElem) {
		// The first classifier's name is compared, or "" when there is none.
		String classifierName = "";
		List alc = modelElem.getAllClassifiers();
		if(alc!=null && !alc.isEmpty()) {
			UClassifier classifier = (UClassifier) alc.get(0);
			if (classifier != null) {
				classifierName = classifier.getNameString();
			}
		}
		return isElementModified(str, modelElem, classifierName);
		
	}
	
	/**
	 * 角括弧を削除する。
	 * @param str 対象の文字列
	 * @return 角括弧を削除した後の文字列
	 */
	public static String removeMiddleBracket(String str) {
		// After trimming, one leading "[" and one trailing "]" are removed independently: "[ 0..1
		// ]" gives "0..1" and "[x" gives "x".
		String reStr = str.trim();
		if (reStr.startsWith("[")) {
			reStr = reStr.substring(1);
		}
		if (reStr.endsWith("]")) {
			reStr = reStr.substring(0, reStr.length() - 1);
		}
		return reStr.trim();
	}
	
	/**
	 * The element must be a USubactivityState; any difference from its name, including spaces,
	 * counts as modified.
	 */
	public static boolean isSubactivityStateModified(String str, UModelElement modelElement) {
		USubactivityState state = (USubactivityState) modelElement;
		if(state.getNameString().equals(str)){
			return false; //not modified
		}
		return true;
	}
	
	/**
	 * Modelのツリーをストラクチャービューに表示する
	 * @param modelNode ノードのModel
	 * @param setZoom 図が隠れている場合に表示を広げるなら真
	 */
	public static void showTreeNodeInStructureView(Object modelNode, boolean setZoom) {
		// The internal view name "structure view" selects the main tab.
		showTreeNodeInView("structure view", modelNode, setZoom);
	}
	
	/**
	 * Modelのツリーをヒエラルキービューに表示する
	 * @param modelNode ノードのModel
	 * @param setZoom 図が隠れている場合に表示を広げるなら真
	 */
	public static void showTreeNodeInHierarchyView(Object modelNode, boolean setZoom) {
		// The internal view name "hierarchy_view" selects the hierarchy tab.
		showTreeNodeInView("hierarchy_view", modelNode, setZoom);
	}
	
	/**
	 * Modelのツリーを指定したビューに表示する
	 * @param viewName 表示ビューの名前
	 * @param modelNode ノードのModel
	 * @param setZoom 図が隠れている場合に表示を広げるなら真
	 */
	static private void showTreeNodeInView(String viewName, Object modelNode, boolean setZoom) {
		// The tree views are tabs of the project window.
		PrimaryView editor = AppState.uiState.getProjectWindow();
		if(editor != null){
			ClassifierViewBase component = null;
			// Switches the project window to the matching tab before asking its component to show
			// the node; an unknown view name shows nothing.
			if(viewName.equals("structure view")){
				editor.setCurrentView(editor.getMainView());
				component = editor.getMainComponent();
			} else if(viewName.equals("hierarchy_view")){
				editor.setCurrentView(editor.getHierarchyView());
				component = editor.getHierarchyComponent();
			}
			// When the split pane divider sits under 10 and setZoom is true, the divider is moved
			// to 0.32 so the tree becomes visible.
			if(isHide() && setZoom) { //その図が隠れている
				AppState.uiState.getMainView().getSplitPane().setDividerLocation(0.32);
			}
			if(component != null) {
				component.showNode(modelNode);
			}
		}
	}
	
	/**
	 * 図が隠れているか否かを判定する。
	 * 
	 * @return 隠れている場合には<code>true</code>を返す
	 */
	public static boolean isHide() {
		// A divider location below 10 counts as hidden.
		return(AppState.uiState.getMainView().getSplitPane().getDividerLocation() < 10.0);
	}

	/**
	 * テンプレートクラス名と束縛型の文字列から匿名の束縛クラスを作成する。
	 * @param name 解析対象
	 * @param selectedClass 選択中のクラス
	 * @return 作成した束縛クラス。作成できない場合は<code>null</code>
	 */
	public static UClassifier createAnonymousBoundClassAsType(String name, UClassifier selectedClass) {
		// Parses "Template<A,B>" into the template name and its actual arguments; null when there
		// are no angle brackets. Example: "List<Item>" gives "List" and ["Item"].
		String[][] parts = splitTemplateName(name);
		if(parts == null){
			return null;
		}

		String templateClassName = parts[0][0].trim();
		String[] boundTypeExpressions = parts[1];
		// Nested template arguments are turned into binding text; an empty array means the user
		// cancelled a choice, which aborts creation.
		String[] boundNames = toAnonymousBoundNames(boundTypeExpressions);
		if(boundNames.length == 0){
			return null;
		}
		// Finds or creates a template class with at least as many parameters as arguments, asking
		// the user when several fit.
		UClassifier result = getSelectedTemplateClass(templateClassName, boundTypeExpressions.length);
		if(result == null){
			return null;
		}

		List ownedParameters = result.getOwnedTemplateSignature().getOwnedParameters();
		// When every parameter specialises a bound template, the raw argument texts become the
		// bindings, and addTemplateBinding stores Strings as expressions.
		if(allParametersSpecialized(ownedParameters)){
			Object[][] bindings = new Object[boundTypeExpressions.length][2];
			for(int i = 0; i < boundTypeExpressions.length; ++i){
				bindings[i][0] = boundTypeExpressions[i];
			}
			return createAnonymousBoundClass(result, bindings);
		}

		// Next the arguments are matched to the selected class's own template parameters by name;
		// this gives null when selectedClass is null or a name has no parameter.
		Object[][] typeExpressions = buildBindingsFromSignature(selectedClass, ownedParameters, boundNames);
		if(typeExpressions != null){
			return createAnonymousBoundClass(result, typeExpressions);
		}

		// Finally the arguments are resolved as types, creating classes after confirmation; null
		// when the user declines or the count does not fit.
		typeExpressions = buildTemplateBindings(ownedParameters, boundNames);
		if(typeExpressions != null){
			return createAnonymousBoundClass(result, typeExpressions);
		}
		return null;
	}
	
	/**
	 * @return リストの要素をカンマで連結した文字列
	 */
	private static String joinList(List list){
		// Joins list entries with commas through joinStrings.
		String[] array = (String[])list.toArray(new String[0]);
		String joinedExpression = joinStrings(array);
		return joinedExpression;
	}
	
	private static String joinStrings(String[] array){
		// Separators depend on position, not on skipped nulls: ["a","b"] gives "a,b".
		StringBuilder b = new StringBuilder();
		for(int i = 0; i < array.length; ++i){
			if(array[i] == null){
				continue;
			}

			b.append(array[i]);
			if(i != array.length - 1){
				b.append(",");
			}
		}
		return b.toString();
	}
	
	/**
	 * 
	 * @param list 型式の文字列のリスト
	 * @return {TypeExpression, Modifier} の配列
	 */
	private static Object[][] parseTypeExpressions(List list){
		// Converts the list to an array and parses it the same way.
		String[] typeExpressions = (String[])list.toArray(new String[0]);
		Object[][] bindings = parseTypeExpressions(typeExpressions);
		return bindings;
	}

	private static Object[][] parseTypeExpressions(String[] names){
		// Each row is {TypeExpression, modifier}; empty, "?" and null names leave a null row.
		Object[][] bindings = new Object[names.length][2];
		UModel model = ModelQueries.getProjectModel(
							AppState.projectContext.getProject().doc.getRoot());

		for(int i = 0; i < names.length; ++i){
			if(names[i] == null || names[i].equals("") || names[i].equals("?")){
				bindings[i][0] = null;
				continue;
			}

				// The array dimension and type name come from TypeExpression, and the pointer or
				// reference modifier is cut off the end, so a name ending in "**" is looked up
				// without it.
				int arrayDim = TypeExpression.getArrayDimension(names[i]);
				String type = TypeExpression.getTypeName(names[i]);
				String modifier = getTypeModifierString(type);
				type = type.substring(0, type.length()-modifier.length());			

			// The type is searched in the project model's top namespace and created there when
			// missing.
			UClassifier classifier = ModelQueries.findClassifierInNamespace(model, type);
			if(classifier == null){
				classifier = createNewClassModel(model, type);
			}

			if(classifier == null){
				continue;
			}else{
				bindings[i][0] = new TypeExpression(classifier, arrayDim);
				bindings[i][1] = modifier;
			}
		}
		return bindings;
	}




    /**
     * ファイル名に使えない文字
     */
    private static final Pattern invalidNameChars = Pattern.compile( "[\\\"\\*\\\\\\>\\<\\?\\/\\:\\|\\r\\n\\t]" );

    /**
     * プリミティブ型の場合は、該当するUClassifierを返します。
     * プリミティブ型に一致しない場合は、nullを返します。
     *
     * @param typeName
     * @return プリミティブを示す<code>UClassifier</code>。該当するプリミティブ型ではない場合はnull。
     */
    public static UClassifier getPrimitiveType( String typeName ) {

        // Compares typeName with each JUPrimitive constant's text in a fixed order and returns the
        // first match; null or unknown names give null.
        if( JUPrimitive.BOOLEAN.toString().equals( typeName ) ) {
            return JUPrimitive.BOOLEAN;
        } else if( JUPrimitive.BOOL.toString().equals( typeName ) ) {
            return JUPrimitive.BOOL;
        } else if( JUPrimitive.BYTE.toString().equals( typeName ) ) {
            return JUPrimitive.BYTE;
        } else if( JUPrimitive.CHAR.toString().equals( typeName ) ) {
            return JUPrimitive.CHAR;
        } else if( JUPrimitive.DECIMAL.toString().equals( typeName ) ) {
            return JUPrimitive.DECIMAL;
        } else if( JUPrimitive.DOUBLE.toString().equals( typeName ) ) {
            return JUPrimitive.DOUBLE;
        } else if( JUPrimitive.FLOAT.toString().equals( typeName ) ) {
            return JUPrimitive.FLOAT;
        } else if( JUPrimitive.INT.toString().equals( typeName ) ) {
            return JUPrimitive.INT;
        } else if( JUPrimitive.LONG.toString().equals( typeName ) ) {
            return JUPrimitive.LONG;
        } else if( JUPrimitive.OBJECT.toString().equals( typeName ) ) {
            return JUPrimitive.OBJECT;
        } else if( JUPrimitive.SBYTE.toString().equals( typeName ) ) {
            return JUPrimitive.SBYTE;
        } else if( JUPrimitive.SHORT.toString().equals( typeName ) ) {
            return JUPrimitive.SHORT;
        } else if( JUPrimitive.STRING.toString().equals( typeName ) ) {
            return JUPrimitive.STRING;
        } else if( JUPrimitive.UNIT.toString().equals( typeName ) ) {
            return JUPrimitive.UNIT;
        } else if( JUPrimitive.ULONG.toString().equals( typeName ) ) {
            return JUPrimitive.ULONG;
        } else if( JUPrimitive.USHORT.toString().equals( typeName ) ) {
            return JUPrimitive.USHORT;
        } else if( JUPrimitive.SIGNED_CHAR.toString().equals( typeName ) ) {
            return JUPrimitive.SIGNED_CHAR;
        } else if( JUPrimitive.UNSIGNED_CHAR.toString().equals( typeName ) ) {
            return JUPrimitive.UNSIGNED_CHAR;
        } else if( JUPrimitive.UNSIGNED_SHORT.toString().equals( typeName ) ) {
            return JUPrimitive.UNSIGNED_SHORT;
        } else if( JUPrimitive.SHORT_INT.toString().equals( typeName ) ) {
            return JUPrimitive.SHORT_INT;
        } else if( JUPrimitive.SIGNED_SHORT_INT.toString().equals( typeName ) ) {
            return JUPrimitive.SIGNED_SHORT_INT;
        } else if( JUPrimitive.UNSHORT_INT.toString().equals( typeName ) ) {
            return JUPrimitive.UNSHORT_INT;
        } else if( JUPrimitive.SIGNED_INT.toString().equals( typeName ) ) {
            return JUPrimitive.SIGNED_INT;
        } else if( JUPrimitive.UNSIGNED_INT.toString().equals( typeName ) ) {
            return JUPrimitive.UNSIGNED_INT;
        } else if( JUPrimitive.UNSIGNED_LONG.toString().equals( typeName ) ) {
            return JUPrimitive.UNSIGNED_LONG;
        } else if( JUPrimitive.LONG_INT.toString().equals( typeName ) ) {
            return JUPrimitive.LONG_INT;
        } else if( JUPrimitive.SIGNED_LONG_INT.toString().equals( typeName ) ) {
            return JUPrimitive.SIGNED_LONG_INT;
        } else if( JUPrimitive.UNSIGNED_LONG_INT.toString().equals( typeName ) ) {
            return JUPrimitive.UNSIGNED_LONG_INT;
        } else if( JUPrimitive.LONG_DOUBLE.toString().equals( typeName ) ) {
            return JUPrimitive.LONG_DOUBLE;
        } else if( JUPrimitive.WCHAR_T.toString().equals( typeName ) ) {
            return JUPrimitive.WCHAR_T;
        } else if( JUPrimitive.LONG_LONG.toString().equals( typeName ) ) {
            return JUPrimitive.LONG_LONG;
        } else if( JUPrimitive.UNSIGNED_LONG_LONG.toString().equals( typeName ) ) {
            return JUPrimitive.UNSIGNED_LONG_LONG;
        } else if( JUPrimitive.WCHAR.toString().equals( typeName ) ) {
            return JUPrimitive.WCHAR;
        } else if( JUPrimitive.OCTET.toString().equals( typeName ) ) {
            return JUPrimitive.OCTET;
        } else if( JUPrimitive.ANY.toString().equals( typeName ) ) {
            return JUPrimitive.ANY;
        } else if( JUPrimitive.SEQUENCE.toString().equals( typeName ) ) {
            return JUPrimitive.SEQUENCE;
        } else if( JUPrimitive.WSTRING.toString().equals( typeName ) ) {
            return JUPrimitive.WSTRING;
        } else if( JUPrimitive.FIXED.toString().equals( typeName ) ) {
            return JUPrimitive.FIXED;
        } else if( JUPrimitive.NATIVE.toString().equals( typeName ) ) {
            return JUPrimitive.NATIVE;
        } else if( JUPrimitive.VOID.toString().equals( typeName ) ) {
            return JUPrimitive.VOID;
        } else {
            return null;
        }
    }

    /**
     * 作成する型の名前を、確認メッセージ用に ", " で区切って連結します。
     */
    private static String joinTypeNames( List names ) {
        // ["A","B"] becomes "A, B" for the confirmation message.
        StringBuilder sb = new StringBuilder();
        for( int i = 0; i < names.size(); i++ ) {
            if( i > 0 ) {
                sb.append( ", " );
            }
            sb.append( names.get( i ) );
        }
        return sb.toString();
    }

    /**
     * 名前ごとにプロジェクトモデルへクラスを作成し、その型と型修飾子の組を返します。
     * Each name is split as in buildTemplateBindings: "Foo**" creates "Foo" and keeps "**".
     */
    private static Object[][] createBindingsForNewClasses( List names ) {
        // A class is created for each name in the project model without looking for an existing
        // one; rows are {TypeExpression, modifier} in list order.
        Object[][] bindings = new Object[names.size()][2];
        UModel model = ModelQueries.getProjectModel(
                AppState.projectContext.getProject().doc.getRoot() );
        for( int i = 0; i < names.size(); i++ ) {
            String bindingName = (String) names.get( i );
            int dimension = TypeExpression.getArrayDimension( bindingName );
            String name = TypeExpression.getTypeName( bindingName );
            String typeName = getTypeModifierString( name );
            name = name.substring( 0, name.length() - typeName.length() );
            bindings[i][0] = new TypeExpression( createNewClassModel( model, name ), dimension );
            bindings[i][1] = typeName;
        }
        return bindings;
    }

    /**
     *
     * とりあえずの詰め込みロジック<br>
     * 同じ型があったら、同じ型の<code>UClassifierTemplateParameter</code>に対応させ、
     * それ以外のUClassを適当なところに対応させる<br>
     *
     * @param parameters
     * @param bindingNames
     * @return 結合させたテンプレート引数のリスト<code>Object[][]</code>
     */
    private static Object[][] buildTemplateBindings( List parameters, String[] bindingNames ) {

        // values is parallel to bindingNames; each row will hold an argument and its modifier.
        Object[][] values = new Object[bindingNames.length][2];

        List newClasses = new ArrayList();
        for( int i = 0; i < bindingNames.length; i++ ) {
            // "?" and empty names become the "?" placeholder, which addTemplateBinding leaves
            // unbound.
            if( "?".equals( bindingNames[i] ) || "".equals( bindingNames[i] ) ) {
                values[i][0] = "?";
            } else {
                // 配列宣言かどうかのチェック
                int dimension = TypeExpression.getArrayDimension( bindingNames[i] );
                // 型の名前を取得（最後のポインタを除く）
                String name = TypeExpression.getTypeName( bindingNames[i] );
                String typeName = getTypeModifierString( name );
                name = name.substring( 0, name.length() - typeName.length() );
                // プリミティブ型である場合
                UClassifier enclosedType = getPrimitiveType( name );
                if( enclosedType == null ) {
                    // プリミティブ型でない場合は、モデルから取得
                    enclosedType = ModelQueries.findClassifierByName( name );
                }

                // parameters must have at least as many entries as bindingNames;
                // findTemplateClasses only returns classes with enough parameters.
                UTemplateParameter utp = (UTemplateParameter) parameters.get( i );
                // A found type becomes a TypeExpression; an unknown name for a parameter whose
                // type is primitive is kept as the raw name string; any other unknown name is
                // queued for creation and its row stays null.
                if( enclosedType instanceof UClassifier ) {
                    // 既存の型が存在する場合
                    values[i][0] = new TypeExpression( enclosedType, dimension );
                    values[i][1] = typeName;
                } else if( utp.getParameterType() instanceof UPrimitive ) {
                    // プリミティブ型である場合
                    values[i][0] = name;
                    values[i][1] = typeName;
                } else {
                    // 型定義が存在しない場合
                    newClasses.add( bindingNames[i] );
                }
            }
        }

        // All unknown names are confirmed in one question; on yes their new bindings fill the null
        // rows in order, on no the whole result becomes null.
        if( newClasses.size() > 0 ) {
            // 仮の型宣言が存在する場合は、対応する型モデルを作成してあげる
            if( doCreateNewClassForType( joinTypeNames( newClasses ),
                                            "new_class_for_actual_parameter.message" ) ) {
                Object[][] bindings = createBindingsForNewClasses( newClasses );
                for( int i = 0; i < bindings.length; i++ ) {
                    Object value = bindings[i][0];
                    Object op = bindings[i][1];
                    // まだ対応が決定していないテンプレート引数を探して属性値を設定
                    for( int j = 0; j < values.length; j++ ) {
                        if( values[j][0] == null ) {
                            values[j][0] = value;
                            values[j][1] = op;
                            break;
                        }
                    }
                }
            } else {
                // 型を作成しない場合は、Abortさせる
                values = null;
            }
        }

        // とりあえずの詰め込み解決後、ソートし直す
        if( ( values != null ) && ( newClasses.size() < bindingNames.length ) ) {
            values = orderBindingsByName( bindingNames, values );
        }

        if( values == null ) {
            // 型を作成しない場合は、nullで返す
            return values;
        }

        // テンプレート引数に値の割り当て
        Object[][] result = assignBindings( parameters, values, bindingNames.length, true );

        return result;
    }

    /**
     * 型の名前を引数に取って、POINTERなどを返します。 <br>
     * 対象となる型: "*", "&", "**"
     *
     * @param name 型の名前
     * @return 型に対しての修飾子名
     */
    public static String getTypeModifierString( String name ) {
        // Only the last modifier group is returned: "Foo**" gives "**", "Foo*" gives "*", "Foo&"
        // gives "&", "Foo" gives "", and "Foo***" gives "**".
        int index = -1;

        // 複数宣言（"**"）の場合
        if( name.endsWith( "**" ) ) {
            index = name.lastIndexOf( "**" );
        }

        // Pointerの場合
        else if( name.endsWith( "*" ) ) {
            index = name.lastIndexOf( "*" );
        }

        // Referenceの場合
        else if( name.endsWith( "&" ) ) {
            index = name.lastIndexOf( "&" );
        }

        if( index >= 0 ) {
            return name.substring( index );
        } else {
            return "";
        }
    }

    /**
     * bindingNamesに対応する順に並び変えます。
     *
     * @param bindingNames
     * @param values
     * @return 並び替えた対応リスト
     */
    private static Object[][] orderBindingsByName( String[] bindingNames, Object[][] values ) {
        // boundClasses records values already placed, so each value fills one slot unless it
        // matches at the same index.
        List boundClasses = new ArrayList();
        Object[][] result = new Object[bindingNames.length][2];

        for( int i = 0; i < bindingNames.length; i++ ) {
            // 型の名前を取得（修飾語を除く）
            String name = TypeExpression.getTypeName( bindingNames[i] );
            String typeName = getTypeModifierString( name );
            name = name.substring( 0, name.length() - typeName.length() );

            // 各パラメータに対応している型を重複がないよう探す
            for( int j = 0; j < values.length; j++ ) {
                UClassifier classifier = null;
                if( values[j][0] instanceof UClassifier ) {
                    classifier = (UClassifier) values[j][0];
                } else if( values[j][0] instanceof TypeExpression ) {
                    classifier = ( (TypeExpression) values[j][0] ).getClassifier();
                }

                if( classifier != null ) {
                    // 無名制約クラスの場合は、その情報文字列で比較する
                    if( ( classifier.getNameString().equals( name ) )
                            || ( ( classifier != null )
                                && AnonymousBoundChecker.isUnnamedTemplateBinding( classifier )
                                && getAnonymousBoundClassInfo( classifier ).equals( name ) ) ) {
                        //同じ型名のクラスが複数ある場合はi==jのときのみ
                        if( boundClasses.contains( classifier ) && i != j ) {
                            continue;
                        }
                        boundClasses.add( classifier );
                        result[i][0] = values[j][0];
                        result[i][1] = values[j][1];
                        break;
                    }
                } else {
                    // Non-classifier values such as raw strings match by their text; a name with
                    // no matching value leaves its row null.
                    if( values[j][0].toString().equals( name ) ) {
                        if( boundClasses.contains( values[j][0] ) && i != j ) {
                            continue;
                        }
                        boundClasses.add( values[j][0] );
                        result[i][0] = values[j][0];
                        result[i][1] = values[j][1];
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * 選択されたテンプレートクラスを返します。 <br>
     * テンプレートクラスが存在しない場合は、新規で作ります。
     *
     * @param className
     * @param paramCount
     * @return テンプレートクラス
     */
    public static UClassifier getSelectedTemplateClass( String className, int paramCount ) {

        // 取得したテンプレートクラスのリスト
        List classifiers = findTemplateClasses( className, paramCount );
        // findTemplateClasses always returns at least one class, so this guard only covers null or
        // empty results in general.
        if( ( classifiers == null ) || ( classifiers.size() == 0 ) ) {
            return null;
        }

        UClassifier result = null;

        // 複数のテンプレートクラスを選択させるダイアログの表示
        if( classifiers.size() == 1 ) {
            result = (UClassifier) classifiers.get( 0 );
        } else {
            // With several matches the first is taken when AppState.isEnabled() or AppState.flagU
            // is true; otherwise a modal dialog asks.
            if( AppState.isEnabled()
                || AppState.flagU ) {
                // ダイアログを出さずに先頭のクラスを使う
                result = (UClassifier) classifiers.get( 0 );
            } else {
                JFrame parentFrame = (JFrame) ( (ComponentContainer) AppState.uiState.getCurrentView().getComponent() ).getFrame();
                TemplateClassDialog templateClassDialog = new TemplateClassDialog( parentFrame, classifiers );
                templateClassDialog.setVisible( true );

                // Result 1 means a class was chosen; any other result leaves null.
                if( templateClassDialog.getResult() == 1 ) {
                    result = templateClassDialog.getSelectedClassifier();
                }
            }
        }

        return result;
    }

    /**
     * テンプレートシグネチャからテンプレートの対応を行います。 <br>
     * 実引数とテンプレート引数の種類が一致しなければ、nullを返す
     *
     * @param template
     * @param parameters
     * @param bindingNames
     * @return テンプレートの対応リスト
     */
    private static Object[][] buildBindingsFromSignature( UClassifier template, List parameters, String[] bindingNames ) {

        // Without a template or its signature no mapping is possible.
        if( template == null ) {
            return null;
        }
        UTemplateSignature signature = template.getOwnedTemplateSignature();
        if( signature == null ) {
            return null;
        }

        // Every argument name must match a parameter of the template; if any is missing the result
        // is null.
        List parameterBinds = findTemplateParameters( bindingNames, signature );
        if( parameterBinds.size() < bindingNames.length ) {
            return null;
        }

        Object[][] values = new Object[bindingNames.length][2];
        for( int i = 0; i < parameterBinds.size(); i++ ) {
            // Each row holds the matched template parameter and the argument's modifier.
            String typeName = getTypeModifierString( bindingNames[i] );
            values[i][0] = parameterBinds.get( i );
            values[i][1] = typeName;
        }

        // keepRest false drops arguments that fit no parameter.
        Object[][] result = assignBindings( parameters, values, bindingNames.length, false );

        return result;
    }

    /**
     * 値の対応を行います。 <br>
     * 引数keepRestがtrueのときは、対応が残った場合でも、普通に対応させます。 <br>
     * falseのときは、対応をnullにします。
     *
     * @param parameters
     * @param values
     * @param paramCount
     * @param keepRest
     * @return 値の対応リスト
     */
    private static Object[][] assignBindings( List parameters, Object[][] values, int paramCount, boolean keepRest ) {
        // Rows of the result follow the parameter order, not the argument order.
        Object[][] result = new Object[parameters.size()][2];

        List boundClassifiers = new ArrayList();
        // 各パラメータに対応している型を重複がないよう探す
        for( int i = 0; i < values.length; i++ ) {
            UClassifier classifier = null;
            // A classifier argument is used directly; a template parameter argument contributes
            // its parameter type.
            if( values[i][0] instanceof UModelElement ) {
                UModelElement element = (UModelElement) values[i][0];
                if( element instanceof UClassifier ) {
                    classifier = (UClassifier) element;
                } else {
                    classifier = ( (UClassifierTemplateParameter) element ).getParameterType();
                }
            } else if( values[i][0] instanceof TypeExpression ) {
                classifier = ( (TypeExpression) values[i][0] ).getClassifier();
            }

            boolean assigned = false;
            for( int j = 0; j < parameters.size(); j++ ) {
                UClassifierTemplateParameter param = (UClassifierTemplateParameter) parameters.get( j );
                // A value fits a parameter when it is a string and the parameter type is
                // primitive, or when the parameter type's Java class is the value classifier's
                // Java class or a subclass of it; this compares implementation classes, not UML
                // generalization.
                if( ( ( values[i][0] instanceof String
                        && param.getParameterType() instanceof UPrimitive )
                        ) || (
                        classifier != null
                        && classifier.getClass().isAssignableFrom( param.getParameterType().getClass() ) ) ) {
                    // Each parameter takes one value; once paramCount parameters are filled the
                    // partial result is returned early.
                    if( !boundClassifiers.contains( param ) ) {
                        if( boundClassifiers.size() >= paramCount ) {
                            return result;
                        }
                        boundClassifiers.add( param );
                        result[j][0] = values[i][0];
                        result[j][1] = values[i][1];
                        assigned = true;
                        break;
                    }
                }
            }

            // 実引数に一致するテンプレート引数が無い場合
            // keepRestがtrueのときは、対応を普通に残しておく
            if( assigned == false ) {
                // With keepRest an unfitting value is kept at its own index.
                if( keepRest == true ) {
                    boundClassifiers.add( parameters.get( i ) );
                    result[i][0] = values[i][0];
                    result[i][1] = values[i][1];
                }
            }
        }

        // The result is accepted only when exactly paramCount parameters were filled.
        if( boundClassifiers.size() != paramCount ) {
            return null;
        }

        return result;
    }

    /**
     * テンプレート引数の名前からテンプレートパラメータを探します。<br>
     * 一致するテンプレートパラメータが無い名前は飛ばします。
     *
     * @param names
     * @param signature
     * @return テンプレートパラメータのリスト
     */
    private static List findTemplateParameters( String[] names, UTemplateSignature signature ) {
        List result = new ArrayList();
        for( int i = 0; i < names.length; i++ ) {
            String name = names[i];
            if( name != null ) {
                // Modifiers are cut off before comparing with parameter names.
                String modifier = getTypeModifierString( name );
                name = name.substring( 0, name.length() - modifier.length() );

                // The first parameter whose owned element has that name is taken; names matching
                // nothing are skipped, so the result can be shorter than names.
                for( Iterator iter = signature.getOwnedParameters().iterator(); iter.hasNext(); ) {
                    UTemplateParameter param = (UTemplateParameter) iter.next();
                    UClassifier bindingName = (UClassifier) ( (UClassifierTemplateParameter) param ).getOwnedParameteredElement();
                    if( bindingName.getNameString().equals( name )
                        && !result.contains( bindingName ) ) {
                        result.add( param );
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * 各テンプレートパラメータについて、継承先(Supertype)が特殊化された型であるか否かを調べます。<br>
     *
     * @param parameters テンプレートパラメータのリスト
     * @return true すべてのテンプレートパラメータがそのような継承先を持っている
     */
    private static boolean allParametersSpecialized( List parameters ) {
        // True only when every parameter passes; an empty list gives true.
        for( Iterator iter = parameters.iterator(); iter.hasNext(); ) {
            if( !hasSpecializedSupertype( (UClassifierTemplateParameter) iter.next() ) ) {

                return false;
            }

        }

        return true;
    }

    /**
     * 単体のテンプレートパラメータについて、最初の継承先(Supertype)が特殊化された型であるか否かを調べます。<br>
     *
     * @param param テンプレートパラメータ
     * @return true 特殊化された型の継承先を持っている、false 持っていない
     */
    private static boolean hasSpecializedSupertype( UClassifierTemplateParameter param ) {
        // Only the first generalization of the parameter's element is checked, and its supertype
        // must be a bound template.
        List generalizations = ( (UClassifier) param.getOwnedParameteredElement() ).getGeneralizations();
        if( ( generalizations == null )
            || ( generalizations.isEmpty() ) ) {
            return false;
        }

        UGeneralization generalization = (UGeneralization) generalizations.get( 0 );
        if( ( generalization.getSupertype() instanceof UClassifier )
                && AnonymousBoundChecker.isBoundTemplate(
                (UClassifier) generalization.getSupertype() ) ) {

            return true;
        }

        return false;
    }


    /**
     * 指定した名前・テンプレート引数の個数にマッチするテンプレートクラスを取得します。 <br>
     * 存在しない場合は、新規にテンプレートクラスを作成して返します。
     *
     * @param className
     * @param paramCount
     * @return List テンプレートクラスのリスト
     */
    private static List findTemplateClasses( String className, int paramCount ) {

        EntityStore entityStore = AppState.projectContext.getProject().doc;
        UModel model = ModelQueries.getProjectModel( entityStore.getRoot() );
        // Template classifiers are gathered from the whole project model.
        List allClasses = ModelQueries.collectTemplateClassifiers( model, new ArrayList() );

        // クラス名、テンプレート引数の個数が一致するクラスを取得する
        List classifiers = new ArrayList();
        for( Iterator iter = allClasses.iterator(); iter.hasNext(); ) {
            UClassifier clazz = (UClassifier) iter.next();
            if( clazz.getNameString().equals( className ) ) {
                UTemplateSignature sig = clazz.getOwnedTemplateSignature();
                // A class matches by name and by having at least paramCount parameters: two
                // arguments accept Map<K,V> and Map<K,V,C> but not a one-parameter Map.
                if( sig != null && sig.getOwnedParameters().size() >= paramCount ) {
                    classifiers.add( clazz );
                }
            }
        }

        // 一致するテンプレートクラスが存在しない場合は、新規にテンプレートクラスを作成する。
        if( classifiers.isEmpty() ) {
            UClassifier newClassifier = getOrCreateTemplateClass( entityStore, model, className, paramCount );
            classifiers.add( newClassifier );
        }
        return classifiers;
    }

    /**
     * <div lang="ja">
     * 指定した名前・テンプレートパラメータの個数のテンプレートクラスを作成します。
     * </div>
     *
     * <div lang="en">
     * Create template class with this name and parameters.
     * </div>
     *
     * @param entityStore EntityStore
     * @param namespace クラスを探す名前空間
     * @param name クラス名
     * @param paramCount テンプレートパラメータの個数
     * @return 作成されたクラス
     */
    private static UClassifier getOrCreateTemplateClass( EntityStore entityStore,
                                                         UNamespace namespace,
                                                         String name,
                                                         int paramCount ) {

        // Reuses a classifier of that name in the namespace or creates one.
        UClassifier clazz = ModelQueries.findNamedClassifier( namespace, name );
        if( clazz == null ) {
            clazz = createNewClassModel( namespace, name );
        }

        int nowParamCount = 0;
        UTemplateSignature sig = clazz.getOwnedTemplateSignature();
        if( sig != null ) {
            nowParamCount = sig.getOwnedParameters().size();
        }

        CreateTemplateParameterCommand command = new CreateTemplateParameterCommand();
        command.setUndoable( false );
        // Adds only the missing parameters without undo: an existing one-parameter class asked for
        // two gets one more; with enough already the loop does nothing.
        for( int i = 0; i < paramCount - nowParamCount; i++ ) {
            command.createParameter( entityStore, clazz );
        }

        return clazz;
    }

    /**
     * テンプレート型名とテンプレートパラメータ名が分離された型名を返します。 <br>
     *
     * @param type
     * @return [0][0]にテンプレート型名、[1]に実引数の配列。実引数が無い場合はnull
     */
    private static String[][] splitTemplateName( String type ) {

        String[][] result = null;

        // The first "<" and last ">" bound the arguments, so nested brackets stay inside.
        int index1 = type.indexOf( "<" );
        int index2 = type.lastIndexOf( ">" );

        // 実引数が存在しない場合
        if( ( index1 == -1 ) || ( index2 == -1 ) ) {
            return result;
        }
        // 実引数が正しく入力されていない場合
        if( index1 > index2 ) {
            return result;
        }

        // 先頭に「:」がついている場合は除く
        int baseIndex = type.indexOf( ":" ) == 0 ? 1 : 0;

        result = new String[2][2];

        // ":Map<K, List<V>>" gives name "Map" and arguments ["K","List<V>"]; result[0][1] stays
        // null.
        result[0][0] = type.substring( baseIndex, index1 ).trim();
        result[1] = parseActuals( type.substring( index1 + 1, index2 ) );

        for( int i = 0; i < result[1].length; i++ ) {
            if( result[1][i] != null ) {
                result[1][i] = result[1][i].trim();
            }
        }

        return result;
    }

    /**
     * 引数textから各実引数文字列を分離します。
     * <p>
     * ・引数text内にnested template型名を含む場合は、「,」単位で実引数を区切らないこと
     * ・引数text内にnested template型名を含むがそのテンプレートクラスのモデルが存在しない場合はnested templateの<>をつけたまま処理を継続すること
     * </p>
     *
     * @param text
     * @return String[]
     */
    public static String[] parseActuals( String text ) {

        String replacedComma = ",";
        String replaceStr = " " + replacedComma + " ";
        // Padding commas with spaces keeps empty arguments: String.split drops trailing empty
        // strings, but "a , " still splits into two parts, so an empty last argument survives.
        text = text.replaceAll( replacedComma, replaceStr );

        String[] tokens = text.split( "," );
        StringBuilder builder = new StringBuilder();

        List result = new ArrayList();

        boolean handledNestedTemplate = false;
        int depth = 0;
        // Tokens are joined back while bracket depth is non-zero, so commas inside nested
        // templates do not split. Example: "Map<K,V>,T" gives ["Map<K,V>","T"].
        for( int j = 0; j < tokens.length; j++ ) {
            builder.append( tokens[j].trim() );

            depth += countOccurrences( "<", tokens[j] );
            depth -= countOccurrences( ">", tokens[j] );
            if( depth != 0 ) {
                handledNestedTemplate = true;
            } else {
                handledNestedTemplate = false;
            }

            // A depth still open at the last token ends the loop and adds the collected text as it
            // is.
            if( handledNestedTemplate && ( j != tokens.length - 1 ) ) {
                if( j < tokens.length - 1 ) {
                    builder.append( "," );
                }
                continue;
            }

            String actual = builder.toString();
            result.add( actual );
            builder.delete( 0, builder.length() );
        }

        if( result.isEmpty() ) {
            return tokens;
        }

        return (String[]) result.toArray( new String[0] );
    }

    /**
     * textから指定した文字列が何個含まれるかを返します。
     *
     * @param search
     * @param text
     * @return int
     */
    private static int countOccurrences( String search, String text ) {

        // Each search restarts after the found index, so single-character searches count every
        // occurrence: "<" in "<<a>" counts 2.
        int index = 0, count = 0;
        while( ( index = text.indexOf( search ) ) != -1 ) {
            count++;
            text = text.substring( index + 1 );
        }

        return count;
    }

    /**
     * 型名orクラス名を無名制約クラスためのclassNameに変換します。
     *
     * @param targetNames テンプレート型名
     * @return 変換後の名前
     */
    private static String[] toAnonymousBoundNames( String[] targetNames ) {

        // Arguments without a well-formed "<...>" pair pass through unchanged.
        List result = new ArrayList();
        for( int i = 0; i < targetNames.length; i++ ) {
            int index1 = targetNames[i].indexOf( "<" );
            int index2 = targetNames[i].lastIndexOf( ">" );

            if( ( index1 == -1 ) || ( index2 == -1 ) || ( index1 >= index2 ) ) {
                result.add( targetNames[i] );
                continue;
            }

            // 無名制約クラスを生成するクラスを取得
            Object existed = getExistedType( targetNames[i], null, false );
            if( "cancel".equals( existed ) ) {
                return new String[0];
            }
            UClassifier classifier = (UClassifier) existed;
            if( classifier == null ) {
                // When none exists it is built recursively as an anonymous bound class.
                classifier = createAnonymousBoundClassAsType( targetNames[i], null );
            }

            // 無名制約クラス取得のためのクラス名を取得
            String className = getAnonymousBoundClassInfo( classifier );
            result.add( className );
        }

        return (String[]) result.toArray( new String[0] );
    }

    /**
     * テンプレートクラスへの型の割り当てを行う無名制約クラスの作成
     *
     * @param templateClassifier 割り当てが行われるテンプレートクラス
     * @param values 割り当て値の配列
     */
    public static UClassifier createAnonymousBoundClass( UClassifier templateClassifier, Object[][] values ) {

        // The anonymous class has an empty name and sits in the project model's top namespace.
        JomtEntityStore entityStore = AppState.projectContext.getProject().doc;

        // ========================================
        // 新しく無名制約クラスを生成します。

        // 無名制約クラスの生成
        SimpleClass simple = new SimpleClass( entityStore );
        UClassifier anonymousClassifier = simple.createClass( ModelQueries.getProjectModel( entityStore ), "" );

        // ========================================
        // 無名制約クラスを組み込みます。
        // この呼び出しにより、作成した無名制約クラスが、そのテンプレートクラスに属すように
        // 各UMLモデルにに関係づけを行います。
        addTemplateBinding( templateClassifier, anonymousClassifier, values );

        return anonymousClassifier;
    }


    // ファイル名に使えない文字
    private static final Pattern invalidFileNamePattern = Pattern.compile("[\\\"\\*\\\\\\>\\<\\?\\/\\:\\|\\r\\n\\t]");

    /**
     * テンプレートにバインディングを追加し、各テンプレート引数に実引数を設定します。
     * 
     * @param template テンプレートのUClassifier
     * @param boundClassifier バインドされるUClassifier
     * @param actualArgs 各テンプレート引数の実引数と型修飾子
     */
    public static void addTemplateBinding(UClassifier template, UClassifier boundClassifier, Object[][] actualArgs) {
        JomtEntityStore doc = AppState.projectContext.getCurrentProject().doc;
        // One binding links boundClassifier to template; actualArgs row i fills the template's
        // i-th parameter, so it must not have more rows than parameters.
        UTemplateBinding binding = new SimpleTemplateBinding(doc).createTemplateBinding(boundClassifier, template);
        List ownedParams = template.getOwnedTemplateSignature().getOwnedParameters();
        for (int i = 0; i < actualArgs.length; i++) {
            UClassifierTemplateParameter templatePrm = (UClassifierTemplateParameter) ownedParams.get(i);
            SimpleTemplateParameterSubstition simpleSubst = new SimpleTemplateParameterSubstition(doc);
            Object actual = actualArgs[i][0];
            // Null, "" and "?" arguments leave their parameter unsubstituted.
            if (actual != null && !actual.equals("") && !actual.equals("?")) {
                // Strings become uninterpreted expressions, classifiers are used directly,
                // template parameters contribute their owned element and type expressions pass
                // through unchanged.
                if (actual instanceof String) {
                    simpleSubst.createTemplateParameterSubstition(binding, templatePrm,
                            new UExpression(new UUninterpreted((String) actual)));
                } else if (actual instanceof UClassifier) {
                    simpleSubst.createTemplateParameterSubstition(binding, templatePrm, (UClassifier) actual);
                } else if (actual instanceof UClassifierTemplateParameter) {
                    simpleSubst.createTemplateParameterSubstition(binding, templatePrm,
                            ((UClassifierTemplateParameter) actual).getOwnedParameteredElement());
                } else if (actual instanceof TypeExpression) {
                    simpleSubst.createTemplateParameterSubstition(binding, templatePrm, actual);
                }
                // The modifier is stored as the "jude.type_modifier" tag on the substitution,
                // which getTypeModifier reads back when the binding is displayed.
                if (actualArgs[i][1] != null) {
                    simpleSubst.setTaggedValue("jude.type_modifier", actualArgs[i][1].toString());
                }
            }
        }
    }

    /**
     * テンプレートバインディングの情報を変換します。
     * 
     * @param classifier　UClassifier
     * @param isCompact　コンパクトモデルの場合はtrue、sourceフォルダの場合はfalse
     * @return　表示用文字列
     */
    public static String getAnonymousBoundClassInfo(
    		UClassifier classifier, boolean isCompact) {
    	// Forwards without the parent-qualified name.
    	return getAnonymousBoundClassInfo(classifier, isCompact,false);
    }
    
    public static String getAnonymousBoundClassInfo(
    		UClassifier classifier, boolean isCompact,boolean isParentRequest) {
    	// A null classifier has no binding text.
    	if(classifier == null) {
    		return "";
    	}
        List templateBindingList = classifier.getTemplateBinding();
       
        StringBuilder clsSb = new StringBuilder();
        
        // Binding texts are joined with " , " when there is more than one binding.
        if(!templateBindingList.isEmpty()){
	        for(Iterator templateBinding = templateBindingList.iterator();templateBinding.hasNext();){            
	            clsSb.append(getTemplateBindingInfo((UTemplateBinding)templateBinding.next(), isCompact, isParentRequest));
	            if(templateBinding.hasNext()){
	            	clsSb.append(" , ");
	            }
	        }
        }
        // A parent request puts the classifier's "::" full name in front.
        if(isParentRequest) {
	        clsSb.insert(0,classifier.getFullNameWithoutRoot("::"));
        }
        return clsSb.toString();
    }
    
    /**
     * テンプレートバインディングの情報を変換します。
     * 
     * @param classifier　UClassifier
     * @return　表示用文字列
     */
    public static String getAnonymousBoundClassInfo(
    		UClassifier classifier) {
        // Non-compact text without the parent name.
        return getAnonymousBoundClassInfo(classifier, false);
    }

    /**
     * テンプレートバインディングの情報を変換します。
     * 
     * @param templateBinding　UTemplateBinding
     * @param isCompact　コンパクトモデルの場合はtrue、sourceフォルダの場合はfalse
     * @return　表示用文字列
     */
    public static String getTemplateBindingInfo(
    		UTemplateBinding templateBinding, boolean isCompact) {
    	// Forwards without parent-qualified names.
    	return getTemplateBindingInfo(templateBinding, isCompact,false);
    }
    
    /**
     * テンプレートバインディングの情報を変換します。
     * 
     * @param templateBinding　UTemplateBinding
     * @param isCompact　コンパクトモデルの場合はtrue、sourceフォルダの場合はfalse
     * @return　表示用文字列
     */
    public static String getTemplateBindingInfo(
            UTemplateBinding templateBinding, boolean isCompact,boolean isParentRequest){                

        StringBuilder sb = new StringBuilder();
        // The signature's template names the text; a binding whose signature has no template
        // yields "".
        UTemplateSignature sig = templateBinding.getSignature();

        UTemplateableElement boundElement = sig.getTemplate();
        if (null == boundElement){
            return "";
        }
        
        sb.append(getNameString(boundElement, isParentRequest));

        List templateParams = sig.getOwnedParameters();
        // Maps each formal parameter to its actual expression; parameters without actuals are
        // absent.
        Map substitutionMap = toSubstitutionMap(templateBinding.getParameterSubstition());
        
        sb.append("<");     
        for(int i = 0; substitutionMap != null && i < templateParams.size(); i++){
            UTemplateParameter templatePrm = (UTemplateParameter)templateParams.get(i);
            
            // Unsubstituted parameters are left out in compact mode and otherwise show their
            // default expression, or "?" when they have none.
            if(!isSubstituted(substitutionMap, templatePrm)){

                //未選択&&コンパクトモデルの場合は表示しない
                if(isCompact){
                    continue;
                }else{
                    
                    SimpleTemplateParameter simpleTemplatePrm = (SimpleTemplateParameter)SimpleUmlUtil.getSimpleUml(templatePrm); 
                    
                    Object defExpression = simpleTemplatePrm.getDefaultExpression();
                    if (defExpression instanceof UClassifier) {
                        // A default that is itself an unnamed binding shows its template name with
                        // arguments resolved through this binding's substitutions; arguments that
                        // are not parameters show "?".
                        if (AnonymousBoundChecker.isUnnamedTemplateBinding((UClassifier)defExpression)) {
                            // 無名テンプレートバインディングの場合 MyTemplateClass<E>
                            UTemplateBinding tb = (UTemplateBinding)((UClassifier)defExpression).getTemplateBinding().get(0);
                            sb.append(getNameString(tb.getSignature().getTemplate(), isParentRequest));
                            sb.append("<");
                            String param = "";
                            for (Iterator prmsForInfo = tb.getParameterSubstition().iterator(); prmsForInfo.hasNext();) {
                                UTemplateParameterSubstition param_sub = (UTemplateParameterSubstition)prmsForInfo.next();
                                if (!param_sub.getActual().isEmpty()) {                                    
                                    Object tpe = param_sub.getActual().get(0);
                                    if (tpe instanceof UClassifier) {
                                        UClassifier actual = (UClassifier)tpe;
                                        
                                        // JTemplateClass classExtendsTemplateClassParam<E>のように、クラスのタイプ引数がテンプレート引数の場合
                                        UTemplateParameter owningParam = actual.getOwningParameter();
                                        if (owningParam != null && substitutionMap.containsKey(owningParam)) {
                                            Object objActual = substitutionMap.get(owningParam);
                                            if (objActual != null) {
                                                param = getNameString(objActual, isParentRequest);
                                                sb.append(param);
                                            }
                                        } else {
                                            sb.append("?");
                                        }
                                        
                                    }
                                }
                            }
                            
                            sb.append(">");
                        } else {
                            sb.append(getNameString(defExpression, isParentRequest));
                        }
                        sb.append(templatePrm.getTypeModifier());
                        
                    }else if(defExpression instanceof UExpression) {
                        sb.append(((UExpression)defExpression).getBody().getBody());
                        sb.append(templatePrm.getTypeModifier());
                    }else if (defExpression instanceof TypeExpression) {
                        //Val2 extends Val
                        TypeExpression typeExp = (TypeExpression)defExpression;
                        sb.append(TypeExpression.getExpression(
                                typeExp.getClassifier(), 
                                templatePrm.getTypeModifier(),
                                typeExp.getMultiplicity()));
                    } else if (defExpression == null) {
                        sb.append("?");
                    }
				    
                }
            }else{

                Object actualElement = substitutionMap.get(templatePrm);
                
                //コンパクトモデルの場合はテンプレートパラメータ->型の形式とする
                if (isCompact) {
                    // Compact mode writes "param->" before each substituted type.
                    sb.append(getNameString(templatePrm, isParentRequest));
                    sb.append("->");
                }

                String typeModifier = getTypeModifier(templatePrm, templateBinding);
                if (actualElement instanceof TypeExpression) {
                    TypeExpression actualExp = (TypeExpression)actualElement;
                    //テンプレート引数のタイプ式が循環参照している場合はエラーとする
                    if (!isInTemplateBinding(templateBinding, actualExp)) {
                        sb.append(TypeExpression.getExpression(
                                actualExp.getClassifier(), 
                                typeModifier, 
                                actualExp.getMultiplicity()));
                    } else {
                        sb.append("?");
                    }
                } else {
                    sb.append(getNameString(actualElement, isParentRequest));
                    sb.append(typeModifier);
                }
            }
            
            // Commas go between printed parameters; in compact mode none is written before a
            // parameter that will be skipped.
            if((i+1) < templateParams.size()  && (!isCompact || (isCompact && isSubstituted(substitutionMap, (UTemplateParameter)templateParams.get(i+1))))){
                sb.append(",");
            }
        }
        
        // When nothing was written after "<" the whole text is dropped rather than showing an
        // empty list.
        if (sb.length() == boundElement.getNameString().length() + 1) {
            //テンプレート引数が一つも無い場合は? とも表示しない
            return "";
        } else {
            sb.append(">");
        }

        return sb.toString();
    }
    
    //テンプレートバインディングのサイクル構造になっていないかを調べる
    private static boolean isInTemplateBinding(UTemplateBinding tb, TypeExpression expression) {
        // True only when the expression's classifier is bound by tb itself, i.e. the bound element
        // is used as its own argument.
        if (expression == null) {
            return false;
        }
        if (expression.getClassifier() == null) {
            return false;
        }
        if (expression.getClassifier().getTemplateBinding() == null) {
            return false;
        }
        if (!expression.getClassifier().getTemplateBinding().isEmpty()) {
            
            List selit = expression.getClassifier().getTemplateBinding();
            for (Iterator binditer = selit.iterator(); binditer.hasNext();) {
                UTemplateBinding bind = (UTemplateBinding) binditer.next();
                if (bind == tb) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Finds the substitution of this formal that belongs to tb and returns its
     * "jude.type_modifier" tag, written by addTemplateBinding, or "".
     */
    private static String getTypeModifier(UTemplateParameter formalParameter, UTemplateBinding tb) {
        String typeModifier = "";
        List tps = formalParameter.getFormalInv();
        for (Iterator substiter = tps.iterator(); substiter.hasNext();) {
            UTemplateParameterSubstition templateParameterSubstition 
                    = (UTemplateParameterSubstition)substiter.next();
            if (templateParameterSubstition.getTemplateBinding() == tb) {
                UTaggedValue taggedValue
                        = templateParameterSubstition.getTaggedValue("jude.type_modifier");
                if(taggedValue != null){
                    return taggedValue.getValue().getBody();
                }
            }
        }
        return typeModifier;
    }

    /**
     * Expressions show their body; classifiers that are unnamed bindings show binding text; other
     * model elements show a name or, for parent requests, a "::" full name without the root;
     * anything else gives "".
     */
    public static String getNameString(Object obj, boolean isParentRequest){
        String name = "";
        if(obj instanceof UExpression) {
            name = ((UExpression)obj).getBody().getBody();
        } else if (obj instanceof UClassifier){
            if (AnonymousBoundChecker.isUnnamedTemplateBinding((UClassifier)obj)) {
                
                // 無名テンプレートバインディング参照の場合
                name = isParentRequest ? getAnonymousBoundClassInfo((UClassifier)obj,false,true):getAnonymousBoundClassInfo((UClassifier)obj);
            } else {
            	name = isParentRequest ?	((UModelElementImp)obj).getFullNameWithoutRoot("::"):((UModelElementImp)obj).getNameString();
            }
        } else if(obj instanceof UModelElement) {
            name = isParentRequest ? 	((UModelElementImp)obj).getFullNameWithoutRoot("::") : ((UModelElementImp)obj).getNameString();
        }
        return name;
    }
    
    /**
     * Qualified name with "::" separators, used to compare lookup hits with qualified input.
     */
    private static String getFullName(Object obj){
        String name = getNameString(obj,true);
        return name;
    }

    /**
     * A parameter counts as substituted only when present with a non-null actual expression.
     */
    private static boolean isSubstituted(Map map, UTemplateParameter param){
        Object obj = map.get(param);
        return (map.keySet().contains(param) && obj != null);
    }
    
    /**
     * Substitutions without actuals are left out; a later substitution of the same formal replaces
     * an earlier one.
     */
    private static Map toSubstitutionMap(List subst){
        Map map = new HashMap();
        for (Iterator iterator = subst.iterator(); iterator.hasNext();) {
            UTemplateParameterSubstition templateParameterSubstition = (UTemplateParameterSubstition)iterator.next();
            UTemplateParameter formal = templateParameterSubstition.getFormal();
            List actual = templateParameterSubstition.getActual();
            if (actual != null && !actual.isEmpty()) {
                SimpleTemplateParameterSubstition simpleTemplateParameterSubstition = (SimpleTemplateParameterSubstition)SimpleUmlUtil.getSimpleUml(templateParameterSubstition);
                map.put(formal, simpleTemplateParameterSubstition.getActualExpression());
            }
        }
        return map;
    }
    
    /**
     * Gets UTemplateableElement template element of the specified element.
     * @param element Specified Element.
     * @return UTemplateable element.
     */
    public static UTemplateableElement getTemplateElement(UModelElement element){
        // Null and unsupported elements give null.
        UTemplateableElement template = null;
        if(element instanceof UTemplateableElement){
            // A classifier that is a template parameter resolves to the template owning that
            // parameter; other templateable elements are their own template.
            if(element instanceof UClassifier && ((UClassifier)element).getOwningParameter() != null){
                template = ((UClassifier)element).getOwningParameter().getSignatrue().getTemplate();
            }else{
                template = (UTemplateableElement)element;
            }
        }else if(element instanceof UTemplateBinding){
            template = ((UTemplateBinding)element).getBoundElement();
        }else if(element instanceof UAttribute){
            UAssociationEnd aeAttr = ((UAttribute)element).getAssociationEnd();
            if(aeAttr != null){
                template = aeAttr.getType();
            }else{
                template = ((UAttribute)element).getOwner();
            }
        }else if(element instanceof UAssociationEnd){
            UAssociationEnd oaeAttr = SimpleAssociationEnd.getOppositeAssociationEnd((UAssociationEnd)element);
            template = oaeAttr.getType();
        }else if(element != null && element.getNamespace() instanceof UTemplateableElement){
            template = (UTemplateableElement)element.getNamespace();
        }
        return template;
    }
    
    /**
     * Checks the type of two elements are same or not.(UExpression or UClassifier)
     * @param element1
     * @param element2
     * @return If Type of two elements is same, return true.
     */
    public static boolean isWithSameType(UParameterableElement element1, UClassifier element2){
        // A string-type classifier pairs with an expression; any other classifier pairs with a
        // classifier that is not a string type.
        return (
                (AnonymousBoundChecker.isStringType(element2)  && element1 instanceof UExpression) 
                || (!AnonymousBoundChecker.isStringType(element2) && element1 instanceof UClassifier && !AnonymousBoundChecker.isStringType((UClassifier)element1))
                );
    }
    
    /**
     * Falls back to the setting's default value when the stored default type resolves to nothing.
     */
    public static UClassifier getAttrDefType() {
        UClassifier classifier = getAttrDefType(AppState.settings.getString("attribute.default_type"));
        if(classifier == null ) {
            classifier = getClassifier(AppState.settings.getDefaultValue("attribute.default_type"));
        }
        return classifier;
    }
    
    public static UClassifier getAttrDefTypeWithDefault(){
        return getAttrDefType(AppState.settings.getProperty("attribute.default_type"));
    }
    
    public static UClassifier getOperationDefReturnValueWithDefault(){
        // Only primitive names are resolved for the default return type.
        String returnValue = AppState.settings.getProperty("operation.default_return_value");
        return JUPrimitive.getPrimitive(returnValue);
    }
    
    public static UClassifier getOperationParamDefTypeWithDefault(){
        return getAttrDefType(AppState.settings.getProperty("operation.param.default_type"));
    }
    
    public static UClassifier getPortDefType(){
        String portType = AppState.settings.getProperty("port.default_type");
        // An empty port setting means no default type, without any class creation.
        if("".equals(portType)){
            return null;
        }
        return getAttrDefType(portType);
    }

    public static UClassifier getOperationParamDefType(){
        UClassifier classifier = getAttrDefType(AppState.settings.getString("operation.param.default_type"));
        if(classifier == null ) {
            classifier = getClassifier(AppState.settings.getDefaultValue("operation.param.default_type"));
        }
        return classifier;
    }
    
    public static UClassifier getPortDefTypeWithDefault(){
        UClassifier classifier = getAttrDefType(AppState.settings.getString("port.default_type"));
        if(classifier == null ) {
            classifier = getClassifier(AppState.settings.getDefaultValue("port.default_type"));
        }
        return classifier;
    }
    
    public static UClassifier getAttrDefType(String key){
        // Primitive names are checked first; otherwise the name goes through getClassifier, which
        // can create namespaces and classes.
        UPrimitive classifier = JUPrimitive.getPrimitive(key);
        if(classifier != null){
            return classifier;
        }
        return getClassifier(key);
    }
    
    public static UClassifier getClassifier(String typeName){
        // The name uses the "Class - a.b" form; missing namespace segments are created by
        // getNamespace.
        String[] splittedTypeName = splitClassAndNamespace(typeName);   
        UNamespace namespace = getNamespace(splittedTypeName);
        UClassifier classifier = ModelQueries.findClassifierInNamespace(namespace, splittedTypeName[0]);
        String createNewFlag = AppState.settings.getProperty("default_type.use_default_type_instead_of_create_new_class");
        
        // A missing class is created only when the setting is exactly "false"; otherwise null is
        // returned.
        if(classifier == null && "false".equals(createNewFlag)){
            classifier = createClassifierByReflection(namespace, getClassName(splittedTypeName[0], true));
        }        
        return classifier;
    }
    
    private static UClassifier createClassifierByReflection(UNamespace ns, String typeName){
        try{
            // The configured class's createNewClassModel(UNamespace, String) is tried first; every
            // failure, logged or not, falls back to creating the class here.
            Class classForCreateTypeClssifier = Class.forName(AppState.settings.getProperty("jude.create_new_class_model_in_jomt_utilities"));
            Method method = classForCreateTypeClssifier.getMethod("createNewClassModel", UNamespace.class, String.class);
            if(method != null){
                return (UClassifier)method.invoke(classForCreateTypeClssifier.newInstance(), ns, typeName);
            }
        } catch(ClassNotFoundException ex) {
        } catch(SecurityException e) {
            logger.error("error has occurred.", e);
        } catch(IllegalAccessException e) {
            logger.error("error has occurred.", e);
        } catch(InstantiationException e) {
            logger.error("error has occurred.", e);
        } catch(NoSuchMethodException ex) {
        } catch(InvocationTargetException e) {
            logger.error("error has occurred.", e);
        }
        return createNewClassModel(ns, typeName);
    }
    
    public static String getClassName(String tokenString, boolean enableNamespace){
        // The first token from TypeExpression.parseType is the class name.
        Object[] tokenArray = TypeExpression.parseType(tokenString, enableNamespace);
        return (String)tokenArray[0];
    }
    
    /**
     * ClassのTemplateBindingの関係が自己参照型になっているかを調べます。
     * 
     * @param templateClass UClassifier
     * @param classifierType Type
     * @return boolean
     */
    public static boolean isSelfAnonymousClassBindingRelationship(UClassifier templateClass, String classifierType){ 
        // Only an empty classifierType is checked; any other value gives false.
        if (classifierType.equals(""))
        {
            //自分のクラス
            List tbl = templateClass.getTemplateBinding();
            for (Iterator iter = tbl.iterator(); iter.hasNext();) {
                UTemplateBinding bind = (UTemplateBinding)iter.next();
                List pslist = bind.getParameterSubstition();
                if (pslist != null) {
                    for (Iterator iterator = pslist.iterator(); iterator.hasNext();) {
                        UTemplateParameterSubstition element = (UTemplateParameterSubstition)iterator.next();
                        List actuals = element.getActual();
                        if (actuals != null) {
                            for (Iterator iter2 = actuals.iterator(); iter2.hasNext();) {
                                UModelElement actual = (UModelElement)iter2.next();
                                // True when any actual of any binding equals that binding's bound
                                // element, i.e. the class is its own argument.
                                if (actual.equals(bind.getBoundElement())) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * Labelの行数が１かどうかを調べる
     * @param label
     * @return
     */
    public static boolean isSingleLine(ILabelPresentation label){
        // Uses devideMultiLineString, so a trailing newline already makes two lines.
        String[] lines = devideMultiLineString(label.getLabel());
        if(lines.length > 1){
            //２行以上
            return false;
        }else{            
            //1行
            return true;
        }
    }
    
    /**
     * @param sourceModel Hyperlinkの関係を設定するもとのModel
     * @param targetModel Hyperlinkの関係を設定する先のModel
     */
    public static void setHyperlinkRelation(MindmapTopicConvertDialog dialog, UModelElement sourceModel, UModelElement targetModel){
        boolean isLinkSource2Target = dialog.isLinkSourceToTarget();
        boolean isLinkTarget2Source = dialog.isLinkTargetToSource();
        
        // Copying moves each source hyperlink to the target owner and syncs it to its new owner.
        if(dialog.isCopyToModel()){
            List hyperlinks = HyperlinkHelper.collectHyperlinks(sourceModel);
            for(int j=0; j<hyperlinks.size(); j++){
                Hyperlink lnk = (Hyperlink)hyperlinks.get(j);
                lnk.setOwner(targetModel);
                HyperlinkUtil.syncHyperlinkToOwner(lnk);
            }
        }
        // Each requested direction adds a "model" hyperlink named with the other element's ID.
        if(isLinkSource2Target){
            Hyperlink link = new Hyperlink();
            link.setOwner(sourceModel);
            link.setType("model");
            link.setName(targetModel.getId());
            HyperlinkUtil.syncHyperlinkToOwner(link);
        }
        if(isLinkTarget2Source){
            Hyperlink link = new Hyperlink();
            link.setOwner(targetModel);
            link.setType("model");
            link.setName(sourceModel.getId());
            HyperlinkUtil.syncHyperlinkToOwner(link);   
        }
    }
    
    /**
     * @param sourcePre Hyperlinkの関係を設定するもとのPre
     * @param targetModel Hyperlinkの関係を設定する先のModel
     */
    public static void setHyperlinkRelation(MindmapTopicConvertDialog dialog, IMMTopicPresentation sourcePre, UModelElement targetModel){
        boolean isLinkSource2Target = dialog.isLinkSourceToTarget();
        boolean isLinkTarget2Source = dialog.isLinkTargetToSource();
        
        // Copying moves the topic's hyperlinks to the target model.
        if(dialog.isCopyToModel()){
            List hyperlinks = sourcePre.getHyperlinks();
            for(int j=0; j<hyperlinks.size(); j++){
                Hyperlink lnk = (Hyperlink)hyperlinks.get(j);
                lnk.setOwner(targetModel);
                HyperlinkUtil.syncHyperlinkToOwner(lnk);
            }
        }
        if(isLinkSource2Target){
            // A link from the topic is added only when its diagram is writable.
            if(!sourcePre.getDiagram().isReadOnly()){
	            Hyperlink link = HyperlinkUtil.createHyperlink(sourcePre);
	            link.setType("model");
	            link.setName(targetModel.getId());
            }
        }
        // The link back to the topic is named with the presentation's ID.
        if(isLinkTarget2Source){
            Hyperlink link = new Hyperlink();
            link.setOwner(targetModel);
            link.setType("model");
            link.setName(sourcePre.getId());
            HyperlinkUtil.syncHyperlinkToOwner(link);
        }
    }



    /**
     * <p>Gets the flag, show whether the diagram is "read only" or
     * "(selection and pop-up) only".
     * </p>
     *
     * @param dm
     *            the target diagram
     *
     * @return the "read only" flag
     */
    public static boolean onlySelectionAndPopUpMode(UDiagram dm) {
        // Read-only diagrams are always limited to selection and pop-ups.
        if (dm.isReadOnly()) {
            return true;
        }
        String type = dm.getDiagramType();

        // Target names "P" and "Y" allow full editing of every other diagram.
        if ((MessageBundles.getTargetName()
                .equals("P"))
                || (MessageBundles.getTargetName()
                        .equals("Y"))) {
            return false;
        }

        // Under target name "J", mind maps are limited.
        if (MessageBundles.getTargetName()
                .equals("J")) {
            if (ResourceManager.isMindMapDiagram(dm)) {
                // マインドマップの場合、何もできない
                return true;
            }
        }

        // 以下の図が対象外
        boolean flag = false;
        // ER diagrams, flowcharts, DFDs and requirement diagrams are limited; every other diagram
        // is not.
        flag = type.equals("ER Diagram");
        if (flag) return flag;      // ER図

        flag = FlowChartChecker.isFlowChart(dm);
        if (flag) return flag;      // フローチャート,フローチャート図

        flag = DataFlowDiagramChecker.isDfdDiagram(dm);
        if (flag) return flag;		// DFD

        flag = type.equals("Requirement Diagram");
        if (flag) return flag;		// Requirement Diagram
        return false;
    }

    public static UPackage getNamespace(MindmapTopicConvertDialog dialog , UModelElement elem) {
        // The chosen package path is resolved from the project root; an ER model is replaced by
        // its default schema package.
        String path = (String) dialog.getTargetPackages().get(elem);
        UPackage pkg = ModelQueries.findPackageByPath(
            AppState.projectContext.getCurrentProject().doc.getRoot(), path);
        if (pkg instanceof UModel) {
            if (SimpleModel.isERModel((UModel)pkg)) {
                pkg = ModelQueries.getDefaultSchemaPackage((UModel)pkg);
            }
        }
        return pkg;
    }

    public static UPackage getNamespace(MindmapTopicConvertDialog dialog, IMMTopicPresentation pre) {
        // Same lookup keyed by the topic presentation.
        String path = (String) dialog.getTargetPackages().get(pre);
        UPackage pkg = ModelQueries.findPackageByPath(
            AppState.projectContext.getCurrentProject().doc.getRoot(), path);
        if (pkg instanceof UModel) {
            if (SimpleModel.isERModel((UModel)pkg)) {
                pkg = ModelQueries.getDefaultSchemaPackage((UModel)pkg);
            }
        }
        return pkg;
    }

    public static StringBuilder getAnonymousBoundClassName(UClassifier beginFragment) {
        // Named classes return their name; an unnamed bound class gets its binding texts joined
        // with ",".
        StringBuilder className = new StringBuilder();
        className.append(beginFragment.getNameString());

        if ("".equals(beginFragment.getNameString()) && !beginFragment.getTemplateBinding().isEmpty()) {
            Iterator it = beginFragment.getTemplateBinding().iterator();
            while (it.hasNext()) {
                UTemplateBinding binding = (UTemplateBinding)it.next();
                if (binding.getSignature() != null) {
                    className.append(getTemplateBindingInfo(binding, false));

                    if (it.hasNext()) {
                        className.append(",");
                    }
                }
            }
        }

        return className;
    }

    /**
     * このメソッドは循環してないか、判断するメソッド。
     * テンプレートバインディングの実引数をたどり、対象の分類子に戻ってくるかを検査する。
     */
    public static boolean isSelfAnonymousClassBindingRelationship(UClassifier owner,
                                                            UTemplateableElement parmBoundClassifier) {

        // Only unnamed bound classes can form such a cycle.
        if (!AnonymousBoundChecker.isUnnamedTemplateBinding((UClassifier)parmBoundClassifier)) {
            return false;
        }

        List binds = owner.getTemplateBinding();

        if (binds != null) {
            // Each actual argument other than owner is followed recursively through its own
            // bindings. Example: A bound with B, and B bound with P, reaches P.
            for (UTemplateBinding binding : (List<UTemplateBinding>)binds) {
                List templateParamSubBinds = binding.getParameterSubstition();
                if (templateParamSubBinds != null) {
                    for (UTemplateParameterSubstition templateBind : (List<UTemplateParameterSubstition>)templateParamSubBinds) {
                        if (templateBind.getActual() == null) continue;
                        if (!templateBind.getActual().isEmpty()) {
                            UClassifier classi = (UClassifier) templateBind.getActual().get(0);

                            // 自分自身でない場合、判断する。
                            if (!classi.equals(owner)) {
                                if (isSelfAnonymousClassBindingRelationship(classi, parmBoundClassifier) ) {
                                    return true;
                                }
                            }

                        }
                    }
                }
            }
        }

        // 自分自身が加えようとしているとき
        if (owner == parmBoundClassifier) {
            return true;
        }

        // 循環してない場合
        return false;
    }

    /**
     * テンプレートのタイプと一致しているかチェック
     *
     * @param checkType
     * @param templateParameter
     * @return
     */
    public static boolean validateTemplateParamType(TypeExpression checkType, UClassifierTemplateParameter templateParameter) {

        UClassifier answerForVerificationTarget = checkType.getClassifier();
        TypeExpression returnForMethodResponse = SimpleClassifierTemplateParameter.getTypeExpression(templateParameter);

        // A multiplicity different from the parameter's own type expression fails at once.
        if (returnForMethodResponse != null && !checkType.getMultiplicity().equals(returnForMethodResponse.getMultiplicity())) {
            return false;
        }

        if (returnForMethodResponse != null && returnForMethodResponse.getClassifier() != null) {
            UClassifier nextAnswerForVerificationTarget = returnForMethodResponse.getClassifier();

            /*
             * 型を満たさない。
             */
            if (!(nextAnswerForVerificationTarget instanceof JUPrimitive)
                                                 &&
                answerForVerificationTarget instanceof JUPrimitive) {
                MessageView.showErrorDialog("uml" ,"forbid_primitive_type_for_generalization.message");
                return false;
            }

            List supertypes = AnonymousBoundChecker.getSupertypes(answerForVerificationTarget);
            // An interface cannot stand in for a non-interface constraint.
            if (AnonymousBoundChecker.isInterfaceClassifier(answerForVerificationTarget)
                    && !AnonymousBoundChecker.isInterfaceClassifier(nextAnswerForVerificationTarget)) {
                MessageView.showErrorDialog("uml", "interface_can_not_extends_class.message");
                return false;
            } else {



                // generalization loop check
                List specializations = answerForVerificationTarget.getSpecializations();
                for (Object item : specializations) {
                    if (item instanceof UGeneralization) {
                        if (((UGeneralization) item).getSubtype().equals(getTemplateParameterType(templateParameter))) {
                            MessageView.showErrorDialog("uml", "generalization_loop_detected.message");
                            return false;
                        }
                    }
                }

                // already a supertype, the same classifier, or a generalization can be created
                if (supertypes.contains(nextAnswerForVerificationTarget)
                              ||
                        answerForVerificationTarget.equals(nextAnswerForVerificationTarget)
                              ||
                        (  doCreateGernalizationBetween(answerForVerificationTarget.getNameString(),
                                                        nextAnswerForVerificationTarget.getNameString()))) {
                    // validation passed
                } else {
                    return false;
                }
            }
        }

        // Without a constraining type expression every candidate passes.
        return true;
    }



    /**
     * テンプレートパラメータの型式を返す。型式がなければ所有するパラメータ要素を返す。
     *
     * @param templateParameter
     * @return
     */
    public static Object getTemplateParameterType(UClassifierTemplateParameter templateParameter) {
        // Falls back to the owned parametered element when no type expression is set.
        TypeExpression stringForResponse = SimpleClassifierTemplateParameter.getTypeExpression(templateParameter);
        if (stringForResponse == null) {
            return templateParameter.getOwnedParameteredElement();
        }

        return stringForResponse;
    }

    /** ジェネラリゼーションの取得
     */
    public static UGeneralization getGeneralizableRelation(UGeneralizableElement from,UGeneralizableElement to){
        // Generalizations toward to are searched first, then specializations from to; the first
        // match is returned.
        List list = from.getGeneralizations();
        for(int i=0; i< list.size(); i++){
            UGeneralization _g = (UGeneralization)list.get(i);
            if(_g.getSupertype().equals(to)){
                return _g;
            }
        }
        list = from.getSpecializations();
        for(int i=0; i< list.size(); i++){
            UGeneralization _g = (UGeneralization)list.get(i);
            if(_g.getSubtype().equals(to)){
                return _g;
            }
        }
        return null;
    }

    /**
     * @param isUseDepent trueならisUseDependencyの依存を、falseならisRealizeDependencyの依存を除外してチェックする。
     */
    public static boolean isUsageExisted(UModelElement from, UModelElement to, boolean isUseDepent) {
        // Only usages count, skipping use dependencies when isUseDepent is true and realize
        // dependencies when false.
        List deps = from.getClientDependencys();
        for (int j = 0; j < deps.size(); j++) {
            Object obj = deps.get(j);
            if (obj instanceof UUsage) {
                if (isUseDepent && ClassifierUtil.isUseDependency((UUsage)obj)) continue;
                if (!isUseDepent && ClassifierUtil.isRealizeDependency((UUsage)obj)) continue;
                List suppliers = ((UUsage)obj).getSupplier();
                if (suppliers.contains(to)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static BodyRect removeNode(BodyRect target,DiagramViewPanel dvp) {
        // Removes the highlight camera; the result is null in every case, so callers replace their
        // reference with it.
        if(target != null){
            dvp.removeCamera(target);
            target = null;
        }
        return target;
    }

    public static BodyRect hightLightNode(IRectPresentation pre,BodyRect target,DiagramViewPanel dvp) {
        // The previous highlight is removed before a new rectangle matching the presentation's
        // bounds is added; the caller keeps the returned rectangle to remove it later.
        Pnt2d loc = pre.getLocation();
        double width = pre.getWidth();
        double height = pre.getHeight();
        double x = loc.x;
        double y = loc.y;
        removeNode(target, dvp);
        target = new BodyRect(x,y,width,height);
        target.setLineWidth(3);
        target.setFillType(0);
        target.setLineStyle(2);
        dvp.addCamera(target);
        return target;
    }
    /**
     * 遷移上のweightラベルのとき、trueを返す。
     */
    public static boolean isActivityEdgeWeight(IUPresentation userObject) {
        // True only when this label is the transition's weight label itself.
        if (userObject instanceof ILabelPresentation) {
            IUPresentation parent = ((ILabelPresentation) userObject).getCompositeParent();
            if (parent instanceof ITransitionPresentation) {
                return userObject == ((ITransitionPresentation) parent).getWeightPresentation();
            }
        }
        return false;
    }
    /**
     * オブジェクトフロー状態上のordering属性のとき、trueを返す。
     */
    public static boolean isObjectNodeOrdering(IUPresentation userObject) {
        // True only when this label is the object flow state's ordering label.
        if (userObject instanceof ILabelPresentation) {
            IUPresentation parent = ((ILabelPresentation) userObject).getCompositeParent();
            if (parent instanceof IObjectFlowStatePresentation) {
                return userObject == ((IObjectFlowStatePresentation) parent).getOrderingPresentation();
            }
        }
        return false;
    }

    /**
     * オブジェクトフロー状態上のupperBound属性のとき、trueを返す。
     */
    public static boolean isObjectNodeUpperBound(IUPresentation userObject) {
        // True only when this label is the upper bound label.
        if (userObject instanceof ILabelPresentation) {
            IUPresentation parent = ((ILabelPresentation) userObject).getCompositeParent();
            if (parent instanceof IObjectFlowStatePresentation) {
                return userObject == ((IObjectFlowStatePresentation) parent).getUpperBoundPresentation();
            }
        }
        return false;
    }

    /**
     * オブジェクトフロー状態上のcontrol属性のとき、trueを返す。
     */
    public static boolean isObjectNodeControl(IUPresentation userObject) {
        // True only when this label is the control label.
        if (userObject instanceof ILabelPresentation) {
            IUPresentation parent = ((ILabelPresentation) userObject).getCompositeParent();
            if (parent instanceof IObjectFlowStatePresentation) {
                return userObject == ((IObjectFlowStatePresentation) parent).getControlPresentation();
            }
        }
        return false;
    }

    /**
     * オブジェクトフロー状態上のeffect属性のとき、trueを返す。
     */
    public static boolean isObjectNodeEffect(IUPresentation userObject) {
        // True only when this label is the effect label.
        if (userObject instanceof ILabelPresentation) {
            IUPresentation parent = ((ILabelPresentation) userObject).getCompositeParent();
            if (parent instanceof IObjectFlowStatePresentation) {
                return userObject == ((IObjectFlowStatePresentation) parent).getEffectPresentation();
            }
        }
        return false;
    }

    /**
     * オブジェクトフロー状態上のstream属性のとき、trueを返す。
     */
    public static boolean isObjectNodeStream(IUPresentation userObject) {
        // True only when this label is the stream label.
        if (userObject instanceof ILabelPresentation) {
            IUPresentation parent = ((ILabelPresentation) userObject).getCompositeParent();
            if (parent instanceof IObjectFlowStatePresentation) {
                return userObject == ((IObjectFlowStatePresentation) parent).getStreamPresentation();
            }
        }
        return false;
    }

    /**
     * 子として挿入するアイテムをチェックする
     * @param userObject チェックするモデル要素とプレゼンテーション
     * @return true の場合は子として挿入する
     */
    public static boolean isSubItem(ModelElementUserObject userObject) {
        UElement element = userObject.getElement();
        IUPresentation pre = userObject.getPresentation();

        // Features, link and association ends, attribute links, requirement text and ID labels and
        // ER subtypes are child items, except association ends shown as parts.
        if (	(element instanceof UAttribute)									// データ属性
            ||	(element instanceof UOperation)									// 操作
            ||	((element instanceof UAssociationEnd) && (!(pre instanceof PartPresentation)))							// 関連端
            ||	(element instanceof ULinkEnd)									// リンク端
            ||	(element instanceof UAttributeLink)								// 属性リンク
            ||	isRequirementText(userObject)								// 要求図のテキスト
            ||	isRequirementID(userObject)								// 要求図のID
                || (element instanceof ERSubtypeRelationship))
                                                            // ERのサブタイプ
        {
            return true;
        }
        return false;
    }

    /**
     * 要求図のIDかどうか
     */
    public static boolean isRequirementID(ModelElementUserObject userObject) {
		// Requirement presentations whose user object tag is "jude.require.id".
		if (userObject.getPresentation() instanceof IRequirementPresentation) {
			if (userObject.getObject() != null  && userObject.getObject().equals("jude.require.id")) {
                return true;
            } else {
                return false;
            }
		} else {
			return false;
		}

	}

	/**
	 * 要求図のテキストかどうか
	 */
	public static boolean isRequirementText(ModelElementUserObject userObject){
		// Requirement presentations whose user object tag is "jude.require.text".
		if(userObject.getPresentation() instanceof IRequirementPresentation){
			if(userObject.getObject() != null  && userObject.getObject().equals("jude.require.text")){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}

	}

	/**
	 * DFDのIDかどうか
	 */
	public static boolean isDFDID(ModelElementUserObject userObject) {
		// Subactivity and object flow state presentations whose tag is "jude.dfd.id".
		final IUPresentation presentation = userObject.getPresentation();
		if (presentation instanceof ISubactivityStatePresentation
				|| presentation instanceof IObjectFlowStatePresentation) {
			if (userObject.getObject() != null && userObject.getObject().equals("jude.dfd.id")) {
				return true;
			}
		}
		return false;
	}

    /**
     * Only subactivity state presentations carry the "jude.dfd.operation" tag.
     */
    public static boolean isDFDOperator(ModelElementUserObject userObject) {
		if (userObject.getPresentation() instanceof ISubactivityStatePresentation) {
			if (userObject.getObject() != null  && userObject.getObject().equals("jude.dfd.operation")) {
                return true;
            } else {
                return false;
            }
		} else {
			return false;
		}

	}

    /**
     * アクティビティエッジのweightのタグ付き値かどうか
     */
    public static boolean isTransitionWeight(ModelElementUserObject userObject) {
        // Null user objects are never weights.
        if (userObject == null) {
            return false;
        }
        if (userObject.getElement() instanceof UTaggedValue) {
            if ("jude.uml.activityedge.weight".equals(((UTaggedValue) userObject
                    .getElement()).getTag().getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Windows環境では、ファイルパス中の「+」を「%2B」に置き換える.
     *
     * @param path
     * @return
     */
    public static String checkPlusForFilePath(String path) {

        // Outside Windows the path is returned unchanged.
        String osName = System.getProperty("os.name");
        String osnameSubStr = osName.substring(0, 3);
        boolean isWin = osnameSubStr.equals("Win");
        if (!isWin) {
            return path;
        } else {
            StringBuilder newPath = new StringBuilder();
            for (int i =0; i< path.length(); i++) {
                char plus = path.charAt(i);
                // Each "+" becomes "%2B": "a+b" becomes "a%2Bb". A later URLDecoder pass, such as
                // getFileFromURL's, turns "%2B" back into "+" where a bare "+" would become a
                // space.
                if (plus == '+' ){
                    newPath.append("%2B");
                } else {
                    newPath.append(plus);
                }
            }
            return newPath.toString();
        }
    }

    /**
     * 要求図用のModelIDを返す
     */
    public static String getModelId(UModelElement elem) {
		// Missing tags give "".
		UTaggedValue tag = elem.getTaggedValue("jude.require.id");
		if (tag != null) {
			return tag.getValue().getBody();
		} else {
			return "";
		}
	}

    /**
     * 要求図用のテキストを返す
     */
    public static String getModelText(UModelElement elem) {
		// Missing tags give "".
		UTaggedValue tag = elem.getTaggedValue("jude.require.text");
		if (tag != null) {
			return tag.getValue().getBody();
		} else {
			return "";
		}
	}

    public static Vec2d adjustStateInvariant(List list, Vec2d cpoint) {
        // Picks the state invariant whose top lies least below its father's bottom, i.e. the
        // smallest minY minus father maxY.
        double offset = Double.MAX_VALUE;
        double downSide = Double.MAX_VALUE;
        IStateInvariantPresentation bestFit = null;

        for (int i = 0; i < list.size(); i++) {
            IUPresentation pre = (IUPresentation) list.get(i);
            if (pre instanceof IStateInvariantPresentation) {
                IStateInvariantPresentation ivariantPre = (IStateInvariantPresentation) pre;
                double maxY = ivariantPre.getFather().getMaxY();
                double minY = ivariantPre.getMinY();

                double off = minY - maxY;

                if (offset > off) {
                    bestFit = ivariantPre;
                    downSide = maxY;
                    offset = off;
                }
            }
        }
        if (bestFit != null) {
            // Raises cpoint.y just enough that the invariant's top lands at its father's bottom.
            // Example: father maxY 200, invariant minY 150, cpoint (5,10): 200 > 160, so cpoint
            // becomes (5,50). cpoint is changed in place.
            if (downSide > bestFit.getMinY() + cpoint.y) {
                cpoint.set(cpoint.x, downSide - bestFit.getMinY());
            }
        }
        return cpoint;
    }

    /**
     * True for label views listed in their parent holder's labels.
     */
    public static boolean isSortTextNode(DiagramElement node) {
        if (node instanceof AbstractLabelView) {
            DiagramElement parent = node.getParent();
            if (parent instanceof ViewLabelHolder) {
                ViewLabelHolder holder = (ViewLabelHolder) parent;
                return holder.getLabels().contains(node);
            }
        }
        return false;
    }

    /**
     * Multiplicity labels compare the range string; other labels compare the end's name.
     */
    public static boolean isAssociationEndModified(String newValue,ModelElementUserObject oldUObject) {
        UAssociationEnd aeeement = (UAssociationEnd) oldUObject.getElement();
        SimpleAssociationEnd sui = (SimpleAssociationEnd) SimpleUmlUtil.getSimpleUml(aeeement);
        if ("Multiplicity".equals(oldUObject.getObject())) {
            String oldMultiplicityStr = sui.getMultiplicityRangeString();
            return !newValue.equals(oldMultiplicityStr);
        } else {
            return !newValue.equals(sui.getName());
        }
    }

    /**
     * 指定したプレゼンテーションに属するテキストノードの選択を解除する.
     * @param view
     * @param removePresentation
     */
    public static void unselectedRelatedTextNode(DiagramView view,
            IUPresentation removePresentation) {
        // Views without an element list have nothing to unselect.
        ElementContainer container = view.getElementList();
        if (container == null) {
            return;
        }
        List selectedList = container.getSelectedItems();
        for (Iterator it = selectedList.iterator(); it.hasNext();) {
            DiagramElement element = (DiagramElement) it.next();
            if (element instanceof AbstractLabelView) {
                AbstractLabelView label = (AbstractLabelView) element;
                // Labels of the removed presentation are unhighlighted; others stay selected.
                ModelElementUserObject uobj = (ModelElementUserObject) label
                        .getUserData();
                IUPresentation presentation = uobj.getPresentation();
                if (presentation instanceof ILabelPresentation) {
                    IUPresentation parentPresentation = ((ILabelPresentation) presentation)
                            .getCompositeParent();
                    if (parentPresentation == removePresentation) {
                        label.setHighlighted(false);
                    }
                }
            }
        }
    }

    /**
     * 親要素のアイコンボタンを取り除く.
     * @param newList
     */
    public static void removeAllIconButton(List newList){
        // Parents of every listed node drop their handles.
        for(Iterator it = newList.iterator(); it.hasNext();){
            DiagramElement node = (DiagramElement)it.next();
            DiagramElement parent = node.getParent();
            if(parent instanceof BaseViewElement){
                ((BaseViewElement)parent).disposeHandles();
            }
        }
    }
    
    /*
     * 最後のプレゼンテーションのボディ色を返す.
     */
    public static IColorValue getPrefferedColor(boolean isPrefferedColor,
            UModelElement elem) {

        // Only when requested and the element has presentations; association classes use their
        // last association class presentation, others their last rect presentation.
        List rectpres = elem.getPresentations();
        int size = rectpres.size();
        if (isPrefferedColor) {
            if (size > 0) {
                IRectPresentation rectPresentation = null;
                rectPresentation = elem instanceof UAssociationClass ?
                        getLastAssociationClassPresentation(rectpres) : getLastRectPresentation(rectpres);
                if (rectPresentation != null) {
                    return rectPresentation.getBodyColor();
                }
            }
        }
        return null;
    }

    /**
     * 一番最後のAssociationClassPresenationを取得する.<br>
     * 
     * @pre lists != null
     * @param list iteratorでAssociationClassPresentationを探すlist
     * @return 最後のIAssociationClassPresentation.List中にIAssociationClassPresentationのインスタンスがなければ<code>null</code>を返す
     * 
     */
    private static IAssociationClassPresentation getLastAssociationClassPresentation(List list) {
        // Walks backward from the end so the last matching presentation is found first.
        for (ListIterator it = list.listIterator(list.size()); it.hasPrevious();) {
            IUPresentation tmp = (IUPresentation) it.previous();
            if (tmp instanceof IAssociationClassPresentation) {
                return (IAssociationClassPresentation) tmp;
            }
        }
        return null;
    }

    /**
     * 一番最後のIRectPresenationを取得する.<br>
     * 
     * @pre lists != null
     * @param list iteratorでIRectPresentationを探すlist
     * @return 最後のIRectPresentation.List中にIRectPresentationのインスタンスがなければ<code>null</code>を返す
     */
    private static IRectPresentation getLastRectPresentation(List list) {
        // Walks backward from the end so the last rect presentation is found first.
        for (ListIterator it = list.listIterator(list.size()); it.hasPrevious();) {
            IUPresentation tmp = (IUPresentation) it.previous();
            if (tmp instanceof IRectPresentation) {
                return (IRectPresentation) tmp;
            }
        }
        return null;
    }

   /** 色の設定. */
   public static void setPreferedColor(IRectPresentation rectPresentation,
           IColorValue prefferedColor) {
       // A null color resets the body to its default.
       if (prefferedColor != null) {
           rectPresentation.setBodyColor(prefferedColor);
       } else {
           rectPresentation.setBodyColorWithDefault();
       }
   }



/**
 * Load specific class according to Identity that is designated by key from judeProps.<br>
 * Class mapping will be buffered by Map.
 * 
 * @param key key of Identity
 * @return instance that is loaded class. return null if error occures.
 */
public static Object getSpecialClassFromProperties(String key) {
    // Reads the class name from the properties; the class is cached per key, but a new instance is
    // created on every call.
    String clsName = MessageBundles.getJudeProps().getProperty(key);
    Object obj = null;
    Class cls = null;
    
    try {
        if(weakCache.containsKey(key)) {
            cls = (Class)weakCache.get(key);
        } else {
            cls = Class.forName(clsName);
            weakCache.put(key, cls);
        }
        // Any of the caught failures is logged and null is returned.
        obj = cls.newInstance();
    } catch (ClassNotFoundException e) {
        logger.error("error has occurred.", e);
    } catch (SecurityException e) {
        logger.error("error has occurred.", e);
    } catch (InstantiationException e) {
        logger.error("error has occurred.", e);
    } catch (IllegalAccessException e) {
        logger.error("error has occurred.", e);
    }
    
    return obj;
}

/**
 * replace "\r\n"(\x0d\x0a) and "\r"(\x0d) with "\n"(\x0a).
 * 
 * @param str
 * @return the string after replacing
 */
public static String replaceNewLineCodes(String str) {
    // Null stays null.
    if(str == null) {
        return null;
    }
    
    // "\r\n" must be replaced before "\r", or it would become two newlines: "a\r\nb\rc" becomes
    // "a\nb\nc".
    return str.replaceAll("\r\n", "\n").replaceAll("\r", "\n");
}

/**
 * get DeleteFromModelCommand.
 * 
 * @return DeleteFromModelCommand
 * @exception IllegalArgumentException 
 */
public static DeleteFromModelCommand getDeleteFromModelCommand() throws IllegalArgumentException {
    // Creates the class named by "jude.delete_from_model_class"; on a caught failure the plain
    // DeleteFromModelCommand is used.
    try {
        return (DeleteFromModelCommand)Class.forName(
                MessageBundles.getJudeProps().getProperty("jude.delete_from_model_class")).newInstance();
    } catch (ClassNotFoundException e) {
        logger.error("error has occurred.", e);
    } catch (SecurityException e) {
        logger.error("error has occurred.", e);
    } catch (IllegalAccessException e) {
        logger.error("error has occurred.", e);
    } catch (InstantiationException e) {
        logger.error("error has occurred.", e);
    }
    
    return new DeleteFromModelCommand();
}

/**
 * Is requirement diagram? Return true if any child element is requirement diagram.
 */
public static boolean hasRequirementDiagram(UModelElement str) {
    // Only requirement classifiers qualify, and only their directly owned elements are checked.
    if(!(str instanceof UClassifier) || !ERModelUtils.isRequirement((UClassifier)str)) {
        return false;
    }

    for(UElementOwnership own : (List<UElementOwnership>)((UClassifier)str).getOwnedElementOwnerships()) {
        if(isRequirementDiagram(own.getOwnedElement())) {
            return true;
        }
    }

    return false;
}

/**
 * Is requirement table? Return true if any child element is requirement table.
 */
public static boolean hasRequirementTable(UModelElement str) {
    // Only requirement classifiers qualify, and only their directly owned elements are checked.
    if(!(str instanceof UClassifier) || !ERModelUtils.isRequirement((UClassifier)str)) {
        return false;
    }

    for(UElementOwnership own : (List<UElementOwnership>)((UClassifier)str).getOwnedElementOwnerships()) {
        if(isRequirementTable(own.getOwnedElement())) {
            return true;
        }
    }
    return false;
}

/**
 * Recognises requirement diagrams by their diagram type string.
 */
public static boolean isRequirementDiagram(Object str) {
    if(str == null) {
        return false;
    } else if(str instanceof UDiagram && ((UDiagram)str).getDiagramType().equals("Requirement Diagram")) {
        return true;
    }
    return false;
}

/**
 * Is requirement table? Return true if the object is a requirement table diagram.
 */
public static boolean isRequirementTable(Object str) {
    // Recognises requirement tables by their diagram type string.
    if(str == null) {
        return false;
    } else if(str instanceof UDiagram && ((UDiagram)str).getDiagramType().equals("Requirement Table")) {
        return true;
    }
    return false;
}

/**
 * Rectangles take part in layout except the listed kinds; every line presentation does; anything
 * else does not.
 */
public static boolean isLayoutTarget(IUPresentation p) {
    if (p instanceof IRectPresentation) {
        if (p instanceof IActivationPresentation
                || p instanceof IClassifierRolePresentation
                || p instanceof IMessageCLPresentation
                || p instanceof ISwimlanePresentation
                || p instanceof IPortPresentation
                || p instanceof IActivityParameterNodePresentaion
                || p instanceof IEntryPointPresentation
                || p instanceof IExitPointPresentation) {

            return false;
        } else {
            return true;
        }
    } else if (p instanceof ILinePresentation) {
        return true;
    } else {
        return false;
    }
}

// should delete the model element with the model element representation
public static boolean isShouldDeleteWithPresentation(UModelElement elem, IUPresentation presentation) {
    // Comments, instances, gates and messages (which belong to their interaction) are always deleted together with their presentation.
    if (elem instanceof UComment || elem instanceof UInstance || elem instanceof UGate || elem instanceof UMessage) {
        return true;
    }
    
    // A hidden dependency is deleted with this presentation when it has none left or this is its
    // only one.
    if (elem instanceof UDependency && SimpleDependency.isHideDependency((UDependency) elem)) {
        List presentations = elem.getPresentations();
        
        if (presentations.isEmpty() || presentations.size() == 1 && presentations.get(0) == presentation) {
            return true;
        }
    }

    return false;
}

/*
 * Checks whether a Generalization can be set between the two elements.
 * @return boolean returns true if Generalization can be set, otherwise false
 */
public static boolean isValidGeneralization(UModelElement child, UModelElement parent) {
    
    // A use case over a plain package is accepted before any other check.
    if (isUseCaseInPackage(parent, child)) {
        return true;
    }
    
    // The pair must be an association class with a plain classifier or two elements of the same
    // implementation class.
    if (!isCompatibleElementPair(parent, child)) {
        return false;
    }
    
    // Two packages pass; two classifiers pass unless interface rules block them.
    if (parent instanceof UPackage && child instanceof UPackage) {
        return true;

    } else if (parent instanceof UClassifier && child instanceof UClassifier) {
        if (isInterfaceGeneralizationBlocked((UClassifier) parent, (UClassifier) child)) {
            return false;
        }
        return true;
    }
    return false;
}

/**
 * Return true if the pair of classifiers should be prohibit to generalize.
 * 
 * @param parent a classifier
 * @param child another classifier
 * @return true if the pair of classifiers should be prohibit to generalize
 */
private static boolean isInterfaceGeneralizationBlocked(UClassifier parent, UClassifier child) {
    // An interface child under a non-interface parent is blocked, except when the parent is an
    // artifact, use case or component.
    if (parent instanceof UArtifact || parent instanceof UUseCase || parent instanceof UComponent) {
        return false;
    } else {
        return SimpleModelElement.containsSpecifiedStereotype(child, "interface")
                && !SimpleModelElement.containsSpecifiedStereotype(parent, "interface");
    }
}

/**
 * @param owner an UML model element
 * @param child another UML model element
 * @return true is pair of parent and child is compatible each other
 */
private static boolean isCompatibleElementPair(UModelElement owner, UModelElement child) {
    // An association class pairs with a plain classifier on the other side; otherwise both must be
    // instances of exactly the same Java class.
    if (owner instanceof UPackage || owner instanceof UClassifier) {
        if (owner instanceof UAssociationClass) {
            if (isPlainClassifier(child)) {
                return true;
            }
        } else if (child instanceof UAssociationClass) {
            if (isPlainClassifier(owner)) {
                return true;
            }
        } else if (owner.getClass().equals(child.getClass())) {
            return true;
        }
    }
    return false;
}

/**
 * The target UML model element is plain classifier or not?
 * 
 * @param elem an UML model element
 * @return if elem is plain classifier return true
 */
private static boolean isPlainClassifier(UModelElement elem) {
    // A plain classifier is one of none of the listed special kinds.
    if (elem instanceof UClassifier
            && !(elem instanceof UUseCase
                 || elem instanceof UArtifact
                 || elem instanceof UClassifierInState
                 || elem instanceof UClassifierRole
                 || elem instanceof UComponent
                 || elem instanceof UDataType
                 || elem instanceof UNode
                 || elem instanceof USignal
                 || elem instanceof USubsystem)) {
        return true;
    }
    return false;
}

// true if the parent is a use case and the child a plain package (not a model or subsystem)
private static boolean isUseCaseInPackage(UModelElement parent, UModelElement child) {
    // Models and subsystems are packages but do not count here.
    if (parent instanceof UUseCase && child instanceof UPackage) {
        if (child instanceof UModel || child instanceof USubsystem) {
            return false;
        }
        return true;
    }
    return false;
}

/**
 * Judge the container of the moving of the presentation target is correct or not.<br>
 * 1. Servicing situation, elements being moved considering they be inside the same "owner presentation".<br>
 * 2. When being copied and pasted, considering the treatment to the particular places.<br>
 * ex) Methods and attributes are displayed uniformly as root presentations. <br>
 *     (Exception:There is UMLStateDiagram. Although it is not  UClassifier.)<br>
 * a) If the place where being pasted is the same namespace treat for the same parent according to do so.<br>
 * b) If it is UMLCompositeStructureDiagram when being pasted, although there is a place of the ownership relation,<br>
 *    I do not permit it.
 * 
 * @param selected Selected UML Model Element
 * @param presentation to be stand on the source element
 * @param dest to be stand on the destination presentation
 * @return if the model element allows the destination presentation, true is returned. If it is not, false.
 */
public static boolean isLegalMovingContainer(UModelElement selected, IJomtPresentation presentation, IRectPresentation dest) {
    // Without a selected element, the presentation's model is checked; with neither, nothing is
    // legal.
    UModelElement child = selected;
    if (child == null) {
        if (presentation == null) {
            return false;
        } else {
            child = presentation.getModel();
        }
    }

    if (dest instanceof IClassifierPresentation) {
        IClassifierPresentation cPresent = (IClassifierPresentation) dest;
        // Classifier presentations of a class type other than 1 that are neither components nor ER
        // entities accept only mind map topics.
        if (cPresent.getClassType() != 1
                && !(cPresent instanceof IComponentPresentation)
                && !(cPresent instanceof IEREntityPresentation)) {
            if (presentation instanceof IMMTopicPresentation) {
                return true;
            } else {
                return false;
            }
        }

        // A null presentation means the request comes from the project tree, where a dropped
        // classifier is treated like a property.
        boolean isProjectView = presentation == null;
        // In the project tree is a similar state to the model into the presentation component
        UProperty feature;
        if (child instanceof UProperty || (child instanceof UClassifier && isProjectView)) {
            if (child instanceof UProperty) {
                feature = (UProperty)child;
            } else {
                // A dropped classifier maps to a property only when exactly one property has its
                // type; otherwise the move is allowed.
                List features = cPresent.getSameTypeProperty(child);
                if (features.size() != 1) {
                    return true;
                }
                feature = (UProperty) features.get(0);
            }

            // Is the same Feature to exist in the decker or not.
            List subElements = cPresent.getAllSubElements();
            Iterator it = subElements.iterator();
            while (it.hasNext()) {
                Object element = it.next();
                if (element instanceof IPartPresentation) {
                    IPartPresentation partP = (IPartPresentation) element;
                    if ((presentation != null) && (partP == presentation)) {
                        continue;
                    }
                    UDiagram diagram = partP.getDiagram();
                    // In component and composite structure diagrams, another part with the same
                    // name, type and model blocks the move.
                    if ("Component Diagram".equals(diagram.getDiagramType()) || "CompositeStructure Diagram".equals(diagram.getDiagramType())) {
                        // In component and composite structure diagrams, a part with the same name, type and model cannot be pasted.
                        if (partP.getProperty().getName().equals(feature.getName()) && partP.getProperty().getType().equals(feature.getType())
                                && partP.getModel().equals(feature)) {
                            return false;
                        }
                    }
                    
                }
            }
            return true;
        }
    }
    // Other cases are decided by the configured utility class.
    return isLegalContainerByUtility(dest, presentation);
}


// asks the configured utility class whether the container accepts the presentation
private static boolean isLegalContainerByUtility(IRectPresentation container, IJomtPresentation child) {
    
    // The class named by "jude.is_legal_container_mm_presentation_util" is asked through
    // isLegalContainerForMMPresentation; any failure is logged and gives false.
    String utilClassName = MessageBundles.getJudeProps().getProperty("jude.is_legal_container_mm_presentation_util");
    
    try {
        Class cls = Class.forName(utilClassName);
        Method targetMethod = cls.getMethod("isLegalContainerForMMPresentation",
                new Class[] {IRectPresentation.class, IJomtPresentation.class});
        return ((Boolean) targetMethod.invoke(cls.newInstance(), new Object[] {container, child})).booleanValue();
    } catch (Exception e) {
        logger.error("error has occurred.", e);
    }
    
    return false;
}


/**
 * decide whether it can be a parent.
 */
public static boolean isLegalParent(UModelElement element, IJomtPresentation rect) {
    // Models go into model or subsystem presentations; other packages only into package
    // presentations.
    if (element instanceof UPackage) {
        if (element instanceof UModel) {
            if (rect instanceof IModelPresentation || rect instanceof ISubsystemPresentation) {
                return true;
            }
        } else {
            if (rect instanceof IPackagePresentation) {
                return true;
            }
        }
    } else if (element instanceof UClassifier) {

        // Nodes never have a legal parent presentation here.
        if (element instanceof UNode) {
            return false;

        } else if (element instanceof UComponent) {
            if ((rect instanceof IComponentPresentation)
                    || (rect instanceof INodePresentation)
                    || (rect instanceof INodeInstancePresentation)) {
                return true;
            }

        } else {
            // A data store is not accepted by an ER entity.
            if (ERModelUtils.isDataStore((UClassifier) element)
                    && (rect instanceof IEREntityPresentation)) {
                return false;
            }
            // A domain is accepted anywhere.
            if ((ERModelUtils.isDomain((UClassifier) element))) {
                return true;
            }
            // An interface is accepted by a node, but not by a classifier of class type 1.
            if ("interface".equals(element.getStereotypeString())) {
                if (rect instanceof INodePresentation) {
                    return true;
                } else if (rect instanceof IClassifierPresentation) {
                    int type = ((IClassifierPresentation)rect).getClassType();  
                    if (type == 1) {
                        return false;
                    }
                }
            }
            
            // Components and packages accept the remaining classifiers; classifier presentations
            // defer to isLegalMovingContainer.
            if (rect instanceof IComponentPresentation || rect instanceof IPackagePresentation) {
                return true;
            } else if (rect instanceof IClassifierPresentation) {
                if (rect instanceof IClassifierPresentation) {
                    return isLegalMovingContainer(element, null, (IClassifierPresentation) rect);
                }
            }
        }
    } else if (element instanceof UInstance) {
        // A UObject or UComponentInstance is accepted by component, component instance, node and node instance presentations.
        if ((element instanceof UObject) || (element instanceof UComponentInstance)) {
            // Objects and component instances go into component, component instance, node and node
            // instance presentations.
            if ((rect instanceof IComponentPresentation) || (rect instanceof IComponentInstancePresentation)
                    || (rect instanceof INodePresentation) || (rect instanceof INodeInstancePresentation)) {
                return true;
            }
        }
    } else if (element instanceof UProperty) {
        // A UProperty in a classifier presentation is checked by isLegalMovingContainer.
        if (rect instanceof IClassifierPresentation) {
            // Properties dropped on a classifier presentation defer to isLegalMovingContainer.
            return isLegalMovingContainer(element, null, (IClassifierPresentation) rect);
        }
    }

    return false;
}

/**
 * Answers false for every diagram.
 */
public static boolean allowDifferentLevelConnectorEnds(UDiagram diagram) {
    return false;
}
}
