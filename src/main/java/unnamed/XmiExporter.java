/*
 * Writes a project's document, or an entity store, as XMI through writers from WriterFactory, and
 * gathers which model elements and presentations a selective writer should emit for a chosen set
 * of model elements or diagram presentations. exportModel widens the selection with ER companion
 * models, asks ModelQueries for related elements and hands both lists to a filtering writer before
 * writing prj.doc. exportDiagram builds its element list with collectDiagramElements and a second
 * list of owning packages and namespaces, then writes through a diagram writer. While that write
 * runs, it also publishes the presentations in the static XmiExportOptions.exportPresentations,
 * and clears them and the export cache when it finishes. The gathering helpers add an object only
 * when the target collection lacks it, then climb its namespaces, so shared helpers can be called
 * in any order. The static prettyPrint and export flags are shared by every caller and must be set
 * before an export starts.
 */
package unnamed;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiExportOptions;
import JP.co.obnevio.caddies.jomt.jmodel.AnonymousBoundChecker;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateableElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTemplateParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

/**
 * XMI出力ビジネスロジック。
 * 
 */
public class XmiExporter {
    /**
     * 選択された要素のリスト
     */
    private List selectedElements = new ArrayList();
    
    /**
     * 難読化XMI出力のフラグ。
     */
    public static boolean exportObfuscatedXmi = false;

    /**
     * XMLの自動整形を行うフラグ
     */
    private static boolean prettyPrint = false;
    
    /** logger */
    private static final Logger logger = 
        LoggerFactory.getLogger(XmiExporter.class);

    /**
     * 処理時間を表示するユーティリティ
     */
    private static final PerformanceTimer timingLogger
            = new PerformanceTimer(logger);
    
    /**
     * Sets the static flag for the whole class: when true, exportModel and exportDiagram call
     * writeRoseDocumentation on their writer before writing.
     */
    public static void setPrettyPrint(boolean pp) {
        prettyPrint = pp;
    }

    /**
     * プロジェクトの内容をXMLに出力する。
     *
     * @param prj プロジェクトデータ
     * @param wt 出力領域
     * @throws IOException
     * @throws SAXException
     */
    public static void exportProject(Project prj, Writer wt)
        throws IOException, SAXException {

        XmiDocumentWriter wr = WriterFactory.createXmiWriter(wt, false);

        // The whole project document is written unfiltered; no element or filter list is set on
        // this writer.
        prj.doc.write(wr);

        // Close runs only when write returns normally, as there is no finally block here.
        wr.close();
        wr = null;
    }

    /**
     * The character set of an XMI file: Shift_JIS for the Rose form in Japanese (the start flag
     * -rose_xmi_japanese, or a JVM whose user.language is ja), as PlainXmiWriter declares it;
     * UTF-8 otherwise.
     */
    public static String encodingOf(boolean roseFormat) {
        // The language test ignores case, so a user.language of "JA" counts as Japanese too.
        boolean japanese = AppState.roseXmiJapanese
            || System.getProperty("user.language").toLowerCase().equals("ja");
        // Because && binds tighter than ?:, Shift_JIS needs both conditions: roseFormat false
        // gives UTF-8 even in Japanese, and roseFormat true with user.language "en" and no flag
        // gives UTF-8.
        return roseFormat && japanese ? "Shift_JIS" : "UTF-8";
    }

    /**
     * JomtEntityStore の内容をXMLに出力する。
     *
     * @param store データモデル
     * @param wt 出力領域
     * @throws IOException
     * @throws SAXException
     */
    public static void exportEntityStore(JomtEntityStore store, Writer wt)
        throws IOException, SAXException {

        // The start flags -rose_xmi, -rose_xmi_only_model and -rose_xmi_japanese ask for the Rose form.
        XmiDocumentWriter wr = WriterFactory.createXmiWriter(wt, AppState.roseXmi);
        
        // The store serializes itself through the writer; AppState.roseXmi decides above which
        // form the writer produces.
        store.write(wr);
        
        // Reached only if write did not throw.
        wr.close();
        wr = null;
    }
    
    /**
     * 設定から難読化XMI出力のフラグを読み込む。
     */
    public static void initObfuscatedExport() {
        // 設定の読み込みがまだされていないタイミングのための特別対応
        if (AppState.settings == null) {
            // Settings are still null at this point, so the flag falls back to false instead of
            // dereferencing them.
            exportObfuscatedXmi = false;
        } else {
            exportObfuscatedXmi =
                AppState.settings.getBoolean("file.export_obfuscated_xmi");
        }
    }
    
    /**
     * 難読化XMI出力の状態を設定する。
     * 
     * @param exportObfuscatedXmi 難読化XMI出力かどうか。
     */
    public static void setObfuscatedExport(boolean exportObfuscatedXmi) {
        // The class-qualified name is needed because the parameter shadows the static field of the
        // same name.
        XmiExporter.exportObfuscatedXmi = exportObfuscatedXmi;
    }
    public static void resetObfuscatedExport() {
        exportObfuscatedXmi = false;
    }
    /**
     * プロジェクトをXMIにエクスポートする。
     * 
     * @param prj プロジェクトデータ
     * @param wr ライター
     * @throws BadTransactionException
     * @throws IOException
     * @throws SAXException
     */
    public static void exportProjectObfuscated(Project prj, Writer wr)
        throws BadTransactionException, IOException, SAXException {

    	// Requests the Rose-form writer, and the next line also sets Rose format explicitly on it.
    	XmiDocumentWriter wx = WriterFactory.createXmiWriter(wr, true);
        
        wx.setRoseFormat(true);

        // The whole project document is written; no selection lists are applied.
        prj.doc.write(wx);
        
        wx.close();
        wx = null;
    }

    /**
     * 引数の選択モデル要素リストをインスタンス変数に設定する。
     *
     * @param selectedElements モデル要素のリスト.
     */
    public void setSelectedElements(List selectedElements) {
        // Keeps the caller's list itself; exportModel later replaces this field with a new
        // expanded list, so the caller's list is not changed by that expansion.
        this.selectedElements = selectedElements;
    }
    
    /**
     * モデル情報を XMI に出力する。
     *
     * @param prj プロジェクトデータ
     *
     * @exception IOException 入出力エラー
     * @exception SAXException 予期しないエラー
     */
    public boolean exportModel(Project prj, Writer wt)
        throws IOException, SAXException {
        
        // 指定された要素と、接続しているERモデル要素を合わせた
        // リストを作成する。
        selectedElements = copyWithErModels(selectedElements);
        // A separate copy of the expanded selection, passed both to collectRelatedElements and as
        // the writer's element list, so it is a different list object from selectedElements.
        List origElems = copyList(selectedElements);
        
        // 選択要素に関連するモデル要素を集める
        timingLogger.startTimer("EntityAccessor.getAllReferences()");
        // Both the selection and its copy are passed in; the returned list becomes the writer's
        // filter list below.
        List linkedElements = ModelQueries.collectRelatedElements(prj, selectedElements, origElems);
        timingLogger.stopTimer("EntityAccessor.getAllReferences()");
        
        // XMIFilteredWriter
        SelectiveXmiWriter wr = WriterFactory.createPlainWriter(wt, false);
        
        // 設定をセットする。
        wr.setElementList(origElems);
        // The element list holds the expanded selection and the filter list holds the related
        // elements, and both must be set before prj.doc.write.
        wr.setFilterList(linkedElements);
        
        // Extra documentation output is requested only when the static prettyPrint flag is on.
        if (prettyPrint) {
            wr.writeRoseDocumentation();
        }
        
        // An IOException from writing is logged and turned into false, while a SAXException
        // propagates to the caller; the writer is closed in either case.
        try {
            // XMLへの変換
            timingLogger.startTimer("exportXMI()");
            // The writer receives the full project document and applies the lists set above.
            prj.doc.write(wr);
            timingLogger.stopTimer("exportXMI()");
            // Runs after the finally block closes the writer.
            return true;
        } catch (IOException ioe) {
            // Only an IOException is caught here; the timer started above is not stopped on this
            // path.
            logger.error("error has occurred." ,ioe);
            return false;
        } finally {
            // Closing in finally ensures the writer is closed even when the write throws.
            wr.close();
            wr = null;
        }
        
    }

    /**
     * モデル情報から、<code>elements</code>で指定されたノーテー
     * ション情報を XMI に出力する。
     *
     * @param prj プロジェクトデータ
     *
     * @exception IOException 入出力エラー
     * @exception SAXException 予期しないエラー
     */
    public boolean exportDiagram(Project prj, Writer wt, List elements)
        throws IOException, SAXException {
        
        // 出力しようとしているモデル要素のリスト
        List content = collectDiagramElements(elements);
     
        // content is empty only when elements is empty, because collectDiagramElements otherwise
        // adds at least the diagram; then nothing is written and true is returned. This check also
        // lets elements.get(0) below succeed.
        if (content.isEmpty()) {
            return true;
        }

        // 出力するノーテーション（シーケンス<code>prs</code>）のリスト
        List prList = new ArrayList();
        
         //選択要素に関連するモデル要素を集める   
        timingLogger.startTimer("EntityAccessor.getAllReferences()");   

         // ダイアグラムを得る   
        UDiagram diagram = ((IUPresentation)elements.get(0)).getDiagram();   
         // ダイアグラムの親要素とその名前空間を追加   
        UModelElement pkg = ((SimpleDiagram)SimpleUmlUtil.getSimpleUml(    
            diagram)).getParent();   
        // The diagram's owning element, from its SimpleDiagram wrapper, heads the second list,
        // followed by every namespace above it.
        prList.add(pkg);   
        addNamespaceOwners(prList,pkg);    
        
         // ERダイアグラムなら、ERモデル関連の要素も追加する   
        if (diagram instanceof UERDiagram) {    
            // For an ER diagram the current ER model, schema, domain model and datatype model are
            // added with their tagged values, constraints and stereotypes, even when the diagram
            // shows none of their elements.
            addModelElementRelated(prList, ModelQueries.getCurrentERModel());   
            addModelElementRelated(prList, ModelQueries.getERSchema());   
            addModelElementRelated(prList, ModelQueries.getCurrentERDomainModel());   
            addModelElementRelated(prList, ModelQueries.getCurrentERDatatypeModel());   
        }    
        
         // content の各モデル要素の名前空間も追加する   
        for (int i=0; i<content.size(); i++) {   
            // Only UModelElement entries get namespace walks; other objects in content, such as
            // pseudostate kinds, are skipped.
            Object retElem = content.get(i);   
            if (retElem instanceof UModelElement) {   
                // Namespaces go into prList, not into content, so the two lists passed to the
                // writer below differ.
                addNamespaceOwners(prList,(UModelElement)retElem);    
                }   
        }   
        
         
        // Ends the timing span that covers all of the collection work above.
        timingLogger.stopTimer("EntityAccessor.getAllReferences()");   
        
        // XMIFilteredWriter
        SelectiveXmiWriter wr = WriterFactory.createDiagramWriter(wt, false);
        
        // 設定をセットする。
        wr.setIncludedElements(content);
        // content becomes the included elements and prList, holding packages and namespaces,
        // becomes the included presentations.
        wr.setIncludedPresentations(prList);
        // Static, shared state: the presentations are visible to other code through
        // XmiExportOptions while this write runs, and the finally block resets them.
        XmiExportOptions.exportPresentations = elements;
        
        // Same pretty-print switch as in exportModel.
        if (prettyPrint) {
            wr.writeRoseDocumentation();
        }
        // Same error handling as exportModel: an IOException returns false, and a SAXException
        // propagates after the finally block.
        try {
            // XMLへの変換
            timingLogger.startTimer("exportXMI()");
            // The full project document is written and filtered by the lists set above.
            prj.doc.write(wr);
            timingLogger.stopTimer("exportXMI()");
            // Runs after the finally block has closed the writer and reset the shared export
            // options.
            return true;
        } catch (IOException ioe) {
            // Only an IOException is caught, so a SAXException leaves through the finally block
            // unlogged.
            logger.error("error has occurred." ,ioe);
            return false;
        } finally {
            // The writer is closed first, before the shared export options are reset.
            wr.close();
            wr = null;
            // Resetting the static presentations and clearing exportCache keeps a later export
            // from seeing this diagram's entries.
            XmiExportOptions.exportPresentations = null;
            XmiExportOptions.exportCache.clear();
        }
    		
    }
    
    /**
     * モデル要素ルート要素の<code>namespace</code>まで順番にコレクション
     * <code>col</code>に追加する。
     *
     * @param col モデル要素を収集すCollection
     * @param root ルート要素
     */
    private void addNamespaceOwners(
        final Collection col,
        final UModelElement root) {
        
        // Climbs from root toward the model root. For an element in package P inside model M, it
        // adds root's namespace owner if set, then P and P's related elements, then M and its
        // related elements, and stops when M's namespace is null.
        UModelElement elem = root;
            
        while (elem != null) {
             
             // The namespace owner is added even on the step where the climb then stops.
             if (elem.getNamespaceOwnership() != null 
                      && col.contains(elem.getNamespaceOwnership()) == false) {
                 col.add(elem.getNamespaceOwnership());
             }
             
            // モデルルートに達していないなら探索を続ける
            UNamespace space = elem.getNamespace();
            
            // If a namespace is already in col, the climb stops there, on the assumption that its
            // ancestors were collected when it was added.
            if ((space == null) || (col.contains(space) == true)) {
                // モデルルートに到達したか、すでに登録されているため、
                // これ以上の探索は必要なし。
                break;
            }
            
            // Added before addModelElementRelated, which then finds it present and only appends
            // its tagged values, constraints and stereotypes.
            col.add(space);
            
            addModelElementRelated(col, space);
            
            // Moves up one level; the loop ends only at a null namespace or one already collected.
            elem = (UModelElement) space;
        }
    }

    
    /**
     * ダイアグラムに所属する要素を重複なく収集する。
     *
     * @param prs ダイアグラムに所属するノーテーション
     */
    public List collectDiagramElements(List prs) {
        // New list for each call; the caller owns it.
        List list = new ArrayList();
        
        // 所属するノーテーションなし
        if (prs.isEmpty() == true) {
            // An empty presentation list returns the empty list, which exportDiagram treats as
            // nothing to write.
            return list;
        }
        
        // ダイアグラムの追加
        UDiagram diagram = ((IUPresentation)prs.get(0)).getDiagram();
        // Only the first presentation's diagram is used for the whole list.
        list.add(diagram);
        // The diagram is already present, so this adds only its tagged values, constraints and
        // stereotypes.
        addModelElementRelated(list, diagram);
        
        // 状態遷移ダイアグラムにあるなら
        if (diagram instanceof UStateChartDiagram) {
            // For a statechart diagram, the state machine and its top state are added, along with
            // their namespaces.
            UStateMachine sm = ((UStateChartDiagram)diagram).getStateMachine();
            addObjectWithReferences(list, sm);
            addObjectWithReferences(list, sm.getTop());
            
        // シーケンス／コラボレーションダイアグラムにあるなら
        } else if (diagram instanceof UInteractionDiagram) {
            // For an interaction diagram, the collaboration and all its interactions are added;
            // the interactions go in through addAll with no presence check.
            UCollaboration collab = 
                ((UInteractionDiagram)diagram).getCollaboration();
            addObjectWithReferences(list, collab);
            list.addAll(collab.getInteractions());
        }
        
        // 各ノーテーションの対応モデル要素を追加する
        for (Iterator it = prs.iterator(); it.hasNext(); ) {
            // The first pass adds each non-null model directly. In the second pass,
            // addObjectWithReferences therefore finds these models already present and skips its
            // association-class branch, which is why the UAssociationClass case below adds its
            // connections itself.
            IUPresentation action = (IUPresentation) it.next();
            UModelElement model = action.getModel();
            if (model != null) {
            	// Added without a presence check, so a model shown by two presentations is added
            	// once per presentation.
            	list.add(model);
            }
        }
        
        // 各ノーテーション
        for (Iterator it = prs.iterator(); it.hasNext(); ) {
            // ノーテーションを得る
            IUPresentation action = (IUPresentation) it.next();
            
            // ノーテーションからモデル要素を得る
            UModelElement e = action.getModel();
            
            // ノーテーションの対応モデルが存在しないなら
            if (e == null) {
                // A presentation without a model contributes nothing more.
                continue;
            }
            
            // モデル要素
            addObjectWithReferences(list, e);
            addModelElementRelated(list, e);
            
            // クラス分類子なら属性（メンバ）と操作も追加
            if (e instanceof UClassifier) {
                // For a classifier, its operations, attributes, parameter types and template
                // details are gathered.
                UClassifier fier = (UClassifier) e;
                // Operations are added directly here, and the loop below handles their parameters.
                list.addAll(fier.getBehavioralFeatures());
                List listFeatures = fier.getStructuralFeatures();
                // Each attribute is checked by shouldIncludeFeature against the list built so far,
                // which already holds this classifier from the first pass.
                for (Iterator it2 = listFeatures.iterator(); it2.hasNext(); ) {
                    // 属性の追加処理
                	UStructuralFeature stFeature = (UStructuralFeature) it2.next();
                    
                    //フィルタリング
            		if (shouldIncludeFeature(list, stFeature) == false) {
            			// A filtered-out ER attribute also skips its type and related elements.
            			continue;
            		}
            		
                    list.add(stFeature);
                    
                    // The attribute's type is added with its namespaces and related elements. If
                    // the type is an unnamed template binding, its template and actual arguments
                    // are added as well.
                    addObjectWithReferences(list, stFeature.getType());
                    addModelElementRelated(list, stFeature.getType());
                    addTemplateBindingTarget(list, stFeature.getType());
                    addModelElementRelated(list, (UModelElement) stFeature);
                    
                }
                
                // getBehavioralFeatures is read a second time, to walk each operation's
                // parameters.
                for (Iterator it2 = fier.getBehavioralFeatures().iterator();
                     it2.hasNext(); ) {
                    // 操作の追加処理
                    UBehavioralFeature bFeature = (UBehavioralFeature) it2.next();
                    // Parameters are added directly, and then each parameter's type is added with
                    // its namespaces, related elements and any unnamed binding.
                    list.addAll(bFeature.getParameters());
                    addModelElementRelated(list, bFeature);
                    
                    for (Iterator it3 = bFeature.getParameters().iterator();
                         it3.hasNext(); ) {
                        UParameter para = (UParameter) it3.next();
                            
                        // パラメータの型を追加
                        addObjectWithReferences(list, para.getType());
                        addModelElementRelated(list, para.getType());
                        addTemplateBindingTarget(list, para.getType());
                    }
                }
                
                // Adds the classifier's own template signature and parameters, if it has one.
                addTemplateSignatureElements(list, fier);
                
                // 分類子のタイプに応じて
                if (fier instanceof UUseCase) {
                    // ユースケースなら拡張ポイントも
                    UUseCase uc = (UUseCase) fier;
                    // Use case extension points are added with no presence check.
                    list.addAll(uc.getExtensionPoints());
                    
                } else if (fier instanceof UClassifierRole) {
                    // クラスロールなら依存先(original classifier)も
                    UClassifier o = ((UClassifierRole)fier).getBase();
                    // The role's base classifier is added with its namespaces, related elements
                    // and unnamed binding target.
                    addObjectWithReferences(list, o);
                    addModelElementRelated(list, o);
                    addTemplateBindingTarget(list, o);
                    
                } else if (fier instanceof UAssociationClass) {
                	// アソシエーションクラスなら接続も
                	UAssociationClass ac = (UAssociationClass) fier;
                	
                	// The association ends of the association class, added one by one, each with
                	// its namespaces.
                	for (Object conn : ac.getConnections()) {
                    	addObjectWithReferences(list, conn);
                	}
                	
                } else if (fier instanceof EREntity) {
                    
                    // エンティティなら索引も
                    EREntity entity = (EREntity) fier;
                    
                    // An ER entity also contributes its indexes, through addAll.
                    list.addAll(entity.getERIndexes());
                }
                // Runs for every classifier, whatever its subtype.
                addTemplateBindingTarget(list, fier);
                
             // 状態分類子なら
            } else if (e instanceof UStateVertex) {
                // Each enclosing composite state, up to one with no container, is added with its
                // namespaces.
                UStateVertex vertex = (UStateVertex) e;
                UCompositeState container = vertex.getContainer();
                while (container != null) {
                    addObjectWithReferences(list, container);
                    container = container.getContainer();
                }
                // pseudostateなら
                if (vertex instanceof UPseudostate) {
                    // A pseudostate adds its kind object; that is all the pseudostate branch does.
                    UPseudostate pseudo = (UPseudostate) vertex;
                    addObjectWithReferences(list, pseudo.getKind());
                    continue;
                    
                // 一般の状態なら
                } else if (vertex instanceof UState) {
                    UState state = (UState) vertex;
                    // Exit, do and entry actions; any null among them is ignored by
                    // addObjectWithReferences.
                    addObjectWithReferences(list, state.getExit());
                    addObjectWithReferences(list, state.getDoActivity());
                    addObjectWithReferences(list, state.getEntry());
                    
                    // 内部遷移も
                    for (Iterator it2 = state.getInternalTransition().iterator();
                         it2.hasNext(); ) {
                        // Each internal transition adds its effect, guard and trigger, then the
                        // transition itself.
                        UTransition internalTran = (UTransition) it2.next();
                        addObjectWithReferences(list, internalTran.getEffect());
                        addObjectWithReferences(list, internalTran.getGuard());
                        addObjectWithReferences(list, internalTran.getTrigger());
                        addObjectWithReferences(list, internalTran);
                    }
                    
                    // 複合状態なら
                    if (state instanceof UCompositeState) {
                        UCompositeState cs = (UCompositeState) state;
                        
                        // 直交状態ならサブ状態も
                        if (cs.isOrthogonal()) {
                            // Only orthogonal composite states add their direct subvertexes.
                            list.addAll(cs.getSubvertexes());
                        }
                        
                    // オブジェクトフロー状態なら
                    } else if (state instanceof UObjectFlowState) {
                        UObjectFlowState objState = (UObjectFlowState) state;
                        
                        UClassifier fier = objState.getType();
                        // The object flow state's type is added. When that type is a
                        // classifier-in-state, its base classifier and its first in-state are
                        // added too.
                        addObjectWithReferences(list, fier);
                        
                        // ClassifierInStateなら、型に在る状態を対象として
                        if (fier instanceof UClassifierInState) {
                        	// The base classifier comes with its namespaces, related elements,
                        	// tagged values and unnamed binding target.
                        	UClassifierInState fiState = (UClassifierInState) fier;
                        	UClassifier baseClas = fiState.getType();
                        	if (baseClas != null) {
                        		addObjectWithReferences(list, baseClas);
                        		addModelElementRelated(list, baseClas);
                        	    list.addAll(baseClas.getTaggedValue());
                        		addTemplateBindingTarget(list, baseClas);
                        	}
                        	// Only the first in-state is taken, and a null entry is skipped.
                        	if (!fiState.getInStates().isEmpty()) {
                        		Object o = fiState.getInStates().get(0);
                        		if (o != null) {
                        			addObjectWithReferences(list, o);
                        		}
                        	}
                        }
                        
                        //アクションピンのライン
                        if (ERModelUtils.isInputPin(objState)
                                || ERModelUtils.isOutputPin(objState)) {
                            // A pin flow state adds only its first client dependency, and only
                            // when one exists.
                            if (!objState.getClientDependencys().isEmpty()) {
                                Object o = objState.getClientDependencys().get(0);
                                addObjectWithReferences(list, o);
                            }
                        }
                        
                    }
                }

            // 複合フラグメントなら
            } else if (e instanceof UCombinedFragment) {
                // The operator is added, then each operand's guard followed by the operand itself.
                UCombinedFragment combined = (UCombinedFragment) e; 
                addObjectWithReferences(list, combined.getOperator());
                for (UInteractionOperand operand : (List<UInteractionOperand>) combined.getOperands()) {
                    addObjectWithReferences(list, operand.getGuard());
                    addObjectWithReferences(list, operand);
                }

            // メッセージなら
            } else if (e instanceof UMessage) {             
                // The message's action is added, then its operation's parameters and their types,
                // when an operation is set.
                addObjectWithReferences(list, ((UMessage) e).getAction());
                // 操作が存在するなら
                UOperation op = ((UMessage)e).getAction().getOperation();
                // When no operation is set, only the action is kept.
                if (op != null) {
                    addObjectWithReferences(list, op);
                    // Parameters are added directly, then each parameter type through
                    // addObjectWithReferences.
                    list.addAll(op.getParameters());
                    addModelElementRelated(list, op);
                    
                    for (UParameter para : (List<UParameter>) op.getParameters()) {
                        addObjectWithReferences(list, para.getType());
                    }
                }
                
            // 関連なら
            } else if (e instanceof UAssociation) {
            	
            	// 接続する関連端点も
            	for (Object conn : ((UAssociation)e).getConnections()) {
                	// Each association end is added with its namespaces, tagged values,
                	// constraints and stereotypes.
                	addObjectWithReferences(list, conn);
                	addModelElementRelated(list, (UModelElement) conn);
            	}
            	
            	// A connector also adds its base association and that association's ends.
            	if (e instanceof UConnector) {
                	UAssociation base = ((UConnector)e).getBase();
                	if (base != null) {
                		addObjectWithReferences(list, base);
                    	for (Object conn : base.getConnections()) {
                        	addObjectWithReferences(list, conn);
                    	}
                	}
            	}
            	
            // 関連端なら
            } else if (e instanceof UAssociationEnd) {
                // An association end adds its own related elements, its association and its type.
                UAssociationEnd ae = (UAssociationEnd) e;
                addModelElementRelated(list, ae);
                addObjectWithReferences(list, ae.getAssociation());
                addObjectWithReferences(list, ae.getType());
                
            	// 反対の関連端も
            	UAssociationEnd opp =
            		SimpleAssociationEnd.getOppositeAssociationEnd(ae);
                // The opposite end comes from SimpleAssociationEnd; a null result is ignored by
                // both calls.
                addObjectWithReferences(list, opp);
                addModelElementRelated(list, opp);
                
            // インスタンスなら
            } else if (e instanceof UInstance) {
                // An instance adds every classifier with its related elements and binding targets,
                // then every slot.
                UInstance instance = (UInstance) e;
                // 分類子
                for (UClassifier classifier : (List<UClassifier>) instance.getAllClassifiers()) {
                	addObjectWithReferences(list, classifier);
                    addModelElementRelated(list, classifier);
                    addTemplateBindingTarget(list, classifier);
                }
                
                // スロット
                for (UAttributeLink slot : (List<UAttributeLink>) instance.getAllSlots()) {
                    addObjectWithReferences(list, slot);
                    
                    // Each slot adds its attribute, the attribute's type with any unnamed binding,
                    // the attribute's related elements and the slot's value.
                    UAttribute att = slot.getAttribute();
                    addObjectWithReferences(list, att);
                    addObjectWithReferences(list, att.getType());
                    addTemplateBindingTarget(list, att.getType());
                    addModelElementRelated(list, att);
                    
                    addObjectWithReferences(list, slot.getValue());
                }
                
            // リンクなら
            } else if (e instanceof ULink) {
            	
            	// 接続する端点も
            	for (Object conn : ((ULink)e).getConnections()) {
                	// Each link end is added with its namespaces and related elements.
                	addObjectWithReferences(list, conn);
                    addModelElementRelated(list, (ULinkEnd) conn);
            	}
            	
            // テンプレートバインディングなら
            } else if (e instanceof UTemplateBinding) {
                // 置換引数を追加
                addTemplateBindingElements(list, (UTemplateBinding) e);
                
            // ポートなら
            } else if (e instanceof UPort) {
                // 型要素も収集
                UPort port = (UPort) e;
                // A port adds its type and the type's namespaces.
                addObjectWithReferences(list, port.getType());
                
            // 遷移なら
            } else if (e instanceof UTransition) {
                // A transition drawn on the diagram adds its guard, effect and trigger.
                addObjectWithReferences(list, ((UTransition) e).getGuard());
                addObjectWithReferences(list, ((UTransition) e).getEffect());
                addObjectWithReferences(list, ((UTransition) e).getTrigger());
                
            // パーティションなら
            } else if (e instanceof UPartition) {
            	// A partition adds the element it represents, with namespaces and related
            	// elements.
            	UModelElement represent = ((UPartition) e).getRepresent();
                addObjectWithReferences(list, represent);
                addModelElementRelated(list, represent);
            }
        }
        
        // exportDiagram uses this list as the writer's included elements.
        return list;
    }
    
    /**
     * 指定された属性をエクスポート対象に含めるべき場合はtrueを返す。
     * 
     * @param includedElements filtered model elements
     * @param feature feature for test
     * @return true if the feature should be included in the export
     */
    protected boolean shouldIncludeFeature(List includedElements,
    		UStructuralFeature feature) {
    	// Only ER attributes are filtered here; every other structural feature returns true.
    	if (feature instanceof ERAttribute) {
    		ERAttribute erAtt = (ERAttribute) feature;

    		// The decision for ER attributes is made by isAttributeIncluded.
    		if (!isAttributeIncluded(erAtt, includedElements)) {
    			return false;
    		}
    	}
    	// Reached for non-ER features and for ER attributes that passed the check.
    	return true;
    }
    

    
    /**
     * ERAttributeがエクスポートされるべきか否か検査する。
     * 
     * 外部キーである場合は、
     * 接続先のリレーションシップがエクスポートされるべきである。
     * さらに、サブタイプの外部キーのリレーションシップがある場合は、
     * そのリレーションシップもエクスポートされるべきである。
     * 
     * @param erAtt ERAttribute
     * @param includedElements firtered model elements
     * @return true if the attribute is included
     */
    private boolean isAttributeIncluded(ERAttribute erAtt,
    		List includedElements) {
    	
    	//エンティティが含まれないならエクスポートしない。
		if (!includedElements.contains(erAtt.getOwner())) {
			// An attribute whose owning entity is absent from the list is never exported.
			return false;
		}
		
		// A non-key attribute of an included entity is exported, and this is also where the
		// recursion below ends.
		if (!erAtt.isForeignKey()) {
			return true;
		}

		// 参照先リレーションシップのテスト
		if (erAtt.getReferencedRelationship() != null
				&& !includedElements.contains(
						erAtt.getReferencedRelationship())) {
			// A foreign key needs its referenced relationship in the list, and then, further down,
			// the referenced primary key is checked recursively. Example: FK a in entity E1 points
			// through relationship R to key b in E2; a is kept only if E1, R and E2 are all listed
			// and b, a non-foreign key, passes.
			return false;
		}

		// サブタイプFKのリレーションシップもエクスポートする必要。
		if (erAtt.getSubTypeForeignKeyInv() != null
				&& !includedElements.contains(
						erAtt.getSubTypeForeignKeyInv())) {
			// When the attribute has an inverse subtype foreign key, that relationship must be
			// listed as well.
			return false;
		}
			
		// 参照先ERAttributeのテスト
		return isAttributeIncluded(erAtt.getReferencedPrimaryKey(),
				includedElements);
    }

    /**
     * Add classes used by the given {@link UTemplateBinding}.
     * 
     * @param list
     * @param tb template binding instance
     */
    private void addTemplateBindingElements(List list, UTemplateBinding tb) {
        // 置換引数も収集する
        for (UTemplateParameterSubstition substition :
                (List<UTemplateParameterSubstition>) tb.getParameterSubstition()) {
            // Each substitution is added with its namespaces, and its actual arguments are added
            // through addAll without a presence check.
            addObjectWithReferences(list, substition);
            list.addAll(substition.getActual());
        }
    }
    
    /**
     * Add classes used by the given {@link UTemplateableElement}.
     * 
     * @param list
     * @param sigElem a templateable element
     */
    private void addTemplateSignatureElements(List list,
            UTemplateableElement sigElem) {

        // Elements without an owned template signature contribute nothing.
        if (sigElem.getOwnedTemplateSignature() == null) { return; }

        // The signature is added, then for each owned parameter the parameter, its related
        // elements, its parametered element, its type and its default.
        addObjectWithReferences(list, sigElem.getOwnedTemplateSignature());

        for (UTemplateParameter param :
                (List<UTemplateParameter>) sigElem.getOwnedTemplateSignature().getOwnedParameters()) {

            // The parameter is added before its related elements, so addModelElementRelated finds
            // it present.
            addObjectWithReferences(list, param);
            addModelElementRelated(list, param);
            // The element that the parameter owns, added with its namespaces.
            UParameterableElement element = param.getOwnedParameteredElement();
            addObjectWithReferences(list, element);

            // add type of parameter
            addObjectWithReferences(list, SimpleTemplateParameter.getType(param));
            
            // add generalizations of a classifier parameter
            if (element instanceof UClassifier) {
                // A classifier parameter also brings its generalizations and its related elements.
                list.addAll(((UClassifier) element).getGeneralizations());
                addModelElementRelated(list, element);
            } 
            
            // add default
            addObjectWithReferences(list, param.getDefault());

        }
    }
    
    /**
     * Add classes used for binding.
     * 
     * @param list
     * @param elem an element that can be bound
     */
    private void addTemplateBindingTarget(List list, UClassifier elem) {

        // Only classifiers that AnonymousBoundChecker reports as unnamed template bindings are
        // expanded.
        if (!AnonymousBoundChecker.isUnnamedTemplateBinding(elem)) { return; }

        // Only the first template binding of the classifier is used.
        UTemplateBinding tb =
            (UTemplateBinding) elem.getTemplateBinding().get(0);
        // The template is reached through the binding's signature.
        UTemplateableElement template = tb.getSignature().getTemplate();

        // Add classes of template
        addObjectWithReferences(list, template);
        // The template and the binding are added, then the template's signature elements and the
        // binding's substitutions.
        addObjectWithReferences(list, tb);
        addTemplateSignatureElements(list, template);
        addTemplateBindingElements(list, tb);
    }
    
    /**
     * タグ付き値、{@link UStereotype}で関連するモデル要素を
     * 追加する。
     * 
     * <p>ドメイン型の分類子は、対応するERドメインのモデル要素も
     * 出力対象とする。</p>
     * 
     * @param col 追加先のCollection
     * @param root 関連を追加するモデル要素
     */
    protected void addModelElementRelated(
        final Collection col,
        final UModelElement root) {
        
        // A null root adds nothing, which also ends the recursion when an ER datatype lookup finds
        // none.
        if (root == null) {
            return;
        }
        
        // Only the root itself is checked for presence; tagged values, constraints and stereotypes
        // are appended with addAll.
        if (col.contains(root) == false) {
            col.add(root);
        }
        
        // タグ付き値
        col.addAll(root.getTaggedValue());
        
        // 制約
        col.addAll(root.getConstraints());
        for (Object rawCon : root.getConstraints()) {
            UConstraint con = (UConstraint) rawCon;
        }
        
        // ステレオタイプ
        col.addAll(root.getStereotypes());
        // Each stereotype is processed recursively, so its own tagged values, constraints and
        // stereotypes are added too.
        for (Object stereotype : root.getStereotypes()) {
            // ステレオタイプ自身の関連要素も追加する。
            addModelElementRelated(col, (UStereotype)stereotype);
        }
        
        // SimpleClassifier/DomainClassifierで、タイプがERDomainの型か否か
        final boolean isDomainClassifier = isDomainClassifier(root);
        // For a domain classifier, the ER datatype named by its ER domain type is found through
        // ModelQueries and added recursively.
        if (isDomainClassifier) {
            // ドメイン型に対応するモデル要素を出力対象にする
            final String domainTypeName =
                ((SimpleClassifier) SimpleUmlUtil.getSimpleUml(root))
                    .getERDomainType();
            final UClassifier erDatatype = ModelQueries.findERDataTypeByName(domainTypeName);
            // If no datatype has that name, the recursive call returns at once on null.
            addModelElementRelated(col, erDatatype);
        }
    }
    
    /**
     * ドメイン型のドメイン値を追加するか否かを返す。
     * 
     * @param modelElement モデル要素
     * @return ドメイン型のドメイン値を追加するならtrue
     */
    private boolean isDomainClassifier(UModelElement modelElement) {
        // A classifier counts as a domain classifier when its SimpleUml wrapper is a
        // SimpleClassifier that reports isDomain.
        SimpleUml simpleUml = SimpleUmlUtil.getSimpleUml(modelElement);
        return (simpleUml instanceof SimpleClassifier
                && ((SimpleClassifier) simpleUml).isDomain());
    }
    
    /**
     * 指定されたオブジェクトをコレクションに追加する。
     * 関連するオブジェクトも追加する。
     * 
     * @param col 格納先のコレクション
     * @param obj 格納するオブジェクト
     */
    protected void addObjectWithReferences(final Collection col,
            final Object obj) {
        // A null collection or a null object is ignored, so callers can pass optional getters
        // straight in.
        if (col == null || obj == null) {
            return;
        }
        UModelElement modelElem = null;
        // The object and its association-class ends are added only when the object is not already
        // in the collection.
        if (col.contains(obj) == false) {
            // 指定されたオブジェクトをコレクションに追加する。
            col.add(obj);
            
            // オブジェクトを種類ごとの関連するオブジェクトも追加する。
            if (obj instanceof UAssociationClass) {
                // アソシエーションクラス
                UAssociationClass ac = (UAssociationClass) obj;
                // An association class adds the type of each end before the end itself.
                for (UAssociationEnd associationEnd : (List<UAssociationEnd>) ac.getConnections()) {
                    addObjectWithReferences(col, associationEnd.getType());
                    addObjectWithReferences(col, associationEnd);
                }
            }
            
        }
        modelElem = null;
        // The namespace climb runs even when the object was already present, which is how the
        // second pass in collectDiagramElements reaches namespaces.
        if (obj instanceof UModelElement) {
            // モデル要素なら親要素もコレクションに追加（入力コレクションに存在しない場合）
            modelElem = (UModelElement) obj;
            this.addNamespaceOwners(col, modelElem);
        }
        
    }

    /**
     * ERモデルを含む場合はERSchema、ERDatatype、ERDomain
     * をmodelElementsに追加する。
     *
     * @param modelElements elements for export
     * @return ERモデルを含む場合はmodelElements + elements
     */
    private List copyWithErModels(final List modelElements) {
        // Returns a new list: the originals in order, followed by the schema, datatype model and
        // domain model of each ER model among them, each added once.
        List newList = new ArrayList();
        newList.addAll(modelElements);
        for (Object elem : modelElements) {
            if (elem instanceof UModel) {
                SimpleModel simpleModel =
                    (SimpleModel) SimpleUmlUtil.getSimpleUml((UModel) elem);
                // Only models whose SimpleModel reports isERModel are expanded, and null
                // companions are skipped.
                if (simpleModel.isERModel()) {
                    final UPackage schema = simpleModel.getERSchema();
                    if (schema != null && !newList.contains(schema)) {
                        newList.add(schema);
                    }
                    final UModel domainModel = simpleModel.getERDatatype();
                    if (domainModel != null
                            && !newList.contains(domainModel)) {
                        newList.add(domainModel);
                    }
                    final UModel domain = simpleModel.getERDomain();
                    if (domain != null && !newList.contains(domain)) {
                        newList.add(domain);
                    }
                }
                
            }
        }
        return newList;
    }

    /**
     * Listをコピー。
     *
     * @param list list for origin
     * @return 新しいList.これはArrayListです。
     */
    private List copyList(final List list) {
        // A shallow copy: a new ArrayList holding the same element references.
        List newList = new ArrayList();
        newList.addAll(list);
        return newList;
    }
}
