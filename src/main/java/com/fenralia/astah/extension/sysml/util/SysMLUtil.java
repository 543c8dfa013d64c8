/*
 * Static helpers that let the diagram editor treat ordinary classifiers, attributes, association
 * ends, connectors and dependencies as SysML elements. The create and set*Feature methods mark an
 * element with a stereotype and a tagged value whose body is "true". The is* predicates recognise
 * elements by reading those markers back, and most other methods combine the predicates to filter
 * model lists, choose labels and default types, and check containment or generalization. Further
 * methods rebuild or delete presentations when a part's type changes. Item flows are stored as
 * dependencies whose client is the connector and whose tag says whether the supplier is conveyed
 * or is the item property. Many methods read the open project's entity store and per-project name
 * counters through AppState, so a project must be open when they run.
 */
package com.fenralia.astah.extension.sysml.util;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.EREntityImp;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateModelPresentationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.DeleteFromDgmCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.CreationCommandFactory;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.DiagramMode;
import JP.co.obnevio.caddies.jomt.jmodel.AnonymousBoundChecker;
import JP.co.obnevio.caddies.jomt.jmodel.ConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUsagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jmodel.PartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkHelper;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.UModelElementPredicate;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;
import JP.co.obnevio.caddies.jomt.jutil.PresentationCleaner;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.jomt.jview.TypedValue;
import JP.co.obnevio.caddies.jomt.jviewElement.AbstractLabelView;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.USignal;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UActor;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDataType;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleStereotype;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActor;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleConnector;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStereotype;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.util.IExObservable;
import JP.co.obnevio.caddies.uml.util.Searchable;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import com.fenralia.astah.extension.sysml.control.CreateSysMLElementCommand;
import com.fenralia.astah.extension.sysml.control.CreateSysMLModelPresentationCommand;
import com.fenralia.astah.extension.sysml.control.mode.SysmlDiagramDnDMode;
import com.fenralia.astah.extension.sysml.control.mode.SysMLPresentationFactory;
import com.fenralia.astah.extension.sysml.model.BlockPresentation;
import com.fenralia.astah.extension.sysml.model.BlockPresentationUtil;
import com.fenralia.astah.extension.sysml.model.ConstraintPropertyPresentation;
import com.fenralia.astah.extension.sysml.model.IBlockPresentation;
import com.fenralia.astah.extension.sysml.model.IConstraintBlockPresentation;
import com.fenralia.astah.extension.sysml.model.IConstraintParameterPresentation;
import com.fenralia.astah.extension.sysml.model.IConstraintPropertyPresentation;
import com.fenralia.astah.extension.sysml.model.IParametricDgmValuePropertyPresentation;
import com.fenralia.astah.extension.sysml.model.IUnitPresentation;
import com.fenralia.astah.extension.sysml.model.ParametricDgmValuePropertyPresentation;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.DiagramElement;
import unnamed.TypedActionEvent;
import unnamed.Viewport;
import unnamed.CommandDispatcher;

/**
 * sysml extension に関するユーティリティクラスです。
 */
public class SysMLUtil {

    //モデルをcreateするメソッド
    /**
     * item flowモデルを作成します。
     */
    public static UConnector createItemFlow(final EntityStore store,
                                            final UClassifier ns,
                                            final UConnectableElement[] ends,
                                            @SuppressWarnings("unchecked")
                                            final List points) {
        // Builds the connector in ns between the given ends and routing points, then adds the
        // itemflow stereotype to that connector through the same wrapper. The stereotype is only
        // for display; isItemFlow looks solely at the tagged value created next.
        SimpleConnector sc = new SimpleConnector(store);
        UConnector connector = sc.createConnector(ns, ends, points);
        sc.addStereotype("itemflow");
        // The tag is attached after the connector exists because createTaggedValue needs its
        // owner. The value is the string "true", and isItemFlow compares the body with "true"
        // exactly, so any other value leaves the connector a plain one.
        SimpleTaggedValue stv = new SimpleTaggedValue(store);
        stv.createTaggedValue(connector);
        stv.setTag("jude.sysml.itemflow");
        stv.setValue("true");
        return connector;
    }


    /**
     * オーナーパートの候補を得ます。
     */
    public static List getOwnerPartsCandidate(final EntityStore store,
                                              final UConnector connector) {
        // Collects the owner's parts whose type passes isBlock, keeping the owner's part order.
        // Parts typed by interface blocks, value types or plain classes are skipped, and so are
        // untyped parts, because isBlock returns false for null.
        List result = new ArrayList();
        Iterator ite = connector.getOwner().getParts().iterator();
        while (ite.hasNext()) {
            UProperty property = (UProperty) ite.next();
            if (!isBlock(property.getType())) {
                continue;
            }
            result.add(property);

        }
        return result;
    }

    /**
     * 接続されているパートを取得します。
     */
    public static List getConnectedParts(final UConnector connector) {
        // Yields one entry per connector end, in connection order, holding whatever
        // getPartWithPort returns for that end. Two ends reached through the same part therefore
        // put that part in the list twice.
        List result = new ArrayList();
        for (Object o : connector.getConnections()) {
            if (o instanceof UConnectorEnd) {
                UConnectorEnd end = (UConnectorEnd) o;
                UProperty property = end.getPartWithPort();
                result.add(property);
            }
        }
        return result;
    }

    /**
     * ItemProeprtyを取得します。
     * ItemPropertyがまだ定義されていない場合、Nullを返却します。
     */
    public static UProperty getItemProperty(final UConnector connector) {
        // Scans the connector's client dependencies for one tagged as item property with the body
        // "true" and returns its supplier when that supplier is a UProperty. The first match wins.
        // The result is null when there is no such dependency or when its supplier is of another
        // kind.
        Iterator ite = connector.getClientDependencys().iterator();
        while (ite.hasNext()) {
            Object dependency = ite.next();
            if (dependency instanceof UDependency) {
                // The wrapper from SimpleUmlUtil is cast to SimpleDependency, so a UDependency
                // must always map to that wrapper type here; the tag lookup and the supplier are
                // both read through it.
                SimpleDependency sd = (SimpleDependency) SimpleUmlUtil
                        .getSimpleUml((UDependency) dependency);
                UTaggedValue tv = sd
                        .getTaggedValue("jude.sysml.itemflow.itemproperty");
                if (tv != null && "true".equals(tv.getValue().getBody())) {
                    if (sd.getSupplier() instanceof UProperty) {
                        return (UProperty) sd.getSupplier();
                    }
                }
            }
        }
        return null;
    }

    /**
     * ItemPropertyを追加します。
     */
    public static void addItemProperty(final UConnector connector,
                                       final UProperty property) {
        // The store comes from the current project's document rather than from a parameter, so the
        // connector must belong to the open project.
        JomtEntityStore store = AppState.projectContext.getCurrentProject().doc;

        // The dependency runs from the connector as client to the property as supplier. That is
        // the direction getItemProperty and getItemFlowsFromItemProperty search, so swapping the
        // arguments would hide the new item property from both.
        UDependency dependency = new SimpleDependency(store).createDependency(
                connector, property);
        // Each connector presentation is registered as an observer of the property, so changes to
        // the property reach the drawn connector through the observer mechanism.
        for (Object o : connector.getPresentations()) {
            if (o instanceof IConnectorPresentation) {
                property.addObserver((IConnectorPresentation) o);
            }
        }

        // The marker tag goes on the dependency, not on the connector. Without it the dependency
        // looks like an ordinary one to isItemPropertyDependency and to every lookup above.
        SimpleTaggedValue stv = new SimpleTaggedValue(store);
        stv.createTaggedValue(dependency);
        /* タグ名 */
        stv.setTag("jude.sysml.itemflow.itemproperty");
        /* タグ値 */
        stv.setValue("true");
    }

    /**
     * ItemFlow:Conveyを取得します。
     */
    public static List getItemFlowConveys(final UConnector connector) {
        // Unlike getItemProperty, every convey-tagged dependency contributes all of its suppliers.
        // The result can therefore hold several classifiers, and it holds duplicates if two
        // dependencies point at the same one.
        List dependencys = connector.getClientDependencys();
        List convey = new ArrayList();
        Iterator ite = dependencys.iterator();
        while (ite.hasNext()) {
            Object dependency = ite.next();
            if (dependency instanceof UDependency) {
                SimpleDependency sd = (SimpleDependency) SimpleUmlUtil
                        .getSimpleUml((UDependency) dependency);
                UTaggedValue value = sd
                        .getTaggedValue("jude.sysml.itemflow.convey");
                if (value != null
                    && "true".equals(value.getValue().getBody())) {
                    // getSupplier returns a list, hence addAll rather than add.
                    convey.addAll(((UDependency) dependency).getSupplier());
                }
            }
        }
        return convey;
    }

    /**
     * ItemFlowConveyの候補ブロックを取得します。
     */
    public static List getItemFlowConveyCandidateBlocks(final UConnector connector) {
        // Returns the project's blocks in getAllSortedBlocks order minus those the connector
        // already conveys. The connector's own owner block is not excluded here;
        // isItemFlowConveyCandidate is the check that rejects it.
        List result = new ArrayList();
        List conveys = getItemFlowConveys(connector);
        for (Object o : getAllSortedBlocks()) {
            if (!conveys.contains(o)) {
                result.add(o);
            }
        }

        return result;
    }

    /**
     * ItemFlowConveyのValueType候補を取得します。
     */
    public static List getItemFlowConveyCandidateValueTypes(final UConnector connector) {
        // Same filtering as the block variant, applied to value types. A classifier already
        // conveyed is left out, so the list offers only value types that can still be added.
        List result = new ArrayList();
        List conveys = getItemFlowConveys(connector);
        for (Object o : getAllSortedValueTypes()) {
            if (!conveys.contains(o)) {
                result.add(o);
            }
        }

        return result;
    }

    /**
     * AssociationEndから出るConnectorにItemFlowがあるかどうか調べます。
     */
    public static boolean hasItemFlowDependecy(final UModelElement ae) {
        // Only association ends are checked; any other element gives false. The method walks the
        // dependencies where the end is the supplier and returns true at the first client
        // connector that carries the item-flow tag. An end used as item property of an item flow
        // therefore reports true.
        if (ae instanceof UAssociationEnd) {
            for (Object dObj : ae.getSupplierDependencys()) {
                // Every supplier dependency is cast to UDependency, so the list must hold nothing
                // else.
                UDependency dependency = (UDependency) dObj;
                for (Object client : dependency.getClient()) {
                    if (client instanceof UConnector) {
                        if (SysMLUtil.isItemFlow(client)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * ItemFlow:Conveyを削除します。
     */
    public static void DeleteItemFlowConvey(final UConnector connector,
                                            final UClassifier block) {
        // The loop runs over an array snapshot, so the dependencies removed inside the loop do not
        // disturb the iteration over the connector's client dependencies.
        for (Object o : connector.getClientDependencys().toArray()) {
            UDependency dependency = (UDependency) o;
            // Any client dependency whose suppliers include the block is removed, whether or not
            // it carries the convey tag.
            if (dependency.getSupplier().contains(block)) {
                SimpleUmlUtil.getSimpleUml(dependency).remove();
                // Mirrors addItemFlowConvey by detaching the connector presentations from the
                // block. The removed dependency's own observers are not detached here.
                for (Object p : connector.getPresentations()) {
                    if (p instanceof IConnectorPresentation) {
                        block.deleteObserver((IConnectorPresentation) p);
                    }
                }
            }
        }
    }

    /**
     * ItemFlowConveyを追加します。
     */
    public static void addItemFlowConvey(final UConnector connector,
                                         final UClassifier block) {
        // Like addItemProperty, the store is taken from the open project, so the connector must
        // belong to it.
        JomtEntityStore store = AppState.projectContext.getCurrentProject().doc;

        // The connector is the client and the block the supplier, the direction that
        // getItemFlowConveys and getItemFlowsFromConvey read.
        UDependency dependency = new SimpleDependency(store).createDependency(
                connector, block);
        // Both the block and the new dependency get each connector presentation as an observer, so
        // changes to either reach the drawn connector. DeleteItemFlowConvey later detaches only
        // the block.
        for (Object o : connector.getPresentations()) {
            if (o instanceof IConnectorPresentation) {
                block.addObserver((IConnectorPresentation) o);
                dependency.addObserver((IConnectorPresentation) o);
            }
        }

        SimpleTaggedValue stv = new SimpleTaggedValue(store);
        stv.createTaggedValue(dependency);
        /* タグ名 */
        stv.setTag("jude.sysml.itemflow.convey");
        /* タグ値 */
        stv.setValue("true");

    }

    /**
     * ItemFlow:Convey用のDependencyを取得します。
     */
    public static UDependency getItemFlowConveyDependency(final UConnector connector,
                                                          final UClassifier block) {
        // Returns the first client dependency that carries the convey tag, has the connector as
        // client and equals the block as supplier, and whose tag value's toString is "true". Other
        // readers compare getBody instead. The result is null when nothing matches.
        Iterator ite = connector.getClientDependencys().iterator();
        while (ite.hasNext()) {
            Object dependency = ite.next();
            if (dependency instanceof UDependency) {
                SimpleDependency sd = (SimpleDependency) SimpleUmlUtil
                        .getSimpleUml((UDependency) dependency);
                UTaggedValue tv = sd
                        .getTaggedValue("jude.sysml.itemflow.convey");
                if (tv != null) {
                    if (sd.getClient().equals(connector)
                        && sd.getSupplier().equals(block)
                        && "true".equals(tv.getValue().toString())) {
                        return (UDependency) dependency;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Dependencyに対しItemFlowConvey用のタグ付き値を持っているかどうかを判断します。
     */
    public static boolean isItemFlowConveyDependency(final UDependency dependency) {
        // True only when the dependency carries the convey tag and its value's string form equals
        // "true"; client and supplier are not examined.
        SimpleDependency sd = (SimpleDependency) SimpleUmlUtil
                .getSimpleUml(dependency);
        UTaggedValue tv = sd
                .getTaggedValue("jude.sysml.itemflow.convey");
        if (tv != null) {
            if ("true".equals(tv.getValue().toString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dependencyに対しItemFlowProperty用のタグ付き値を持っているかどうかを判断します。
     */
    public static boolean isItemPropertyDependency(final UDependency dependency) {
        // Same test as isItemFlowConveyDependency, but for the item-property tag, so a dependency
        // carrying only the convey tag gives false here.
        SimpleDependency sd = (SimpleDependency) SimpleUmlUtil
                .getSimpleUml(dependency);
        UTaggedValue tv = sd
                .getTaggedValue("jude.sysml.itemflow.itemproperty");
        if (tv != null) {
            if ("true".equals(tv.getValue().toString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * ConveyDependencyを元にItemFlowを検索します。
     */
    public static List getItemFlowsFromConvey(final UClassifier block) {
        // Reverse lookup from the block's side: it keeps the block's supplier dependencies tagged
        // as convey and gathers their client connectors. A connector that conveys the block
        // through two dependencies appears twice.
        List result = new ArrayList();
        Iterator ite = block.getSupplierDependencys().iterator();
        while (ite.hasNext()) {
            Object dependency = ite.next();
            if (dependency instanceof UDependency) {
                SimpleDependency sd = (SimpleDependency) SimpleUmlUtil
                        .getSimpleUml((UDependency) dependency);
                UTaggedValue tv = sd
                        .getTaggedValue("jude.sysml.itemflow.convey");
                if (tv != null) {
                    if ("true".equals(tv.getValue().toString())) {
                        Iterator iteDep = ((UDependency) dependency).getClient()
                                .iterator();
                        while (iteDep.hasNext()) {
                            Object o = iteDep.next();
                            if (o instanceof UConnector) {
                                result.add((UConnector) o);
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * itemPropertyを元にItemFlowを検索します。
     */
    public static List getItemFlowsFromItemProperty(final UProperty property) {
        // Same reverse lookup as getItemFlowsFromConvey, but for dependencies tagged as item
        // property whose supplier is this property.
        List result = new ArrayList();
        Iterator ite = property.getSupplierDependencys().iterator();
        while (ite.hasNext()) {
            Object dependency = ite.next();
            if (dependency instanceof UDependency) {
                SimpleDependency sd = (SimpleDependency) SimpleUmlUtil
                        .getSimpleUml((UDependency) dependency);
                UTaggedValue tv = sd
                        .getTaggedValue("jude.sysml.itemflow.itemproperty");
                if (tv != null) {
                    if ("true".equals(tv.getValue().toString())) {
                        Iterator iteDep = ((UDependency) dependency).getClient()
                                .iterator();
                        while (iteDep.hasNext()) {
                            Object o = iteDep.next();
                            if (o instanceof UConnector) {
                                result.add((UConnector) o);
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Conveyに起因するDependencyを取得します。
     */
    public static List getItemFlowConveyDependencies(final UConnector connector) {
        // Collects every convey-tagged client dependency whose client equals the connector, in the
        // connector's dependency order.
        List result = new ArrayList();
        Iterator ite = connector.getClientDependencys().iterator();
        while (ite.hasNext()) {
            Object dependency = ite.next();
            if (dependency instanceof UDependency) {
                SimpleDependency sd = (SimpleDependency) SimpleUmlUtil
                        .getSimpleUml((UDependency) dependency);
                UTaggedValue tv = sd
                        .getTaggedValue("jude.sysml.itemflow.convey");
                if (tv != null) {
                    if (sd.getClient().equals(
                                              connector)
                        && "true".equals(tv.getValue().toString())) {
                        result.add((UDependency) dependency);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Itemを規定するDependencyを取得します。
     */
    public static UDependency getItemPropertyDependency(final UConnector connector) {
        // Returns the first item-property dependency whose client equals the connector, or null;
        // it is the dependency counterpart of getItemProperty.
        Iterator ite = connector.getClientDependencys().iterator();
        while (ite.hasNext()) {
            Object dependency = ite.next();
            if (dependency instanceof UDependency) {
                SimpleDependency sd = (SimpleDependency) SimpleUmlUtil
                        .getSimpleUml((UDependency) dependency);
                UTaggedValue tv = sd
                        .getTaggedValue("jude.sysml.itemflow.itemproperty");
                if (tv != null) {
                    if (sd.getClient().equals(
                                              connector)
                        && "true".equals(tv.getValue().toString())) {
                        return (UDependency) dependency;
                    }
                }
            }
        }
        return null;
    }

    /**
     * ItemFlowを導くモデルを探索します。
     */
    public static List searchRelatedElements(final Searchable model) {
        // Blocks are searched through convey dependencies and other properties through
        // item-property dependencies; anything else yields an empty list. isBlock is tested first,
        // so a block never takes the property path.
        List cons = new ArrayList();
        if (isBlock(model)) {
            cons = getItemFlowsFromConvey((UClassifier) model);
        } else if (model instanceof UProperty) {
            cons = getItemFlowsFromItemProperty((UProperty) model);
        }
        List result = new ArrayList();
        Iterator ite = cons.iterator();
        while (ite.hasNext()) {
            // Each found connector is wrapped in a TypedValue with the kind "normal".
            TypedValue entry = new TypedValue("normal",
                                                            (UConnector) ite.next());
            result.add(entry);
        }
        return result;
    }

    /**
     * Blockモデルを生成します。
     */
    public static UClassifier createBlock(final EntityStore store,
                                          final UNamespace ns,
                                          String name) {
        // Creates the class in ns, then names it, stereotypes it and tags it. The tags need the
        // class to exist first because createTaggedValue attaches to it.
        SimpleClass sc = new SimpleClass(store);
        UClassifier uc = sc.createClass(ns);
        // A null name gets the localized block label followed by the project's block counter. With
        // the label "Block" and the counter at 3, the name is "Block3" and the counter becomes 4.
        // An explicit name leaves the counter untouched.
        if (name == null) {
            name = MessageBundles.getProjectViewProps().getProperty("sysml.block.label")
                   + AppState.projectContext.getCurrentProject().blockNum++;
        }
        sc.setName(name);
        // The block stereotype is created on the new class and named "block", which is also the
        // keyword getKindKeyword reports.
        JSimpleStereotype ss = new JSimpleStereotype(store);
        ss.createStereotype(uc);
        ss.setName("block");

        // This tag with "true" is what isBlock reads; the stereotype alone does not make isBlock
        // true.
        SimpleTaggedValue stv = new SimpleTaggedValue(store);
        stv.createTaggedValue(uc);
        stv.setTag("jude.sysml.block");
        stv.setValue("true");

        SimpleTaggedValue stvStereo = new SimpleTaggedValue(store);
        // ss.getElement() is the stereotype element, so the editable and orderchangeable tags,
        // both "false", belong to the stereotype, not to the class.
        stvStereo.createTaggedValue((UModelElement) ss.getElement());
        stvStereo.setTag("jude.stereotype.editable");
        stvStereo.setValue("false");

        stvStereo = new SimpleTaggedValue(store);
        stvStereo.createTaggedValue((UModelElement) ss.getElement());
        stvStereo.setTag("jude.stereotype.orderchangeable");
        stvStereo.setValue("false");

        return uc;
    }

    /**
     * InterfaceBlockモデルを生成します。
     */
    public static UClassifier createInterfaceBlock(final EntityStore store,
                                                   final UNamespace ns,
                                                   String name) {
        // Same sequence as createBlock with the interface-block label, counter, stereotype and
        // tag. isInterfaceBlock reads the tag set below, and isBlock stays false for the result.
        SimpleClass sc = new SimpleClass(store);
        UClassifier uc = sc.createClass(ns);
        if (name == null) {
            name = MessageBundles.getProjectViewProps().getProperty("sysml.interfaceblock.label")
                   + AppState.projectContext.getCurrentProject().interfaceBlockNum++;
        }
        sc.setName(name);
        JSimpleStereotype ss = new JSimpleStereotype(store);
        ss.createStereotype(uc);
        ss.setName("interfaceBlock");

        SimpleTaggedValue stv = new SimpleTaggedValue(store);
        stv.createTaggedValue(uc);
        stv.setTag("jude.sysml.interfaceblock");
        stv.setValue("true");

        SimpleTaggedValue stvStereo = new SimpleTaggedValue(store);
        stvStereo.createTaggedValue((UModelElement) ss.getElement());
        stvStereo.setTag("jude.stereotype.editable");
        stvStereo.setValue("false");

        stvStereo = new SimpleTaggedValue(store);
        stvStereo.createTaggedValue((UModelElement) ss.getElement());
        stvStereo.setTag("jude.stereotype.orderchangeable");
        stvStereo.setValue("false");

        return uc;
    }

    /**
     * ConstraintBlockモデルを生成します。
     */
    public static UClassifier createConstraintBlock(final EntityStore store,
                                                    final UNamespace ns,
                                                    String name) {
        // Same sequence as createBlock, but the stereotype is named "constraint" while the tag is
        // the constraint-block tag that isConstraintBlock reads.
        SimpleClass sc = new SimpleClass(store);
        UClassifier uc = sc.createClass(ns);
        if (name == null) {
            name = MessageBundles.getProjectViewProps().getProperty("sysml.constraintblock.label")
                   + AppState.projectContext.getCurrentProject().constraintBlockNum++;
        }
        sc.setName(name);
        JSimpleStereotype ss = new JSimpleStereotype(store);
        ss.createStereotype(uc);
        ss.setName("constraint");

        SimpleTaggedValue stv = new SimpleTaggedValue(store);
        stv.createTaggedValue(uc);
        stv.setTag("jude.sysml.constraintblock");
        stv.setValue("true");

        SimpleTaggedValue stvStereo = new SimpleTaggedValue(store);
        stvStereo.createTaggedValue((UModelElement) ss.getElement());
        stvStereo.setTag("jude.stereotype.editable");
        stvStereo.setValue("false");

        stvStereo = new SimpleTaggedValue(store);
        stvStereo.createTaggedValue((UModelElement) ss.getElement());
        stvStereo.setTag("jude.stereotype.orderchangeable");
        stvStereo.setValue("false");

        return uc;
    }

    /**
     * ValueTypeモデルを生成します。
     */
    public static UClassifier createValueType(final EntityStore store,
                                              final UNamespace ns,
                                              String name) {
        // Same sequence as createBlock for value types. createNewClassModel and the default-type
        // helpers also create types through this method.
        SimpleClass sc = new SimpleClass(store);
        UClassifier uc = sc.createClass(ns);
        if (name == null) {
            name = MessageBundles.getProjectViewProps().getProperty("sysml.valuetype.label")
                   + AppState.projectContext.getCurrentProject().valueTypeNum++;
        }
        sc.setName(name);
        JSimpleStereotype ss = new JSimpleStereotype(store);
        ss.createStereotype(uc);
        ss.setName("valueType");

        SimpleTaggedValue stv = new SimpleTaggedValue(store);
        stv.createTaggedValue(uc);
        stv.setTag("jude.sysml.valuetype");
        stv.setValue("true");

        SimpleTaggedValue stvStereo = new SimpleTaggedValue(store);
        stvStereo.createTaggedValue((UModelElement) ss.getElement());
        stvStereo.setTag("jude.stereotype.editable");
        stvStereo.setValue("false");

        stvStereo = new SimpleTaggedValue(store);
        stvStereo.createTaggedValue((UModelElement) ss.getElement());
        stvStereo.setTag("jude.stereotype.orderchangeable");
        stvStereo.setValue("false");

        return uc;
    }

    /**
     * Unitモデルを生成します。
     */
    public static UClassifier createUnit(final EntityStore store,
                                         final UNamespace ns,
                                         String name) {
        // Same start as createBlock, but a unit additionally gets symbol, description and
        // definition-URI tags.
        SimpleClass sc = new SimpleClass(store);
        UClassifier uc = sc.createClass(ns);
        if (name == null) {
            name = MessageBundles.getProjectViewProps().getProperty("sysml.unit.label")
                   + AppState.projectContext.getCurrentProject().unitNum++;
        }
        sc.setName(name);
        JSimpleStereotype ss = new JSimpleStereotype(store);
        ss.createStereotype(uc);
        ss.setName("unit");

        SimpleTaggedValue stv = new SimpleTaggedValue(store);
        stv.createTaggedValue(uc);
        stv.setTag("jude.sysml.unit");
        stv.setValue("true");

        // The three extra tags are created with empty values so they exist for later edits; only
        // the unit tag set above decides isUnit.
        stv = new SimpleTaggedValue(store);
        stv.createTaggedValue(uc);
        stv.setTag("jude.sysml.unit.symbol");
        stv.setValue("");

        stv = new SimpleTaggedValue(store);
        stv.createTaggedValue(uc);
        stv.setTag("jude.sysml.unit.description");
        stv.setValue("");

        stv = new SimpleTaggedValue(store);
        stv.createTaggedValue(uc);
        stv.setTag("jude.sysml.unit.definitionuri");
        stv.setValue("");

        SimpleTaggedValue stvStereo = new SimpleTaggedValue(store);
        stvStereo.createTaggedValue((UModelElement) ss.getElement());
        stvStereo.setTag("jude.stereotype.editable");
        stvStereo.setValue("false");

        stvStereo = new SimpleTaggedValue(store);
        stvStereo.createTaggedValue((UModelElement) ss.getElement());
        stvStereo.setTag("jude.stereotype.orderchangeable");
        stvStereo.setValue("false");

        return uc;
    }

    /**
     * QuantityKindモデルを生成します。
     */
    public static UClassifier createQuantityKind(final EntityStore store,
                                                 final UNamespace ns,
                                                 String name) {
        // Mirrors createUnit with the quantity-kind label, counter, stereotype and tags.
        SimpleClass sc = new SimpleClass(store);
        UClassifier uc = sc.createClass(ns);
        if (name == null) {
            name = MessageBundles.getProjectViewProps().getProperty("sysml.quantitykind.label")
                   + AppState.projectContext.getCurrentProject().quantityKindNum++;
        }
        sc.setName(name);
        JSimpleStereotype ss = new JSimpleStereotype(store);
        ss.createStereotype(uc);
        ss.setName("quantityKind");

        SimpleTaggedValue stv = new SimpleTaggedValue(store);
        stv.createTaggedValue(uc);
        stv.setTag("jude.sysml.quantitykind");
        stv.setValue("true");

        stv = new SimpleTaggedValue(store);
        stv.createTaggedValue(uc);
        stv.setTag("jude.sysml.quantitykind.symbol");
        stv.setValue("");

        stv = new SimpleTaggedValue(store);
        stv.createTaggedValue(uc);
        stv.setTag("jude.sysml.quantitykind.description");
        stv.setValue("");

        stv = new SimpleTaggedValue(store);
        stv.createTaggedValue(uc);
        stv.setTag("jude.sysml.quantitykind.definitionuri");
        stv.setValue("");

        SimpleTaggedValue stvStereo = new SimpleTaggedValue(store);
        stvStereo.createTaggedValue((UModelElement) ss.getElement());
        stvStereo.setTag("jude.stereotype.editable");
        stvStereo.setValue("false");

        stvStereo = new SimpleTaggedValue(store);
        stvStereo.createTaggedValue((UModelElement) ss.getElement());
        stvStereo.setTag("jude.stereotype.orderchangeable");
        stvStereo.setValue("false");

        return uc;
    }

    /**
     * ConstraintPropertyAttributeをConstraintProperty用のAssociationEndで実装します。
     */
    public static UProperty createConstraintProperty(final EntityStore store,
                                                     final UNamespace ns,
                                                     final UClassifier owner,
                                                     final UClassifier type) {
        // The part is named from the constraint-property label plus the project counter, which
        // advances on every call because this overload takes no name.
        UAssociationEnd ae = new SimpleAssociationEnd(store).createPart(ns, owner, type,
                                                                        MessageBundles.getProjectViewProps().getProperty(
                                                                                                               "sysml.constraint_property.label")
                                                                        + AppState.projectContext.getCurrentProject().constraintPropertyNum++);
        // Only the stereotype is added here. isConstraintProperty also needs the owner to be a
        // block or constraint block and the type to be a constraint block, so the createPart
        // arguments decide whether the result is recognised.
        setConstraintPropertyStereotype(store, ae);
        return ae;
    }

    /**
     * ConstraintPropertyAttributeをConstraintProperty用のAssociationEndで実装します。
     */
    public static UProperty createConstraintProperty(final EntityStore store,
                                                     final UNamespace ns,
                                                     final UClassifier owner,
                                                     final UClassifier type,
                                                     final String name) {
        // The explicit name is used as is, so the constraint-property counter does not change.
        UAssociationEnd ae = new SimpleAssociationEnd(store).createPart(ns, owner, type,
                                                                        name);
        setConstraintPropertyStereotype(store, ae);
        return ae;
    }

    /**
     * ConstraintProperty用のステレオタイプを設定します。
     */
    public static void setConstraintPropertyStereotype(final EntityStore store,
                                                       final UProperty ae) {
        // This stereotype gets no editable or orderchangeable tags, because
        // setUnEditableAndUnOrderChangeableStereotype accepts only the three feature stereotype
        // names.
        JSimpleStereotype ss = new JSimpleStereotype(store);
        ss.createStereotype(ae);
        ss.setName("constraintProperty");
    }

    /**
     * Every call advances the counter even if the caller discards the name. Two calls with the
     * counter at 0 yield the label with 0 and then with 1.
     */
    public static String getNewFlowPropertyName() {
        return MessageBundles.getProjectViewProps().getProperty("sysml.flowproperty.label")
               + AppState.projectContext.getCurrentProject().flowPropertyNum++;
    }

    /**
     * The stereotype is added first because getStereotype finds it by name. The direction tag then
     * defaults to FLOW_DIRECTION.in in string form, which getDirection(UAttribute) parses back.
     */
    public static void setFlowPropertyFeature(final EntityStore store,
                                              final UFeature f) {
        SimpleProperty sp = new SimpleProperty(store, f);
        sp.addStereotype("flowProperty");
        setUnEditableAndUnOrderChangeableStereotype(sp
                .getStereotype("flowProperty"));
        sp.addTaggedValue("jude.sysml.flowproperty.direction",
                          SysMLUtil$FLOW_DIRECTION.in.toString());
    }

    /**
     * Advances the value-property counter on every call, like getNewFlowPropertyName.
     */
    public static String getNewValuePropertyName() {
        return MessageBundles.getProjectViewProps().getProperty("sysml.values.label")
               + AppState.projectContext.getCurrentProject().valuesNum++;
    }

    /**
     * Unlike a flow property, a value property gets no direction tag, only its stereotype and the
     * stereotype's locking tags.
     */
    public static void setValuePropertyFeature(final EntityStore store,
                                               final UFeature f) {
        SimpleProperty sp = new SimpleProperty(store, f);
        sp.addStereotype("valueProperty");
        setUnEditableAndUnOrderChangeableStereotype(sp
                .getStereotype("valueProperty"));
    }

    /**
     * Advances the constraint-parameter counter on every call.
     */
    public static String getNewConstraintParameterName() {
        return MessageBundles.getProjectViewProps().getProperty("sysml.constraint_parameters.label")
               + AppState.projectContext.getCurrentProject().constraintParameterNum++;
    }

    /**
     * isConstraintParameter recognises the feature by this stereotype name alone.
     */
    public static void setConstraintParameterFeature(final EntityStore store,
                                                     final UFeature feature) {
        SimpleProperty sp = new SimpleProperty(store, feature);
        sp.addStereotype("constraintParameter");
        setUnEditableAndUnOrderChangeableStereotype(sp
                .getStereotype("constraintParameter"));
    }

    /**
     * Only the constraintParameter, valueProperty and flowProperty stereotypes receive the two
     * "false" tags. Any other stereotype passed in is left unchanged, and the stereotype wrapper
     * uses the open project's store.
     */
    public static void setUnEditableAndUnOrderChangeableStereotype(final UStereotype stereotype){
        JomtEntityStore es = AppState.projectContext.getCurrentProject().doc;
        SimpleStereotype ss = new SimpleStereotype(es, stereotype);
        if("constraintParameter".equals(ss.getName()) ||
                "valueProperty".equals(ss.getName()) ||
                "flowProperty".equals(ss.getName())){
            SimpleTaggedValue stvStereo = new SimpleTaggedValue(es);
            stvStereo.createTaggedValue((UModelElement) ss.getElement());
            stvStereo.setTag("jude.stereotype.editable");
            stvStereo.setValue("false");

            stvStereo = new SimpleTaggedValue(es);
            stvStereo.createTaggedValue((UModelElement) ss.getElement());
            stvStereo.setTag("jude.stereotype.orderchangeable");
            stvStereo.setValue("false");
        }
    }

    /**
     * すべてのBlockモデルを取得します。
     *
     * @return List<UClassifier>
     */
    public static List getAllSortedBlocks() {
        // Filters the store's sorted classifier list with isBlock, keeping the store's order.
        List result = new ArrayList();
        JomtEntityStore em = AppState.projectContext.getCurrentProject().doc;
        for (Object o : em.getSortedClassifiers()) {
            if (isBlock(o)) {
                result.add((UClassifier) o);
            }
        }
        return result;
    }

    /**
     * すべてのValueTypeモデルを取得します。
     *
     * @return List<UClassifier>
     */
    public static List getAllSortedValueTypes() {
        // Same filter as getAllSortedBlocks with isValueType.
        List result = new ArrayList();
        JomtEntityStore em = AppState.projectContext.getCurrentProject().doc;
        for (Object o : em.getSortedClassifiers()) {
            if (isValueType(o)) {
                result.add((UClassifier) o);
            }
        }
        return result;
    }



    // 種別チェック用メソッド
    /**
     * Blockか否かを判断します。
     */
    public static boolean isBlock(final Object model) {
        // Null gives false, and so do special classifier kinds rejected by isPlainClassifier.
        // Otherwise the block tag must be present with a body of exactly "true", so "TRUE" or a
        // missing tag give false.
        if (model == null) {
            return false;
        }
        if (isPlainClassifier(model)) {
            UTaggedValue value = ERModelUtils.getTaggedValue(
                                                                (UClassifier) model,
                                                                "jude.sysml.block");
            if (value != null) {
                return "true".equals(value.getValue().getBody());
            }
        }
        return false;
    }

    /**
     * InterfaceBlockか否かを判断します。
     */
    public static boolean isInterfaceBlock(final Object model) {
        // Same rule as isBlock with the interface-block tag, so a class created by createBlock is
        // not an interface block.
        if (model == null) {
            return false;
        }
        if (isPlainClassifier(model)) {
            UTaggedValue value = ERModelUtils.getTaggedValue(
                                                                (UClassifier) model,
                                                                "jude.sysml.interfaceblock");
            if (value != null) {
                return "true".equals(value.getValue().getBody());
            }
        }
        return false;
    }

    /**
     * ConstraintBlockか否かを判断します。
     */
    public static boolean isConstraintBlock(final Object model) {
        // Same rule as isBlock with the constraint-block tag.
        if (model == null) {
            return false;
        }
        if (isPlainClassifier(model)) {
            UTaggedValue value = ERModelUtils.getTaggedValue(
                                                                (UClassifier) model,
                                                                "jude.sysml.constraintblock");
            if (value != null) {
                return "true".equals(value.getValue().getBody());
            }
        }
        return false;
    }

    /**
     * ValueTypeか否かを判断します。
     */
    public static boolean isValueType(final Object model) {
        // Same rule as isBlock with the value-type tag.
        if (model == null) {
            return false;
        }
        if (isPlainClassifier(model)) {
            UTaggedValue value = ERModelUtils.getTaggedValue(
                                                                (UClassifier) model,
                                                                "jude.sysml.valuetype");
            if (value != null) {
                return "true".equals(value.getValue().getBody());
            }
        }
        return false;
    }

    /**
     * 特殊な種別ではない、通常のクラスとして扱えるClassifierか否かを判断します。
     */
    private static boolean isPlainClassifier(final Object model) {
        // Accepts only UClassifier instances that are none of the listed metaclasses and none of
        // the ER-based kinds checked through ERModelUtils. The instanceof UClassifier test comes
        // first and && short-circuits, so the casts in the ERModelUtils calls only ever see
        // classifiers.
        return (model instanceof UClassifier
                && !(model instanceof EREntity)
                && !(model instanceof UActor)
                && !(model instanceof UArtifact)
                && !(model instanceof UClassifierInState)
                && !(model instanceof UClassifierRole)
                && !(model instanceof UComponent)
                && !(model instanceof UDataType)
                && !(model instanceof UNode)
                && !(model instanceof USignal)
                && !(model instanceof USubsystem)
                && !(model instanceof UUseCase)
                && !ERModelUtils.isDataStore((UClassifier) model)
                && !ERModelUtils.isExternalEntity((UClassifier) model)
                && !ERModelUtils.isRequirement((UClassifier) model)
                && !ERModelUtils.isTestCase((UClassifier) model)
                );
    }

    /**
     * Unitか否かを判断します。
     */
    public static boolean isUnit(final Object model) {
        // Same tag rule as isBlock with the unit tag.
        if (model == null) {
            return false;
        }
        if (isPlainClassifier(model)) {
            UTaggedValue value = ERModelUtils.getTaggedValue(
                                                                (UClassifier) model,
                                                                "jude.sysml.unit");
            if (value != null) {
                return "true".equals(value.getValue().getBody());
            }
        }
        return false;
    }


    /**
     * QuantityKindか否かを判断します。
     */
    public static boolean isQuantityKind(final Object model) {
        // Same tag rule as isBlock with the quantity-kind tag.
        if (model == null) {
            return false;
        }
        if (isPlainClassifier(model)) {
            UTaggedValue value = ERModelUtils.getTaggedValue(
                                                                (UClassifier) model,
                                                                "jude.sysml.quantitykind");
            if (value != null) {
                return "true".equals(value.getValue().getBody());
            }
        }
        return false;
    }


    /**
     * Unit属性か否かの判断をします。
     */
    public static boolean isUnitAttribute(final Object model) {
        // Decided by the attribute's stereotype string being exactly "unit", not by a tagged value
        // or by its type. An attribute typed by a unit classifier but without that stereotype is
        // therefore not a unit attribute.
        if (model == null) {
            return false;
        }
        if (model instanceof UAttribute) {
            UAttribute av = (UAttribute) model;
            if ("unit".equals(av.getStereotypeString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * QuantityKind属性か否かの判断をします。
     */
    public static boolean isQuantityKindAttribute(final Object model) {
        // Same as isUnitAttribute with the stereotype string "quantityKind".
        if (model == null) {
            return false;
        }
        if (model instanceof UAttribute) {
            UAttribute av = (UAttribute) model;
            if ("quantityKind".equals(av.getStereotypeString())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Blockを表すタグの名前を取得します。
     *
     * @return Blockのタグ名
     */
    public static String getBlockTagKey() {
        // Returns the same tag key that isBlock and createBlock use, for callers that need to find
        // the block tag themselves.
        return "jude.sysml.block";
    }

    /**
     * モデルに対し適切なキーワードを返却します。
     */
    public static String getKindKeyword(final Object model) {
        // The checks run in a fixed order and the first match wins, so a classifier carrying both
        // the block and the value-type tags reports "block". Classifiers with no SysML tag fall
        // through to the actor, interface and use case checks. Anything else, including null and
        // non-classifiers, returns null.
        if (isBlock(model)) {
            return "block";
        }
        if (isConstraintBlock(model)) {
            return "constraint";
        }
        if (isInterfaceBlock(model)) {
            return "interfaceBlock";
        }
        if (isValueType(model)) {
            return "valueType";
        }
        if (isUnit(model)) {
            return "unit";
        }
        if (isQuantityKind(model)) {
            return "quantityKind";
        }
        if (model instanceof UClassifier) {
            if (AnonymousBoundChecker.isActorClassifier((UClassifier) model)) {
                return "actor";
            }
            if (AnonymousBoundChecker.isInterfaceClassifier((UClassifier) model)) {
                return "interface";
            }
            if (model instanceof UUseCase) {
                return "usecase";
            }
        }
        return null;
    }

    /**
     * DnDModeを設定します。
     */
    public static void setDnDMode(final DiagramView dv) {
        // Chooses a drag-and-drop mode and a line shape from the exact diagram type string. The
        // block definition, internal block and parametric diagrams load their mode class by a name
        // held in the props. Requirement, class and use case diagrams use SysmlDiagramDnDMode
        // directly, and every other type is handed to JomtUtilities2.
        UDiagram diagram = dv.getDiagram();
        // The initial "line" value is replaced in each SysML branch before it is used, so it never
        // reaches a view.
        String lineShape = "line";
        if (diagram.getDiagramType().equals("BlockDefinition Diagram")) {
            ConfigReader props = MessageBundles.getJudeProps();
            DiagramMode dnd = null;
            if (props != null) {
                try {
                    // The class name comes from the props. If the property is missing or the class
                    // cannot be instantiated, the exception is printed, and the line shape and
                    // icon settings below are skipped for this view. When getJudeProps returns
                    // null, nothing is set at all.
                    Class c = Class.forName(props.getProperty("jude.block_definition_diagram_drag_and_drop_mode_manager"));
                    dnd = (DiagramMode) c.newInstance();
                    // Attaching the view is what installs the mode; the local reference is dropped
                    // when the method returns.
                    dnd.attachView(dv);

                    lineShape = AppState.settings
                            .getString("sysml.blockdefinition_diagram.line_shape.selected");
                    AppState.viewContext.setLineShape(dv, lineShape);
                    boolean isIconDisplay = AppState.settings.getBoolean(
                                    "diagram.editor.icon_button");
                    AppState.viewContext.setIconButton(dv, isIconDisplay);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (diagram.getDiagramType().equals("InternalBlock Diagram")) {
            ConfigReader props = MessageBundles.getJudeProps();
            DiagramMode dnd = null;
            if (props != null) {
                try {
                    // Same pattern as the block definition branch, with the internal block
                    // diagram's mode property and line-shape setting.
                    Class c = Class.forName(props.getProperty("jude.internal_block_diagram_drag_and_drop_mode_manager"));
                    dnd = (DiagramMode) c.newInstance();
                    dnd.attachView(dv);

                    lineShape = AppState.settings
                            .getString("sysml.internaldefinition_diagram.line_shape.selected");
                    AppState.viewContext.setLineShape(dv, lineShape);
                    boolean isIconDisplay = AppState.settings.getBoolean(
                                    "diagram.editor.icon_button");
                    AppState.viewContext.setIconButton(dv, isIconDisplay);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (diagram.getDiagramType().equals("Parametric Diagram")) {
            ConfigReader props = MessageBundles.getJudeProps();
            DiagramMode dnd = null;
            if (props != null) {
                try {
                    // Same pattern with the parametric diagram's mode property and line-shape
                    // setting.
                    Class c = Class.forName(props.getProperty("jude.parametrix_diagram_drag_and_drop_mode_manager"));
                    dnd = (DiagramMode) c.newInstance();
                    dnd.attachView(dv);

                    lineShape = AppState.settings
                            .getString("sysml.parametric_diagram.line_shape.selected");
                    AppState.viewContext.setLineShape(dv, lineShape);
                    boolean isIconDisplay = AppState.settings
                            .getBoolean("diagram.editor.icon_button");
                    AppState.viewContext.setIconButton(dv, isIconDisplay);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (diagram.getDiagramType().equals("Requirement Diagram")) {
            // No props lookup and no try block here, so these three branches always set the mode,
            // the line shape and the icon button.
            DiagramMode dnd = null;
            dnd = new SysmlDiagramDnDMode();
            dnd.attachView(dv);

            lineShape = AppState.settings
                    .getString("uml.requirement_diagram.line_shape.selected");
            AppState.viewContext.setLineShape(dv, lineShape);
            boolean isIconDisplay = AppState.settings
                    .getBoolean("diagram.editor.icon_button");
            AppState.viewContext.setIconButton(dv, isIconDisplay);

        } else if (diagram.getDiagramType().equals("Class Diagram")) {
            DiagramMode dnd = null;
            dnd = new SysmlDiagramDnDMode();
            dnd.attachView(dv);

            lineShape = AppState.settings
                    .getString("uml.class_diagram.line_shape.selected");
            AppState.viewContext.setLineShape(dv, lineShape);
            boolean isIconDisplay = AppState.settings
                    .getBoolean("diagram.editor.icon_button");
            AppState.viewContext.setIconButton(dv, isIconDisplay);

        } else if (diagram.getDiagramType().equals("UseCase Diagram")) {
            DiagramMode dnd = null;
            dnd = new SysmlDiagramDnDMode();
            dnd.attachView(dv);

            lineShape = AppState.settings
                    .getString("uml.usecase_diagram.line_shape.selected");
            AppState.viewContext.setLineShape(dv, lineShape);
            boolean isIconDisplay = AppState.settings
                    .getBoolean("diagram.editor.icon_button");
            AppState.viewContext.setIconButton(dv, isIconDisplay);

        } else {
            // Diagram types not listed above get the default behaviour of JomtUtilities2.
            JomtUtilities2.setDnDMode(dv);
        }
    }

    /**
     * 図のダブルクリックで作るものを返します。ブロック定義図にはブロック、内部ブロック図ではブロックの中に
     * パート、パラメトリック図には制約プロパティ。ほかの図は JomtUtilities2 に任せます。
     */
    public static TypedActionEvent autoCreateComponetForSpecialDgm(MouseEvent e, DiagramView view,
            Viewport viewport, IRectPresentation container) {
        // On an internal block diagram a part-creation event is returned only when the click lands
        // in a classifier presentation. Otherwise the result is null, meaning nothing is created,
        // and JomtUtilities2 is not consulted.
        UDiagram diagram = view.getDiagram();
        if (isInternalBlockDiagram(diagram)) {
            return container instanceof IClassifierPresentation
                    ? CreationCommandFactory.createPartCommand(e, view, viewport, container) : null;
        }
        ILabelPresentation presentation;
        if (isBlockDefinitionDiagram(diagram)) {
            // Block definition diagrams get a new block presentation and parametric diagrams a
            // constraint-property presentation. Both are built without models and handed to
            // CreateSysMLElementCommand.
            presentation = (ILabelPresentation) SysMLPresentationFactory.createBlockPresentation(diagram);
        } else if (isParametricDiagram(diagram)) {
            presentation = (ILabelPresentation) SysMLPresentationFactory.createParametricDgmAssociationEndPresentation();
        } else {
            return JomtUtilities2.autoCreateComponetForSpecialDgm(e, view, viewport, container);
        }
        // The mouse position is converted from view to model coordinates through the viewport
        // before it becomes the presentation's location.
        presentation.setLocation(new Pnt2d(viewport.toModelX(e.getX()), viewport.toModelY(e.getY())));
        // One less than the diagram's minimum depth gives the new presentation a smaller depth
        // than every existing one; a minimum of 5 gives 4.
        presentation.setDepth(PresentationUtil.getMinDepth(diagram) - 1);
        CreateSysMLElementCommand command = new CreateSysMLElementCommand();
        command.setPresentation(presentation);
        command.setDiagram(diagram);
        command.setShiftDown(e.isShiftDown());
        // The action name "CreateSysMLElement" and the command travel inside the event. Source, id
        // and modifiers are copied from the mouse event, so the handler still sees the same keys.
        return new TypedActionEvent(e.getSource(), e.getID(), "CreateSysMLElement", command, e.getModifiers());
    }

    /**
     * モデルがInternalBlockDiagramか否かを判断します。
     */
    public static boolean isInternalBlockDiagram(final Object object) {
        // Compares the diagram type string exactly; null and objects that are not diagrams give
        // false.
        if (object == null) {
            return false;
        }
        if (object instanceof UDiagram) {
            if (((UDiagram) object).getDiagramType().equals("InternalBlock Diagram")) {
                return true;
            }
        }
        return false;
    }

    /**
     * モデルがParametricDiagramか否かを判断します。
     */
    public static boolean isParametricDiagram(final Object object) {
        // Exact type-string test for parametric diagrams, false for null and for non-diagrams.
        if (object == null) {
            return false;
        }

        if (object instanceof UDiagram) {
            if (((UDiagram) object).getDiagramType().equals("Parametric Diagram")) {
                return true;
            }
        }
        return false;
    }

    /**
     * モデルがBlockDefinitionDiagramか否かを判断します。
     */
    public static boolean isBlockDefinitionDiagram(final Object object) {
        // Exact type-string test for block definition diagrams, false for null and for
        // non-diagrams.
        if (object == null) {
            return false;
        }

        if (object instanceof UDiagram) {
            if (((UDiagram) object).getDiagramType().equals("BlockDefinition Diagram")) {
                return true;
            }
        }
        return false;
    }

    /**
     * TypeMatcherを指定し、名前から既存の型となるモデルを取得します。
     */
    public static Object getExistedTypeQuantityKind(String fullName, final UModelElement baseModel) {
        // Each getExisted* wrapper only picks the predicate that filters candidates by kind, then
        // delegates to getExistedType.
        UModelElementPredicate typeMatcher = new QuantityKindMatcher();
        return getExistedType(fullName, baseModel, typeMatcher);
    }

    public static Object getExistedTypeUnit(String fullName, final UModelElement baseModel) {
        UModelElementPredicate typeMatcher = new UnitMatcher();
        return getExistedType(fullName, baseModel, typeMatcher);
    }

    public static Object getExistedTypeValueType(String fullName, final UModelElement baseModel) {
        UModelElementPredicate typeMatcher = new ValueTypeMatcher();
        return getExistedType(fullName, baseModel, typeMatcher);
    }

    public static Object getExistedTypeBlockOrValueType(String fullName, final UModelElement baseModel) {
        UModelElementPredicate typeMatcher = new BlockOrValueTypeMatcher();
        return getExistedType(fullName, baseModel, typeMatcher);
    }

    public static Object getExistedPartType(String fullName, final UModelElement baseModel) {
        UModelElementPredicate typeMatcher = new PartTypeMatcher();
        return getExistedType(fullName, baseModel, typeMatcher);
    }

    public static Object getExistedTypeConstraintBlock(String fullName, final UModelElement baseModel){
        UModelElementPredicate typeMatcher = new ConstraintBlockMatcher();
        return getExistedType(fullName, baseModel, typeMatcher);
    }

    public static Object getExistedType(String fullName, final UModelElement baseModel,
                                        UModelElementPredicate typeMatcher) {
        // Searches among UClassifier models and passes false as findOnly.
        String metamodel = UClassifier.class.toString();
        boolean isNoCreateNewClassBox = false;
        return getExistedType(fullName, metamodel, baseModel, isNoCreateNewClassBox, typeMatcher);
    }

    public static Object getExistedType(String fullName, String metamodel,
                                        final UModelElement baseModel, boolean findOnly, UModelElementPredicate typeMatcher) {
        // A null or empty name returns null without touching the project.
        Object type = null;
        if (fullName == null || fullName.equals("")) {
            return type;
        }
        JomtEntityStore model = AppState.projectContext.getCurrentProject().doc;
        // The store derives the delimiter by inspecting fullName, and that delimiter is handed to
        // the model lookup.
        String pkgDelimiter = model.getPackageDelimiter(fullName);
        List elements = JomtUtilities.getModels(fullName, metamodel, baseModel,
                                                findOnly, typeMatcher, pkgDelimiter);
        if (elements.size() == 0) {
            return type;
        }
        // A single match is returned unless it is an EREntityImp, in which case the result stays
        // null.
        if (elements.size() == 1) {
            if (!(elements.get(0) instanceof EREntityImp)) {
                type = elements.get(0);
            }
        } else if (elements.size() > 1) {
            // With several matches, the first is taken when AppState.isEnabled() is true or
            // messages are suppressed. Otherwise JomtUtilities.getType chooses among them, given
            // their labels from getModelLabels.
            if (AppState.isEnabled() || MessageView.getSuppressed()) {
                type = elements.get(0);
            } else {
                type = JomtUtilities.getType(elements, JomtUtilities.getModelLabels(elements));
            }
        }
        return type;
    }

    public static boolean isTargetModel(String type, final UModelElement baseModel) {
        return JomtUtilities.isTargetModel(type, baseModel);
    }


    /**
     * テキストボックスからQuantitykindの「新規作成」や「指定なし」が
     * 選択されたか否かを取得します。
     */
    public static boolean doCreateNewQunantityKind(String result){
        // Each doCreateNew* method passes the typed text and a message key for its kind to
        // JomtUtilities.doCreateNewClassForType. Value types reuse the generic class message key.
        return JomtUtilities.doCreateNewClassForType(result, "new_quantitykind_for_type.message");
    }

    /**
     * テキストボックスからUnitの「新規作成」や「指定なし」が
     * 選択されたか否かを取得します。
     */
    public static boolean doCreateNewUnit(String result){
        return JomtUtilities.doCreateNewClassForType(result, "new_unit_for_type.message");
    }

    /**
     * テキストボックスからValueTypeの「新規作成」や「指定なし」が
     * 選択されたか否かを取得します。
     */
    public static boolean doCreateNewValueType(String result){
        return JomtUtilities.doCreateNewClassForType(result, "new_class_for_type.message");
    }

    /**
     * テキストボックスからBlockの「新規作成」や「指定なし」が
     * 選択されたか否かを取得します。
     */
    public static boolean doCreateNewBlock(String result){
        return JomtUtilities.doCreateNewClassForType(result, "new_block_for_type.message");
    }

    public static boolean doCreateNewConstraintBlock(String result){
        return JomtUtilities.doCreateNewClassForType(result, "new_constraint_block_for_type.message");
    }

    /**
     * Returns the first structural feature that isQuantityKindAttribute accepts. The result is
     * null for non-classifiers or when no feature matches.
     */
    public static UAttribute getAttributeQuantityKind(final UModelElement baseModel) {
        UAttribute retAtr = null;
        if (baseModel instanceof UClassifier) {
            List list = ((UClassifier)baseModel).getStructuralFeatures();
            for (int i=0;i<list.size();i++) {
                if (SysMLUtil.isQuantityKindAttribute(list.get(i))) {
                    return (UAttribute)list.get(i);
                }
            }
        }
        return retAtr;
    }

    /**
     * Same scan as getAttributeQuantityKind using isUnitAttribute.
     */
    public static UAttribute getAttributeUnit(final UModelElement baseModel) {
        UAttribute retAtr = null;
        if (baseModel instanceof UClassifier) {
            List list = ((UClassifier)baseModel).getStructuralFeatures();
            for (int i=0;i<list.size();i++) {
                if (SysMLUtil.isUnitAttribute(list.get(i))) {
                    return (UAttribute)list.get(i);
                }
            }
        }
        return retAtr;
    }

    /**
     * モデルがitemflowConveyの候補のブロックか判断します。
     * ItemFlowのオーナーであるブロック、または既にConveyとして
     * 登録されているブロックでなければTrueを返します。
     */
    public static boolean isItemFlowConveyCandidate(final UConnector connector, final UModelElement model) {
        // Non-blocks, the connector's owner and blocks already conveyed are rejected. With owner B
        // and conveys {C}, B and C give false while another block D gives true.
        if (!isBlock(model)) {
            return false;
        }
        UClassifier block = (UClassifier) model;
        if (connector.getOwner().equals(block)) {
            return false;
        }
        List conveys = getItemFlowConveys(connector);
        if (conveys.contains(block)) {
            return false;
        }

        return true;
    }


    /**
     * モデルがItemFlowか否かを取得します。
     */
    public static boolean isItemFlow(final Object model) {
        // Only connectors can be item flows, and only when they carry the item-flow tag with the
        // body "true"; null and other objects give false.
        if (model == null) {
            return false;
        }
        if (model instanceof UConnector) {
            UTaggedValue value = ERModelUtils.getTaggedValue(
                                                                (UConnector) model,
                                                                "jude.sysml.itemflow");
            if (value != null) {
                return "true".equals(value.getValue().getBody());
            }
        }
        return false;
    }

    /**
     * 端点に接続されているポートの方向性プロパティを取得します。
     */
    public static List getConnectedPortsFlowProperties(final UConnector c) {
        // Only the connector's first presentation is inspected, and it is cast to
        // ConnectorPresentation. Those of its servers that are port presentations contribute the
        // flow properties of their port's type. A connector between two ports typed by the same
        // block therefore lists those properties twice.
        List<UProperty> fps = new ArrayList<UProperty>();
        UPort port = null;

        List presentations = c.getPresentations();
        if (presentations.size() > 0) {
            ConnectorPresentation cp = (ConnectorPresentation) presentations.get(0);
            List s = cp.getServers();
            for (Object p : s) {
                if (p instanceof IPortPresentation) {
                    IPortPresentation portP = (IPortPresentation) p;
                    port = (UPort) portP.getModel();
                    fps.addAll(getFlowProperties(port));
                }
            }
        }
        return fps;
    }

    /**
     * ポートの型に定義されている方向性プロパティを取得します。
     */
    public static List getFlowProperties(final UPort port) {
        // Only ports whose type passes isBlock are inspected; any other type, including an
        // interface block, gives an empty list. The owned attributes are filtered with
        // isFlowProperty.
        List<UProperty> fps = new ArrayList<UProperty>();
        UClassifier cls = port.getType();
        if (isBlock(cls)) {
            for (Object obj : cls.getOwnedAttributes()) {
                if (isFlowProperty(obj)) {
                    fps.add((UProperty) obj);
                }
            }
        }
        return fps;
    }

    /**
     * オブジェクトが方向性プロパティか否か調べます。
     */
    public static boolean isFlowProperty(final Object obj) {
        // Decided by the stereotype string being exactly "flowProperty"; non-attributes and null
        // give false.
        if (obj == null) {
            return false;
        }
        if (obj instanceof UAttribute) {
            UAttribute attribute = (UAttribute) obj;
            if ("flowProperty".equals(attribute.getStereotypeString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 対象がValueTypeのプロパティであるか否か判断します。
     */
    public static boolean isValueTypeProperty(final Object obj) {
        // Any attribute owned by a value type counts except its unit and quantity-kind attributes.
        // The owner's kind decides, not a stereotype on the attribute.
        if (obj == null) {
            return false;
        }
        if (obj instanceof UAttribute) {
            UAttribute ua = (UAttribute) obj;
            if (isValueType(ua.getOwner())) {
                if (isUnitAttribute(ua)) {
                    return false;
                }
                if (isQuantityKindAttribute(ua)) {
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 対象がブロックのとき方向性プロパティを取得します。
     */
    public static List getFlowProperties(final UClassifier block) {
        // Each structural feature is cast to UAttribute before the stereotype check, so the
        // block's structural features must all be attributes.
        List<UAttribute> fps = new ArrayList<UAttribute>();
        List attributes = block.getStructuralFeatures();
        if (attributes.isEmpty()) {
            return fps;
        }
        for (Object obj : attributes) {
            if (isFlowProperty((UAttribute) obj)) {
                fps.add((UAttribute) obj);
            }
        }
        return fps;
    }

    /**
     * パラメトリック図の値プロパティか否かを判断します。
     */
    public static boolean isParametricDgmValueProperty(final Object attribute) {
        // Read from a tagged value rather than a stereotype. Attributes without the tag, or with a
        // body other than "true", give false.
        if (attribute == null) {
            return false;
        }
        if (attribute instanceof UAttribute) {
            UTaggedValue value = ERModelUtils.getTaggedValue(
                                                                (UAttribute) attribute,
                                                                "jude.sysml.parametric_dgm_value_property");
            if (value != null) {
                return "true".equals(value.getValue().getBody());
            }
            return false;
        }
        return false;
    }

    /**
     * Decided by the stereotype string being exactly "valueProperty".
     */
    public static boolean isValueProperty(final Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof UAttribute) {
            UAttribute attribute = (UAttribute) obj;
            if ("valueProperty".equals(attribute.getStereotypeString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 対象がブロックのとき値プロパティを取得します。
     */
    public static List getValueProperties(final UClassifier block) {
        // Same pattern as getFlowProperties(UClassifier), keeping value properties; each feature
        // is cast to UAttribute first.
        List<UAttribute> ups = new ArrayList<UAttribute>();
        List attributes = block.getStructuralFeatures();
        if (attributes.isEmpty()) {
            return ups;
        }
        for (Object obj : attributes) {
            if (isValueProperty((UAttribute) obj)) {
                ups.add((UAttribute) obj);
            }
        }
        return ups;
    }

    /**
     * 対象がValueTypeのとき、unit・quantityKind以外の
     * attributeを取得します。
     */
    public static List getValueTypeProperties(final UClassifier block) {
        // Keeps every structural feature except unit and quantity-kind attributes. It neither
        // checks that the classifier is a value type nor that the features are value properties.
        List<UAttribute> ups = new ArrayList<UAttribute>();
        List attributes = block.getStructuralFeatures();
        if (attributes.isEmpty()) {
            return ups;
        }
        for (Object obj : attributes) {
            if (isUnitAttribute(obj)) {
                continue;
            }
            if (isQuantityKindAttribute(obj)) {
                continue;
            }
            ups.add((UAttribute) obj);
        }
        return ups;
    }

    /**
     * ValueTypeのunit属性を取得します。
     */
    public static List getValueTypeUnit(final UClassifier block) {
        // Keeps only unit attributes; for a value type this is normally one or none.
        List<UAttribute> uts = new ArrayList<UAttribute>();
        List attributes = block.getStructuralFeatures();
        if (attributes.isEmpty()) {
            return uts;
        }
        for (Object obj : attributes) {
            if (isUnitAttribute(obj)) {
                uts.add((UAttribute) obj);
            }
        }
        return uts;
    }

    /**
     * ValueTypeのquantityKind属性を取得します。
     */
    public static List getValueTypeQuantityKind(final UClassifier block) {
        // Keeps only quantity-kind attributes.
        List<UAttribute> uts = new ArrayList<UAttribute>();
        List attributes = block.getStructuralFeatures();
        if (attributes.isEmpty()) {
            return uts;
        }
        for (Object obj : attributes) {
            if (isQuantityKindAttribute(obj)) {
                uts.add((UAttribute) obj);
            }
        }
        return uts;
    }

    /**
     * 対象がConstraintPropertyであるか否かを判断します。
     */
    public static boolean isConstraintProperty(final Object prop) {
        // Needs both the stereotype string and the owner and type rule of
        // isParametricPartAssociationEnd. A stereotyped end whose type is no longer a constraint
        // block therefore stops counting.
        if (prop == null) {
            return false;
        }
        if (prop instanceof UAssociationEnd) {
            UAssociationEnd attribute = (UAssociationEnd) prop;
            if ("constraintProperty".equals(attribute
                    .getStereotypeString())
                && isParametricPartAssociationEnd(attribute)){
                return true;
            }
        }
        return false;
    }

    /**
     * Decided by the stereotype string being exactly "constraintParameter", for any attribute
     * regardless of its owner.
     */
    public static boolean isConstraintParameter(final Object prop) {
        if (prop == null) {
            return false;
        }
        if (prop instanceof UAttribute) {
            UAttribute attribute = (UAttribute) prop;
            if ("constraintParameter".equals(attribute
                    .getStereotypeString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * ConstraintParameterを取得します
     */
    public static List getConstraintParameters(final UClassifier block) {
        // Non-recursive form: only the block's own parameters.
        return getConstraintParameters(block, false);
    }

    public static List getConstraintParameters(final UClassifier block, boolean recursive) {
        return getConstraintParameters(block, recursive, null);
    }

    /**
     * With recursive set, the parameters of each generalization's supertype that is a constraint
     * block are appended after the block's own, depth first. baseGene is skipped at every level.
     * For C specializing B specializing A, all constraint blocks, the result is C's parameters,
     * then B's, then A's.
     */
    public static List getConstraintParameters(final UClassifier block, boolean recursive, final UGeneralization baseGene) {
        List<UAttribute> cps = new ArrayList<UAttribute>();
        List attributes = block.getStructuralFeatures();
        if (!attributes.isEmpty()) {
            for (Object obj : attributes) {
                if (isConstraintParameter((UAttribute) obj)) {
                    cps.add((UAttribute) obj);
                }
            }
        }
        if (recursive){
            // Only supertypes that pass isConstraintBlock are followed, so a chain through a plain
            // class stops there.
            for(UGeneralization gene : (List<UGeneralization>) block.getGeneralizations()){
                if (!gene.equals(baseGene) && isConstraintBlock(gene.getSupertype())){
                    cps.addAll(getConstraintParameters((UClassifier) gene.getSupertype(), recursive, baseGene));
                }
            }
        }
        return cps;
    }

    /**
     * ポートの型が持つ方向性プロパティから、そのPortの方向を返却します。
     */
    public static SysMLUtil$FLOW_DIRECTION getDirection(final UPort port) {
        // Combines the directions of all flow properties of the port's type. The first known
        // direction is taken; in together with out, or inout anywhere, gives inout and ends the
        // scan. {in, in} gives in, {in, out} gives inout, and no flow properties or an untyped
        // port give null.
        UClassifier pType = port.getType();
        if (pType == null) {
            return null;
        }
        SysMLUtil$FLOW_DIRECTION pDIR = null;
        for (Object uFeature : pType.getStructuralFeatures()) {
            if (isFlowProperty(uFeature)) {
                SysMLUtil$FLOW_DIRECTION fDIR = getDirection((UAttribute) uFeature);
                // A null direction replaces pDIR only while pDIR is still null, so a property
                // without a readable direction never erases an earlier one.
                if (pDIR == null || fDIR == SysMLUtil$FLOW_DIRECTION.inout) {
                    pDIR = fDIR;
                } else if (fDIR == SysMLUtil$FLOW_DIRECTION.in && pDIR == SysMLUtil$FLOW_DIRECTION.out) {
                    pDIR = SysMLUtil$FLOW_DIRECTION.inout;
                } else if (fDIR == SysMLUtil$FLOW_DIRECTION.out && pDIR == SysMLUtil$FLOW_DIRECTION.in) {
                    pDIR = SysMLUtil$FLOW_DIRECTION.inout;
                }
                if (pDIR == SysMLUtil$FLOW_DIRECTION.inout) {
                    break;
                }
            }
        }
        return pDIR;
    }

    /**
     * 方向性プロパティから方向を取得します。
     */
    public static SysMLUtil$FLOW_DIRECTION getDirection(final UAttribute uattr) {
        // The tag body is compared with each constant's toString. A missing tag, a tag without
        // value, or a body matching no constant gives null.
        UTaggedValue direction = uattr.getTaggedValue("jude.sysml.flowproperty.direction");
        if (direction != null && direction.getValue() != null) {
            if (direction.getValue().getBody().equals(SysMLUtil$FLOW_DIRECTION.in.toString())) {
                return SysMLUtil$FLOW_DIRECTION.in;
            } else if (direction.getValue().getBody().equals(SysMLUtil$FLOW_DIRECTION.out.toString())) {
                return SysMLUtil$FLOW_DIRECTION.out;
            } else if (direction.getValue().getBody().equals(SysMLUtil$FLOW_DIRECTION.inout.toString())) {
                return SysMLUtil$FLOW_DIRECTION.inout;
            }
        }
        return null;
    }

    /**
     * 方向性プロパティから方向の文字列を取得します。
     */
    public static String getDirectionString(final UAttribute uattr) {
        // Turns an unknown direction into an empty string, so the result is never null.
        SysMLUtil$FLOW_DIRECTION direction = getDirection(uattr);
        if (direction != null) {
            return direction.toString();
        }
        return "";
    }

    /**
     * 入力ポートかどうかを取得します。
     */
    public static boolean isInPort(final UPort port) {
        // Conjugation swaps in and out: an in port is an input unless conjugated, and an out port
        // is an input only when conjugated. Inout and unknown directions give false, and
        // getDirection may run twice.
        if (SysMLUtil$FLOW_DIRECTION.in.equals(getDirection(port))) {
            if (port.isConjugated()) {
                return false;
            }
            return true;
        } else if (SysMLUtil$FLOW_DIRECTION.out.equals(getDirection(port))) {
            if (port.isConjugated()) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * 出力ポートかどうかを取得します。
     */
    public static boolean isOutPort(final UPort port) {
        // Mirror image of isInPort: out unconjugated or in conjugated makes an output port.
        if (SysMLUtil$FLOW_DIRECTION.out.equals(getDirection(port))) {
            if (port.isConjugated()) {
                return false;
            }
            return true;
        } else if (SysMLUtil$FLOW_DIRECTION.in.equals(getDirection(port))) {
            if (port.isConjugated()) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * 双方向ポートかどうかを取得します。
     */
    public static boolean isInOutPort(final UPort port) {
        // Conjugation is not consulted, since reversing inout leaves inout.
        if (SysMLUtil$FLOW_DIRECTION.inout.equals(getDirection(port))) {
            return true;
        }
        return false;
    }

    /**
     * 種別が未指定のポートかどうかを取得します。
     */
    public static boolean isUnspecifiedPort(final UPort port) {
        // The port kind is read from a tag whose body is compared case-insensitively with the
        // marker text. Ports without the tag give false.
        UTaggedValue type = port
                .getTaggedValue("jude.sysml.port.type");
        if (type == null) {
            return false;
        }
        if (type.getValue().getBody()
                .equalsIgnoreCase("<<Unspecified>>")) {
            return true;
        }
        return false;
    }

    /**
     * フルポートかどうかを取得します。
     */
    public static boolean isFullPort(final UPort port) {
        // Same tag check as isUnspecifiedPort for the full marker.
        UTaggedValue type = port
                .getTaggedValue("jude.sysml.port.type");
        if (type == null) {
            return false;
        }
        if (type.getValue().getBody().equalsIgnoreCase("<<full>>")) {
            return true;
        }
        return false;
    }

    /**
     * プロキシーポートかどうかを取得します。
     */
    public static boolean isProxyPort(final UPort port) {
        // Same tag check for the proxy marker.
        UTaggedValue type = port
                .getTaggedValue("jude.sysml.port.type");
        if (type == null) {
            return false;
        }
        if (type.getValue().getBody().equalsIgnoreCase("<<proxy>>")) {
            return true;
        }
        return false;
    }

    /**
     * SysMLのポートかどうかを取得します。
     */
    public static boolean isSysMLPort(final UPort port) {
        // The presence of the port-kind tag alone makes a port a SysML port, whatever its value.
        UTaggedValue type = port
                .getTaggedValue("jude.sysml.port.type");
        if (type == null) {
            return false;
        }
        return true;
    }


    /**
     * parent block presentation を取得します。
     */
    public static IClassifierPresentation getParentBlockPresentation(final UDiagram diagram) {
        // Finds the classifier presentation of a block, interface block or constraint block whose
        // getClassType() is 1 and whose model is the diagram's namespace. Returns the first such
        // presentation, or null when the diagram is null or none qualifies.
        if (diagram == null) {
            return null;
        }
        for (Object p : diagram.getPresentations()) {
            if (p instanceof IClassifierPresentation) {
                IClassifierPresentation cp = (IClassifierPresentation) p;
                // Every classifier presentation's model is cast to UClassifier, so models of other
                // kinds must not appear here.
                UClassifier classifier = (UClassifier) cp.getModel();
                if (isBlock(classifier) || isInterfaceBlock(classifier) || isConstraintBlock(classifier)) {
                    if (1 == cp
                            .getClassType()
                        && diagram.getNamespace().equals(classifier)){
                        return cp;
                    }
                }
            }
        }
        return null;
    }

    /**
     * parent block presentation を取得します。
     */
    public static IClassifierPresentation getParentBlockFramePresentation(final IFramePresentation fp) {
        // Returns null unless the frame's diagram is an internal block or parametric diagram;
        // those two diagram types are then searched by getParentBlockPresentation(UDiagram).
        UDiagram diagram = fp.getDiagram();
        IClassifierPresentation cp = null;
        if (!isInternalBlockDiagram(diagram) && !isParametricDiagram(diagram)) {
            return cp;
        }
        return getParentBlockPresentation(diagram);
    }

    /**
     * InternalBlockDiagram上に配置されているブロックのpresentationを取得します。
     */
    public static IClassifierPresentation getParentBlockPresentation(final UClassifier block) {
        // Only blocks qualify here, not interface or constraint blocks. The first class-type-1
        // presentation lying on any internal block diagram is returned, whether or not that
        // diagram's namespace is this block.
        if (block == null || !isBlock(block)) {
            return null;
        }
        for (Object p : block.getPresentations()) {
            if (p instanceof IClassifierPresentation) {
                IClassifierPresentation cp = (IClassifierPresentation) p;
                UClassifier classifier = (UClassifier) cp.getModel();
                if (isBlock(classifier)) {
                    if (1 == cp
                            .getClassType() ) {
                        if("InternalBlock Diagram".equals(cp.getDiagram().getDiagramType())){
                            return cp;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * 初期表示設定を反映します.
     */
    public static void setInitialValueVisibility(final UDiagram diagram) {
        // Copies the current settings into the diagram's style map, one key per compartment. The
        // style-map keys differ from the settings keys, and setPartVisibility and its siblings
        // read them back in pairs, so any renamed key must change in both places. The last entry
        // hides association-end visibility kinds unconditionally.
        diagram.addStyleMap("block.stereotype.visibility",
                AppState.settings.getString("astah.sysml.stereotype.visibility"));
        diagram.addStyleMap("block.constraints.visibility",
                AppState.settings.getString("astah.sysml.constraints.visibility"));
        diagram.addStyleMap("block.operations.visibility",
                AppState.settings.getString("astah.sysml.operations.visibility"));
        diagram.addStyleMap("block.parts.visibility",
                AppState.settings.getString("astah.sysml.parts.visibility"));
        diagram.addStyleMap("block.references.visibility",
                AppState.settings.getString("astah.sysml.references.visibility"));
        diagram.addStyleMap("block.values.visibility",
                AppState.settings.getString("astah.sysml.values.visibility"));
        diagram.addStyleMap("block.ports.visibility",
                AppState.settings.getString("astah.sysml.ports.visibility"));
        diagram.addStyleMap("block.full.ports.visibility",
                AppState.settings.getString("astah.sysml.full.ports.visibility"));
        diagram.addStyleMap("block.proxy.ports.visibility",
                AppState.settings.getString("astah.sysml.proxy.ports.visibility"));
        diagram.addStyleMap("block.flows.visibility",
                AppState.settings.getString("astah.sysml.flows.visibility"));
        diagram.addStyleMap("block.operations.stereotype.visibility",
                AppState.settings.getString("astah.sysml.operations.stereotype.visibility"));
        diagram.addStyleMap("block.operations.param.visibility",
                AppState.settings.getString("astah.sysml.operations.param.visibility"));
        diagram.addStyleMap("block.operations.param.type.visibility",
                AppState.settings.getString("astah.sysml.operations.paramtype.visibility"));
        diagram.addStyleMap("block.operations.param.direction.visibility",
                AppState.settings.getString("astah.sysml.operations.param.direction.visibility"));
        diagram.addStyleMap("block.operations.return.type.visibility",
                AppState.settings.getString("astah.sysml.operations.returntype.visibility"));

        diagram.addStyleMap("interfaceblock.stereotype.visibility",
                AppState.settings.getString("astah.sysml.ifb.stereotype.visibility"));
        diagram.addStyleMap("interfaceblock.constraints.visibility",
                AppState.settings.getString("astah.sysml.ifb.constraints.visibility"));
        diagram.addStyleMap("interfaceblock.operations.visibility",
                AppState.settings.getString("astah.sysml.ifb.operations.visibility"));
        diagram.addStyleMap("interfaceblock.flows.visibility",
                AppState.settings.getString("astah.sysml.ifb.flows.visibility"));
        diagram.addStyleMap("interfaceblock.references.visibility",
                AppState.settings.getString("astah.sysml.ifb.references.visibility"));
        diagram.addStyleMap("interfaceblock.ports.visibility",
                AppState.settings.getString("astah.sysml.ifb.ports.visibility"));
        diagram.addStyleMap("interfaceblock.proxy.ports.visibility",
                AppState.settings.getString("astah.sysml.ifb.proxy.ports.visibility"));
        diagram.addStyleMap("interfaceblock.full.ports.visibility",
                AppState.settings.getString("astah.sysml.ifb.full.ports.visibility"));
        diagram.addStyleMap("valuetype.operations.visibility",
                AppState.settings.getString("astah.sysml.vt.operations.visibility"));
        diagram.addStyleMap("block.properties.visibility",
                AppState.settings.getString("astah.sysml.properties.visibility"));
        diagram.addStyleMap("block.valuetype.visibility",
                AppState.settings.getString("astah.sysml.valuetype.visibility"));
        diagram.addStyleMap("constraintblock.stereotype.visibility",
                AppState.settings.getString("astah.sysml.cb.stereotype.visibility"));
        diagram.addStyleMap("constraintblock.constraints.visibility",
                AppState.settings.getString("astah.sysml.cb.constraints.visibility"));
        diagram.addStyleMap("constraintblock.parameters.visibility",
                AppState.settings.getString("astah.sysml.cb.parameters.visibility"));
        diagram.addStyleMap("port.stereotype.visibility",
                AppState.settings.getString("astah.sysml.port.stereotype.visibility"));
        diagram.addStyleMap("port.name.visibility",
                AppState.settings.getString("astah.sysml.port.name.visibility"));
        diagram.addStyleMap("port.type.visibility",
                AppState.settings.getString("astah.sysml.port.type.visibility"));
        diagram.addStyleMap("port.multiplicity.visibility",
                AppState.settings.getString("astah.sysml.port.multiplicity.visibility"));

        diagram.addStyleMap("association_end.visibility_kind.visibility", "false");
    }

    public static void setAutoCreateBlockDefnitionDiagramInitialValueVisibility(final UDiagram diagram){
        // Hides every block, interface block, value type and constraint block compartment with
        // "false" regardless of settings. Only the port display entries still follow the settings.
        diagram.addStyleMap("block.stereotype.visibility", "false");
        diagram.addStyleMap("block.constraints.visibility", "false");
        diagram.addStyleMap("block.operations.visibility", "false");
        diagram.addStyleMap("block.parts.visibility", "false");
        diagram.addStyleMap("block.references.visibility", "false");
        diagram.addStyleMap("block.values.visibility", "false");
        diagram.addStyleMap("block.ports.visibility", "false");
        diagram.addStyleMap("block.proxy.ports.visibility", "false");
        diagram.addStyleMap("block.full.ports.visibility", "false");
        diagram.addStyleMap("block.flows.visibility", "false");
        diagram.addStyleMap("block.operations.stereotype.visibility", "false");
        diagram.addStyleMap("block.operations.param.visibility", "false");
        diagram.addStyleMap("block.operations.param.type.visibility", "false");
        diagram.addStyleMap("block.operations.param.direction.visibility", "false");
        diagram.addStyleMap("block.operations.return.type.visibility", "false");

        diagram.addStyleMap("interfaceblock.stereotype.visibility", "false");
        diagram.addStyleMap("interfaceblock.constraints.visibility", "false");
        diagram.addStyleMap("interfaceblock.operations.visibility", "false");
        diagram.addStyleMap("interfaceblock.flows.visibility", "false");
        diagram.addStyleMap("interfaceblock.references.visibility", "false");
        diagram.addStyleMap("interfaceblock.ports.visibility", "false");
        diagram.addStyleMap("interfaceblock.proxy.ports.visibility", "false");
        diagram.addStyleMap("interfaceblock.full.ports.visibility", "false");

        diagram.addStyleMap("valuetype.operations.visibility", "false");
        diagram.addStyleMap("block.properties.visibility", "false");
        diagram.addStyleMap("block.valuetype.visibility", "false");

        diagram.addStyleMap("constraintblock.stereotype.visibility", "false");
        diagram.addStyleMap("constraintblock.constraints.visibility", "false");
        diagram.addStyleMap("constraintblock.parameters.visibility", "false");

        diagram.addStyleMap("port.stereotype.visibility",
                AppState.settings.getString("astah.sysml.port.stereotype.visibility"));
        diagram.addStyleMap("port.name.visibility",
                AppState.settings.getString("astah.sysml.port.name.visibility"));
        diagram.addStyleMap("port.type.visibility",
                AppState.settings.getString("astah.sysml.port.type.visibility"));
        diagram.addStyleMap("port.multiplicity.visibility",
                AppState.settings.getString("astah.sysml.port.multiplicity.visibility"));

        diagram.addStyleMap("association_end.visibility_kind.visibility", "false");
    }


    /**
     * internal block dgm initial visibility
     */
    public static void setInitialValueVisibilityForIBD(final UDiagram diagram) {
        // Part and port entries for internal block diagrams; these are the keys that
        // setPartVisibility and setPortVisibility look up first.
        diagram.addStyleMap("part.stereotype.visibility",
                AppState.settings.getString("astah.sysml.part.stereotype.visibility"));
        diagram.addStyleMap("part.name.visibility",
                AppState.settings.getString("astah.sysml.part.name.visibility"));
        diagram.addStyleMap("part.type.visibility",
                AppState.settings.getString("astah.sysml.part.type.visibility"));
        diagram.addStyleMap("part.multiplicity.visibility",
                AppState.settings.getString("astah.sysml.part.multiplicity.visibility"));

        diagram.addStyleMap("port.stereotype.visibility",
                AppState.settings.getString("astah.sysml.port.stereotype.visibility"));
        diagram.addStyleMap("port.name.visibility",
                AppState.settings.getString("astah.sysml.port.name.visibility"));
        diagram.addStyleMap("port.type.visibility",
                AppState.settings.getString("astah.sysml.port.type.visibility"));
        diagram.addStyleMap("port.multiplicity.visibility",
                AppState.settings.getString("astah.sysml.port.multiplicity.visibility"));
        diagram.addStyleMap("association_end.visibility_kind.visibility", "false");

    }

    /**
     * parametric dgm initial visibility
     */
    public static void setInitialValueVisibilityForPAR(final UDiagram diagram) {
        // Constraint property, constraint parameter and parametric value property entries, read
        // back by the three matching set*Visibility methods below.
        diagram.addStyleMap("constraintproperty.name.visibility",
                AppState.settings.getString("astah.sysml.constraint_property.name.visibility"));
        diagram.addStyleMap("constraintproperty.type.visibility",
                AppState.settings.getString("astah.sysml.constraint_property.type.visibility"));
        diagram.addStyleMap("constraintproperty.constraints.visibility",
                AppState.settings.getString("astah.sysml.constraint_property.constraints.visibility"));
        diagram.addStyleMap("constraintparameter.name.visibility",
                AppState.settings.getString("astah.sysml.constraint_parameter.name.visibility"));
        diagram.addStyleMap("constraintparameter.type.visibility",
                AppState.settings.getString("astah.sysml.constraint_parameter.type.visibility"));
        diagram.addStyleMap("constraintparameter.multiplicity.visibility",
                AppState.settings.getString("astah.sysml.constraint_parameter.multiplicity.visibility"));
        diagram.addStyleMap("parametricdgm.valueproperty.name.visibility",
                AppState.settings.getString("astah.sysml.parametric_dgm_value_property.name.visibility"));
        diagram.addStyleMap("parametricdgm.valueproperty.type.visibility",
                AppState.settings.getString("astah.sysml.parametric_dgm_value_property.type.visibility"));
        diagram.addStyleMap("parametricdgm.valueproperty.initialvalue.visibility",
                AppState.settings.getString("astah.sysml.parametric_dgm_value_property.initialvalue.visibility"));
        diagram.addStyleMap("association_end.visibility_kind.visibility", "false");
    }

    /**
     * AssociationEndがブロックのParts定義となるかどうか判断します。
     */
    public static boolean isBlockPartsAssociationEnd(final UAssociationEnd ae) {
        // ae must be the composite end, and the part is the opposite end. That opposite end must
        // be typed by a block and have a defined type. Null gives false.
        if (ae == null) {
            return false;
        }
        if (UAggregationKind.COMPOSITE.equals(ae.getAggregation())) {
            if (isBlock(ae.getOppositeAssociationEnd().getType())) {
                if (!ERModelUtils.isTypeUndefined(ae.getOppositeAssociationEnd())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Partsとして保有しているAssociationEndを取得します。
     */
    public static List getPartsFromBlock(final UClassifier block) {
        // Keeps, in order, the block's association ends that pass isBlockPartsAssociationEnd;
        // every element of getAssociationEnds is cast to UAssociationEnd.
        List parts = new ArrayList();
        List elements = block.getAssociationEnds();
        for (int i = 0; i < elements.size(); i++) {
            UAssociationEnd ae = (UAssociationEnd) elements.get(i);
            if (isBlockPartsAssociationEnd(ae)) {
                parts.add(ae);
            }
        }
        return parts;
    }

    /**
     * References対象となるAssociationEndか否かを判断します。
     */
    public static boolean isBlockReferenceAssociationEnd(final UAssociationEnd ae) {
        // Passes when ae is not composite, and the opposite end has no aggregation and is not
        // marked "non navigable". Either ae is not marked "navigable" or the opposite is. The
        // opposite's type must be a block or interface block, and both ends need defined types.
        // With ae plain and the opposite plain, "navigable" and block-typed, the result is true.
        if (ae == null) {
            return false;
        }
        if (!UAggregationKind.COMPOSITE.equals(ae.getAggregation())) {
            if (UAggregationKind.NONE.equals(ae
                    .getOppositeAssociationEnd().getAggregation())) {
                if (!"navigable".equals(ae
                        .getNavigableType())
                    || "navigable".equals(ae
                            .getOppositeAssociationEnd().getNavigableType())) {
                    if (!"non navigable".equals(ae
                            .getOppositeAssociationEnd().getNavigableType())) {
                        if (isBlock(ae.getOppositeAssociationEnd().getType())
                            || isInterfaceBlock(ae.getOppositeAssociationEnd().getType())) {
                            if (!ERModelUtils.isTypeUndefined(ae
                                    .getOppositeAssociationEnd())
                                && !ERModelUtils.isTypeUndefined(ae)) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * ブロックに定義されている、References#AssociationEndを取得します。
     */
    public static List getReferencesFromBlock(final UClassifier block) {
        // Keeps, in order, the block's association ends that pass isBlockReferenceAssociationEnd.
        List references = new ArrayList();
        List elements = block.getAssociationEnds();
        for (int i = 0; i < elements.size(); i++) {
            UAssociationEnd ae = (UAssociationEnd) elements.get(i);
            if (isBlockReferenceAssociationEnd(ae)) {
                references.add(ae);
            }
        }
        return references;
    }

    /**
     * 対となるAssociationEndを一括取得します。
     */
    public static List getOppositeAssociationEnds(final List elements) {
        // The output keeps the input's order and size, and every element must be a
        // UAssociationEnd.
        List ops = new ArrayList();
        for (int i = 0; i < elements.size(); i++) {
            ops.add(((UAssociationEnd) elements.get(i)).getOppositeAssociationEnd());
        }
        return ops;
    }

    /**
     * AssociationEndがIBD上のパート定義であることを判断します。
     */
    public static boolean isInternalBlockPartAssociationEnd(final UAssociationEnd ae) {
        // The owner must be a block or interface block and the type anything but a constraint
        // block. Untyped ends qualify, since isConstraintBlock(null) is false.
        if ((isBlock(ae.getOwner()) || isInterfaceBlock(ae.getOwner())) && !isConstraintBlock(ae.getType())) {
            return true;
        }
        return false;
    }

    /**
     * AssociationEndがParametricDiagram上のパート定義であることを判断します。
     */
    public static boolean isParametricPartAssociationEnd(final UAssociationEnd ae) {
        // The owner must be a block or constraint block and the type a constraint block.
        // isConstraintProperty builds on this rule.
        if ((isBlock(ae.getOwner()) || isConstraintBlock(ae.getOwner()))
            && isConstraintBlock(ae.getType())){
            return true;
        }
        return false;
    }

    public static List getConstraintBlocksFromBlock(final UClassifier block) {
        // Keeps the association ends for which isConstraintBlockAssociationEnd holds, in the
        // block's order.
        List blocks = new ArrayList();
        List elements = block.getAssociationEnds();
        for (int i = 0; i < elements.size(); i++) {
            UAssociationEnd ae = (UAssociationEnd) elements.get(i);
            if (isConstraintBlockAssociationEnd(ae)) {
                blocks.add(ae);
            }
        }
        return blocks;
    }

    /**
     * ConstraintBlockをコンポジションで保有するAssociationEndか否かを判断します。
     */
    public static boolean isConstraintBlockAssociationEnd(final UAssociationEnd ae) {
        // The end must be composite and its opposite typed by a constraint block; unlike the parts
        // check there is no null guard and no defined-type test.
        if (UAggregationKind.COMPOSITE.equals(ae.getAggregation())) {
            if (isConstraintBlock(ae.getOppositeAssociationEnd().getType())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Chooses the text for a tree or list node. Tagged values show their raw body, and feature
     * nodes of SysML classifiers get a kind-specific string and return early. Everything else
     * reaches JomtUtilities.setSelectedString. An item flow first has its item property's name set
     * as text and still continues to that generic call.
     */
    public static void setSelectedString(final AbstractLabelView alv, final Object name) {
        if (!(name instanceof ModelElementUserObject)) {
            return;
        }
        ModelElementUserObject userObject = (ModelElementUserObject) name;
        UElement model = userObject.getElement();
        if (model instanceof UTaggedValue) {
            // A tagged value without a value shows empty text.
            String str = "";
            UUninterpreted uninterpreted = ((UTaggedValue) model).getValue();
            if (uninterpreted != null) {
                str = uninterpreted.getBody();
            }
            alv.setText(str);
        } else {
            UModelElement ume = (UModelElement) userObject.getElement();
            if (JomtUtilities.isFeatureNode(alv)) {
                String str = "";
                if (ume instanceof UAttribute) {
                    UAttribute attribute = (UAttribute) ume;
                    UClassifier parent = attribute.getOwner();
                    // The attribute branches are tried in order and each also checks the owner's
                    // kind. A flow property on a plain class therefore falls through to the
                    // generic label.
                    if (isFlowProperty(ume) && (isBlock(parent) || isInterfaceBlock(parent))) {
                        str = BlockPresentationUtil.getFlowDisplayString(attribute);
                        alv.setText(str);
                        return;
                    } else if (isValueProperty(ume)
                               && (isBlock(parent) || isInterfaceBlock(parent))) {
                        str = BlockPresentationUtil.getValueDisplayString(attribute);
                        alv.setText(str);
                        return;
                    } else if (isConstraintParameter(ume)
                               && isConstraintBlock(parent)) {
                        str = BlockPresentationUtil.getValueDisplayString(attribute, false);
                        alv.setText(str);
                        return;
                    } else if(isUnitAttribute(attribute) && isValueType(parent)){
                        str = BlockPresentationUtil.getUnitDisplayString(attribute);
                        alv.setText(str);
                        return;
                    } else if(isQuantityKindAttribute(attribute) && (isValueType(parent) || isUnit(parent))){
                        str = BlockPresentationUtil.getQuantityKindDisplayString(attribute);
                        alv.setText(str);
                        return;
                    } else if(isValueTypeProperty(attribute) && isValueType(parent)){
                        str = BlockPresentationUtil.getValueTypePropertyDisplayString(attribute);
                        alv.setText(str);
                        return;
                    }
                } else if (ume instanceof UOperation) {
                    UOperation ao = (UOperation) ume;
                    UClassifier parent = ao.getOwner();
                    // Operations of blocks, interface blocks and value types get the full
                    // signature string. Operations elsewhere, such as on constraint blocks, fall
                    // through to the generic label.
                    if (isBlock(parent) || isInterfaceBlock(parent) || isValueType(parent)){
                        str = BlockPresentationUtil
                                .getFullSignatureMethodStr(
                                                           BlockPresentationUtil
                                                                   .getOperationInfo(ao),
                                                           true);
                        alv.setText(str);
                        return;
                    }
                }
            } else {
                // A parametric value property gets its special string only when the node's own
                // presentation is a ParametricDgmValuePropertyPresentation. The node's user data
                // is cast to ModelElementUserObject for that test.
                if (isParametricDgmValueProperty(ume)){
                    if (((ModelElementUserObject)alv.getUserData()).getPresentation() instanceof ParametricDgmValuePropertyPresentation){
                        alv.setText(BlockPresentationUtil.getParametricDgmValuePropertyDisplayString((UAttribute) ume));
                        return;
                    }
                } else if (isItemFlow(ume)){
                    UProperty property = SysMLUtil.getItemProperty((UConnector)ume);
                    if (property != null){
                        alv.setText(property.getNameString());
                    }
                }
            }
            JomtUtilities.setSelectedString(alv, name);
        }
    }

    /**
     * FlowPropertyのデフォルト型を取得します。
     */
    public static UClassifier getFlowPropertiesDefType() {

        // First tries the configured type name without forced creation. If nothing results, it
        // retries with the setting's default value and ifcomment true, which creates a value type
        // when the lookup still fails.
        String defType
        = AppState.settings
                .getString("flow_properties.default_type");
        UClassifier cls = getValueTypeOrBlockClassifierDefType(defType, false);
        if(null == cls) {
            defType
            = AppState.settings
                    .getDefaultValue("flow_properties.default_type");
            cls = getValueTypeOrBlockClassifierDefType(defType, true);
        }
        return cls;
    }

    /**
     * ValueTypeまたはBlockのデフォルト型を取得します。
     * 見つからない場合、設定に応じてValueTypeを新規作成します。
     * ifcommentがtrueの場合は、見つからなければ必ず新規作成します。
     */
    public static UClassifier getValueTypeOrBlockClassifierDefType(final String defType,
                                                                    final boolean ifcomment) {
        // itms[0] is used as the classifier name, and the whole array locates the namespace.
        final String[] itms = JomtUtilities.splitClassAndNamespace(defType);
        final UNamespace ns = JomtUtilities.getNamespace(itms);
        UClassifier cls = ModelQueries.findClassifierInNamespace(ns, itms[0]);
        // isExist remembers that a classifier with this name exists even when it is rejected
        // below. That stops the first creation branch from adding a second element with the same
        // name.
        boolean isExist = false;
        if(null != cls) {
            isExist = true;
        }
        // isValueType and isBlock both give false for null, so a missing classifier stays null.
        if(!isValueType(cls) && !isBlock(cls)){
            cls = null;
        }

        // Creation under the configured name happens only when no classifier of that name exists
        // and this property reads exactly "false".
        final String value = MessageBundles.getJudeProps().getProperty("default_type.use_default_type_instead_of_create_new_class");
        if(null == cls && !isExist && "false".equals(value)) {
            // The new value type is named by getClassName(itms[0], true). Afterwards its
            // stereotype tags are compared and set, and both the class and its namespace are made
            // well formed.
            cls = createValueType(AppState.projectContext.getCurrentProject().doc,
                                  ns, JomtUtilities.getClassName(itms[0], true));
            JomtUtilities.compareStereotypeAndsetTagValue(cls);
            cls.ensureWellFormed();
            cls.getNamespace().ensureWellFormed();
        }

        // When the configured name matches a plain class, isExist is true and cls becomes null, so
        // the first branch is skipped. With ifcomment true, a value type with the
        // label-and-counter default name is then created in that namespace.
        if(null == cls && ifcomment) {
            cls = createValueType(AppState.projectContext.getCurrentProject().doc, ns, null);
            JomtUtilities.compareStereotypeAndsetTagValue(cls);
            cls.ensureWellFormed();
            cls.getNamespace().ensureWellFormed();
        }
        return cls;
    }

    /**
     * ValuePropertyのデフォルト型を取得します。
     */
    public static UClassifier getValuePropertiyDefType() {

        // Same two-step lookup as getFlowPropertiesDefType, but only value types are accepted.
        final String defType = AppState.settings.getString("values.default_type");
        UClassifier uc = getValueTypeClassifierDefType(defType, false);
        if(null == uc) {
            final String defType2 = AppState.settings.getDefaultValue("values.default_type");
            uc = getValueTypeClassifierDefType(defType2, true);
        }
        return uc;
    }

    /**
     * ConstraintParameterのデフォルト型を取得します。
     */
    public static UClassifier getConstraintParameterDefType() {

        // Same two-step lookup for constraint parameters.
        final String defType = AppState.settings.getString("constraint_parameters.default_type");
        UClassifier uc = getValueTypeClassifierDefType(defType, false);
        if(null == uc) {
            final String defType2 = AppState.settings.getDefaultValue("constraint_parameters.default_type");
            uc = getValueTypeClassifierDefType(defType2, true);
        }
        return uc;
    }

    /**
     * Same as getValueTypeOrBlockClassifierDefType except that blocks are rejected too. A block
     * with the configured name therefore counts as existing yet unusable.
     */
    public static UClassifier getValueTypeClassifierDefType(final String defType, final boolean ifcomment) {
        final String[] itms = JomtUtilities.splitClassAndNamespace(defType);
        final UNamespace ns = JomtUtilities.getNamespace(itms);
        UClassifier cls = ModelQueries.findClassifierInNamespace(ns, itms[0]);
        boolean isExist = false;
        if(null != cls) {
            isExist = true;
        }
        if(!isValueType(cls)){
            cls = null;
        }

        final String value = MessageBundles.getJudeProps().getProperty("default_type.use_default_type_instead_of_create_new_class");
        if(null == cls && !isExist && "false".equals(value)) {
            cls = createValueType(AppState.projectContext.getCurrentProject().doc,
                                  ns, JomtUtilities.getClassName(itms[0], true));
            JomtUtilities.compareStereotypeAndsetTagValue(cls);
            cls.ensureWellFormed();
            cls.getNamespace().ensureWellFormed();
        }

        if(null == cls && ifcomment) {
            cls = createValueType(AppState.projectContext.getCurrentProject().doc, ns, null);
            JomtUtilities.compareStereotypeAndsetTagValue(cls);
            cls.ensureWellFormed();
            cls.getNamespace().ensureWellFormed();
        }
        return cls;
    }

    /**
     * ValueTypeの属性のデフォルト型を取得します。
     */
    public static UClassifier getValueTypeAttributeDefType() {

        // Same two-step lookup for attributes of value types.
        final String defType = AppState.settings.getString("properties.default_type");
        UClassifier uc = getValueTypeClassifierDefType(defType, false);
        if(null == uc) {
            final String defType2 = AppState.settings.getDefaultValue("properties.default_type");
            uc = getValueTypeClassifierDefType(defType2, true);
        }
        return uc;
    }

    /**
     * Requires the exact name "SysML" and at least one value type among the elements returned by
     * getAllOwnedElements.
     */
    public static boolean isSysMLPackage(final UModelElement me) {
        if (!(me instanceof UPackage)) {
            return false;
        }
        UPackage up = (UPackage) me;
        if ("SysML".equals(up.getNameString()) == false) {
            return false;
        }

        for (Object element : up.getAllOwnedElements()) {
            if (element instanceof UClassifier) {
                if (isValueType((UClassifier) element)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Drops block presentations whose class type is 1 and whose model is the current editor's
     * diagram namespace, which is how getParentBlockPresentation identifies a diagram's own block.
     * The rest are copied. Without an open editor nothing is dropped.
     */
    public static IUPresentation[] getValidCopy(IUPresentation[] sources,
                                                final boolean isCopyClasses) {
        List<IUPresentation> list = new ArrayList<IUPresentation>();
        for (int i = 0; i < sources.length; i++) {
            IUPresentation pre = sources[i];
            if (pre instanceof BlockPresentation) {
                if (((IClassifierPresentation) pre).getClassType() == 1) {
                    DiagramView view = AppState.uiState.getCurrentDiagramEditor();
                    if (view != null) {
                        if (((IClassifierPresentation) pre).getModel().equals(view.getDiagram().getNamespace())) {
                            continue;
                        }
                    }
                }
            }
            list.add(sources[i]);
        }
        // The parameter is reassigned to the filtered array; the caller's array itself is not
        // changed.
        sources = list.toArray(new IUPresentation[list.size()]);
        return PresentationCleaner.copyPresentations(sources, isCopyClasses);
    }


    /**
     * Constraints are always sub items. Constraint properties and constraint parameters shown by
     * their own presentation kinds are not, and everything else is left to
     * JomtUtilities.isSubItem.
     */
    public static boolean isSubItem(final ModelElementUserObject mobj) {
        UElement me = mobj.getElement();
        IUPresentation pmo = mobj.getPresentation();
        if (me instanceof UConstraint) {
            return true;
        }
        if (me instanceof UAssociationEnd
            && pmo instanceof IConstraintPropertyPresentation) {
            return false;
        }
        if (isConstraintParameter(me) && pmo instanceof IConstraintParameterPresentation) {
            return false;
        }
        return JomtUtilities.isSubItem(mobj);
    }

    /**
     * 特別処理が必要なターゲットか否かを返却します。
     * 図の親ブロックのpresentationの場合にのみtrueが返却されます。
     */
    public static boolean isSpecialTarget(final IJomtPresentation target) {
        // Null gives false; otherwise the target must equal its diagram's parent block
        // presentation.
        if (target != null
            && target.equals(getParentBlockPresentation(target.getDiagram()))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Keeps every element except diagram elements whose user object's presentation is the parent
     * block presentation of its own diagram. Null or empty input is returned as is; otherwise a
     * new list is built and the input is untouched.
     */
    public static List removeInvalidNode(final List elements) {
        if (elements == null || elements.size() == 0) {
            return elements;
        }
        List newList = new ArrayList();
        for (Object obj : elements) {
            if (!(obj instanceof DiagramElement)) {
                newList.add(obj);
                continue;
            }
            DiagramElement de = (DiagramElement) obj;
            if (!(de.getUserData() instanceof ModelElementUserObject)) {
                newList.add(obj);
                continue;
            }

            ModelElementUserObject mobj = (ModelElementUserObject) de.getUserData();
            IUPresentation pObj = mobj.getPresentation();
            if (pObj == null) {
                newList.add(obj);
                continue;
            }

            if (!(pObj.equals(SysMLUtil.getParentBlockPresentation(pObj.getDiagram())))) {
                newList.add(obj);
            }
        }
        return newList;
    }

    public static void sortFeatures(final UClassifier block) {
        // Sorts the list returned by getStructuralFeatures in place with FeatureOrderComparator.
        Collections.sort(block.getStructuralFeatures(), new FeatureOrderComparator());
    }

    /**
     * Ranks a feature, and the first matching test wins: unit attribute 0, quantity-kind attribute
     * 1, flow property 2, value property 3, parametric value property 4, anything else 5.
     */
    public static int getFeatureOrderIndex(final Object feature) {
        int point = 0;

        if (isUnitAttribute(feature)) {
            return point;
        } else {
            point++;
        }
        if (isQuantityKindAttribute(feature)) {
            return point;
        } else {
            point++;
        }
        if (isFlowProperty(feature)) {
            return point;
        } else {
            point++;
        }
        if (isValueProperty(feature)) {
            return point;
        } else {
            point++;
        }
        if (isParametricDgmValueProperty(feature)) {
            return point;
        } else {
            point++;
        }
        return point;
    }

    /**
     * モデルに対して対応するInternalBlockDiagramを保有しているかどうかを取得します。
     *
     * @return boolean
     */
    public static boolean hasInternalBlockDiagram(final UModelElement uModel){
        // Only blocks and interface blocks can qualify, and only their direct ownerships are
        // inspected, not nested namespaces.
        if(!(isBlock(uModel) || isInterfaceBlock(uModel))){
            return false;
        }
        UClassifier uc = (UClassifier) uModel;
        List ownElements = uc.getOwnedElementOwnerships();
        for(Object o : ownElements){
            UElementOwnership ownership = (UElementOwnership) o;
            if(isInternalBlockDiagram(ownership.getOwnedElement())){
                return true;
            }
        }
        return false;
    }

    /**
     * モデルに対して対応するParametricDiagramを保有しているかどうかを取得します。
     *
     * @return boolean
     */
    public static boolean hasParametricDiagram(final UModelElement uModel){
        // Same direct-ownership scan for parametric diagrams, additionally allowing constraint
        // blocks as owners.
        if(!(isBlock(uModel) || isInterfaceBlock(uModel) || isConstraintBlock(uModel))){
            return false;
        }
        UClassifier uc = (UClassifier) uModel;
        List ownElements = uc.getOwnedElementOwnerships();
        for(Object o : ownElements){
            UElementOwnership ownership = (UElementOwnership) o;
            if(isParametricDiagram(ownership.getOwnedElement())){
                return true;
            }
        }
        return false;
    }

    /**
     * 型が定義されているAssociationEndの一覧を取得します。
     */
    public static List getOwnedParts(final UClassifier block){
        // Keeps every association end whose simple wrapper exists and whose type is defined.
        // Aggregation is not examined.
        List parts = new ArrayList();
        for(UAssociationEnd aoe : (List<UAssociationEnd>)block.getAssociationEnds()){
            SimpleAssociationEnd association =
                (SimpleAssociationEnd) SimpleUmlUtil.getSimpleUml(aoe);
            if(association == null){
                continue;
            }
            if(association.isTypeUndefined()){
                continue;
            }
            parts.add(aoe);
        }
        return parts;
    }

    /**
     * An empty list gives true, as in the other isAll* checks below.
     */
    public static boolean isAllOperations(final List features){
        for(Object o : features){
            if(!(o instanceof UOperation)){
                return false;
            }
        }
        return true;
    }

    public static boolean isAllFlowProperties(final List features){
        for(Object o : features){
            if(!(isFlowProperty(o))){
                return false;
            }
        }
        return true;
    }

    public static boolean isAllValueProperties(final List features){
        for(Object o : features){
            if(!(isValueProperty(o))){
                return false;
            }
        }
        return true;
    }

    /**
     * Accepts attributes that are none of flow property, value property or constraint parameter.
     * Any non-attribute fails the whole list.
     */
    public static boolean isAllValueTypeProperties(final List features) {
        for (Object o : features) {
            if (o instanceof UAttribute == false) {
                return false;
            }
            if (isFlowProperty(o) || isValueProperty(o) || isConstraintParameter(o)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True only if every element is a constraint parameter; an empty list gives true.
     */
    public static boolean isAllConstraintParameters(final List features) {
        for (Object o : features) {
            if (isConstraintParameter(o) == false) {
                return false;
            }
        }
        return true;
    }


    /**
     * ConstraintBlockに対して対応するParametricDiagram上の配置先を取得します。
     */
    public static List getPresentationOnParametricDgmFromConstraintBlock(final UClassifier block){
        // Non-constraint blocks give an empty list. Otherwise the list holds the block's
        // class-type-1 constraint block presentations, then the constraint property presentations
        // of each of its association ends; the diagram type is not checked.
        List list = new ArrayList();
        if(!isConstraintBlock(block)){
            return list;
        }
        for(Object o : block.getPresentations()){
            if(o instanceof IConstraintBlockPresentation){
                if(((IConstraintBlockPresentation) o).getClassType() == 1){
                    list.add((IConstraintBlockPresentation) o);
                }
            }
        }
        for(UAssociationEnd ae : (List<UAssociationEnd>)block.getAssociationEnds()){
            for(Object o : ae.getPresentations()){
                if(o instanceof IConstraintPropertyPresentation){
                    list.add((IConstraintPropertyPresentation) o);
                }
            }
        }
        return list;
    }

    public static void setParametricDgmValuePropertyFeature(final EntityStore store,
                                                            final UFeature feature) {

        // Adds the tag that isParametricDgmValueProperty reads, then a label tag with an empty
        // body. getParametricDgmValuePropertyLabelName falls back to that label when no property
        // is referenced.
        SimpleTaggedValue stv = new SimpleTaggedValue(store);
        stv.createTaggedValue(feature);
        stv.setTag("jude.sysml.parametric_dgm_value_property");
        stv.setValue("true");

        stv.createTaggedValue(feature);
        stv.setTag("jude.sysml.parametric_dgm_value_property.label");
        stv.setValue("");

    }

    /**
     * Uses a fixed prefix plus the project counter: with the counter at 7 the name ends in __7 and
     * the counter moves to 8.
     */
    public static String getNewParametricDgmValuePropertyName(){
        return "ParametricDgmValuePropertyAttribute__"
                + AppState.projectContext.getCurrentProject()
                .parametricDgmValuePropertyNum++;
    }

    /**
     * 参照先の名前を取得します。
     */
    public static String getParametricDgmValuePropertyLabelName(final UAttribute uAttr){
        // Returns null for attributes that are not parametric value properties. When properties
        // are referenced, the label is built from their names. Only when none is referenced does
        // the stored label tag apply, and without that tag the empty hierarchy yields an empty
        // string.
        if(!isParametricDgmValueProperty(uAttr)){
            return null;
        }
        List hierarchyList = getParametricDgmValuePropertyHierarchyList(uAttr);
        if(hierarchyList.isEmpty()){
            UTaggedValue taggedLabel = uAttr.getTaggedValue("jude.sysml.parametric_dgm_value_property.label");
            if(taggedLabel != null){
                return taggedLabel.getValue().getBody();
            }
        }
        return getParameticDgmValuePropertyLabelName(hierarchyList);
    }

    public static String getParameticDgmValuePropertyLabelName(final List hierarchyList){
        // Association ends contribute their name plus a dot, and plain attributes only their name.
        // An end p followed by an attribute mass gives "p.mass".
        StringBuilder builder = new StringBuilder();
        for(UProperty property : (List<UProperty>) hierarchyList){
            builder.append(property.getNameString());
            if(property instanceof UAssociationEnd){
                builder.append(".");
            }
        }
        return builder.toString();
    }

    /**
     * 自分が参照しているAttribute・AssociationEndを取得します。
     */
    public static List getParametricDgmValuePropertyHierarchyList(final UAttribute uAttr){
        // Takes the first supplier of each tagged parametric dependency, in the attribute's
        // client-dependency order; each supplier is cast to UProperty.
        List suppliers = new ArrayList();
        for(Object o : uAttr.getClientDependencys()){
            if(isParametricDgmValuePropertyDependency(o)){
                suppliers.add((UProperty)((UDependency)o).getSupplier().get(0));
            }
        }
        return suppliers;
    }

    /**
     * 対象のDependencyが、ParametricDgmValueProperty用のタグ付き値を持っているか否かを判断します。
     */
    public static boolean isParametricDgmValuePropertyDependency(final Object dependency) {
        // Null and non-dependencies give false; otherwise the dependency's tag must have the body
        // "true".
        if (dependency == null || dependency instanceof UDependency == false) {
            return false;
        }
        UTaggedValue taggedValue = ERModelUtils.getTaggedValue((UDependency)dependency,
                                                                  "jude.sysml.parametric_dgm_value_property.dependency");
        if (taggedValue != null) {
            return "true".equals(taggedValue.getValue().getBody());
        } else {
            return false;
        }
    }

    /**
     * Returns the first property in the hierarchy that is a value property, or null.
     */
    public static UAttribute getSupplierValueProperty(final UAttribute uAttr){
        List props = getParametricDgmValuePropertyHierarchyList(uAttr);
        for(UProperty property : (List<UProperty>) props){
            if(isValueProperty(property)){
                return (UAttribute)property;
            }
        }
        return null;
    }


    /**
     * The owner is that of the referenced value property; null when none is referenced.
     */
    public static UClassifier getParametricDgmValuePropertyOwnerBlock(UAttribute uAttr) {
        UAttribute valueProperty =  getSupplierValueProperty(uAttr);
        if(valueProperty != null){
            return valueProperty.getOwner();
        }
        return null;
    }

    public static void setAssociatedElementsName(final UProperty property,final String name){
        // The label is recomputed from the current hierarchy names, so the property's new name
        // must already be applied before this runs. The first client of each tagged dependency is
        // cast to UAttribute.
        for(Object o : property.getSupplierDependencys()){
            if(isParametricDgmValuePropertyDependency(o)){
                UAttribute client = (UAttribute) ((UDependency)o).getClient().get(0);
                SimpleAttribute sAttr = new SimpleAttribute(AppState.projectContext
                        .getCurrentProject().doc, client);
                sAttr.setTaggedValue(
                                     "jude.sysml.parametric_dgm_value_property.label",
                                     getParametricDgmValuePropertyLabelName(client));
            }
        }
    }

    public static void setAssociatedElementsType(final UAttribute property,final UClassifier type) {
        // Gives every parametric value property that depends on this property the same type.
        for (Object o : property.getSupplierDependencys()) {
            if (isParametricDgmValuePropertyDependency(o)) {
                UAttribute client = (UAttribute) ((UDependency) o).getClient().get(0);
                SimpleAttribute sAttr = new SimpleAttribute(AppState.projectContext.getCurrentProject().doc,
                                                            client);
                sAttr.setType(type);
            }
        }
    }

    /**
     * Connector要素をBindingConnectorとして設定します。
     */
    public static void setBindingConnectorFeature(final EntityStore store,
                                                  final UConnector connector){
        // Only a tag is added; isBindingConnector reads it back.
        new SimpleConnector(store, connector).addTaggedValue("jude.sysml.bindingconnector", "true");
    }

    /**
     * 対象のConnectorがBindingConnectorか否かを判定します。
     */
    public static boolean isBindingConnector(final Object connector) {
        // Null and non-connectors give false; otherwise the binding-connector tag must have the
        // body "true".
        if (connector == null || connector instanceof UConnector == false) {
            return false;
        }
        UTaggedValue taggedValue = ERModelUtils.getTaggedValue((UConnector)connector,
                                                                  "jude.sysml.bindingconnector");
        if (taggedValue != null) {
            return "true".equals(taggedValue.getValue().getBody());
        } else {
            return false;
        }
    }

    /**
     * 要素がParametricDgmValuePropertyの場合、自身が参照している
     * ParametricDgmValueProperty用のDependencyを削除します。
     */
    public static void removeRelatedDependency(final EntityStore store,final UModelElement element){
        // Only parametric value properties are handled: their outgoing tagged dependencies to
        // referenced properties are removed, and other dependencies stay.
        if(isParametricDgmValueProperty(element)){
            removeParametricDgmValuePropertyDependencies(store, element.getClientDependencys());
        }
    }

    /**
     * プロパティを参照しているParametricDgmValueProperty用のDependencyを削除します。
     */
    public static void removeSpecialDependency(final EntityStore store,final UProperty element){
        // Removes the tagged dependencies pointing at the property and, for an association end,
        // also those pointing at its opposite end.
        removeParametricDgmValuePropertyDependencies(store, element.getSupplierDependencys());
        if(element instanceof UAssociationEnd){
            removeParametricDgmValuePropertyDependencies(store, SimpleAssociationEnd.getOppositeAssociationEnd((UAssociationEnd)element).getSupplierDependencys());
        }
    }

    private static void removeParametricDgmValuePropertyDependencies(final EntityStore store,
                                                                     final List list){
        // The loop works on an array snapshot, so removing a dependency does not disturb the loop.
        for(Object dependency : list.toArray()){
            if(isParametricDgmValuePropertyDependency(dependency)){
                SimpleDependency sd = new SimpleDependency(store, (UDependency) dependency);
                sd.remove();
            }
        }
    }

    /**
     * Unit and quantity-kind attributes get their owner as type plus the type-unknown tag set to
     * "true". Other attributes are left as they are.
     */
    public static void setAttributeDefaultType(final SimpleAttribute sAttr){
        if(SysMLUtil.isQuantityKindAttribute(sAttr.getElement())
           || SysMLUtil.isUnitAttribute(sAttr.getElement())){
            sAttr.setType(sAttr.getOwner());
            sAttr.setTaggedValue("jude.is_type_unknown", "true");
        }
    }


    /**
     * PartPresentationの Visibility設定を反映します。
     */
    public static void setPartVisibility(final IPartPresentation part) {

        // Each flag comes from the diagram's style map when the key is set there, and otherwise
        // from the settings. The style map is taken from the part's diagram or, failing that, the
        // current editor's diagram. Values are parsed with Boolean.valueOf, so only "true",
        // ignoring case, gives true.
        boolean isPartStereotypeVisible;
        boolean isPartNameVisible;
        boolean isPartTypeVisible;
        boolean isPartMultiplicityVisible;
        Map styleMap = null;
        Object obj = null;
        if (part != null && part.getDiagram() != null) {
            styleMap = part.getDiagram().getStyleMap();
        } else if (AppState.uiState != null) {
            DiagramView dv = AppState.uiState.getCurrentDiagramEditor();
            if (dv != null && dv.getDiagram() != null) {
                styleMap = dv.getDiagram().getStyleMap();
            }
        }
        if (styleMap != null && styleMap.get("part.stereotype.visibility") != null) {
            obj = styleMap.get("part.stereotype.visibility");
            isPartStereotypeVisible = Boolean.valueOf((String) obj).booleanValue();
        } else {
            isPartStereotypeVisible = AppState.settings
                    .getBoolean("astah.sysml.part.stereotype.visibility");
        }
        if (styleMap != null && styleMap.get("part.name.visibility") != null) {
            obj = styleMap.get("part.name.visibility");
            isPartNameVisible = Boolean.valueOf((String) obj).booleanValue();
        } else {
            isPartNameVisible = AppState.settings
                    .getBoolean("astah.sysml.part.name.visibility");
        }
        if (styleMap != null && styleMap.get("part.type.visibility") != null) {
            obj = styleMap.get("part.type.visibility");
            isPartTypeVisible = Boolean.valueOf((String) obj).booleanValue();
        } else {
            isPartTypeVisible = AppState.settings
                    .getBoolean("astah.sysml.part.type.visibility");
        }
        if (styleMap != null && styleMap.get("part.multiplicity.visibility") != null) {
            obj = styleMap.get("part.multiplicity.visibility");
            isPartMultiplicityVisible = Boolean.valueOf((String) obj).booleanValue();
        } else {
            isPartMultiplicityVisible = AppState.settings
                    .getBoolean("astah.sysml.part.multiplicity.visibility");
        }

        // The presentation's own flags and PresentationShapeChecks receive the same four values.
        part.setStereotypeVisibility(isPartStereotypeVisible);
        part.setNameVisibility(isPartNameVisible);
        part.setTypeVisibility(isPartTypeVisible);
        part.setMultiplicityVisibility(isPartMultiplicityVisible);

        PresentationShapeChecks.setPartStereotypeVisible(part, isPartStereotypeVisible);
        PresentationShapeChecks.setPartNameVisible(part, isPartNameVisible);
        PresentationShapeChecks.setPartTypeVisible(part, isPartTypeVisible);
        PresentationShapeChecks.setPartMultiplicityVisible(part, isPartMultiplicityVisible);
    }

    /**
     * PortPresentationの Visibility設定を反映します。
     */
    public static void setPortVisibility(final IPortPresentation port) {

        // Same resolution order as setPartVisibility, using the port keys.
        boolean isPortStereotypeVisible;
        boolean isPortNameVisible;
        boolean isPortTypeVisible;
        boolean isPortMultiplicityVisible;
        Map styleMap = null;
        Object obj = null;
        if (port != null && port.getDiagram() != null) {
            styleMap = port.getDiagram().getStyleMap();
        } else if (AppState.uiState != null) {
            DiagramView dv = AppState.uiState.getCurrentDiagramEditor();
            if (dv != null && dv.getDiagram() != null) {
                styleMap = dv.getDiagram().getStyleMap();
            }
        }
        if (styleMap != null && styleMap.get("port.stereotype.visibility") != null) {
            obj = styleMap.get("port.stereotype.visibility");
            isPortStereotypeVisible = Boolean.valueOf((String) obj).booleanValue();
        } else {
            isPortStereotypeVisible = AppState.settings
                    .getBoolean("astah.sysml.port.stereotype.visibility");
        }
        if (styleMap != null && styleMap.get("port.name.visibility") != null) {
            obj = styleMap.get("port.name.visibility");
            isPortNameVisible = Boolean.valueOf((String) obj).booleanValue();
        } else {
            isPortNameVisible = AppState.settings
                    .getBoolean("astah.sysml.port.name.visibility");
        }
        if (styleMap != null && styleMap.get("port.type.visibility") != null) {
            obj = styleMap.get("port.type.visibility");
            isPortTypeVisible = Boolean.valueOf((String) obj).booleanValue();
        } else {
            isPortTypeVisible = AppState.settings
                    .getBoolean("astah.sysml.port.type.visibility");
        }
        if (styleMap != null && styleMap.get("port.multiplicity.visibility") != null) {
            obj = styleMap.get("port.multiplicity.visibility");
            isPortMultiplicityVisible = Boolean.valueOf((String) obj).booleanValue();
        } else {
            isPortMultiplicityVisible = AppState.settings
                    .getBoolean("astah.sysml.port.multiplicity.visibility");
        }

        port.setStereotypeVisibility(isPortStereotypeVisible);
        port.setNameVisibility(isPortNameVisible);
        port.setTypeVisibility(isPortTypeVisible);
        port.setMultiplicityVisibility(isPortMultiplicityVisible);

        PresentationShapeChecks.setPortStereotypeVisible(port, isPortStereotypeVisible);
        PresentationShapeChecks.setPortNameVisible(port, isPortNameVisible);
        PresentationShapeChecks.setPortTypeVisible(port, isPortTypeVisible);
        PresentationShapeChecks.setPortMultiplicityVisible(port, isPortMultiplicityVisible);
    }

    /**
     * ConstraintParameterPresentationの Visibility設定を反映します。
     */
    public static void setConstraintParameterVisibility(final IConstraintParameterPresentation parameter) {

        // Same resolution order as setPartVisibility with the three constraint-parameter keys;
        // there is no stereotype flag.
        boolean isConstraintParameterNameVisible;
        boolean isConstraintParameterTypeVisible;
        boolean isConstraintParameterMultiplicityVisible;

        Map styleMap = null;
        Object obj = null;
        if(parameter != null && parameter.getDiagram() != null){
            styleMap = parameter.getDiagram().getStyleMap();
        }else if(AppState.uiState != null){
            DiagramView dv =  AppState.uiState.getCurrentDiagramEditor();
            if(dv != null && dv.getDiagram() != null){
                styleMap = dv.getDiagram().getStyleMap();
            }
        }
        if (styleMap != null
            && styleMap.get("constraintparameter.name.visibility") != null) {
            obj = styleMap.get("constraintparameter.name.visibility");
            isConstraintParameterNameVisible = Boolean.valueOf((String) obj).booleanValue();
        } else {
            isConstraintParameterNameVisible = AppState.settings
                    .getBoolean("astah.sysml.constraint_parameter.name.visibility");
        }
        if (styleMap != null
            && styleMap.get("constraintparameter.type.visibility") != null) {
            obj = styleMap.get("constraintparameter.type.visibility");
            isConstraintParameterTypeVisible = Boolean.valueOf((String) obj).booleanValue();
        } else {
            isConstraintParameterTypeVisible = AppState.settings
                    .getBoolean("astah.sysml.constraint_parameter.type.visibility");
        }
        if (styleMap != null
            && styleMap.get("constraintparameter.multiplicity.visibility") != null) {
            obj = styleMap.get("constraintparameter.multiplicity.visibility");
            isConstraintParameterMultiplicityVisible = Boolean.valueOf((String) obj).booleanValue();
        } else {
            isConstraintParameterMultiplicityVisible = AppState.settings
                    .getBoolean("astah.sysml.constraint_parameter.multiplicity.visibility");
        }

        parameter.setNameVisibility(isConstraintParameterNameVisible);
        parameter.setTypeVisibility(isConstraintParameterTypeVisible);
        parameter.setMultiplicityVisibility(isConstraintParameterMultiplicityVisible);

        PresentationShapeChecks.setConstraintParameterNameVisible(parameter, isConstraintParameterNameVisible);
        PresentationShapeChecks.setConstraintParameterTypeVisible(parameter, isConstraintParameterTypeVisible);
        PresentationShapeChecks.setConstraintParameterMultiplicityVisible(parameter, isConstraintParameterMultiplicityVisible);
    }


    /**
     * ConstraintPropertyPresentationの Visibility設定を反映します。
     */
    public static void setConstraintPropertyVisibility(final IConstraintPropertyPresentation property) {

        // Same resolution order with the constraint-property name, type and constraints keys.
        boolean isConstraintPropertyNameVisible;
        boolean isConstraintPropertyTypeVisible;
        boolean isConstraintPropertyConstraintsVisible;

        Map styleMap = null;
        Object obj = null;
        if(property != null && property.getDiagram() != null){
            styleMap = property.getDiagram().getStyleMap();
        }else if(AppState.uiState != null){
            DiagramView dv =  AppState.uiState.getCurrentDiagramEditor();
            if(dv != null && dv.getDiagram() != null){
                styleMap = dv.getDiagram().getStyleMap();
            }
        }
        if (styleMap != null
            && styleMap.get("constraintproperty.name.visibility") != null) {
            obj = styleMap.get("constraintproperty.name.visibility");
            isConstraintPropertyNameVisible = Boolean.valueOf((String) obj).booleanValue();
        } else {
            isConstraintPropertyNameVisible = AppState.settings
                    .getBoolean("astah.sysml.constraint_property.name.visibility");
        }
        if (styleMap != null
            && styleMap.get("constraintproperty.type.visibility") != null) {
            obj = styleMap.get("constraintproperty.type.visibility");
            isConstraintPropertyTypeVisible = Boolean.valueOf((String) obj).booleanValue();
        } else {
            isConstraintPropertyTypeVisible = AppState.settings
                    .getBoolean("astah.sysml.constraint_property.type.visibility");
        }
        if (styleMap != null
            && styleMap.get("constraintproperty.constraints.visibility") != null) {
            obj = styleMap.get("constraintproperty.constraints.visibility");
            isConstraintPropertyConstraintsVisible = Boolean.valueOf((String) obj).booleanValue();
        } else {
            isConstraintPropertyConstraintsVisible = AppState.settings
                    .getBoolean("astah.sysml.constraint_property.constraints.visibility");
        }

        property.setNameVisibility(isConstraintPropertyNameVisible);
        property.setTypeVisibility(isConstraintPropertyTypeVisible);
        property.setConstraintsVisibility(isConstraintPropertyConstraintsVisible);

        PresentationShapeChecks.setConstraintPropertyNameVisible(property, isConstraintPropertyNameVisible);
        PresentationShapeChecks.setConstraintPropertyTypeVisible(property, isConstraintPropertyTypeVisible);
        PresentationShapeChecks.setConstraintPropertyConstraintsVisible(property, isConstraintPropertyConstraintsVisible);
    }

    /**
     * ValuePropertyPresentationの Visibility設定を反映します。
     */
    public static void setValuePropertyVisibility(final IPartPresentation property) {

        // Same resolution order with the parametric value-property keys. The initial-value flag is
        // resolved for every presentation but applied only to
        // ParametricDgmValuePropertyPresentation.
        boolean isNameVisible;
        boolean isTypeVisible;
        boolean isInitialValueVisible;

        Map styleMap = null;
        Object obj = null;
        if(property != null && property.getDiagram() != null){
            styleMap = property.getDiagram().getStyleMap();
        }else if(AppState.uiState != null){
            DiagramView dv =  AppState.uiState.getCurrentDiagramEditor();
            if(dv != null && dv.getDiagram() != null){
                styleMap = dv.getDiagram().getStyleMap();
            }
        }
        if (styleMap != null
            && styleMap.get("parametricdgm.valueproperty.name.visibility") != null) {
            obj = styleMap.get("parametricdgm.valueproperty.name.visibility");
            isNameVisible = Boolean.valueOf((String) obj).booleanValue();
        } else {
            isNameVisible = AppState.settings
                    .getBoolean("astah.sysml.parametric_dgm_value_property.name.visibility");
        }
        if (styleMap != null
            && styleMap.get("parametricdgm.valueproperty.type.visibility") != null) {
            obj = styleMap.get("parametricdgm.valueproperty.type.visibility");
            isTypeVisible = Boolean.valueOf((String) obj).booleanValue();
        } else {
            isTypeVisible = AppState.settings
                    .getBoolean("astah.sysml.parametric_dgm_value_property.type.visibility");
        }
        if (styleMap != null
            && styleMap.get("parametricdgm.valueproperty.initialvalue.visibility") != null) {
            obj = styleMap.get("parametricdgm.valueproperty.initialvalue.visibility");
            isInitialValueVisible = Boolean.valueOf((String) obj).booleanValue();
        } else {
            isInitialValueVisible = AppState.settings
                    .getBoolean("astah.sysml.parametric_dgm_value_property.initialvalue.visibility");
        }

        property.setNameVisibility(isNameVisible);
        property.setTypeVisibility(isTypeVisible);

        PresentationShapeChecks.setPartNameVisible(property, isNameVisible);
        PresentationShapeChecks.setPartTypeVisible(property, isTypeVisible);

        if (property instanceof ParametricDgmValuePropertyPresentation) {
            ((ParametricDgmValuePropertyPresentation) property)
                    .setInitialValueVisibility(isInitialValueVisible);
            // Only ParametricDgmValuePropertyPresentation gets the initial-value flag, both on the
            // presentation and through the shape check.
            PresentationShapeChecks.setParametricValuePropertyInitialValueVisible(property, isInitialValueVisible);
        }
    }


    /**
     * パートとその反対側の関連端について、不要になった描画要素を削除します。
     */
    public static void removeInvalidPartPresentationsExtra(final EntityStore _store,
                                                           final UAssociationEnd part) {

        // Examines the part and its opposite end. For an end that is not a constraint property,
        // constraint-property presentations on parametric diagrams are deleted, and so are stale
        // sub-part presentations on internal block diagrams. Separately, if an end's type is not a
        // block, interface block or actor, its part presentations on internal block diagrams are
        // deleted with their nested elements.
        DeleteFromDgmCommand removeDgmCmd = new DeleteFromDgmCommand();

        UAssociationEnd[] modelArray = new UAssociationEnd[2];
        modelArray[0] = part;
        modelArray[1] = part.getOppositeAssociationEnd();

        for (int i = 0; i < modelArray.length; i++) {

            // ConstraintPropertyでない場合
            if (isConstraintProperty(modelArray[i]) == false) {

                // Presentations are read into an array first, because deleting from the diagram
                // changes the end's presentation list.
                Object[] partPresents = modelArray[i].getPresentations().toArray();

                for (int j = 0, length = partPresents.length; j < length; j++) {
                    IUPresentation pres = (IUPresentation) partPresents[j];
                    UDiagram diagram = pres.getDiagram();

                    // A presentation deleted here is skipped with continue, so the internal block
                    // diagram test is never applied to it.
                    if ("Parametric Diagram".equals(diagram.getDiagramType())
                        && pres instanceof IConstraintPropertyPresentation) {
                        removeDgmCmd.deleteFromDiagram(_store, diagram, new IUPresentation[]{pres});
                        continue;
                    }
                    if (SysMLUtil.isInternalBlockDiagram(diagram)
                        && pres instanceof IPartPresentation) {

                        Object[] subParts = ((IPartPresentation) pres).getAllSubElements().toArray();

                        SimpleProperty property = (SimpleProperty) SimpleUmlUtil.getSimpleUml(modelArray[i]);
                        for (int k = 0; k < subParts.length; k++) {

                            if (!(subParts[k] instanceof IPartPresentation)) {
                                continue;
                            }
                            List delList = new ArrayList();
                            delList.add(subParts[k]);
                            delList.addAll(((IPartPresentation) subParts[k]).getAllSubSubElements());
                            UStructuralFeature feature = (UStructuralFeature) ((IPartPresentation) subParts[k]).getModel();

                            // 型が定義済みで、サブパートの所有者がパートの型であれば残す
                            if (!(property.isTypeUndefined()) && feature.getOwner() == modelArray[i].getType()) {
                                continue;
                            }
                            removeDgmCmd.deleteListFromDiagram(_store, diagram, delList);
                        }
                        continue;
                    }
                }
            }

            // 型がIBDのパートとして有効でない場合、IBD上のPartプレゼンテーションを削除する
            if (!isValidInternalBlockDgmPartType(modelArray[i].getType())) {

                Object[] ibdParts = modelArray[i].getPresentations().toArray();
                for (int j = 0, length = ibdParts.length; j < length; j++) {
                    IUPresentation pres = (IUPresentation) ibdParts[j];
                    UDiagram diagram = pres.getDiagram();
                    if ("InternalBlock Diagram".equals(diagram.getDiagramType()) && pres instanceof IPartPresentation) {

                        List delList = new ArrayList();
                        delList.add(pres);
                        delList.addAll(((IPartPresentation) pres).getAllSubSubElements());
                        removeDgmCmd.deleteListFromDiagram(_store, diagram, delList);
                    }
                }
            }
        }
    }


    /**
     * Blocks, interface blocks and actors qualify; null and other kinds do not.
     */
    public static boolean isValidInternalBlockDgmPartType(final UClassifier type){

        if (isBlock(type)
                || isInterfaceBlock(type)
                || isActor(type)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isActor(final UClassifier type) {
        // Use cases are excluded even when SimpleActor.isActor accepts them.
        return SimpleActor.isActor(type) && !(type instanceof UUseCase);
    }

    public static void reconstructConstraintParameterPresentation(final UAssociationEnd part) {
        // Uses the recursive parameter list of the part's current type, inherited parameters
        // included.
        reconstructConstraintParameterPresentation(part, getConstraintParameters(
                                                                                 part.getType(),
                                                                                 true));
    }

    public static void reconstructConstraintParameterPresentation(final UAssociationEnd part,
                                                                  final List cps) {
        // Only ConstraintPropertyPresentation instances are rebuilt; other presentations of the
        // part are left alone.
        for (Object o : part.getPresentations()) {
            if (o instanceof ConstraintPropertyPresentation) {
                reconstructConstraintParameterPresentation((ConstraintPropertyPresentation) o,
                                                           cps);
            }
        }
    }

    public static void reconstructConstraintParameterPresentation(final ILabelPresentation parent,
                                                                  final List cps) {

        // Deletes all existing constraint-parameter presentations of the parent in one command,
        // then creates presentations for cps inside it and resizes the parent to fit.
        if (!parent.getClients().isEmpty()) {
            List parameters = new ArrayList();
            for (IUPresentation client : (List<IUPresentation>) parent.getClients()) {
                if (client instanceof IConstraintParameterPresentation) {
                    parameters.add(client);
                }
            }
            if (!parameters.isEmpty()) {
                new DeleteFromDgmCommand().deleteFromDiagram(AppState.projectContext.getCurrentProject().doc,
                                                         parent
                                                                 .getDiagram(),
                                                         (IUPresentation[]) parameters
                                                                 .toArray(new IUPresentation[0]));
            }
        }
        SysMLPresentationFactory.createPresentationsAt(parent, cps, parent.getDiagram(), true);
        parent.resize();
    }

    /**
     * ConstraintParameter プレゼンテーションを再構成する.
     */
    public static void reconstructConstraintParameterPresentation(final UClassifier block) {
        // Non-constraint blocks are ignored. The recursive parameter list is computed once and
        // reused for each constraint property among the block's association ends and for each
        // class-type-1 presentation of the block.
        if (!isConstraintBlock(block)) {
            return;
        }
        List cps = getConstraintParameters(block, true);
        for (UAssociationEnd part : (List<UAssociationEnd>) block.getAssociationEnds()) {
            if (isConstraintProperty(part)) {
                reconstructConstraintParameterPresentation(part, cps);
            }
        }
        for (IUPresentation block_p : (List<IUPresentation>) block.getPresentations()) {
            if (block_p instanceof IClassifierPresentation) {
                if (((IClassifierPresentation) block_p).getClassType() == 1) {
                    reconstructConstraintParameterPresentation(
                                                               (IClassifierPresentation) block_p, cps);
                }
            }
        }
    }


    /**
     * モデル変更時の追加処理を行います。
     * 関連端の型が変更された場合、配下の描画要素を再構成します。
     */
    public static void executeExtendedProcessForModification(final ModelParameters mp) {

        // Acts only on association ends. The new type is read from the entry "t2", a Boolean true
        // under "i52" clears it, and a TypeExpression is unwrapped to its classifier.
        UElement me = mp.getModel();
        if ((me instanceof UAssociationEnd) == false) {
            return;
        }

        UAssociationEnd part = (UAssociationEnd) me;

        Object obj = mp.get("t2");

        if (null != mp.get("i52")) {
            if (mp.get("i52") instanceof Boolean) {
                boolean isTypeUnknown = ((Boolean) mp.get("i52")).booleanValue();
                if (isTypeUnknown) {
                    obj = null;
                }
            }
        }

        if(obj instanceof TypeExpression){
            obj = ((TypeExpression)obj).getClassifier();
        }

        if (obj instanceof UClassifier) {
            UClassifier block = (UClassifier) obj;
            // Nothing is rebuilt when the type is unchanged. Constraint properties rebuild their
            // parameter presentations from the new type, and other ends with part presentations
            // rebuild their ports against it.
            if (part.getType() != block) {
                if (isConstraintProperty(part)) {
                    reconstructConstraintParameterPresentation(
                                                               part,
                                                               getConstraintParameters(
                                                                                       block, true));
                } else if (hasPartPresentation(part)) {
                    reconstructPortPresentationOnPart(
                                                      getPartPresentations(part), block);
                }
            }
        }
    }

    /**
     * ItemFlowを作成できる図か否かを判定します。
     */
    public static boolean isItemFlowAllowed(final UDiagram diagram){
        // Item flows are allowed only on internal block and block definition diagrams; null gives
        // false.
        if (!isInternalBlockDiagram(diagram) && !isBlockDefinitionDiagram(diagram)) {
            return false;
        }
        return true;
    }

    /**
     * 描画要素をコピーする場合において、IBD・パラメトリック図上のブロックを除外して返却します。
     */
    public static IUPresentation[] trimCopyPresentations(final IUPresentation[] pMos) {
        // Block presentations lying on internal block or parametric diagrams are left out of the
        // copy; everything else keeps its order.
        List ret = new ArrayList();
        for (int i = 0; i < pMos.length; i++) {
            if (pMos[i] instanceof IBlockPresentation) {
                UDiagram diagram = pMos[i].getDiagram();
                if (isInternalBlockDiagram(diagram)
                    || isParametricDiagram(diagram)) {
                    continue;
                }
            }
            ret.add(pMos[i]);
        }
        return (IUPresentation[]) ret.toArray(new IUPresentation[0]);
    }

    /*
     * 型として新規のクラスモデル(ValueType)を作成します。
     */
    public static UClassifier createNewClassModel(final UNamespace ns, final String name) {
        // Creates a value type, not a plain class; a null name gets the label-and-counter default.
        return SysMLUtil.createValueType(AppState.projectContext.getCurrentProject().doc, ns, name);
    }


    /**
     * presentationがレイアウトの対象か否かを判定します。
     */
    public static boolean isLayoutTarget(final IUPresentation presentation) {
        // Constraint-parameter presentations are never laid out; other presentations follow
        // JomtUtilities.
        if (presentation instanceof IConstraintParameterPresentation) {
            return false;
        }
        return JomtUtilities.isLayoutTarget(presentation);
    }


    /**
     * contParentがtempParentを含むことができるかを判定します。
     */
    public static boolean isContainable(final UClassifier contParent, final UClassifier tempParent) {

        // contParent's kind is checked first. A block may contain any SysML kind, interface and
        // constraint blocks only their own kind, and value types, quantity kinds and units
        // nothing. Requirements, test cases and isolated kinds then contain only their own kind.
        // Classifiers outside the four peer kinds contain anything, and peer kinds contain only
        // peer kinds.
        if (isBlock(contParent)) {
            return isBlock(tempParent) || isInterfaceBlock(tempParent) || isConstraintBlock(tempParent)
                   || isValueType(tempParent) || isQuantityKind(tempParent) || isUnit(tempParent);
        } else if (isInterfaceBlock(contParent)) {
            return isInterfaceBlock(tempParent);
        } else if (isConstraintBlock(contParent)) {
            return isConstraintBlock(tempParent);
        } else if (isValueType(contParent)) {
            return false;
        } else if (isQuantityKind(contParent)) {
            return false;
        } else if (isUnit(contParent)) {
            return false;
        } else if (ERModelUtils.isRequirement(contParent)) {
            return ERModelUtils.isRequirement(tempParent);
        } else if (ERModelUtils.isTestCase(contParent)) {
            return ERModelUtils.isTestCase(tempParent);
        } else if (ClassifierUtil.isIsolatedKind(contParent)) {
            return ClassifierUtil.isIsolatedKind(tempParent);
        } else if (!ClassifierUtil.isPeerKindOne(contParent) && !ClassifierUtil.isPeerKindTwo(contParent)
                   && !ClassifierUtil.isPeerKindThree(contParent) && !ClassifierUtil.isPeerKindFour(contParent)) {
            return true;
        } else {
            return ClassifierUtil.isPeerKindOne(tempParent) || ClassifierUtil.isPeerKindTwo(tempParent)
                   || ClassifierUtil.isPeerKindThree(tempParent) || ClassifierUtil.isPeerKindFour(tempParent);
        }
    }

    /**
     * オペレーションを作成できるClassifierか否かをチェックします。
     */
    public static boolean isAllowToCreateOperation(UClassifier block) {
        // Units, quantity kinds and constraint blocks reject operations; everything else allows
        // them.
        if (isUnit(block)) {
            return false;
        }
        if (isQuantityKind(block)) {
            return false;
        }
        if (isConstraintBlock(block)) {
            return false;
        }
        return true;
    }

    /**
     * 制約パラメータとその描画要素についての同期を実行します。
     */
    public static void synchronizeConstraintParameterPresentations(final UModelElement uModel) {
        // Mismatched presentations are removed before new ones are shown, so
        // showConstraintParameter does not see a stale presentation as already present.
        if(isConstraintParameter(uModel)){
            final UAttribute uAttr = (UAttribute) uModel;

            //Namespaceが別な要素の上に配置されている表現要素が存在した場合、消す
            removeMismatchedConstraintParameterPresentations(uAttr);

            final UClassifier uc = uAttr.getOwner();
            //ConstraintparameterPresentation を作成
            showConstraintParameter(uAttr, uc);
        }
    }


    /**
     * CpModelのNamespaceと異なるモデルの上に配置されたCpPresentationがないかチェックし
     * あれば削除します。
     */
    private static void removeMismatchedConstraintParameterPresentations(final UAttribute cpModel) {
        // A parameter presentation whose host is a constraint property typed otherwise than the
        // parameter's namespace is deleted. So is one on a constraint block other than that
        // namespace. Before each deletion, every binding connector on the parameter model is
        // removed, not only those drawn on that presentation.
        for (Object pres : cpModel.getPresentations().toArray()) {
            if (pres instanceof IConstraintParameterPresentation) {
                IConstraintParameterPresentation cps = (IConstraintParameterPresentation) pres;
                if(isConstraintProperty(cps.getServer(0).getModel())){
                    if (((UAssociationEnd)cps.getServer(0).getModel()).getType() != cpModel.getNamespace()) {
                        removeConstraintParameterPsRelatedBindingConnectors(cpModel);
                        cps.remove();
                    }
                } else if (isConstraintBlock(cps.getServer(0).getModel())) {
                    if ((UClassifier)cps.getServer(0).getModel() != cpModel.getNamespace()) {
                        removeConstraintParameterPsRelatedBindingConnectors(cpModel);
                        cps.remove();
                    }
                }
            }
        }
    }

    public static void removeConstraintParameterPsRelatedBindingConnectors(final UAttribute cpModel){

        // Connectors are collected first and removed afterwards, so the connector-end list is not
        // changed while it is being read.
        List<UConnector> orphanBindConnectors = new ArrayList<UConnector>();
        for (Object o : cpModel.getConnectorEnds()) {
            if(o instanceof UConnectorEnd){
                UAssociation connector = ((UConnectorEnd)o).getAssociation();
                if( SysMLUtil.isBindingConnector(connector)){
                    orphanBindConnectors.add((UConnector)connector);
                }
            }
        }
        for( UConnector connector : orphanBindConnectors){
            SimpleUmlUtil.getSimpleUml(connector).remove();
        }
    }


    public static String toString(final Object ppts) {
        // The argument is cast to UAttribute, so it must be one; the result is the parametric
        // value-property label.
        return getParametricDgmValuePropertyLabelName((UAttribute)ppts);
    }

    /**
     * Lists the first client of each tagged parametric dependency on the attribute, which are the
     * models to notify when it changes.
     */
    public static List getAttributeNotifyModels(final UAttribute attr) {
        List ne = new ArrayList();
        for (UDependency dependency : (List<UDependency>) attr.getSupplierDependencys()) {
            if (isParametricDgmValuePropertyDependency(dependency)) {
                ne.add((UModelElement) dependency.getClient().get(0));
            }
        }
        return ne;
    }

    /**
     * ノートのアンカーを接続できる対象か否かを返します。
     * Unit上のquantityKind属性、ParametricDgmValuePropertyPresentationはfalseとなります。
     */
    public static boolean isNoteAnchorTargetFeature(final ModelElementUserObject mobj) {
        // Quantity-kind attributes shown in a unit presentation and every parametric
        // value-property presentation reject note anchors; everything else accepts them.
        if (mobj.getElement() instanceof UAttribute &&
            SysMLUtil.isQuantityKindAttribute(mobj.getElement()) &&
            mobj.getPresentation() instanceof IUnitPresentation) {

            return false;
        } else if(mobj.getPresentation() instanceof IParametricDgmValuePropertyPresentation) {
            return false;
        }
        return true;
    }

    /**
     * Each part is rebuilt against its own association end's current type.
     */
    public static void reconstructPortPresentationOnPart(final List parts) {
        for (PartPresentation part : (List<PartPresentation>) parts) {
            UClassifier classifier = ((UAssociationEnd) part
                    .getModel()).getType();
            reconstructPortPresentation(part, classifier);
        }
    }

    /**
     * Every part is rebuilt against the same given classifier, used when the model's type has not
     * yet been updated.
     */
    public static void reconstructPortPresentationOnPart(final List parts, final UClassifier block) {
        for (PartPresentation part : (List<PartPresentation>) parts) {
            UClassifier classifier = block;
            reconstructPortPresentation(part, classifier);
        }
    }

    private static void reconstructPortPresentation(final PartPresentation part, final UClassifier classifier) {
        // When the part has clients and a defined type, its port presentations and the interface
        // presentations attached to them through usages are deleted in one command. Presentations
        // for classifier are then created and the part resized. An untyped part deletes nothing,
        // but creation still runs.
        if (!part.getClients().isEmpty()) {
            if(!ERModelUtils.isTypeUndefined(part.getProperty())){
                List ch = new ArrayList();
                for (Object o : part.getClients()) {
                    if (o instanceof IPortPresentation) {
                        IPortPresentation portPresent = (IPortPresentation) o;
                        ch.add(portPresent);

                        List uPres = getConnectedUsageClassifierPresentations(portPresent);
                        if(!uPres.isEmpty()){
                            ch.addAll(uPres);
                        }
                    }
                }
                new DeleteFromDgmCommand().deleteFromDiagram(AppState.projectContext.getCurrentProject().doc,
                                                         part
                                                                 .getDiagram(),
                                                         (IUPresentation[]) ch
                                                                 .toArray(new IUPresentation[0]));
            }
        }
        SysMLPresentationFactory.createPresentationsFor(part, classifier);
        part.resize();
    }

    /**
     * Follows each usage presentation on the port to its servers and keeps those classifier
     * presentations whose model is an interface classifier.
     */
    private static List getConnectedUsageClassifierPresentations(final IPortPresentation portPresent) {
        List list = new ArrayList();
        for(Object o : portPresent.getClients()){
            if(o instanceof IUsagePresentation){
                for(Object dep : ((IUsagePresentation)o).getServers()){
                    if(dep instanceof IClassifierPresentation
                       && AnonymousBoundChecker.isInterfaceClassifier((UClassifier) ((IClassifierPresentation) dep).getModel())){
                        list.add((IUPresentation) dep);
                    }
                }
            }
        }
        return list;
    }

    /**
     * True as soon as one presentation of the node is a PartPresentation.
     */
    public static boolean hasPartPresentation(final UModelElement node) {
        for (Object o : node.getPresentations()) {
            if (o instanceof PartPresentation) {
                return true;
            }
        }
        return false;
    }

    /**
     * Collects every PartPresentation of the node, in presentation order.
     */
    public static List getPartPresentations(final UModelElement node) {
        List list = new ArrayList();
        for (Object o : node.getPresentations()) {
            if (o instanceof PartPresentation) {
                list.add((PartPresentation) o);
            }
        }
        return list;
    }

    /**
     * 対象となる要素についてハイパーリンクを取得します。
     * 図の親ブロックのpresentationの場合は、その図のハイパーリンクを取得します。
     */
    public static List getHyperlinks(final IExObservable observable) {
        // A block presentation that is its diagram's parent block reports the diagram's hyperlinks
        // instead of its own; every other observable reports its own.
        if(observable != null && observable instanceof BlockPresentation){
            BlockPresentation bp = (BlockPresentation) observable;
            if(bp.equals(getParentBlockPresentation(bp.getDiagram()))){
                return HyperlinkHelper.collectHyperlinks(bp.getDiagram());
            }
        }
        return HyperlinkHelper.collectHyperlinks(observable);
    }


    /**
     * ParametricDgmValuePropertyは削除時に常にpresentationを
     * 削除する必要があります。
     */
    public static boolean isShouldDeleteWithPresentation(final UModelElement mo,
                                                         IUPresentation po) {
        // Parametric value properties always delete their presentation with them; everything else
        // follows JomtUtilities.
        if(isParametricDgmValueProperty(mo)){
            return true;
        }
        return JomtUtilities.isShouldDeleteWithPresentation(mo, po);
    }

    /**
     * ConstraintBlock・ConstraintPropertyの描画要素上に、
     * 制約パラメータのpresentationを生成します。
     * 特化しているConstraintBlockにも再帰的に生成します。
     */
    public static List showConstraintParameter(final UFeature feature, final UClassifier block) {
        // Adds a parameter presentation to each class-type-1 presentation of the block and each
        // constraint-property presentation of its association ends that does not already show the
        // feature. It then recurses into constraint-block subtypes and returns every presentation
        // created. A null block returns an empty list.
        List result = new ArrayList();
        if(block == null){
            return result;
        }
        for(Object o : block.getPresentations()){
            if(o instanceof IConstraintBlockPresentation){
                if(((IConstraintBlockPresentation) o).getClassType() == 1){
                    IConstraintBlockPresentation cb = (IConstraintBlockPresentation) o;
                    if(!hasClientForModel(cb, feature)){
                        List list = createConstraintParameterPresentations(cb
                                .getDiagram(), cb, feature);
                        result.addAll(list);
                    }
                }
            }
        }
        for(UAssociationEnd part : (List<UAssociationEnd>)block.getAssociationEnds()){
            for(Object o : part.getPresentations()){
                if(o instanceof IConstraintPropertyPresentation){
                    IConstraintPropertyPresentation cp = (IConstraintPropertyPresentation) o;
                    if(!hasClientForModel(cp, feature)){
                        List list = createConstraintParameterPresentations(cp
                                .getDiagram(), cp, feature);
                        result.addAll(list);
                    }
                }
            }
        }
        for (Object o : block.getSpecializations()) {
            UGeneralization g = (UGeneralization) o;
            if(isConstraintBlock(g.getSubtype())){
                List parameters = showConstraintParameter(feature, (UClassifier) g.getSubtype());
                result.addAll(parameters);
            }
        }

        return result;
    }

    /**
     * True when any client presentation of the host has cpModel as model; clients without a model
     * are skipped.
     */
    private static boolean hasClientForModel(final IJomtPresentation hostP,
                                             final UModelElement cpModel) {
        for(Object o : hostP.getClients()){
            IUPresentation pre = (IUPresentation)o;
            if(pre.getModel() != null){
                if(pre.getModel().equals(cpModel)){
                    return true;
                }
            }
        }
        return false;
    }

    private static List createConstraintParameterPresentations(final UDiagram _dgm,
                                                               final IRectPresentation hostP,
                                                               final UModelElement cpModel) {
        // Runs a creation command with transact set to false for the single model inside the host,
        // 10 units right of and below its top-left corner. A host at (100, 50) places the new
        // presentation at (110, 60).
        Set modelSet = new HashSet();
        modelSet.add(cpModel);
        CreateModelPresentationCommand command = new CreateSysMLModelPresentationCommand();
        command.setIsTransact(false);
        command.setModels(modelSet);
        command.setDiagram(_dgm);
        command.setLocation(new Pnt2d(hostP.getMinX() + 10.0, hostP.getMinY() + 10.0));
        command.setContainer(hostP);
        command.setCtrlPressedState(false);
        CommandDispatcher.getInstance().execute(command);
        return command.getPresentations();
    }


    /**
     * SysMLの要素について汎化関係の可否ルールを判定します。
     */
    public static boolean isValidGeneralization(final UModelElement supertype, final UModelElement subtype) {
        // The first matching rule wins. Blocks and interface blocks accept each other plus
        // interfaces and actors as subtypes. Constraint blocks and value types pair only with
        // their own kind on either side. Units and quantity kinds never take part, requirements
        // and test cases need both sides to agree, and other pairs go to JomtUtilities. A
        // value-type supertype with a block subtype gives false.
        if(supertype instanceof UClassifier && subtype instanceof UClassifier){
            if(isBlock(supertype)){
                return isBlock(subtype) || isInterfaceClassifier(subtype)
                        || isActorClassifier(subtype) || isInterfaceBlock(subtype);
            } else if (isInterfaceBlock(supertype)){
                return isInterfaceBlock(subtype) || isInterfaceClassifier(subtype)
                        || isActorClassifier(subtype) || isBlock(subtype);
            } else if(isConstraintBlock(supertype)){
                return isConstraintBlock(subtype);
            } else if(isConstraintBlock(subtype)){
                return isConstraintBlock(supertype);
            } else if (isValueType(supertype)){
                return isValueType(subtype);
            } else if(isValueType(subtype)){
                return isValueType(supertype);
            } else if (isUnit(supertype)) {
                return false;
            } else if (isQuantityKind(supertype)) {
                return false;
            } else if (isUnit(subtype)) {
                return false;
            } else if (isQuantityKind(subtype)) {
                return false;
            } else if (ERModelUtils.isRequirement((UClassifier)supertype) ||
                    ERModelUtils.isRequirement((UClassifier)subtype)){
                return ERModelUtils.isRequirement((UClassifier)subtype) ==
                ERModelUtils.isRequirement((UClassifier)supertype);
            } else if (ERModelUtils.isTestCase((UClassifier)supertype) ||
                    ERModelUtils.isTestCase((UClassifier)subtype)){
                return ERModelUtils.isTestCase((UClassifier)subtype) ==
                ERModelUtils.isTestCase((UClassifier)supertype);
            }
        }
        return JomtUtilities.isValidGeneralization(supertype, subtype);
    }

    /**
     * Keeps the classifier's parts that pass isConstraintProperty, in part order.
     */
    public static List getConstraintProperties(final UClassifier classifier){
        List list = new ArrayList();
        for (Object aef : classifier.getParts()) {
            if(isConstraintProperty(aef)){
                list.add((UAssociationEnd)aef);
            }
        }
        return list;
    }


    /**
     * Non-classifiers give false before the cast; classifiers are judged by AnonymousBoundChecker.
     */
    private static boolean isActorClassifier(final UModelElement uModel) {
        if(!(uModel instanceof UClassifier)){
            return false;
        }
        return AnonymousBoundChecker.isActorClassifier((UClassifier)uModel);
    }

    /**
     * Same guard as isActorClassifier for the interface check.
     */
    private static boolean isInterfaceClassifier(final UModelElement uModel) {
        if(!(uModel instanceof UClassifier)){
            return false;
        }
        return AnonymousBoundChecker.isInterfaceClassifier((UClassifier)uModel);
    }

    public static boolean isUniqueAttribute(final UAttribute attr) {
        // Only parametric value properties are unique attributes.
        return isParametricDgmValueProperty(attr);
    }

    /**
     * IBD上のPartPresentationに、パートとして有効な型のClassifierを配置できるかを判定します。
     */
    public static boolean isLegalParent(final UModelElement model, final IJomtPresentation parent) {
        // Valid part types may be placed on a PartPresentation of an internal block diagram; every
        // other case follows JomtUtilities.
        if (model instanceof UClassifier && isValidInternalBlockDgmPartType((UClassifier) model)
                && parent instanceof PartPresentation && isInternalBlockDiagram(parent.getDiagram())) {
            return true;
        }
        return JomtUtilities.isLegalParent(model, parent);
    }

    public static boolean allowDifferentLevelConnectorEnds(final UDiagram diagram) {
        // Only internal block diagrams allow connector ends at different nesting levels.
        if (isInternalBlockDiagram(diagram)) {
            return true;
        }
        return false;
    }

    public static void removePortRelatedPresentations(final IPortPresentation pp) {
        // The clients are copied to an array first, because each remove() changes the port's
        // client list.
        Object[] array = pp.getClients().toArray();
        for (int i = 0; i < array.length; i++) {
            if (array[i] instanceof IUPresentation) {
                ((IUPresentation) array[i]).remove();
            }
        }
    }

    /**
     * パート・プロパティ(ブロックを型とするコンポジットの関連端)か否かを判断します。
     */
    public static boolean isPartProperty(final UAttribute attr) {
        // attr is the part end, and its opposite must be the composite end that
        // isBlockPartsAssociationEnd accepts.
        return attr instanceof UAssociationEnd
               && isBlockPartsAssociationEnd(((UAssociationEnd) attr).getOppositeAssociationEnd());
    }

    /**
     * 参照プロパティか否かを判断します。
     */
    public static boolean isReferenceProperty(final UAttribute attr) {
        // attr is the reference end, and its opposite must pass isBlockReferenceAssociationEnd.
        return attr instanceof UAssociationEnd
               && isBlockReferenceAssociationEnd(((UAssociationEnd) attr).getOppositeAssociationEnd());
    }

    /**
     * 参照プロパティの型となれるClassifier(ブロック、インターフェースブロック)か否かを判断します。
     */
    public static boolean isReferenceType(final UClassifier type) {
        // Blocks and interface blocks can type a reference property; null gives false.
        return isBlock(type) || isInterfaceBlock(type);
    }

    /**
     * 値プロパティの型となれるClassifierか否かを判断します。
     */
    public static boolean isValuePropertyType(final UClassifier type) {
        // Only value types can type a value property.
        return isValueType(type);
    }

    /**
     * ValueTypeのプロパティの型となれるClassifierか否かを判断します。
     */
    public static boolean isValueTypePropertyType(final UClassifier type) {
        // Only value types can type a property of a value type.
        return isValueType(type);
    }

    /**
     * パラメトリック図の値プロパティから値プロパティへのDependencyか否かを判断します。
     */
    public static boolean isValuePropertyDependency(final UDependency dependency) {
        // Same test as isParametricDgmValuePropertyDependency, under the value-property name.
        return isParametricDgmValuePropertyDependency(dependency);
    }

    /**
     * クラス名からインスタンスを生成します。
     */
    public static Object createInstance(final String className) {
        try {
            // Uses the declared no-argument constructor. Any failure, such as a missing class or
            // constructor, is rethrown as IllegalStateException with the class name as message and
            // the original exception as cause.
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(className, e);
        }
    }

}
