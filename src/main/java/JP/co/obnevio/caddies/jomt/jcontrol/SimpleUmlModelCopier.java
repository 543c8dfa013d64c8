package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.URelationship;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActor;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUseCase;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * 簡易UMLを使うコピーアルゴリズムの実装です。
 * アクタとユースケースの生成、名前の重複回避、タグ付き値のコピーだけを実装する。
 *
 */
public class SimpleUmlModelCopier extends AbstractElementCopier {

    /**
     * 第3引数をfalseとして初期化します。
     * @param store 新しく要素を作成するリポジトリ
     * @param newRoot 要素のスコープ
     */
    public SimpleUmlModelCopier(EntityStore store, UNamespace newRoot) {
        this(store, newRoot, false);
    }

    /**
     * 初期化します。
     * @param store 新しく要素を作成するリポジトリ
     * @param newRoot 要素のスコープ
     * @param copyAll 親クラスに渡すフラグ
     */
    public SimpleUmlModelCopier(EntityStore store, UNamespace newRoot, boolean copyAll) {
        super(store, newRoot, copyAll);
    }

    /**
     * @param root ネームスペース
     * @return 引数のネームスペースそのもの
     */
    protected UNamespace createTargetNamespace(UNamespace root) {
        return root;
    }

    /**
     * @param intersection 要素のコレクション
     * @return 常にnull
     */
    protected Map createClassifierCopies(Collection intersection) {
        return null;
    }

    /**
     * @param sourceClassifier 元分類子
     * @return 常にnull
     */
    protected Collection getFeatures(UClassifier sourceClassifier) {
        return null;
    }
    
    /**
     * アクタを生成します。
     * @param name アクタの名前
     * @return 作成された要素
     */
    protected UClassifier createClassByName(String name) {
        // Every classifier this copier creates is an actor in targetNamespace, whatever the kind
        // of the source classifier.
        return new SimpleActor(store).createActor(targetNamespace, name);
    }
    
    /**
     * ユースケースの新しいインスタンスを生成します。
     * @param name ユースケースの名前
     * @return 作成されたユースケース
     */
    protected UUseCase createUseCaseByName(String name) {
        // Use cases are created in targetNamespace as well, so ensureUniqueName checks the same
        // namespace they are placed in.
        return new SimpleUseCase(store).createUseCase(targetNamespace, name);
    }
    
    /**
     * @param sourceStereotypeName 名前
     * @return 常にnull
     */
    protected UClassifier createClassifierByName(String sourceStereotypeName) {
        return null;
    }
    
    /**
     * @param element 属性
     * @return 常にfalse
     */
    protected boolean isConvertibleAttribute(UAttribute element) {
        return false;
    }

    /**
     * 属性を作成しません。
     * @param source コピーするソースの分類子
     * @param newOwner 新しい所有者
     * @param newName 新しい名前
     * @return 常にnull
     */
    protected UAttribute createAttribute(UClassifier source, UClassifier newOwner, String newName) {
        return null;
    }
    
    /**
     * @param sourceRelation 属性
     * @return 常にnull
     */
    protected UClassifier getAttributeType(UAttribute sourceRelation) {
        return null;
    }

    /**
     * 何もしません。
     * @param source コピーするソースの属性
     * @param newlyCreatedAttribute 新しく作成された属性
     */
    protected void copyAttributeExtras(UAttribute source, UAttribute newlyCreatedAttribute) {
    }
    
    /**
     * 関連を生成しません。
     * @param source ソースの分類子
     * @param newParticipant 接続先の分類子
     * @return 常にnull
     */
    protected URelationship createAssociation(UClassifier source, UClassifier newParticipant) {
        return null;
    }

    /**
     * 汎化を生成しません。
     * @param source ソースの分類子
     * @param newDescendant 接続先の分類子
     * @return 常にnull
     */
    protected URelationship createGeneralization(UClassifier source, UClassifier newDescendant) {
        return null;
    }
    
    /**
     * 何もしません。
     * @param source コピーするソースの関連
     * @param newlyCreatedAssociation 新しく作成された関連
     */
    protected void copyAssociationProperties(UAssociation source, UAssociation newlyCreatedAssociation) {
    }
    
    /**
     * ダイアグラムを作成しません。
     * @param sourceDiagramName ソースダイアグラム名
     * @return 常にnull
     */
    protected UDiagram createDiagramByName(String sourceDiagramName) {
        return null;
    }

    /**
     * @return 常にnull
     */
    protected IBinaryRelationPresentation createAssociationPresentation() {
        return null;
    }
    
    /**
     * @return 常にnull
     */
    protected IBinaryRelationPresentation createGeneralizationPresentation() {
        return null;
    }

    /**
     * 名前が重複する場合は末尾に番号を付けて名前を変更します。
     *
     * @param element 対象の要素
     */
    protected void initializeElement(UModelElement element) {
        String originalName = element.getNameString();

        // Retries up to 100 times. Any UMLSemanticsException from ensureWellFormed is answered
        // with a new suffix on the original name, so suffixes do not pile up: "Actor" becomes
        // "Actor_0", then "Actor_1". After the 100th failure the name stays "Actor_99" with no
        // further check.
        for (int i = 0; i < 100; i++) {
            try {
                // With no target namespace there is nothing to check, and the name is kept
                // unchanged.
                if (targetNamespace != null) {
                    targetNamespace.ensureWellFormed();
                }

                break;
            } catch (UMLSemanticsException x1) {
                element.setNameString(originalName + "_" + i);
            }
        }
    }

    /**
     * 何もしません。
     *
     * @param source ソースストアの中の要素
     * @param target ターゲットストアの中の要素
     */
    protected void copyElementDetails(UModelElement source, UModelElement target) {
    }

    /**
     * タグ付き値をコピーします。
     *
     * @param source コピーするソースの要素
     * @param target ターゲットストアの要素
     */
    protected void copyElementFeatures(UModelElement source, UModelElement target) {
        // Each kept value is added by tag name and body through the target's SimpleModelElement
        // view, and the cast assumes getSimpleUml returns one for target. A tagged value with no
        // tag or no value throws NullPointerException.
        Collection values = source.getTaggedValue();

        for (Iterator i = values.iterator(); i.hasNext();) {
            UTaggedValue v = (UTaggedValue) i.next();

            //DFD固有のタグ付き値は無視する。
            //ハイパーリンクも無視する。
            if (!ERModelUtils.isTaggedValueForDFD(v)
                && !v.getTag().getName().equals("jude.hyperlink")) {
                //コピー先にタグ付き値を追加する。
                ((SimpleModelElement) SimpleUmlUtil.getSimpleUml(target)).addTaggedValue(v.getTag()
                                                                                          .getName(),
                                                                                         v.getValue()
                                                                                          .getBody());
            }
        }
    }

    /**
     * 何もしません。
     *
     * @param source コピーにおけるソースの親要素
     * @param target ターゲットストアの親要素
     */
    protected void copyElementExtras(UModelElement source, UModelElement target) {
    }

    /**
     * @return 常にnull
     */
    protected IClassifierPresentation createClassifierPresentation() {
        return null;
    }
}
