/*
 * Implements a template signature: the templateable element that owns it, the bindings made from
 * it, and its owned template parameters in order. Mutators update a list or field and then call
 * setChanged. storeState writes the three fields under keys t15, t14 and o20 after the superclass
 * state. restoreState reads them before calling the superclass and overwrites a field only when
 * its key is present. attributesEqual, getMergeSubset and clone all work on the owned parameters,
 * and ensureWellFormed rejects two parameters whose owned elements share a name.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class UTemplateSignatureImp
        extends UModelElementImp
        implements UTemplateSignature {
    static final long serialVersionUID = -3252751510982485026L;

    private UTemplateableElement 	template;

    private List templateBinding;

    /**
     * Owned template parameters in declaration order. attributesEqual compares them by position,
     * so reordering makes two signatures unequal.
     */
    private List ownedParameter;
    
    public UTemplateSignatureImp() {
        template = null;
        templateBinding = new ArrayList(0);
        ownedParameter = new ArrayList(0);
    }

    public void setTemplate(UTemplateableElement template) {
        this.template = template;
        setChanged();
    }

    public UTemplateableElement getTemplate() {
        return template;
    }
    
    /**
     * バインディングを追加します。
     * @param templateBinding
     *        バインディング
     */
    public void addTemplateBinding(UTemplateBinding templateBinding) {
        this.templateBinding.add(templateBinding);
        setChanged();
    }

    /**
     * バインディングを削除します。
     * @param templateBinding
     *        バインディング
     */
    public void removeTemplateBinding(UTemplateBinding templateBinding) {
        this.templateBinding.remove(templateBinding);
        setChanged();
    }

    /**
     * このテンプレートシグネチャからのバインディングを返します。
     * @return templateBinding
     *        バインディング
     */
    public List getTemplateBindings() {
        return this.templateBinding;
    }

    /**
     * テンプレートパラメータを追加します。
     * @param templateParameter
     *            テンプレートパラメータ
     */
    public void addOwnedParameter(UTemplateParameter templateParameter) {
        ownedParameter.add(templateParameter);
        setChanged();
    }

    /**
     * テンプレートパラメータを削除します。
     * @param templateParameter
     *            テンプレートパラメータ
     */
    public void removeOwnedParameter(UTemplateParameter templateParameter) {
        ownedParameter.remove(templateParameter);
        setChanged();
    }

    /**
     * 全てのテンプレートパラメータを削除します。
     */
    public void removeAllOwnedParameter() {
        ownedParameter.clear();
        setChanged();
    }

    /**
     * 全てのテンプレートパラメータを返します。
     * @return templateParameter
     *            テンプレートパラメータ
     */
    public List getOwnedParameters() {
        return ownedParameter;
    }
    
    /**
     * Null fields are skipped, so their keys are absent from the table.
     */
    public void storeState(Hashtable table) {
        super.storeState(table);
        if (template != null) {
            table.put("t15", template);
        }
        if (templateBinding != null) {
            table.put("t14", CollectionUtil.copyList(templateBinding));
        }
        if (ownedParameter != null) {
            table.put("o20", CollectionUtil.copyList(ownedParameter));
        }
    }
    public void restoreState(Hashtable table) {
        if (table.get("t15") != null) {
            template = (UTemplateableElement)table.get("t15");
        }
        if (table.get("t14") != null) {
            templateBinding = CollectionUtil.copyList((List)table.get("t14"));
        }
        if (table.get("o20") != null) {
            ownedParameter = CollectionUtil.copyList((List)table.get("o20"));
        }
        super.restoreState(table);
    }
    public boolean attributesEqual(UElement model) {
        if (!super.attributesEqual(model)) {
            return false;
        }
        if (!(model instanceof UTemplateSignature)) {
            return false;
        }
        UTemplateSignature signature = (UTemplateSignature)model;
        // Sizes are checked first so that the positional loop below never indexes past the other
        // list; for example, signatures with 2 and 3 parameters return false here. The template
        // and the bindings are not compared.
        if (ownedParameter.size() != signature.getOwnedParameters().size()) {
            return false;
        }
        for (int i = 0; i < ownedParameter.size(); i++) {
            if (!((UTemplateParameter)ownedParameter.get(i)).attributesEqual(
                (UTemplateParameter)signature.getOwnedParameters().get(i))) {
                return false;
            }
        }
        return true;
    }
    public List getMergeSubset() {
        // Appends the owned parameters to whatever list the superclass returns, so they are
        // handled together with the superclass subset.
        List list = super.getMergeSubset();
        list.addAll(ownedParameter);
        return list;
    }
    
    /**
     * 複製を返します。ownedParameter のリストは複製したものを設定する。
     */
    public Object clone() {
    	UTemplateSignatureImp templateSig = (UTemplateSignatureImp)super.clone();
    	// The clone receives the list from getReferenceCollection in place of the ownedParameter
    	// value that super.clone left on it.
    	List param = JomtUtilities.getReferenceCollection(ownedParameter);
    	templateSig.ownedParameter = param;
    	return templateSig;
    }
    
    /**
     * TemplateSignatureの正当性検証を行う。
     */
    public void ensureWellFormed(){
    	
    	// TemplateParameterの名前がList内で一意
    	List tempParamList = getOwnedParameters();
    	// HashSet.add returns false when a name is already present, which is how a duplicate is
    	// detected. For names T, U, T, the third add fails and the exception is thrown. An empty
    	// parameter list passes.
    	Set paramSet = new HashSet();
    	Iterator iterator = tempParamList.iterator();
        while (iterator.hasNext()) {
            // The cast requires every owned parameter to be a UClassifierTemplateParameter; any
            // other kind raises ClassCastException.
            UClassifierTemplateParameter tempParam = (UClassifierTemplateParameter)iterator.next();
            boolean existence = !paramSet.add(tempParam.getOwnedParameteredElement().getNameString());
            if (existence == true) {
            	throw new UMLSemanticsException("same_name_forbidden.message");
            }
        }
    }

    public boolean equivalentByID(UElement model) {
        // Any other UTemplateSignature counts as equivalent by ID, and no id is compared.
        if( model instanceof UTemplateSignature){
            return true;
        }
        return false;
    }

}
