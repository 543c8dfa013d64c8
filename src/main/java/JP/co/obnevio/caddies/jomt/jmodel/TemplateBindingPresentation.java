/*
 * Draws a template binding line and keeps a child label that shows the binding's parameter
 * substitutions in the form <formal->actual,...>. The label is created on first request and
 * parented to this line. It is centered again on the line's default name point whenever it is
 * updated or the line's points change. getBoundInfo builds the text from the signature, using
 * getFormalAndActuals for actual values and getActualTypeModifier for modifiers. Undo state,
 * cloning and observer updates carry the label along with the line.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateableElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import unnamed.AliasResolver;

/**
 * テンプレートバインディング線を表すクラスです。
 */
public class TemplateBindingPresentation extends BinaryRelationPresentation implements ITemplateBindingPresentation {
    
    static final long serialVersionUID =  -6903769365481127641L;
    
    /**
     * Child label for the bound info. It is null until getBoundInfoPresentation first runs or
     * state is restored with a stored label.
     */
    protected ILabelPresentation boundInfoPresentation;
    
    /**
     * {@inheritDoc}
     */
    public boolean isValidModel(UModelElement model){
        if (model instanceof UTemplateBinding) {
            if (super.isValidModel(model)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * TemplateBindingのバウンド情報(表記用の文字列)の為のLabelPresentationを返します。
     */
    public ILabelPresentation getBoundInfoPresentation() {
        if (boundInfoPresentation == null) {
            // setChanged marks this Observable as changed so that a later notifyObservers reaches
            // observers. The first placement centers the label using its fresh size, and
            // updateBoundInfoPresentation then sets the text, resizes the label and centers it
            // again. Example: a name point at (100,50) and a 40 by 10 label give a top-left of
            // (80,45).
            setChanged();
            setBoundInfoPresentation(new LabelPresentation());
            Pnt2d defaultNamePnt = getDefaultNamePnt();
            if (defaultNamePnt != null) {
                defaultNamePnt.setLocation(
                defaultNamePnt.x - boundInfoPresentation.getWidth() / 2,
                defaultNamePnt.y - boundInfoPresentation.getHeight() / 2);
                boundInfoPresentation.setLocation(defaultNamePnt);
            }
            updateBoundInfoPresentation();
        }
        return boundInfoPresentation;
    }
    
    /**
     * バウンド情報を更新します。
     */
    public void updateBoundInfoPresentation() {
        // Without a label or a model there is nothing to show, so the method returns before
        // touching the label.
        if (boundInfoPresentation == null || model == null) {
            return;
        }
        setChanged();
        // The text leaves out the template name (prefix false) and includes the formal parameter
        // names (suffix true).
        boundInfoPresentation.setLabel(getBoundInfo((UTemplateBinding) model, false, true));
        boundInfoPresentation.resize();
        Pnt2d defaultNamePnt = getDefaultNamePnt();
        if (defaultNamePnt != null) {
            defaultNamePnt.setLocation(
                defaultNamePnt.x - boundInfoPresentation.getWidth() / 2,
                defaultNamePnt.y - boundInfoPresentation.getHeight() / 2);
            boundInfoPresentation.setLocation(defaultNamePnt);
        }
    }
    
    /**
     * バインド情報の文字列を返します
     * @param model テンプレートバインディング
     * @param prefix プレフィックス
     * @param suffix サフィックス
     * @return バインド情報文字列
     */
    public static String getBoundInfo(UTemplateBinding model, boolean prefix, boolean suffix){
        // Returns an empty string when the binding has no signature, or when every substitution
        // has an empty actual. Otherwise the text is wrapped in angle brackets, and the template's
        // name comes first when prefix is true.
        StringBuilder sb = new StringBuilder();
        UTemplateSignature signature = model.getSignature();
        if (signature == null) return sb.toString();
        UTemplateableElement template = signature.getTemplate();
        List signatureParams = signature.getOwnedParameters();
        Map formalAndActuals = getFormalAndActuals(model.getParameterSubstition());
        if(formalAndActuals == null) return sb.toString();
        if(prefix){
            sb.append(template.getNameString());
        }
        sb.append("<");
        StringBuilder param = new StringBuilder();
        // Parameters are written in the signature's order, not the substitution order. A parameter
        // with no substitution or with a null actual is skipped, and no comma is added for it.
        for(Iterator it = signatureParams.iterator(); it.hasNext();) {
            UTemplateParameter p = (UTemplateParameter)it.next();
            Object actual = formalAndActuals.get(p);
            if(!formalAndActuals.keySet().contains(p) || actual == null) continue;
            if(param.length() != 0) param.append(",");
            // With suffix set, each entry reads as the formal parameter text, then "->", then the
            // actual.
            if(suffix) {
                param.append(AliasResolver.getTemplateParameterText(p));
                param.append("->");
            }
            // The modifier comes from this binding's own substitution for the parameter, and it is
            // appended after the actual.
            String typeModifier = getActualTypeModifier(p, model);
            // A type expression already takes the modifier inside its expression text. The
            // continue skips the trailing append, so the modifier is not written twice.
            if(actual instanceof TypeExpression) {
                TypeExpression tex = (TypeExpression)actual;
                param.append(TypeExpression.getExpression(
                                 tex.getClassifier(),typeModifier, tex.getMultiplicity()));
                continue;
            } else if(actual instanceof UExpression) {
                param.append(((UExpression)actual).getBody().getBody());
            } else if(actual instanceof UClassifier) {
                // Anonymous bound classes are written through a JomtUtilities helper, and other
                // classifiers use their alias display text.
                if(AnonymousBoundChecker.isUnnamedTemplateBinding((UClassifier)actual)) {
                    param.append(JomtUtilities.getAnonymousBoundClassInfo((UClassifier)actual));
                } else {
                    param.append(AliasResolver.getDisplayText(actual));
                }
            } else if(actual instanceof UModelElement) {
                param.append(((UModelElement)actual).getNameString());
            }
            param.append(typeModifier);
        }
        sb.append(param);
        sb.append(">");
        return sb.toString();
    }
    
    /**
     * 型修飾の文字列を返します。
     * @return 型修飾の文字列
     */
    private static String getActualTypeModifier(UTemplateParameter p, UTemplateBinding tmpBind) {
        // A parameter may be substituted in several bindings, so only substitutions whose binding
        // is tmpBind count. The first of those that carries the jude.type_modifier tagged value
        // gives the result. An empty string means there is no modifier.
        for(Iterator it = p.getFormalInv().iterator(); it.hasNext();) {
            UTemplateParameterSubstition tmpSubst = (UTemplateParameterSubstition)it.next();
            if(tmpSubst.getTemplateBinding() == tmpBind) {
                UTaggedValue tv = tmpSubst.getTaggedValue("jude.type_modifier");
                if(tv != null){
                    return tv.getValue().getBody();
                }
            }
        }
        return "";
    }
    
    /**
     * 実体のマッピングを返します。
     * @param substitution
     * @return 実体のマッピング
     */
    private static Map getFormalAndActuals(List substitution){
        // Maps each formal parameter to the actual expression of its substitution, and a later
        // substitution for the same formal replaces an earlier one.
        Map formalAndActuals = new HashMap();
        boolean allActualNull = true;
        for(Iterator it = substitution.iterator(); it.hasNext();) {
            UTemplateParameterSubstition tmpS = (UTemplateParameterSubstition)it.next();
            UTemplateParameter f = tmpS.getFormal();
            if(tmpS.getActual() != null && !tmpS.getActual().isEmpty()){
                allActualNull = false;
            }
            formalAndActuals.put(f, ((SimpleTemplateParameterSubstition)SimpleUmlUtil.getSimpleUml(tmpS)).getActualExpression());
        }
        // A null result tells getBoundInfo to print nothing. It happens when every actual is null
        // or empty, and also when the substitution list is empty.
        if(allActualNull){
            return null;
        }else{
            return formalAndActuals;
        }
    }
    
    /**
     * BoundInfoPresentationをセットします。
     */
    public void setBoundInfoPresentation(ILabelPresentation boundInfoPresentation) {
        setChanged();
        // The old label is detached first so that it no longer points at this line. The new label
        // must be non-null, because it is dereferenced at once.
        if (this.boundInfoPresentation != null){
            this.boundInfoPresentation.setCompositeParent(null);
        }
        this.boundInfoPresentation = boundInfoPresentation;
        this.boundInfoPresentation.setCompositeParent(this);
    }

    /**
     * {@inheritDoc}
     */
    public void updatePoints() {
        super.updatePoints();
        // The label follows the line: once the base class has recomputed the points, the label is
        // centered on the new default name point.
        updateBoundInfoPresentation();
    }

    /**
     * {@inheritDoc}
     */
    public void update(Observable o, Object arg) {
        if (!isValid()) {
            return;
        }
        // Marking the change before the base update lets the notifyObservers call that follows
        // reach this line's observers.
        setChanged();
        super.update(o, null);
        notifyObservers(null);
    }

    /**
     * {@inheritDoc}
     */
    public void storeState(Hashtable h){
        try {
            if (boundInfoPresentation != null) {
                // A clone is stored so that later edits to the live label do not alter the saved
                // undo state.
                h.put("boundInfoPresentation", boundInfoPresentation.clone());
            }
            super.storeState(h);
        } catch (Throwable e) {
            // Any Throwable, including a checked one from clone, is rethrown unchanged.
            throw rethrow(e);
        }
    }
    
    /**
     * {@inheritDoc}
     */
    public void restoreState(Hashtable h){
        Object obj = h.get("boundInfoPresentation");
        if (obj != null) {
            boundInfoPresentation = (ILabelPresentation) obj;
            // The restored label is parented to this line again. When the key is absent, the
            // current label is kept.
            boundInfoPresentation.setCompositeParent(this);
        }
        super.restoreState(h);
    }
    
    /**
     * {@inheritDoc}
     */
    public Object clone(){
        try{
            TemplateBindingPresentation presentation = (TemplateBindingPresentation)super.clone();
            if (boundInfoPresentation != null){
                // super.clone leaves the copy sharing the original's label. Clearing the field
                // first stops setBoundInfoPresentation from detaching that shared label from the
                // original, and the copy then gets its own cloned label.
                presentation.boundInfoPresentation = null;
                presentation.setBoundInfoPresentation((ILabelPresentation)boundInfoPresentation.clone());
            }
            return presentation;
        }catch(Throwable e){
            throw rethrow(e);
        }
    }
    
    /**
     * 受け取った例外を検査例外であってもそのまま送出します。
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to the type variable is unchecked, so a checked exception passes through
        // without being declared. The RuntimeException return type only lets callers write throw
        // rethrow(e); the method never returns.
        throw (T) thrown;
    }
    
}
