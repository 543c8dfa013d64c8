package JP.co.obnevio.caddies.jomt.jutil;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jmodel.AnonymousBoundChecker;
import JP.co.obnevio.caddies.jomt.jmodel.DataFlowDiagramChecker;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRequirementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateInvariantPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITransitionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jmodel.PartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jview.MindmapTopicConvertDialog;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.DiagramViewPanel;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jviewElement.AbstractLabelView;
import JP.co.obnevio.caddies.jomt.jviewElement.BaseViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.ViewLabelHolder;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;
import JP.co.obnevio.caddies.uml.util.TypeExpression;
import com.fenralia.judebiz.model.FlowChartChecker;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import unnamed.BodyRect;
import unnamed.DiagramElement;
import unnamed.ElementContainer;
import unnamed.ColorValue2;

public class JomtUtilities {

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
        if (dm.isReadOnly()) {
            return true;
        }
        // The type is compared with equals below, so it must be non-null for any diagram that
        // reaches those checks.
        String type = dm.getDiagramType();

        // For targets "P" and "Y" only the read-only flag restricts a diagram. This test must stay
        // after the read-only check so read-only diagrams remain locked for them too.
        if ((MessageBundles.getTargetName()
                .equals("P"))
                || (MessageBundles.getTargetName()
                        .equals("Y"))) {
            return false;
        }

        // Mind maps are locked only for target "J"; other targets fall through to the diagram type
        // checks.
        if (MessageBundles.getTargetName()
                .equals("J")) {
            if (ResourceManager.isMindMapDiagram(dm)) {
                // マインドマップの場合、何もできない
                return true;
            }
        }

        // 以下の図が対象外
        boolean flag = false;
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
        String path = (String) dialog.getTargetPackages().get(elem);
        UPackage pkg = ModelQueries.findPackageByPath(
            AppState.instance.getCurrentProject().doc.getRoot(), path);
        // For an ER model the elements go into its default schema package instead of the model
        // itself.
        if (pkg instanceof UModel) {
            if (SimpleModel.isERModel((UModel)pkg)) {
                pkg = ModelQueries.getDefaultSchemaPackage((UModel)pkg);
            }
        }
        return pkg;
    }

    public static UPackage getNamespace(MindmapTopicConvertDialog dialog, IMMTopicPresentation pre) {
        String path = (String) dialog.getTargetPackages().get(pre);
        UPackage pkg = ModelQueries.findPackageByPath(
            AppState.instance.getCurrentProject().doc.getRoot(), path);
        // Same resolution as the element overload, keyed by the topic presentation instead.
        if (pkg instanceof UModel) {
            if (SimpleModel.isERModel((UModel)pkg)) {
                pkg = ModelQueries.getDefaultSchemaPackage((UModel)pkg);
            }
        }
        return pkg;
    }

    public static StringBuilder getAnonymousBoundClassName(UClassifier beginFragment) {
        StringBuilder className = new StringBuilder();
        className.append(beginFragment.getNameString());

        // Only an unnamed classifier gets its binding text appended; a named one returns its name
        // alone. Bindings without a signature add no text.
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

        // Only unnamed template bindings are checked for cycles; any other bound classifier is
        // accepted at once. The argument must be a UClassifier or this cast fails.
        if (!AnonymousBoundChecker.isUnnamedTemplateBinding((UClassifier)parmBoundClassifier)) {
            return false;
        }

        List binds = owner.getTemplateBinding();

        if (binds != null) {
            for (UTemplateBinding binding : (List<UTemplateBinding>)binds) {
                List templateParamSubBinds = binding.getParameterSubstition();
                if (templateParamSubBinds != null) {
                    for (UTemplateParameterSubstition templateBind : (List<UTemplateParameterSubstition>)templateParamSubBinds) {
                        if (templateBind.getActual() == null) continue;
                        if (!templateBind.getActual().isEmpty()) {
                            // Only the first actual argument of each substitution is followed, and
                            // it must be a UClassifier.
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
            // Reaching the target itself counts as a cycle, both at the top call and at every
            // level of the recursion.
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

        // Checks run in a fixed order: multiplicity, primitive, interface, generalization loop,
        // then supertype. The primitive, interface and loop failures show their own error dialog,
        // so callers should not report those again. A parameter with no type expression, or one
        // whose expression has no classifier, accepts any type.
        UClassifier answerForVerificationTarget = checkType.getClassifier();
        TypeExpression returnForMethodResponse = SimpleClassifierTemplateParameter.getTypeExpression(templateParameter);

        // A multiplicity mismatch fails without showing a dialog.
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
                MessageDialogs.showErrorDialog("uml" ,"forbid_primitive_type_for_generalization.message");
                return false;
            }

            List supertypes = AnonymousBoundChecker.getSupertypes(answerForVerificationTarget);
            if (AnonymousBoundChecker.isInterfaceClassifier(answerForVerificationTarget)
                    && !AnonymousBoundChecker.isInterfaceClassifier(nextAnswerForVerificationTarget)) {
                MessageDialogs.showErrorDialog("uml", "interface_can_not_extends_class.message");
                return false;
            } else {



                // generalization loop check
                List specializations = answerForVerificationTarget.getSpecializations();
                for (Object item : specializations) {
                    if (item instanceof UGeneralization) {
                        if (((UGeneralization) item).getSubtype().equals(getTemplateParameterType(templateParameter))) {
                            MessageDialogs.showErrorDialog("uml", "generalization_loop_detected.message");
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

        return true;
    }



    /**
     * テンプレートパラメータの型式を返す。型式がなければ所有するパラメータ要素を返す。
     *
     * @param templateParameter
     * @return
     */
    public static Object getTemplateParameterType(UClassifierTemplateParameter templateParameter) {
        TypeExpression stringForResponse = SimpleClassifierTemplateParameter.getTypeExpression(templateParameter);
        // Returns either a TypeExpression or the owned parametered element, so callers get Object
        // and must test which one they have.
        if (stringForResponse == null) {
            return templateParameter.getOwnedParameteredElement();
        }

        return stringForResponse;
    }

    /** ジェネラリゼーションの取得
     */
    public static UGeneralization getGeneralizableRelation(UGeneralizableElement from,UGeneralizableElement to){
        // Looks both ways: first for "to" as a supertype of "from", then as a subtype. The first
        // match wins; null when neither exists.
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
        // Only UUsage dependencies count. True skips use dependencies and false skips realize
        // dependencies, so a usage of the excluded kind to the same supplier never gives true.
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
        // Returns null whenever the rectangle was non-null; the caller has to store the result,
        // because the local assignment does not reach the caller's variable.
        if(target != null){
            dvp.removeCamera(target);
            target = null;
        }
        return target;
    }

    public static BodyRect hightLightNode(IRectPresentation pre,BodyRect target,DiagramViewPanel dvp) {
        Pnt2d loc = pre.getLocation();
        double width = pre.getWidth();
        double height = pre.getHeight();
        double x = loc.x;
        double y = loc.y;
        // The previous highlight is taken off the panel before the new one is added.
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
        // Identity comparison: only the exact weight label of the parent transition matches, not
        // an equal one.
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
        // Same pattern as the weight check: identity with the label the parent object flow state
        // exposes.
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

        // Association ends shown as parts are excluded, so they are not inserted as children.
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
		if (userObject.getPresentation() instanceof IRequirementPresentation) {
			// The object is compared with the key string; a null object gives false.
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
		final IUPresentation presentation = userObject.getPresentation();
		if (presentation instanceof ISubactivityStatePresentation
				|| presentation instanceof IObjectFlowStatePresentation) {
			// Both subactivity and object flow presentations can carry this ID; the operator check
			// below accepts only subactivity presentations.
			if (userObject.getObject() != null && userObject.getObject().equals("jude.dfd.id")) {
				return true;
			}
		}
		return false;
	}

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
        // A null input gives false rather than failing.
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

        // Only the first three characters of the OS name are compared, so any name starting with
        // "Win" counts as Windows. Only '+' is rewritten: "a+b" becomes "a%2Bb".
        String osName = System.getProperty("os.name");
        String osnameSubStr = osName.substring(0, 3);
        boolean isWin = osnameSubStr.equals("Win");
        if (!isWin) {
            return path;
        } else {
            StringBuilder newPath = new StringBuilder();
            for (int i =0; i< path.length(); i++) {
                char plus = path.charAt(i);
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
		// Empty string when the element has no such tagged value.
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
		// Empty string when the element has no such tagged value.
		UTaggedValue tag = elem.getTaggedValue("jude.require.text");
		if (tag != null) {
			return tag.getValue().getBody();
		} else {
			return "";
		}
	}

    /**
     * Picks the state invariant whose top lies highest relative to the bottom of its father. It
     * then pushes the move vector down just enough that this invariant's top does not end above
     * that bottom. The passed vector is changed in place and also returned; with no invariants in
     * the list it comes back unchanged.
     */
    public static Vec2d adjustStateInvariant(List list, Vec2d cpoint) {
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

                // The strict comparison keeps the first of equal offsets. For example, tops at 120
                // and 90 under fathers ending at 100 give offsets 20 and -10, so the second wins.
                if (offset > off) {
                    bestFit = ivariantPre;
                    downSide = maxY;
                    offset = off;
                }
            }
        }
        if (bestFit != null) {
            // Example: minY 90, father maxY 100, cpoint.y 5. Since 100 > 95, y becomes 10 and the
            // invariant's top lands exactly at 100; a y of 15 or more is left as is.
            if (downSide > bestFit.getMinY() + cpoint.y) {
                cpoint.set(cpoint.x, downSide - bestFit.getMinY());
            }
        }
        return cpoint;
    }

    public static boolean isSortTextNode(DiagramElement node) {
        // Only labels actually listed by their holder count; a label under a holder but missing
        // from its list gives false.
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
     * The old element must be an association end. The "Multiplicity" key compares against the
     * range string; any other key compares against the end's name. newValue must be non-null.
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
        // Without an element list there is nothing selected, so nothing is done.
        ElementContainer container = view.getElementList();
        if (container == null) {
            return;
        }
        List selectedList = container.getSelectedItems();
        for (Iterator it = selectedList.iterator(); it.hasNext();) {
            DiagramElement element = (DiagramElement) it.next();
            if (element instanceof AbstractLabelView) {
                AbstractLabelView label = (AbstractLabelView) element;
                // Every selected label is expected to carry a ModelElementUserObject. Matching is
                // by identity with the removed presentation.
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
        // Handles are disposed on each child's parent, so a parent with several children in the
        // list is handled once per child.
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
    public static ColorValue2 getPrefferedColor(boolean isPrefferedColor,
            UModelElement elem) {

        // Null when the flag is off, when the element has no presentations, or when none of the
        // wanted kind exists; setPreferedColor then applies the default color.
        List rectpres = elem.getPresentations();
        int size = rectpres.size();
        if (isPrefferedColor) {
            if (size > 0) {
                IRectPresentation rectPresentation = null;
                // Association classes look only for their own presentation kind. The list is
                // scanned from the end, so the last matching presentation gives the color.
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
           ColorValue2 prefferedColor) {
       // A null color resets the body to the default rather than keeping the previous color.
       if (prefferedColor != null) {
           rectPresentation.setBodyColor(prefferedColor);
       } else {
           rectPresentation.setBodyColorWithDefault();
       }
   }
    
}
