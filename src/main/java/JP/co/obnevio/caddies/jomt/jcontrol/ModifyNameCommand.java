package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicityRange;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStructuralFeature;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.util.MethodParseHelper;
import JP.co.obnevio.caddies.uml.util.TypeExpression;
import JP.co.obnevio.caddies.jomt.jview.MessageView;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.Command;

/**
 * 要素の名前を変更するコマンド。モデル要素があればその名前を、なければラベル（トピック、テキスト、
 * フレーム）の文字列を変える。名前の重複、引数の不足、トランザクションの失敗はフラグで知らせる。
 */
public class ModifyNameCommand extends Command {

    private static final Logger logger = LoggerFactory.getLogger(ModifyNameCommand.class);

    private UModelElement modelElement;
    private ILabelPresentation presentation;
    private String newName;
    private boolean multiplicity = false;
    private boolean fromTree = false;
    private Object editContext;

    private boolean executed = false;
    private boolean parameterError = false;
    private boolean duplicateNameError = false;
    private boolean transactionError = false;

    public void setModelElement(UModelElement element) {
        this.modelElement = element;
    }

    /** setModelElement と同じ */
    public void setElement(UModelElement element) {
        setModelElement(element);
    }

    public void setNewName(String name) {
        this.newName = name;
    }

    /** setNewName と同じ */
    public void setName(String name) {
        setNewName(name);
    }

    @Override
    public void setArgumentString(String arg) {
        setNewName(arg);
    }

    public void setPresentation(ILabelPresentation p) {
        this.presentation = p;
    }

    public void setTopicPresentation(IMMTopicPresentation p) {
        setPresentation(p);
    }

    /** setTopicPresentation と同じ */
    public void setTarget(IMMTopicPresentation p) {
        setPresentation(p);
    }

    public void setTextPresentation(ITextPresentation p) {
        setPresentation(p);
    }

    public void setFramePresentation(IFramePresentation p) {
        setPresentation(p);
    }

    /** 多重度のラベルを編集したとき true。名前ではなく多重度を設定する */
    public void setMultiplicity(boolean multiplicity) {
        this.multiplicity = multiplicity;
    }

    public void setFromTree(boolean fromTree) {
        this.fromTree = fromTree;
    }

    public void setEditContext(Object editContext) {
        this.editContext = editContext;
    }

    /** 前回の実行結果のフラグを消す */
    public void resetErrors() {
        executed = false;
        parameterError = false;
        duplicateNameError = false;
        transactionError = false;
    }

    public boolean isExecuted() {
        return executed;
    }

    public boolean hasParameterError() {
        return parameterError;
    }

    public boolean hasDuplicateNameError() {
        return duplicateNameError;
    }

    /** hasDuplicateNameError と同じ */
    public boolean hasDuplicateName() {
        return duplicateNameError;
    }

    public boolean hasTransactionError() {
        return transactionError;
    }

    /** hasTransactionError と同じ */
    public boolean hasBadTransaction() {
        return transactionError;
    }

    @Override
    public void execute() {
        resetErrors();
        UModelElement target = modelElement;
        if (target == null && presentation != null && !(presentation instanceof ITextPresentation)) {
            target = presentation.getModel();
        }
        if (newName == null || (target == null && presentation == null)) {
            parameterError = true;
            setEndState(FAIL_END);
            return;
        }
        EntityStore doc = AppState.projectContext == null || AppState.projectContext.getCurrentProject() == null
                ? null : AppState.projectContext.getCurrentProject().doc;
        boolean own = useTransaction && doc != null && !doc.isInTransaction();
        if (doc != null) {
            SimpleUmlUtil.setEntityStore(doc);
        }
        UName oldName = target == null ? null : target.getNameBack();
        try {
            if (own) {
                doc.startTransaction();
            }
            if (target == null) {
                EntityStore.prepareChange(presentation);
                presentation.setLabel(newName);
            } else if (multiplicity) {
                SimpleUml sm = SimpleUmlUtil.getSimpleUml(target);
                if (sm instanceof SimpleStructuralFeature) {
                    ((SimpleStructuralFeature) sm).setMultiplicity(newName);
                }
            } else {
                boolean typed = editContext != null && newName.trim().length() > 0;
                boolean attribute = target instanceof UAttribute && !(target instanceof ERAttribute) && presentation == null;
                if (!(typed && (target instanceof UOperation || attribute))) {
                    ((SimpleModelElement) SimpleUmlUtil.getSimpleUml(target)).setName(newName);
                } else if (attribute ? !setAttributeText((UAttribute) target) : !setSignature((UOperation) target, doc)) {
                    abort(doc, own);
                    return;
                }
                ModelUpdateCommand.ensureNamed(target);
                UNamespace ns = target.getNamespace();
                if (ns != null) {
                    // the new name against the others beside it, as the namespace's check pairs
                    // them; two others of one name (a reference's diagram) don't stop the rename
                    List owned = ns.getAllOwnedElements();
                    for (int i = 0, t = owned.indexOf(target); i < owned.size(); i++) {
                        if (i < t) {
                            ((UModelElement) owned.get(i)).ensureName(target);
                        } else if (i > t) {
                            target.ensureName((UModelElement) owned.get(i));
                        }
                    }
                }
            }
            if (own) {
                doc.commitTransaction();
            }
            executed = true;
        } catch (UMLSemanticsException e) {
            duplicateNameError = true;
            if (oldName != null) {
                target.setNameBack(oldName);
            }
            abort(doc, own);
            MessageView.showErrorDialog("uml", e.getMessage());
        } catch (BadTransactionException e) {
            transactionError = true;
            abort(doc, own);
        } catch (Exception e) {
            logger.error("error has occurred.", e);
            abort(doc, own);
        }
    }

    /**
     * Text typed on the diagram for an operation is its signature, "- deposit(amount:int):void":
     * a visibility mark sets the visibility, and parentheses give the parameters and return type,
     * each type read as an attribute's ("int[]" is int with an array), "= 0" a parameter's default.
     * A type that is not there yet becomes a new class beside the owner, if the user agrees.
     */
    private boolean setSignature(UOperation operation, EntityStore doc) {
        MethodParseHelper helper = new MethodParseHelper();
        helper.parse(newName);
        SimpleOperation simple = (SimpleOperation) SimpleUmlUtil.getSimpleUml(operation);
        simple.setName(helper.getName());
        if (newName.startsWith(helper.getVisibility())) {
            simple.setVisibility(SimpleUmlUtil.getVisibilityKind(helper.getVisibility()));
        }
        if (newName.indexOf('(') != -1) {
            simple.removeAllParameters();
            for (MethodParseHelper.MethodParam param : helper.getParams()) {
                String name = param.name;
                String typeText = param.type;
                String value = null;
                int equals = typeText.indexOf('=');
                if (equals != -1) {
                    value = typeText.substring(equals + 1).trim();
                    typeText = typeText.substring(0, equals).trim();
                } else if ((equals = name.indexOf('=')) != -1) {
                    value = name.substring(equals + 1).trim();
                    name = name.substring(0, equals).trim();
                }
                UParameter parameter = createParameter(operation, doc, typeText, name, UParameterDirectionKind.IN);
                if (parameter == null) {
                    return false;
                }
                if (value != null) {
                    EntityStore.markModified(parameter);
                    parameter.setDefaultValue(new UExpression(new UUninterpreted(value)));
                }
            }
            if (!helper.getReturnType().equals("")
                    && createParameter(operation, doc, helper.getReturnType(), "", UParameterDirectionKind.RETURN) == null) {
                return false;
            }
        }
        addStereotypesAndConstraints(simple, helper);
        return true;
    }

    /**
     * Text typed on the diagram for an attribute is its notation, "- id : int = 0": a visibility mark
     * sets the visibility, ": type" the type (its brackets the multiplicity, as in the property view's
     * type cell), "= value" the initial value and "{readOnly}" after it a constraint, as the class
     * box shows them. A plain name sets the name alone.
     */
    private boolean setAttributeText(UAttribute attribute) {
        int equals = newName.indexOf('=');
        String value = equals == -1 ? "" : newName.substring(equals + 1).trim();
        int brace = value.endsWith("}") ? value.lastIndexOf(" {") : -1;
        String initial = brace == -1 ? value : value.substring(0, brace);
        String head = equals == -1 ? newName : newName.substring(0, equals) + value.substring(initial.length());
        SimpleAttribute simple = (SimpleAttribute) SimpleUmlUtil.getSimpleUml(attribute);
        if (head.trim().length() > 0) {
            MethodParseHelper helper = new MethodParseHelper();
            helper.parse(head);
            simple.setName(helper.getName());
            if (newName.startsWith(helper.getVisibility())) {
                simple.setVisibility(SimpleUmlUtil.getVisibilityKind(helper.getVisibility()));
            }
            if (!helper.getReturnType().equals("")) {
                TypeExpression expression = typeExpression(attribute, helper.getReturnType());
                if (expression == null) {
                    return false;
                }
                simple.setMultiplicity(simple.setTypeParam(Collections.singletonMap("t2", expression)), null);
            }
            addStereotypesAndConstraints(simple, helper);
        }
        if (equals != -1) {
            simple.setInitialValue(initial.trim());
        }
        return true;
    }

    /**
     * A parameter of the given type text, read as the attribute's type is: "int[]" is int with one
     * array dimension. Null when the type is a new class the user declines.
     */
    private static UParameter createParameter(UOperation operation, EntityStore doc, String typeText, String name,
            UParameterDirectionKind kind) {
        TypeExpression expression = typeExpression(operation, typeText);
        if (expression == null) {
            return null;
        }
        JSimpleParameter simple = new JSimpleParameter(doc);
        UParameter parameter = simple.createParameter(operation, expression.getClassifier(), name, kind);
        simple.setParameters(Collections.singletonMap("t2", expression));
        return parameter;
    }

    /**
     * Type text as the property view's type cell reads it: the name before the brackets is the type
     * and the brackets give the multiplicity. Null when the type is a new class the user declines.
     */
    private static TypeExpression typeExpression(UFeature feature, String text) {
        Object[] contents = TypeExpression.parseType(text);
        String name = (String) contents[0];
        UClassifier type = type(feature, name.substring(0, name.length() - JomtUtilities.getTypeModifierString(name).length()));
        if (type == null) {
            return null;
        }
        int dimension = ((Integer) contents[1]).intValue();
        return UMultiplicityRange.isContentsAfterParseContainsString(contents)
                ? new TypeExpression(type, dimension, UMultiplicityRange.getStringMultiplicityRanges(feature, contents))
                : new TypeExpression(type, dimension, UMultiplicityRange.getMultiplicityRanges(feature, contents));
    }

    private static void addStereotypesAndConstraints(SimpleModelElement simple, MethodParseHelper helper) {
        for (String stereotype : helper.getStereotypes()) {
            if (simple.getStereotype(stereotype) == null) {
                simple.addStereotype(stereotype);
            }
        }
        for (String constraint : helper.getConstraints()) {
            if (simple.getConstraint(constraint) == null) {
                simple.addConstraint(constraint);
            }
        }
    }

    private static UClassifier type(UFeature feature, String name) {
        if (name.equals("")) {
            return JomtUtilities.getOperationParamDefType();
        }
        UClassifier type = JomtUtilities.getPrimitiveType(name);
        if (type == null) {
            type = ModelQueries.findClassifierByName(name);
        }
        if (type == null && JomtUtilities.doCreateNewClass(name)) {
            type = JomtUtilities.createNewClassModel(feature.getOwner().getNamespace(), name);
        }
        return type;
    }

    private void abort(EntityStore doc, boolean own) {
        setEndState(FAIL_END);
        if (own) {
            try {
                doc.rollbackTransaction();
            } catch (Exception ex) {
                logger.error("error has occurred.", ex);
            }
        }
    }
}
