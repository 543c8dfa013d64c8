/*
 * Orders model elements for display: higher rank first, then by display name ignoring case.
 * getSortRank first asks the pluggable SortRankProvider. If the provider gives no rank, it uses a
 * built-in table keyed on element kind, diagram type, stereotype and tagged values, and falls back
 * to 0. getSortName picks the name: diagram names for activity graphs and state machines,
 * "end:Type" for component-part association ends, and a special string for unnamed template
 * bindings. For example, an owned attribute (900) sorts before an operation (890), which sorts
 * before a package (880).
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.DataFlowDiagramChecker;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jmodel.AnonymousBoundChecker;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;

import com.fenralia.judebiz.model.FlowChartChecker;

import java.util.Comparator;
import java.util.List;

/**
 * モデル要素を順位と名前の順に並べる。
 */
public class ModelElementSorter implements Comparator {
    /**
     * Public and mutable. getSortRank calls it for every UModelElement without a null check, so it
     * must not be null.
     */
    public SortRankProvider policy;

    public ModelElementSorter() {
        this(new DefaultSortRankProvider());
    }

    public ModelElementSorter(SortRankProvider policy) {
        this.policy = policy;
    }

    /**
     * <p>比較する対象のレベルを判断して順序を決める。
     * 同レベルの場合は名前の順で並び変える。</p>
     * <p>戻り値が負の数 -&gt; e1はe2より前
     * になる。0 -&gt;　e1はe2と等しい。正の数-&gt; e1はe2より後になる。</p>
     *
     * @param e1 比較される最初のオブジェクト
     * @param e2 比較される二のオブジェクト
     * @return e1とe2の順
     */
    @Override
    public int compare(Object e1, Object e2) {
        int p1 = this.getSortRank(e1);
        int p2 = this.getSortRank(e2);
        // A higher rank sorts earlier. For p1 = 900 (attribute) and p2 = 890 (operation) this
        // returns -1, putting the attribute first. Unranked elements (0) come after everything
        // with a positive rank.
        if (p1 > p2) {
            return -1;
        } else if (p1 < p2) {
            return 1;
        } else {
            // Equal ranks, including two unranked elements, are ordered by name.
            return compareNames(e1, e2);
        }
    }

    /**
     * 表示する名前の順で図要素を比較する。
     *
     * @param e1 比較の対象
     * @param e2 比較の対象
     * @return e1 と e2 の順序関係
     * @exception ClassCastException
     *                    比較オペランドの型が {@link JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement}
     *                    でない場合
     */
    private int compareNames(Object e1, Object e2) {
        String a = this.getSortName(e1);
        String b = this.getSortName(e2);
        // Names differing only in case, such as "abc" and "ABC", compare as 0.
        return a.compareToIgnoreCase(b);
    }

    private String getSortName(Object e1) {
        
        String a = "";
        
        // Activity graphs and state machines sort by their diagram's name; an activity graph needs a
        // non-null diagram, a state machine without one sorts by its own name.
        if (e1 instanceof UActivityGraph)
        {
            UDiagram d1 = ((UActivityGraph)e1).getDiagram();
            a = d1.getNameString();
        } 
        else if (e1 instanceof UStateMachine)
        {
            UDiagram d1 = ((UStateMachine)e1).getDiagram();
            a = (d1 != null) ? d1.getNameString() : ((UStateMachine)e1).getNameString();
        } 
        else if (e1 instanceof UAssociationEnd) 
        {
            UAssociationEnd ae = (UAssociationEnd)e1;
            UStereotype stereotype = ae.getStereotype();
            // Component-part ends sort as "end:Type". For example, end "p1" typed "Comp" gives
            // "p1:Comp". Such an end needs a non-null type.
            if (stereotype != null && "rtcComponentPart".equals(stereotype.getNameString())) 
            {
                UClassifier cs = ae.getType();
                a = ae.getNameString() + ":" + cs.getNameString();
            } 
            else 
            {
                a = ae.getNameString();
            }
        } 
        else 
        {
            a = ((UModelElement) e1).getNameString();
            // Unnamed template bindings have no useful name of their own, so their bound-class
            // description is used instead.
            if (e1 instanceof UClassifier && AnonymousBoundChecker.isUnnamedTemplateBinding((UClassifier) e1)) 
            {
                a = JomtUtilities.getAnonymousBoundClassInfo((UClassifier) e1);
            }
        }
        
        return a;
    }

    /**
     * 比較演算に使われる順位を計算する。
     * 
     * @param a 対象の要素
     * @return a の順位
     */
    private int getSortRank(Object a) {
        // A rank from the provider overrides every built-in rule below.
        if (a instanceof UModelElement && policy.hasRank((UModelElement) a)) {
            return policy.getRank((UModelElement) a);
        }
        // 特殊なタグドバリューが定義されている場合
        if (a instanceof UModel) {
            // Only the first matching tag counts, checked in this order: ER model 300, datatype
            // model 0, domain model 850. A model with none of these tags falls through to 880
            // below.
            String v = getTaggedValue((UModelElement)a, "jude.er.model");
            if ("true".equals(v)) {
                return 300;
            } else {
                v = getTaggedValue((UModelElement)a, "jude.er.datatype.model");
                if ("true".equals(v)) {
                    return 0;
                } else {
                    v = getTaggedValue((UModelElement)a, "jude.er.domain.model");
                    if ("true".equals(v)) {
                        return 850;
                    }
                }
            }
        }
        if (a instanceof UModel) {
            return 880;
        } else
        if (a instanceof UPackage) {
            // Subsystems are tested first, so they stay at 880 even when named "RTC".
            if (a instanceof USubsystem) {
                return 880;
            }

            // RTC
            if ("RTC".equals(((UPackage) a).getNameString()) && ((UPackage) a).isReadOnly()) {
                return 570;
            }

            return 880;
        } else
        // Attribute がオペレーションより上位
        if (a instanceof UAttribute) {
            // An attribute without an owner gets no rank here; the else chain sends it to the
            // final return 0.
            if (((UAttribute) a).getOwner() != null) {
                return 900;
            }
        } else
        // Operation がオブジェクトより上位
        if (a instanceof UOperation) {
            return 890;
        } else
        // オブジェクトには順位を付けない
        if (a instanceof UObject) {
        } else
        if (a instanceof UDiagram) {
            // Type strings must match exactly, and unlisted types end at 0. Because higher ranks
            // come first, use-case diagrams (690) sort before class diagrams (680).
            String type = ((UDiagram) a).getDiagramType();
            if ("Class Diagram".equals(type)) {
                return 680;
            } else if ("UseCase Diagram".equals(type)) {
                return 690;
            } else if ("StateChart Diagram".equals(type)) {
                return 650;
            } else if ("Sequence Diagram".equals(type)) {
                return 630;
            } else if ("Collaboration Diagram".equals(type)) {
                return 620;
            } else if ("Component Diagram".equals(type)) {
                return 670;
            } else if ("Deployment Diagram".equals(type)) {
                return 660;
            } else if ("CompositeStructure Diagram".equals(type)) {
                return 610;
            } else if ("ER Diagram".equals(type)) {
                return 190;
            } else if ("MindMap".equals(type)) {
                // Both branches give 800, so traceability maps rank the same as other mind maps.
                if(ERModelUtils.isTraceabilityMap((UDiagram) a)) {
                    return 800;
                } else {
                    return 800;
                }
            } else if ("Matrix".equals(type)) {
                return 780;
            } else if ("Requirement Table".equals(type)) {
                return 760;
            } else if ("Requirement Diagram".equals(type)) {
                return 580;
            }
            // RTC
            else if ("SystemStructure Diagram".equals(type)) {
                UDiagram d = (UDiagram) a;
                // Both branches give 970, so this check does not change the rank.
                if (isSystemStructureDiagram(d.getNamespace(), d)) {
                    return 970;
                }
                else {
                    return 970;
                }
            }
        } else
        // 図要素・アクティビティ
        if (a instanceof UActivityGraph) {
            UDiagram ud = ((UActivityGraph) a).getDiagram();

            // Flowcharts are tested before data-flow diagrams. An activity graph that is neither
            // gets 640.
            if (FlowChartChecker.isBizDiagram(ud)) {
                return 600;
            } else if (DataFlowDiagramChecker.isDfdDiagram(ud)) {
                return 590;
            } else {
                return 640;
            }
        } else
        // 状態図は同級で
        if (a instanceof UStateMachine) {
            // A state machine with a diagram shares 650 with statechart diagrams and is then
            // ordered by its diagram's name. One without a diagram gets 0.
            if (((UStateMachine) a).getDiagram() != null) {
                return 650;
            }
        } else
        // 最後に分類子
        if (a instanceof UClassifier) {
            // Artifacts, components and nodes all share 420, so they are ordered only by name.
            if (a instanceof UArtifact) {
                return 420;
            }

            if (a instanceof UComponent) {
                return 420;
            }

            if (a instanceof UNode) {
                return 420;
            }

            if (a instanceof UUseCase) {
                return 490;
            }

            // 状態付き分類子には順位を付けない
            if (a instanceof UClassifierInState) {
            } else
            // 連想クラス
            if (a instanceof UAssociationClass) {
                return 470;
            } else {
                // Classifiers in state get no rank, so they end at 0.
                UStereotype s = ((UClassifier) a).getStereotype();
                if (s == null) {
                    // These checks run in order and the first match wins: any value for the ER
                    // entity tag gives 180, domain 280, data store 460, external entity 450,
                    // requirement 440, test case 430. A classifier matching none of them gets 470.
                    if (this.getTaggedValue((UModelElement) a, "jude.erentity.kind") != null) {
                        return 180;
                    } else if ("er_Domain".equals(this.getTaggedValue((UModelElement) a, "jude.type"))) {
                        return 280;
                    } else if (ERModelUtils.isDataStore((UClassifier) a)) {
                        return 460;
                    } else if (ERModelUtils.isExternalEntity((UClassifier) a)) {
                        return 450;
                    } else if (ERModelUtils.isRequirement((UClassifier) a)) {
                        return 440;
                    } else if (ERModelUtils.isTestCase((UClassifier) a)) {
                        return 430;
                    }
                    return 470;
                } else {
                    // The stereotype name decides the rank. Requirement and test-case stereotypes
                    // count only when ERModelUtils confirms the kind. Any other stereotype falls
                    // through to 0, below a classifier with no stereotype at all (470).
                    String n = s.getNameString();
                    if ("actor".equals(n)) {
                        return 500;
                    } else if ("interface".equals(n)) {
                        return 480;
                    } else if ("boundary".equals(n)) {
                        return 470;
                    } else if ("control".equals(n)) {
                        return 470;
                    } else if ("entity".equals(n)) {
                        return 470;
                    } else if ("requirement".equals(n)
                            && ERModelUtils.isRequirement((UClassifier) a)) {
                        return 440;
                    } else if ("testCase".equals(n)
                            && ERModelUtils.isTestCase((UClassifier) a)) {
                        return 430;
                    } else if ("rtcComponent".equals(n)) {
                        String v = getTaggedValue((UModelElement) a,
                                "astah.rtc.root.component");
                        // A root component sorts at 990, ahead of almost everything; any other
                        // component gets 560.
                        if ("true".equals(v)) {
                            return 990;
                        } else {
                            return 560;
                        }
                    }

                }
            }
        } else if (a instanceof UAssociationEnd) {
            UStereotype s = ((UAssociationEnd) a).getStereotype();
            // Only component-part ends get a rank. Other association ends end at 0.
            if (s != null && "rtcComponentPart".equals(s.getNameString())) {
                return 980;
            }
        }
        return 0;
    }

    /**
     * モデル要素からタグ値を探す。
     *
     * @param me モデル要素
     * @param tag タグの名前
     * @return 見つかればタグの値
     */
    private String getTaggedValue(UModelElement me, String tag) {
        // Scans the tagged values in list order and returns the first tag whose name matches.
        // Returns null when no tag matches, so callers compare with "true".equals(...) or check
        // for null.
        for (UTaggedValue tv : (List<UTaggedValue>) me.getTaggedValue()) {
            if (tag.equals(tv.getTag().getName())) {
                return tv.getValue().getBody();
            }
        }
        return null;
    }
    
    /**
     * 親がルートコンポーネントであるか、図の名前がシステム構成図の既定名であるかを判定する。
     * 
     * @param parent 図の所有者
     * @param diagram 図
     * @return 該当すれば true
     */
    private boolean isSystemStructureDiagram(UNamespace parent,
            UDiagram diagram) {
        // Either the owner carries the root-component tag set to "true", or the diagram has one of
        // the two default system-structure names, compared exactly.
        return "true".equals(getTaggedValue(parent, "astah.rtc.root.component"))
                || "システム構成図".equals(diagram.getNameString())
                || "System Structure Diagram".equals(diagram.getNameString());
    }
}
