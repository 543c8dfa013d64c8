package JP.co.obnevio.caddies.jomt.jutil;
import JP.co.obnevio.caddies.jomt.jmodel.AnonymousBoundChecker;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkHelper;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jsystem.JudeProperties;
import JP.co.obnevio.caddies.jomt.jsystem.common.ProjectManager;
import JP.co.obnevio.caddies.jomt.jsystem.common.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.MindmapTopicConvertDialog;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateableElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPrimitive;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTemplateBinding;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTemplateParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;
import JP.co.obnevio.caddies.uml.util.TypeExpression;
import java.awt.datatransfer.DataFlavor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JomtUtilities {
    public static DataFlavor dataFlavor;
    // ファイル名に使えない文字
    private static final Pattern invalidFileNamePattern = Pattern.compile("[\\\"\\*\\\\\\>\\<\\?\\/\\:\\|\\r\\n\\t]");
    private static final Logger logger = LoggerFactory.getLogger(JomtUtilities.class);

    /**
     * テンプレートにバインディングを追加し、各テンプレート引数に実引数を設定します。
     * 
     * @param template テンプレートのUClassifier
     * @param boundClassifier バインドされるUClassifier
     * @param actualArgs 各テンプレート引数の実引数と型修飾子
     */
    public static void addTemplateBinding(UClassifier template, UClassifier boundClassifier, Object[][] actualArgs) {
        JomtEntityStore doc = ProjectManager.getCurrentProject().doc;
        UTemplateBinding binding = new SimpleTemplateBinding(doc).createTemplateBinding(boundClassifier, template);
        List ownedParams = template.getOwnedTemplateSignature().getOwnedParameters();
        for (int i = 0; i < actualArgs.length; i++) {
            UClassifierTemplateParameter templatePrm = (UClassifierTemplateParameter) ownedParams.get(i);
            SimpleTemplateParameterSubstition simpleSubst = new SimpleTemplateParameterSubstition(doc);
            Object actual = actualArgs[i][0];
            // A null, empty or "?" actual leaves the parameter unbound, and its type modifier is
            // dropped with it.
            if (actual != null && !actual.equals("") && !actual.equals("?")) {
                if (actual instanceof String) {
                    simpleSubst.createTemplateParameterSubstition(binding, templatePrm,
                            new UExpression(new UUninterpreted((String) actual)));
                } else if (actual instanceof UClassifier) {
                    simpleSubst.createTemplateParameterSubstition(binding, templatePrm, (UClassifier) actual);
                } else if (actual instanceof UClassifierTemplateParameter) {
                    // A template parameter given as the actual is replaced by its owned
                    // parametered element.
                    simpleSubst.createTemplateParameterSubstition(binding, templatePrm,
                            ((UClassifierTemplateParameter) actual).getOwnedParameteredElement());
                } else if (actual instanceof TypeExpression) {
                    simpleSubst.createTemplateParameterSubstition(binding, templatePrm, actual);
                }
                // The modifier is stored as a tagged value so that getTypeModifier can append it
                // when the binding is rendered.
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
    	return getAnonymousBoundClassInfo(classifier, isCompact,false);
    }
    
    /**
     * Multiple bindings are joined with " , ". A null classifier gives "".
     */
    public static String getAnonymousBoundClassInfo(
    		UClassifier classifier, boolean isCompact,boolean isParentRequest) {
    	if(classifier == null) {
    		return "";
    	}
        List templateBindingList = classifier.getTemplateBinding();
       
        StringBuilder clsSb = new StringBuilder();
        
        if(!templateBindingList.isEmpty()){
	        for(Iterator templateBinding = templateBindingList.iterator();templateBinding.hasNext();){            
	            clsSb.append(getTemplateBindingInfo((UTemplateBinding)templateBinding.next(), isCompact, isParentRequest));
	            if(templateBinding.hasNext()){
	            	clsSb.append(" , ");
	            }
	        }
        }
        // With isParentRequest, the classifier's "::"-separated full name is inserted directly in
        // front of the binding text, with no separator.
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
        UTemplateSignature sig = templateBinding.getSignature();

        UTemplateableElement boundElement = sig.getTemplate();
        if (null == boundElement){
            return "";
        }
        
        sb.append(getNameString(boundElement, isParentRequest));

        List templateParams = sig.getOwnedParameters();
        Map substitutionMap = toSubstitutionMap(templateBinding.getParameterSubstition());
        
        sb.append("<");     
        for(int i = 0; substitutionMap != null && i < templateParams.size(); i++){
            UTemplateParameter templatePrm = (UTemplateParameter)templateParams.get(i);
            
            // Parameters that have no entry in the map, or whose mapped actual is null, take the
            // unsubstituted branch.
            if(!isSubstituted(substitutionMap, templatePrm)){

                //未選択&&コンパクトモデルの場合は表示しない
                if(isCompact){
                    continue;
                }else{
                    
                    SimpleTemplateParameter simpleTemplatePrm = (SimpleTemplateParameter)SimpleUmlUtil.getSimpleUml(templatePrm); 
                    
                    Object defExpression = simpleTemplatePrm.getDefaultExpression();
                    if (defExpression instanceof UClassifier) {
                        // The default is itself an unnamed bound class, so only its first binding
                        // is rendered inline. A nested actual is printed only when it is a
                        // template parameter substituted in the outer binding; any other
                        // classifier actual prints "?".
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
                                            Object objActual = (Object)substitutionMap.get(owningParam);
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
                        // The parameter's type modifier follows the default's name, as it does for
                        // an expression default below.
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
                        // A parameter with neither a substitution nor a default is shown as "?"
                        // outside compact mode.
                        sb.append("?");
                    }
				    
                }
            }else{

                Object actualElement = (Object)substitutionMap.get(templatePrm);
                
                //コンパクトモデルの場合はテンプレートパラメータ->型の形式とする
                if (isCompact) {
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
            
            // A comma goes in only if another parameter follows. In compact mode, unsubstituted
            // parameters are skipped by the continue above, so the comma also depends on the next
            // parameter being substituted.
            if((i+1) < templateParams.size()  && (!isCompact || (isCompact && isSubstituted(substitutionMap, (UTemplateParameter)templateParams.get(i+1))))){
                sb.append(",");
            }
        }
        
        // The buffer holds only the name written at the start plus "<" when no argument text was
        // appended. For a template named List, "List<" has length 5 = 4 + 1. In that case the
        // method returns "" instead of "List<>" or "List<?>".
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
     * Takes the modifier from the first substitution of this formal that belongs to the given
     * binding and carries the "jude.type_modifier" tag. Returns "" when no such substitution
     * exists. addTemplateBinding writes this tag.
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
     * UClassifier is tested before UModelElement so that unnamed bound classifiers render as their
     * binding text, not their own name. Any other object, including null, gives "". This can
     * recurse through getAnonymousBoundClassInfo for nested bindings.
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
    
    private static String getFullName(Object obj){
        String name = getNameString(obj,true);
        return name;
    }

    private static boolean isSubstituted(Map map, UTemplateParameter param){
        Object obj = map.get(param);
        return (map.keySet().contains(param) && obj != null);
    }
    
    /**
     * Substitutions with a null or empty actual list are left out, so their formal counts as
     * unsubstituted. If two substitutions name the same formal, the later one overwrites the
     * earlier.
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
        UTemplateableElement template = null;
        if(element instanceof UTemplateableElement){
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
        return (
                (AnonymousBoundChecker.isStringType(element2)  && element1 instanceof UExpression) 
                || (!AnonymousBoundChecker.isStringType(element2) && element1 instanceof UClassifier && !AnonymousBoundChecker.isStringType((UClassifier)element1))
                );
    }
    
    /**
     * If the project setting does not resolve, the setting's default value is looked up with
     * getClassifier, which skips the primitive lookup.
     */
    public static UClassifier getAttrDefType() {
        UClassifier classifier = getAttrDefType(ProjectSettings.getValue("attribute.default_type"));
        if(classifier == null ) {
            classifier = getClassifier(ProjectSettings.getDefaultValue("attribute.default_type"));
        }
        return classifier;
    }
    
    public static UClassifier getAttrDefTypeWithDefault(){
        return getAttrDefType(JudeProperties.getInstance().getProperty("attribute.default_type"));
    }
    
    public static UClassifier getOperationDefReturnValueWithDefault(){
        String returnValue = JudeProperties.getInstance().getProperty("operation.default_return_value");
        return JUPrimitive.getPrimitive(returnValue);
    }
    
    public static UClassifier getOperationParamDefTypeWithDefault(){
        return getAttrDefType(JudeProperties.getInstance().getProperty("operation.param.default_type"));
    }
    
    public static UClassifier getPortDefType(){
        String portType = JudeProperties.getInstance().getProperty("port.default_type");
        // An empty property means no default port type, and null is returned.
        if("".equals(portType)){
            return null;
        }
        return getAttrDefType(portType);
    }

    public static UClassifier getOperationParamDefType(){
        UClassifier classifier = getAttrDefType(ProjectSettings.getValue("operation.param.default_type"));
        if(classifier == null ) {
            classifier = getClassifier(ProjectSettings.getDefaultValue("operation.param.default_type"));
        }
        return classifier;
    }
    
    public static UClassifier getPortDefTypeWithDefault(){
        UClassifier classifier = getAttrDefType(ProjectSettings.getValue("port.default_type"));
        if(classifier == null ) {
            classifier = getClassifier(ProjectSettings.getDefaultValue("port.default_type"));
        }
        return classifier;
    }
    
    /**
     * Primitive names resolve first; only non-primitives are searched in the model.
     */
    public static UClassifier getAttrDefType(String key){
        UPrimitive classifier = JUPrimitive.getPrimitive(key);
        if(classifier != null){
            return classifier;
        }
        return getClassifier(key);
    }
    
    /**
     * Index 0 of the split holds the class name, and the remaining entries give the namespace. A
     * missing class is created only when the flag is exactly "false"; otherwise null can be
     * returned.
     */
    public static UClassifier getClassifier(String typeName){
        String[] splittedTypeName = splitClassAndNamespace(typeName);   
        UNamespace namespace = getNamespace(splittedTypeName);
        UClassifier classifier = ModelQueries.findClassifierInNamespace(namespace, splittedTypeName[0]);
        String createNewFlag = JudeProperties.getInstance().getProperty("default_type.use_default_type_instead_of_create_new_class");
        
        if(classifier == null && "false".equals(createNewFlag)){
            classifier = createClassifierByReflection(namespace, getClassName(splittedTypeName[0], true));
        }        
        return classifier;
    }
    
    /**
     * The creator class and method are named by a property. A missing class or method is ignored
     * without logging, and other reflection failures are logged. Every failure falls back to
     * createNewClassModel.
     */
    private static UClassifier createClassifierByReflection(UNamespace ns, String typeName){
        try{
            Class classForCreateTypeClssifier = Class.forName(JudeProperties.getInstance().getProperty("jude.create_new_class_model_in_jomt_utilities"));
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
    
    /**
     * Returns the first token produced by TypeExpression.parseType.
     */
    public static String getClassName(String tokenString, boolean enableNamespace){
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
        // A label that splits into more than one line is not single-line.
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
        
        // Each collected hyperlink is re-owned to the target and synced, so it leaves the source
        // rather than being duplicated.
        if(dialog.isCopyToModel()){
            List hyperlinks = HyperlinkHelper.collectHyperlinks(sourceModel);
            for(int j=0; j<hyperlinks.size(); j++){
                Hyperlink lnk = (Hyperlink)hyperlinks.get(j);
                lnk.setOwner(targetModel);
                HyperlinkUtil.syncHyperlinkToOwner(lnk);
            }
        }
        // Model links store the other element's id as their name.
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
        
        if(dialog.isCopyToModel()){
            List hyperlinks = sourcePre.getHyperlinks();
            for(int j=0; j<hyperlinks.size(); j++){
                Hyperlink lnk = (Hyperlink)hyperlinks.get(j);
                lnk.setOwner(targetModel);
                HyperlinkUtil.syncHyperlinkToOwner(lnk);
            }
        }
        if(isLinkSource2Target){
            // No link is added to a presentation whose diagram is read-only. createHyperlink
            // attaches the link to the presentation itself, so no separate sync follows.
            if(!sourcePre.getDiagram().isReadOnly()){
	            Hyperlink link = HyperlinkUtil.createHyperlink(sourcePre);
	            link.setType("model");
	            link.setName(targetModel.getId());
            }
        }
        if(isLinkTarget2Source){
            Hyperlink link = new Hyperlink();
            link.setOwner(targetModel);
            link.setType("model");
            // The target links to the presentation's id, not to a model element.
            link.setName(sourcePre.getId());
            HyperlinkUtil.syncHyperlinkToOwner(link);
        }
    }
 
}
