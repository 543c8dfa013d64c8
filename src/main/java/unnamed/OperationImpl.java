/*
 * Adapts a UOperation to the IOperation API. Reads come straight from the operation or from a
 * SimpleOperation built with a null store; writes go through SimpleOperation, JSimpleParameter and
 * SimpleConstraint wrappers bound to the project's entity store. The API's parameter list leaves
 * out RETURN parameters, and the return type is the first RETURN parameter, so each return-type
 * setter removes all return parameters and then creates one. Pre-, post- and body conditions are
 * UConstraints whose names begin with "PRECONDITION:", "POSTCONDITION:" or "BODYCONDITION:", and
 * the getters find them by that prefix. Each public writer calls checkEditable before changing the
 * model, and most map BadTransactionException to "badTransaction" and other failures to
 * "hasException".
 */
package unnamed;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleConstraint;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.java.JUParameter;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IDiagram;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.IOperation;
import com.fenralia.jude.api.inf.model.IParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OperationImpl extends ElementAdapter implements IOperation {
	/**
	 * The store is captured once, when the adapter is created, from the project open at that
	 * moment. The write wrappers below use it, while applyVisibility looks the project up again on
	 * each call.
	 */
	EntityStore store = AppState.projectContext.getProject().doc;


    /**
     * Used on the general-exception paths, which log before wrapping; applyVisibility is the one
     * writer that does not log.
     */
    static final private Logger logger = LoggerFactory.getLogger(OperationImpl.class);

    /** アダプタ対象のモデル要素. */
    UOperation operation = null;

    public OperationImpl(UOperation op) {
        // The same operation is handed to ElementAdapter and kept in this class for the typed
        // calls below.
        super(op);
        this.operation = op;
    }

    /*
     * (非 Javadoc)
     *
     * @see com.fenralia.jude.api.inf.model.IOperation#getParameters()
     */
    public IParameter[] getParameters() {
        // Return parameters are dropped before wrapping. For example, an operation with parameters
        // (a, b, return) yields two API parameters, a then b.
        List params = collectNonReturnParameters();
        List result = ElementPresentationMapper.getInstance().wrapElements(params);

        return (IParameter[]) result.toArray(new IParameter[0]);
    }

    /**
     * Keeps every parameter whose direction kind is not RETURN, in the operation's order. An
     * operation with only a return parameter gives an empty list.
     */
    private List collectNonReturnParameters() {
        List allParams = operation.getParameters();
        List toReturn = new ArrayList();
        for (int i = 0; i < allParams.size(); i++) {
            UParameter param = (UParameter) allParams.get(i);
            if (param.getKind().equals(UParameterDirectionKind.RETURN)) {
                continue;
            }
            toReturn.add(param);
        }
        return toReturn;
    }

    /*
     * (非 Javadoc)
     *
     * @see com.fenralia.jude.api.inf.model.IOperation#getReturnType()
     */
    public IClass getReturnType() {
        // The class is the type of the first return parameter, and with no return parameter the
        // result is null.
        JUParameter param = getReturnParameter();
        if (param != null) {
            IClass clazz = (IClass) ElementPresentationMapper.getInstance().createModelElement(
                    param.getType());
            return clazz;
        }
        return null;
    }

    /**
     * Wraps the return parameter as an IParameter and lets it format the type, plain or fully
     * qualified. With no return parameter both forms are "".
     */
    private String getTypeExpression(boolean isQualified) {
        JUParameter retParam = getReturnParameter();
        if (retParam != null) {
            IParameter param = (IParameter) ElementPresentationMapper.getInstance()
                    .createModelElement(retParam);
            if (isQualified) {
                return param.getQualifiedTypeExpression();
            } else {
                return param.getTypeExpression();
            }
        }
        return "";
    }

    /*
     * (非 Javadoc)
     *
     * @see com.fenralia.jude.api.inf.model.IOperation#getReturnTypeExpression()
     */
    public String getReturnTypeExpression() {
        return getTypeExpression(false);
    }

    /*
     * (非 Javadoc)
     *
     * @see com.fenralia.jude.api.inf.model.IOperation#getQualifiedReturnTypeExpression()
     */
    public String getQualifiedReturnTypeExpression() {
        return getTypeExpression(true);
    }

    private JUParameter getReturnParameter() {
        // The wrapper gets a null store and is used only to list return parameters, never to edit.
        SimpleOperation op = new SimpleOperation(null, operation);
        List parameters = op.getReturnParameters();
        if (!parameters.isEmpty()) {
            //この操作の一番最初のreturnパラメータを返す
            return (JUParameter) parameters.get(0);
        }

        return null;
    }

    /*
     * (非 Javadoc)
     *
     * @see com.fenralia.jude.api.inf.model.IOperation#isLeaf()
     */
    public boolean isLeaf() {
        // A null-store wrapper reads the flag, as in getReturnParameter; setLeaf writes it through
        // a store-bound one.
        SimpleOperation op = new SimpleOperation(null, operation);
        return op.getIsLeaf();
    }

    /*
     * (非 Javadoc)
     *
     * @see com.fenralia.jude.api.inf.model.IOperation#isAbstract()
     */
    public boolean isAbstract() {

        SimpleOperation op = new SimpleOperation(null, operation);
        return op.getAbstract();
    }

    /*
     * (非 Javadoc)
     *
     * @see com.fenralia.jude.api.inf.model.IOperation#isStatic()
     */
    public boolean isStatic() {
        // Static means classifier owner scope, and any other scope reads as non-static.
        return (operation.getOwnerScope().equals(UScopeKind.CLASSIFIER));
    }

    /*
     * (非 Javadoc)
     *
     * @see com.fenralia.jude.api.inf.model.IOperation#isPublicVisibility()
     */
    public boolean isPublicVisibility() {
        return operation.getVisibility().equals(UVisibilityKind.PUBLIC);
    }

    /*
     * (非 Javadoc)
     *
     * @see com.fenralia.jude.api.inf.model.IOperation#isProtectedVisibility()
     */
    public boolean isProtectedVisibility() {
        return operation.getVisibility().equals(UVisibilityKind.PROTECTED);
    }

    /*
     * (非 Javadoc)
     *
     * @see com.fenralia.jude.api.inf.model.IOperation#isPrivateVisibility()
     */
    public boolean isPrivateVisibility() {
        return operation.getVisibility().equals(UVisibilityKind.PRIVATE);
    }

    /*
     * (非 Javadoc)
     *
     * @see com.fenralia.jude.api.inf.model.IOperation#isPackageVisibility()
     */
    public boolean isPackageVisibility() {
        return operation.getVisibility().equals(UVisibilityKind.PACKAGE);
    }

    protected List collectDiagrams() {
        // Starts from the diagrams the superclass collects and adds the diagram of every
        // collaboration that represents this operation. A collaboration whose diagram maps to null
        // is skipped.
        List diagrams = super.collectDiagrams();
        List _colabs = operation.getRepresentedOperationInv();

        for (Iterator iter = _colabs.iterator(); iter.hasNext();) {
            UCollaboration collab = (UCollaboration) iter.next();
            IDiagram diagram = (IDiagram) ElementPresentationMapper.getInstance()
                    .createModelElement(collab.getDiagram());
            if (diagram != null) {
                diagrams.add(diagram);
            }
        }
        return diagrams;
    }

    public void addParameter(IParameter[] newParameters) throws InvalidEditingException {
        checkEditable();
        // A null array is refused before any element is checked.
        if (newParameters == null) {
            InvalidEditingException ex = new InvalidEditingException("parameterError",
                "Parameter should be set correctly.");
            throw ex;
        }

        // Every element must be a ClassifierImpl, so the later cast to ParameterAdapter rests on
        // that type relationship.
        checkElements(newParameters);

        try {
            // One parameter wrapper serves the whole loop. Each new UParameter is created on this
            // operation with the source parameter's type, then takes the source's other
            // attributes.
            JSimpleParameter simple = new JSimpleParameter(this.store);
            for (int i = 0; i < newParameters.length; i++) {
                IParameter newParam = newParameters[i];

                // The cast needs the API parameter to be a ParameterAdapter, whose element is the
                // UML parameter copied from.
                ParameterAdapter wrapped = (ParameterAdapter) newParam;
                UParameter createdParam = simple.createParameter(operation, wrapped.element
                        .getType());
                createdParam.copyAttributes(wrapped.element);
                // Well-formedness is checked on each new parameter and its namespace, and on the
                // operation once all are added. Parameters created before a failure are not
                // removed by this method.
                createdParam.ensureWellFormed();
                createdParam.getNamespace().ensureWellFormed();
            }
            operation.ensureWellFormed();

        } catch (UMLSemanticsException e) {
            InvalidEditingException ex = new InvalidEditingException("nameDoubleError",
                "An element with the same name already exists.");
            throw ex;
        } catch (BadTransactionException ex) {
            InvalidEditingException ex2 = new InvalidEditingException("badTransaction",
                "Transaction should be set.");
            throw ex2;
        } catch (Exception e) {
            // Any other failure is logged and rethrown under "hasException" with the original
            // message.
            logger.error("error has occurred.", e);
            InvalidEditingException ex = new InvalidEditingException("hasException", e.getMessage());
            throw ex;
        }
    }

    public void removeParameter(IParameter[] deletedParameters) throws InvalidEditingException {
        checkEditable();
        if (deletedParameters == null) {
            InvalidEditingException ex = new InvalidEditingException("parameterError",
                "Parameter should be set correctly.");
            throw ex;
        }

        checkElements(deletedParameters);
        try {
            // The wrapper is built once with the store and reused for each removal.
            SimpleOperation op = new SimpleOperation(this.store, operation);
            for (int i = 0; i < deletedParameters.length; i++) {
                IParameter param = deletedParameters[i];
                // The current parameter list is fetched again on every pass. So a parameter listed
                // twice is removed only once, and entries that are not current non-return
                // parameters of this operation are skipped without error.
                IParameter[] exist = getParameters();
                List list = Arrays.asList(exist);
                if (list.contains(param)) {
                    ParameterAdapter wrapped = (ParameterAdapter) param;
                    op.removeParameter(wrapped.element);
                }
            }
        } catch (BadTransactionException ex) {
            InvalidEditingException ex2 = new InvalidEditingException("badTransaction",
                    "Transaction should be set.");
            throw ex2;

        } catch (Exception e) {
            logger.error("error has occurred.", e);
            InvalidEditingException ex = new InvalidEditingException("hasException", e.getMessage());
            throw ex;
        }
    }

    public void setReturnType(IClass returnType) throws InvalidEditingException {
        checkEditable();

        try {
            SimpleOperation simple = new SimpleOperation(this.store, operation);
            // All return parameters go first, so a null type leaves the operation with none, and
            // getReturnType then returns null.
            simple.removeReturnParameters();

            if (returnType != null) {
                JSimpleParameter simpleRet = new JSimpleParameter(this.store);
                // The new parameter's type is the classifier of the given ClassElement, and its
                // direction is then set to RETURN through setParameters.
                simpleRet.createParameter(operation, ((ClassElement) returnType).getClassifier());
                Map retMap = new HashMap();
                retMap.put("d4", UParameterDirectionKind.RETURN);
                simpleRet.setParameters(retMap);
            }
        } catch (BadTransactionException ex) {
            InvalidEditingException ex2 = new InvalidEditingException("badTransaction",
                    "Transaction should be set.");
            throw ex2;

        } catch (Exception e) {
            logger.error("error has occurred.", e);
            InvalidEditingException ex = new InvalidEditingException("hasException", e.getMessage());
            throw ex;
        }
    }

    public void setLeaf(boolean isLeaf) throws InvalidEditingException {
        checkEditable();
        try {
            SimpleOperation simple = new SimpleOperation(this.store, operation);
            // Leaf and abstract flags are written through the store-bound wrapper, and isLeaf and
            // isAbstract read them back with a null-store one.
            simple.setLeaf(isLeaf);
        } catch (BadTransactionException ex) {
            InvalidEditingException ex2 = new InvalidEditingException("badTransaction",
                    "Transaction should be set.");
            throw ex2;

        } catch (Exception e) {
            logger.error("error has occurred.", e);
            InvalidEditingException ex = new InvalidEditingException("hasException", e.getMessage());
            throw ex;
        }
    }

    public void setAbstract(boolean isAbstract) throws InvalidEditingException {
        checkEditable();
        try {
            SimpleOperation simple = new SimpleOperation(this.store, operation);
            simple.setAbstract(isAbstract);
        } catch (BadTransactionException ex) {
            InvalidEditingException ex2 = new InvalidEditingException("badTransaction",
                    "Transaction should be set.");
            throw ex2;

        } catch (Exception e) {
            logger.error("error has occurred.", e);
            InvalidEditingException ex = new InvalidEditingException("hasException", e.getMessage());
            throw ex;
        }
    }

    public void setStatic(boolean isStatic) throws InvalidEditingException {
        checkEditable();
        try {
            SimpleOperation simple = new SimpleOperation(this.store, operation);
            // true maps to classifier scope and false to instance scope, the same rule isStatic
            // reads back.
            if (isStatic) {
                simple.setOwnerScope(UScopeKind.CLASSIFIER);
            } else {
                simple.setOwnerScope(UScopeKind.INSTANCE);
            }
        } catch (BadTransactionException ex) {
            InvalidEditingException ex2 = new InvalidEditingException("badTransaction",
                    "Transaction should be set.");
            throw ex2;

        } catch (Exception e) {
            logger.error("error has occurred.", e);
            InvalidEditingException ex = new InvalidEditingException("hasException", e.getMessage());
            throw ex;
        }
    }

    private void checkElements(IElement[] elements) throws InvalidEditingException {
        // The first bad entry stops the check, and callers run it before touching the model, so a
        // refused array changes nothing.
        for (int i = 0; i < elements.length; i++) {
            checkElement(elements[i]);
        }
    }

    private void checkElement(IElement element) throws InvalidEditingException {
        // Any non-null element that is not a ClassifierImpl is refused. A null entry passes, since
        // instanceof is false for null.
        if ((element instanceof IElement)
                && !(element instanceof ClassifierImpl)) {
            InvalidEditingException ex = new InvalidEditingException("illegalModelType",
                    "Please check the model type.");
            throw ex;
        }
    }

    protected void applyVisibility(UVisibilityKind kind) throws InvalidEditingException {
        checkEditable();
        try {
            // The project is looked up on each call instead of using the store field, and failures
            // here are wrapped without logging.
            JP.co.obnevio.caddies.jomt.jmodel.Project context = AppState.projectContext.getProject();
            SimpleOperation simple = new SimpleOperation(context.doc, operation);
            simple.setVisibility(kind);
        } catch (BadTransactionException e1) {
            InvalidEditingException ex = new InvalidEditingException("badTransaction",
                "Transaction should be set.");
            throw ex;
        } catch (Exception e) {
            InvalidEditingException ex = new InvalidEditingException("hasException", e.getMessage());
            throw ex;
        }
    }

    /**
     * The type named by a parsed expression {typeName, dimension, ...}: a primitive, else a
     * classifier found by name, or, when qualified, by its "::" path. The trailing modifier of the
     * name is left out of the lookup. Null when no type has the name.
     */
    private TypeExpression createTypeExpression(UOperation op, Object[] param, boolean qualified) {
        String name = (String) param[0];
        name = name.substring(0, name.length() - JomtUtilities.getTypeModifierString(name).length());
        // A primitive name wins over any classifier of the same name, so no model lookup happens
        // for it.
        UClassifier type = JomtUtilities.getPrimitiveType(name);
        // For example, "pkg::sub::Foo" splits at the last "::" into path "pkg::sub" and name
        // "Foo". A qualified name without "::" falls back to lookup by name, and an unqualified
        // call searches by the whole name even if it holds "::".
        int separator = name.lastIndexOf("::");
        if (type == null && qualified && separator >= 0) {
            type = ModelQueries.findClassifierByPath(name.substring(0, separator),
                    name.substring(separator + 2));
        } else if (type == null) {
            type = ModelQueries.findClassifierByName(name);
        }
        if (type == null) {
            return null;
        }
        // The second element of the parsed expression, an Integer dimension, is kept with the
        // resolved type.
        return new TypeExpression(type, ((Integer) param[1]).intValue());
    }

    /** Stores the return type's modifier in the operation's "jude.type_modifier" tagged value. */
    private void setTypeModifier(String modifier) {
        // No editability check is made here; the only caller has already run checkEditable.
        new SimpleOperation(this.store, operation).setTaggedValue("jude.type_modifier", modifier);
    }

    private void applyReturnTypeExpression(String expression, boolean isQualified)
            throws InvalidEditingException {
        checkEditable();
        if (expression == null) {
            InvalidEditingException ex = new InvalidEditingException("parameterError",
                "Parameter should be set correctly.");
            throw ex;
        }

        // The expression is parsed and resolved before anything is removed. So an unknown type
        // fails with "parameterError" and leaves the current return type in place.
        Object[] out = TypeExpression.parseType(expression);
        TypeExpression typeExpression = createTypeExpression(operation,
                out, isQualified);
        if (typeExpression == null) {
            InvalidEditingException ex = new InvalidEditingException("parameterError",
                "Parameter should be set correctly.");
            throw ex;
        }

        try {
            SimpleOperation simple = new SimpleOperation(this.store, operation);
            // The old return parameters go before the new one is created, which leaves a single
            // return parameter for getReturnParameter to find.
            simple.removeReturnParameters();
            JSimpleParameter simpleRet = new JSimpleParameter(this.store);
            simpleRet.createParameter(operation, typeExpression.getClassifier());
            Map retMap = new HashMap();
            // The resolved type expression and the RETURN direction reach the new parameter
            // together through one setParameters map.
            retMap.put("t2", typeExpression);
            retMap.put("d4", UParameterDirectionKind.RETURN);
            simpleRet.setParameters(retMap);
            // The modifier comes from the unstripped parsed name, which is the part
            // createTypeExpression cut off before the lookup.
            setTypeModifier(JomtUtilities.getTypeModifierString((String) out[0]));

        } catch (BadTransactionException ex) {
            InvalidEditingException ex2 = new InvalidEditingException("badTransaction",
                    "Transaction should be set.");
            throw ex2;
        } catch (Exception e) {
            logger.error("error has occurred.", e);
            InvalidEditingException ex = new InvalidEditingException("hasException", e.getMessage());
            throw ex;
        }
    }

    public void setReturnTypeExpression(String expression) throws InvalidEditingException {
        applyReturnTypeExpression(expression, false);
    }

    public void setQualifiedReturnTypeExpression(String qualifiedExpression)
            throws InvalidEditingException {
        applyReturnTypeExpression(qualifiedExpression, true);
    }

    public void addPostCondition(String text) throws InvalidEditingException {
        checkEditable();

        // Empty text is refused, so a condition added here always has text after its prefix.
        if (text == null || text.equals("")) {
            InvalidEditingException ex = new InvalidEditingException("parameterError",
                "Parameter should be set correctly.");
            throw ex;
        }

        try {
            SimpleConstraint simple = new SimpleConstraint(this.store);
            // The constraint is created and named through one wrapper for this operation, then
            // registered as a postcondition. getPostConditions later finds it by the name prefix.
            UConstraint newConstraint = simple.createConstraint(
                    operation);
            simple.setName("POSTCONDITION:" + text);
            operation.addPostCondition(newConstraint);
        } catch (BadTransactionException ex) {
            InvalidEditingException ex2 = new InvalidEditingException("badTransaction",
                    "Transaction should be set.");
            throw ex2;
        } catch (Exception e) {
            logger.error("error has occurred.", e);
            InvalidEditingException ex = new InvalidEditingException("hasException", e.getMessage());
            throw ex;
        }
    }

    public void addPreCondition(String text) throws InvalidEditingException {
        checkEditable();

        if (text == null || text.equals("")) {
            InvalidEditingException ex = new InvalidEditingException("parameterError",
                "Parameter should be set correctly.");
            throw ex;
        }

        try {
            SimpleConstraint simple = new SimpleConstraint(this.store);
            // Created the same way as a postcondition, but with the "PRECONDITION:" prefix and
            // registered as a precondition.
            UConstraint constraint = simple.createConstraint(
                    operation);
            simple.setName("PRECONDITION:" + text);
            operation.addPreCondition(constraint);
        } catch (BadTransactionException ex) {
            InvalidEditingException ex2 = new InvalidEditingException("badTransaction",
                    "Transaction should be set.");
            throw ex2;
        } catch (Exception e) {
            logger.error("error has occurred.", e);
            InvalidEditingException ex = new InvalidEditingException("hasException", e.getMessage());
            throw ex;
        }
    }

    public String getBodyCondition() {
        Collection constraints = operation.getConstraints();
        String retstr = "";
        for (Iterator iter = constraints.iterator(); iter.hasNext();) {
            UConstraint con = (UConstraint) iter.next();
            String value = con.getName().getName();
            // If several constraints carry the prefix, the last one in iteration order wins, and
            // with none the result is "".
            if (value.startsWith("BODYCONDITION:")) {
                // For example, a constraint named "BODYCONDITION:result > 0" gives "result > 0".
                retstr = value.substring("BODYCONDITION:".length());
            }
        }
        return retstr;
    }

    public String[] getPostConditions() {
        List postConditions = new ArrayList();
        Collection constraints = operation.getConstraints();
        for (Iterator iter = constraints.iterator(); iter.hasNext();) {
            UConstraint con = (UConstraint) iter.next();
            String value = con.getName().getName();
            // Every constraint whose name starts with the prefix adds its text, in the
            // collection's order, and none gives an empty array.
            if (value.startsWith("POSTCONDITION:")) {
                postConditions.add(value.substring("POSTCONDITION:".length()));
            }
        }

        String[] retVal = new String[postConditions.size()];
        return (String[]) postConditions.toArray(retVal);
    }

    public String[] getPreConditions() {
        List preConditions = new ArrayList();
        Collection constraints = operation.getConstraints();
        for (Iterator iter = constraints.iterator(); iter.hasNext();) {
            UConstraint con = (UConstraint) iter.next();
            String value = con.getName().getName();
            // The text after the prefix is returned, so "PRECONDITION:x != null" gives "x !=
            // null".
            if (value.startsWith("PRECONDITION:")) {
                preConditions.add(value.substring("PRECONDITION:".length()));
            }
        }

        String[] retVal = new String[preConditions.size()];
        return (String[]) preConditions.toArray(retVal);
    }

    public void removePostCondition(String text) throws InvalidEditingException {

        // Null or empty text returns quietly, before the editability check, so this call never
        // fails on an uneditable model.
        if (text == null || text.equals("")) {
            return;
        }
        checkEditable();
        try {
            SimpleOperation simple = new SimpleOperation(this.store, operation);
            // The constraint is found by its full stored name, prefix plus text. When no wrapper
            // comes back, nothing is removed and no error is raised.
            UConstraint con = simple.getConstraint("POSTCONDITION:" + text);
            SimpleUml simpleCon = SimpleUmlUtil.getSimpleUml(con);
            if (simpleCon != null) {
                simpleCon.remove();
            }

        } catch (BadTransactionException ex) {
            InvalidEditingException ex2 = new InvalidEditingException("badTransaction",
                    "Transaction should be set.");
            throw ex2;
        } catch (Exception e) {
            logger.error("error has occurred.", e);
            InvalidEditingException ex = new InvalidEditingException("hasException", e.getMessage());
            throw ex;
        }
    }

    public void removePreCondition(String text) throws InvalidEditingException {
        // Same quiet return as removePostCondition, ahead of checkEditable.
        if (text == null || text.equals("")) {
            return;
        }
        checkEditable();
        try {
            SimpleOperation simple = new SimpleOperation(this.store, operation);
            UConstraint con = simple.getConstraint("PRECONDITION:" + text);
            SimpleUml simpleCon = SimpleUmlUtil.getSimpleUml(con);
            if (simpleCon != null) {
                simpleCon.remove();
            }
        } catch (BadTransactionException ex) {
            InvalidEditingException ex2 = new InvalidEditingException("badTransaction",
                    "Transaction should be set.");
            throw ex2;
        } catch (Exception e) {
            logger.error("error has occurred.", e);
            InvalidEditingException ex = new InvalidEditingException("hasException", e.getMessage());
            throw ex;
        }
    }

    public void setBodyCondition(String text) throws InvalidEditingException {
        checkEditable();

        try {
            // Non-empty text renames the current body constraint or creates one, while null or
            // empty text removes it.
            if (text != null && !text.equals("")) {
                SimpleConstraint simple = new SimpleConstraint(this.store);
                SimpleOperation simpleOpe = new SimpleOperation(this.store, operation);

                // The current body is looked up under its full name. With no body condition,
                // getBodyCondition returns "", so the search uses the bare prefix.
                UConstraint newConstraint = simpleOpe.getConstraint("BODYCONDITION:"
                        + getBodyCondition());
                if (newConstraint != null) {
                    // Renaming reuses the existing constraint instead of creating a second one
                    // with the body prefix.
                    newConstraint.setNameString("BODYCONDITION:" + text);
                } else {
                    newConstraint = simple.createConstraint(operation);
                    simple.setName("BODYCONDITION:" + text);
                }
                // The constraint, found or new, is set as the operation's body condition on every
                // non-empty call.
                operation.setBodyCondition(newConstraint);
            } else {
                SimpleOperation simpleOpe = new SimpleOperation(this.store, operation);

                // The body constraint to remove is found the same way as above, and nothing
                // happens when no wrapper comes back.
                UConstraint con = simpleOpe.getConstraint("BODYCONDITION:" + getBodyCondition());
                SimpleUml simpleCon = SimpleUmlUtil.getSimpleUml(con);
                if (simpleCon != null) {
                    simpleCon.remove();
                }
            }
        } catch (BadTransactionException ex) {
            InvalidEditingException ex2 = new InvalidEditingException("badTransaction",
                    "Transaction should be set.");
            throw ex2;
        } catch (Exception e) {
            logger.error("error has occurred.", e);
            InvalidEditingException ex = new InvalidEditingException("hasException", e.getMessage());
            throw ex;
        }
    }

    public UOperation getOperation() {
        // Gives direct access to the adapted UML operation, bypassing the editability checks of
        // the setters.
        return operation;
    }
}
