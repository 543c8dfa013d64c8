/*
 * Picks and caches a DiagramExporter for each object to export. Model elements go through
 * createWriter, which chooses an exporter class by instanceof checks taken in a fixed order so
 * that the more specific types win. Mind-map topic presentations choose an exporter by whether
 * they are the root topic. Each exporter is stored in a static map keyed by its source, and
 * getWriter gives it the current document on every call, including cache hits. Sources matching no
 * branch, and cases where createWriter returns null, give null and are not cached.
 */
package unnamed;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import com.lowagie.text.Document;

import java.util.HashMap;
import java.util.Map;

/**
 * エクスポータのファクトリ
 *
 *
 */
public class ExporterFactory {

    /**
     * Only this class can reach this private map, and it only adds to it. An exporter therefore
     * stays cached for its source, by that source's equals and hashCode, for as long as the class
     * is loaded.
     */
    private static Map writerCache = new HashMap();

    /**
     * オブジェクトに対応したエクスポータを返す。生成したものはキャッシュする。
     *
     * @param source 出力対象
     * @param doc Rtfドキュメント
     * @return 指定された対象に応じたエクスポータ
     */
    public static DiagramExporter getWriter(Object source, Document doc) {
        DiagramExporter exporter = null;
        // On a cache hit the same exporter instance is reused. Any state it kept from an earlier
        // export carries over; only its document is replaced below.
        if (writerCache.get(source) != null) {
            exporter = (DiagramExporter) writerCache.get(source);
        } else if (source instanceof UModelElement) {
            exporter = createWriter((UModelElement) source);
        } else if (source instanceof IMMTopicPresentation) {
            exporter = createPresentationWriter((IMMTopicPresentation) source);
        }
        if (exporter != null) {
            exporter.setDocument(doc);
            writerCache.put(source, exporter);
        }
        return exporter;
    }

    private static DiagramExporter createPresentationWriter(IMMTopicPresentation p) {
        // The root topic gets MindMapTopicWriter; every other topic gets TopicWriter.
        if (p.isRoot()) {
            return new MindMapTopicWriter(p);
        }
        return new TopicWriter(p);
    }

    /**
     * 要素を指定してエクスポータを生成する。
     *
     * @param element 要素
     * @return 指定された要素に応じたエクスポータ
     */
    private static DiagramExporter createWriter(UElement element) {
        // Namespace elements
        if (element instanceof UNamespace) {
            // USubsystem is tested before UModel and plain UPackage. Among models, only the
            // current project model gets ModelExportWriter; other models get RtfModelGroup. A
            // namespace that is neither a package nor a classifier skips these branches and falls
            // through to RtfElementWriter.
            if (element instanceof UPackage) {
                if (element instanceof USubsystem) {
                    return new SubsystemExportWriter((USubsystem) element);
                } else if (element instanceof UModel) {
                    if (element == ModelQueries.getCurrentProjectModel()) {
                        return new ModelExportWriter((UModel) element);
                    }
                    return new RtfModelGroup((UModel) element);
                } else {
                    return new RtfPackageGroup((UPackage) element);
                }
            } else if (element instanceof UClassifier) {
                // The first matching test wins, in this order: use case, association class, ER
                // entity, then the ERModelUtils checks for external entity, data store,
                // requirement and test case. ClassRtfExporter takes every other classifier.
                if (element instanceof UUseCase) {
                    return new UseCaseWriter((UUseCase) element);
                }
                if (element instanceof UAssociationClass) {
                    return new AssociationClassGroup((UAssociationClass) element);
                } else if (element instanceof EREntity) {
                    return new ErEntityExporter((EREntity) element);
                } else if (ERModelUtils.isExternalEntity((UClassifier) element)) {
                    return new DfdExternalEntityExporter((UClassifier) element);
                } else if (ERModelUtils.isDataStore((UClassifier) element)) {
                    return new DfdDatastoreExporter((UClassifier) element);
                } else if (ERModelUtils.isRequirement((UClassifier) element)) {
                    return new RequirementRtfGroup((UClassifier) element);
                } else if (ERModelUtils.isTestCase((UClassifier) element)) {
                    return new TestCaseRtfGroup((UClassifier) element);
                } else {
                    return new ClassRtfExporter((UClassifier) element);
                }
            }
        } else if (element instanceof UInstance) {
            if (element instanceof UObject) {
                return new ObjectRtfGroup((UObject) element);
            }
            // An instance that is not a UObject gets no exporter, so getWriter returns null and
            // caches nothing for it.
            return null;
        } else if (element instanceof UDiagram) {
            // Specialized diagram types are tested before the general DiagramRtfWriter fallback.
            if (element instanceof UActivityDiagram) {
                return new ActivityDiagramWriter((UActivityDiagram) element);
            }
            if (element instanceof UMindMapDiagram) {
                return new MindMapDiagramRtfWriter((UMindMapDiagram) element);
            }
            if (element instanceof UMatrixDiagram) {
                return new MatrixExporter((UMatrixDiagram) element);
            }
            if (element instanceof UModelElementTable) {
                return new ElementTableRtfGroup((UModelElementTable) element);
            }
            return new DiagramRtfWriter((UDiagram) element);
        } else if (element instanceof UObjectFlowState) {
            return new ObjectFlowStateWriter((UObjectFlowState) element);
        } else if (element instanceof USubactivityState) {
            return new SubactivityStateWriter((USubactivityState) element);
        } else if (element instanceof UActionState) {
            return new ActionStateWriter((UActionState) element);
        } else if (element instanceof UTransition) {
            return new TransitionRtfWriter((UTransition) element);
        }
        // This is the fallback for every element that no branch above returned for.
        return new RtfElementWriter((UModelElement) element);
    }
}
