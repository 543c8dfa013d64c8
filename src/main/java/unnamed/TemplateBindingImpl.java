/*
 * Adapts a UML template binding to the ITemplateBinding API: it reads the bound element and the
 * template, reports formal-to-actual substitutions as maps, and edits actual values and type
 * modifiers. Both add methods go through setActualParameter, which checks state, editability,
 * element type and that the parameter belongs to this binding's signature. It then turns the
 * supplied actual (a type-name string or an IClass) into a model value, rebuilds the full
 * substitution map with collectSubstitutions, replaces one entry and hands the whole map to
 * SimpleTemplateBinding.setParameters. removeActualParameter takes the same path with a null
 * value. Type-modifier access finds this binding's substitution among the parameter's inverse
 * substitutions and delegates to TypeModifierGetter or TypeModifierSetter.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.AnonymousBoundChecker;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateableElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTemplateBinding;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTemplateParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IClassifierTemplateParameter;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.ISubsystem;
import com.fenralia.jude.api.inf.model.ITemplateBinding;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TemplateBindingImpl extends ElementAdapter implements ITemplateBinding {

	/**
	 * The same object given to the superclass, kept with its binding type so binding-specific
	 * accessors need no cast.
	 */
	UTemplateBinding templateBinding = null;

	public TemplateBindingImpl(UTemplateBinding uElement) {
		super(uElement);
		templateBinding = uElement;
	}

	@Override
	public IClass getBoundElement() {
		// An unbound binding yields null; otherwise the mapper's wrapper is returned as IClass.
		UTemplateableElement uElement = templateBinding.getBoundElement();
		IClass iElement = null;
		if (uElement != null) {
			iElement = (IClass) ElementPresentationMapper.getInstance()
					.getElement(uElement);
		}
		return iElement;
	}

	@Override
	public IClass getTemplate() {
		// The template is reached through the signature, so a binding without a signature reports
		// null.
		UTemplateSignature sign = templateBinding.getSignature();
		IClass template = null;
		if (sign != null) {
			UTemplateableElement uTemplate = sign.getTemplate();
			template = (IClass) ElementPresentationMapper.getInstance()
					.getElement(uTemplate);
		}
		return template;
	}

	@Override
	public Map getQualifiedActualMap() {
		// Qualified form: classifier and type-expression actuals come back as qualified name
		// strings instead of IClass objects.
		return buildActualMap(true);
	}

	@Override
	public Map getActualMap() {
		return buildActualMap(false);
	}



	/**
	 * Builds one entry per substitution that has actuals, keyed by the API wrapper of its formal
	 * parameter. A classifier actual gives an IClass or, when qualified, its qualified name. An
	 * expression actual gives its body text. A type expression gives a qualified name plus its
	 * dimension text, or, unqualified, an IClass when it has no array dimension and its text form
	 * otherwise. An actual of any other kind is stored with a null value.
	 */
	private Map buildActualMap(final boolean isQualified) {
		Map map = new HashMap();
		Collection collection = templateBinding.getParameterSubstition();
		for (Iterator it = collection.iterator(); it.hasNext();) {
			UTemplateParameterSubstition parameterSubstition = (UTemplateParameterSubstition) it
					.next();
			UTemplateParameter uParam = parameterSubstition.getFormal();
			Collection c = parameterSubstition.getActual();
			// Formals with no actual are left out of the map entirely rather than mapped to null.
			if (c.size() == 0) {
				continue;
			}
			Object key = null;
			Object value = null;
			SimpleTemplateParameterSubstition wrappedParameterSubstition = (SimpleTemplateParameterSubstition)SimpleUmlUtil.getSimpleUml(parameterSubstition);
			// The value is read from the simple wrapper's actual expression, not from the raw
			// actual collection checked above.
			Object actual = wrappedParameterSubstition.getActualExpression() ;
			if (actual instanceof UClassifier) {
				UClassifier uClassifier = (UClassifier) actual;
				value = (IClass) ElementPresentationMapper.getInstance()
						.getElement(uClassifier);

				// The IClass lookup above is replaced by the qualified name string in this case.
				if (isQualified) {
					value = JomtUtilities
							.getNameString(uClassifier, true);
				}

			} else if (actual instanceof UExpression) {
				UExpression expression = (UExpression) actual;
				// This is the literal text stored for primitive-typed parameters by
				// setActualParameter, which wraps it as an uninterpreted expression.
				value = expression.getBody().getBody();
			} else if (actual instanceof TypeExpression) {
				TypeExpression expression = (TypeExpression) actual;

				if (isQualified) {
					value = JomtUtilities.getNameString(expression
							.getClassifier(), true)
							+ TypeExpression.getDimention(expression
									.getMultiplicity());
				} else {

					// An empty dimension string means no array, so the element maps to a single
					// IClass; an array type has no IClass of its own and falls back to the
					// expression's text.
					if (TypeExpression.getDimention(expression
							.getMultiplicity()).equals("")) {
						value = (IClass) ElementPresentationMapper
								.getInstance().getElement(
										expression.getClassifier());
					} else {
						value = actual.toString();
					}
				}

			}
			key = ElementPresentationMapper.getInstance().getElement(uParam);
			map.put(key, value);
		}
		return map;
	}

	@Override
	public void addQualifiedActualParameter(
			IClassifierTemplateParameter iParameter, Object actualClassifier)
			throws InvalidEditingException {

		// Unlike addActualParameter, this path leaves the message suppression setting untouched.
		setActualParameter(iParameter, actualClassifier, true);
	}

	@Override
	public void addActualParameter(IClassifierTemplateParameter iParameter,
			Object actualClassifier) throws InvalidEditingException {

		// Messages are suppressed while setting the parameter; the previous state is restored afterwards.
		boolean isSuppressMessage = MessageView.getSuppressed();

		MessageView.setSuppressed(true);

		try {
			setActualParameter(iParameter, actualClassifier, false);
		} finally {
			MessageView.setSuppressed(isSuppressMessage);
		}
	}

	/**
	 * Validates and converts the actual, then writes it. A null actual skips all checks and is
	 * written as null. An unconstrained parameter accepts any existing non-subsystem type. A
	 * primitive-typed parameter accepts only a string literal. A classifier-typed parameter
	 * accepts a string of matching array dimension, or a non-array IClass, naming the bound type
	 * or an allowed subtype.
	 */
	private void setActualParameter(IClassifierTemplateParameter iParameter,
			Object actualClassifier, boolean isQualified)
			throws InvalidEditingException {

		checkValidState();
		checkEditable();

		// Checked first so a null parameter is rejected with parameterError, because
		// checkElementType lets null through.
		if (iParameter == null) {
			throw new InvalidEditingException("parameterError",
					"Parameter should be set correctly.");
		}

		checkElementType(iParameter);

		ClassifierTemplateParameterAdapter classifierTemplateParameterImpl = (ClassifierTemplateParameterAdapter) iParameter;
		UClassifierTemplateParameter uParameter = (UClassifierTemplateParameter) classifierTemplateParameterImpl
				.getUmlElement();
		// The parameter must be owned by this binding's signature, so a parameter of another
		// template is rejected.
		checkParameterOwned(uParameter);

		// The declared type constraint of the parameter; null when the parameter has none.
		TypeExpression parameterType = SimpleTemplateParameter
				.getTypeExpression(uParameter);

		Object uActual = actualClassifier;

		// Counted only for string actuals and stays 0 for an IClass; it is used at the write step
		// only when the resolved actual is a bare classifier.
		int dimension = 0;

		if (actualClassifier instanceof String) {
			String strActualClassifier = (String) actualClassifier;
			dimension = TypeExpression.getArrayDimension(strActualClassifier);
		}

		if (actualClassifier != null) {

			// No constraint: only existence and the subsystem rule are checked, and a string
			// becomes a TypeExpression through resolveActualType.
			if (parameterType == null) {

				checkActualParameter(uParameter, actualClassifier, isQualified);

				if (actualClassifier instanceof String) {

					uActual = resolveActualType((String) actualClassifier,
							uParameter, isQualified);

				}
			} else {
				UClassifier uClassifier = parameterType.getClassifier();

				// A primitive bound takes a literal such as a number typed as text, stored as an
				// uninterpreted expression without any type lookup.
				if (uClassifier instanceof JUPrimitive) {
					if (!(actualClassifier instanceof String)) {
						throw new InvalidEditingException(
								"templateParamActualError",
								"This actual value cannot be set to the template parameter.");
					}
					uActual = new UExpression(new UUninterpreted(
							actualClassifier.toString()));

				} else {

					checkActualParameter(uParameter, actualClassifier,
							isQualified);

					if (actualClassifier instanceof String) {

						// Array dimensions must match exactly: a parameter typed with one
						// dimension rejects an actual string with none.
						if (TypeExpression.getArrayDimension(parameterType
								.toString()) != TypeExpression
								.getArrayDimension((String) actualClassifier)) {
							throw new InvalidEditingException(
									"templateParamActualError",
									"This actual value cannot be set to the template parameter.");
						}

						uActual = resolveActualType((String) actualClassifier,
								uParameter, isQualified);

						if (uActual instanceof TypeExpression) {

							UClassifier umlTpl = (UClassifier) uParameter
									.getSignatrue().getTemplate();

							// Allowed actuals are subtypes of the bound, with the flag telling the
							// collector whether the bound is an interface, minus the template's
							// own parameters so a formal cannot be bound to a template parameter.
							List availableClassifiers = AnonymousBoundChecker
									.collectSubtypes(uClassifier, new ArrayList(),
											AnonymousBoundChecker
													.isInterfaceClassifier(uClassifier));
							Collection templateParams = JomtUtilities
									.getOwnerTemplateParameters(umlTpl);
							availableClassifiers.removeAll(templateParams);

							UClassifier actualType = ((TypeExpression) uActual)
									.getClassifier();
							// The bound itself is accepted too; the bare classifier is kept so the
							// write step rebuilds the TypeExpression with the string's dimension.
							if (uClassifier == actualType
									|| availableClassifiers
											.contains(actualType)) {
								uActual = actualType;
							} else {
								throw new InvalidEditingException(
										"mustBeSubClass",
										"It must be a sub class of parameter type");
							}

						}

					} else if (actualClassifier instanceof IClass) {
						// An IClass carries no array dimension, so an array-typed bound rejects
						// it.
						if (!TypeExpression.getDimention(
								parameterType.getMultiplicity()).equals("")) {
							throw new InvalidEditingException(
									"templateParamActualError",
									"This actual value cannot be set to the template parameter.");
						}

						List availableClassifiers = AnonymousBoundChecker.collectSubtypes(
								uClassifier, new ArrayList(),
								AnonymousBoundChecker.isInterfaceClassifier(uClassifier));

						Collection templateParams = JomtUtilities
								.getOwnerTemplateParameters(templateBinding
										.getSignature().getTemplate());

						availableClassifiers.removeAll(templateParams);

						// The IClass is assumed to be a ClassElement wrapper so its UML classifier
						// can be compared with the allowed list.
						uActual = ((ClassElement) actualClassifier).getUmlElement();

						// Rejects actuals that would make the bound element take part in a loop of
						// anonymous bound classes.
						if (JomtUtilities
								.isSelfAnonymousClassBindingRelationship(
										(UClassifier) uActual,
										templateBinding.getBoundElement())) {
							throw new InvalidEditingException(
									"anonymousBoundClassLoopError",
									"AnonymousBoundClass relationship loops are not permitted.");
						}

						if (!availableClassifiers.contains(uActual)) {
							throw new InvalidEditingException("mustBeSubClass",
									"It must be a sub class of parameter type");
						}
					}
				}

			}
		}

		try {
			// Every current substitution is collected so setParameters receives the complete set,
			// with only this formal's entry replaced.
			Map formalActualMap = collectSubstitutions();

			Object parameterValue = null;
			// For example, an actual string with one array dimension that resolved to a class
			// arrives here as that bare classifier with dimension 1 and is stored as a
			// TypeExpression of dimension 1; TypeExpressions, expressions and null pass through
			// unchanged.
			if (uActual instanceof IClass) {
				parameterValue = ((ClassElement) uActual).getUmlElement();
			} else if (uActual instanceof UClassifier) {
				UClassifier classifier = (UClassifier) uActual;
				parameterValue = new TypeExpression(classifier, dimension);
			} else {
				parameterValue = uActual;
			}

			formalActualMap.put(uParameter, parameterValue);

			Map accessorMap = new HashMap();
			// The substitution map goes under the key "a32" in the accessor map handed to
			// setParameters.
			accessorMap.put("a32", formalActualMap);

			// The write uses the entity store of the application's current project.
			JomtEntityStore doc = AppState.projectContext.getProject().doc;
			SimpleTemplateBinding wrapper = new SimpleTemplateBinding(doc,
					templateBinding);
			wrapper.setParameters(accessorMap);

		} catch (BadTransactionException e) {
			throw new InvalidEditingException("badTransaction",
					"Transaction should be set.");
		} catch (Exception e) {
			throw new InvalidEditingException("hasException", e.getMessage());
		}
	}

	/**
	 * Looks up the name part of the text, with or without qualification, scoped to the parameter,
	 * and pairs a found classifier with the text's array dimension. Returns null when the lookup
	 * finds nothing or something that is not a classifier.
	 */
	private Object resolveActualType(String typeText,
			UClassifierTemplateParameter uParameter, boolean isQualified) {
		Object uActual = null;

		Object uActualType = isQualified ? JomtUtilities
				.getQualifiedExistedType(TypeExpression.getTypeName(typeText),
						uParameter) : JomtUtilities.getExistedType(
				TypeExpression.getTypeName(typeText), uParameter);

		if (uActualType instanceof UClassifier) {
			uActual = new TypeExpression((UClassifier) uActualType,
					TypeExpression.getArrayDimension(typeText));
		}

		return uActual;
	}

	/**
	 * Maps each substitution's formal to its current actual expression; unlike buildActualMap,
	 * substitutions without actuals are kept.
	 */
	private Map collectSubstitutions() {
		Map formalActualMap = new HashMap();
		List parameterSubstitutions = templateBinding
				.getParameterSubstition();
		for (Iterator i = parameterSubstitutions.iterator(); i.hasNext();) {
			UTemplateParameterSubstition uTpSub = (UTemplateParameterSubstition) i
					.next();
			SimpleTemplateParameterSubstition wrapper = (SimpleTemplateParameterSubstition) SimpleUmlUtil.getSimpleUml(uTpSub);
			formalActualMap.put(uTpSub.getFormal(), wrapper.getActualExpression());
		}
		return formalActualMap;
	}

	@Override
	public void removeActualParameter(IClassifierTemplateParameter parameter)
			throws InvalidEditingException {

		// Same checks as setActualParameter, so removal of a parameter not owned by this signature
		// fails the same way.
		checkValidState();
		checkEditable();

		if (parameter == null) {
			throw new InvalidEditingException("parameterError",
					"Parameter should be set correctly.");
		}

		checkElementType(parameter);

		ClassifierTemplateParameterAdapter classifierTemplateParameterImpl = (ClassifierTemplateParameterAdapter) parameter;
		UClassifierTemplateParameter uParameter = (UClassifierTemplateParameter) classifierTemplateParameterImpl
				.getUmlElement();
		checkParameterOwned(uParameter);

		try {
			Map formalActualMap = collectSubstitutions();
			// Every substitution is passed, as in setActualParameter, with this formal mapped to
			// null.
			formalActualMap.put(uParameter, null);

			Map accessorMap = new HashMap();
			accessorMap.put("a32", formalActualMap);

			JomtEntityStore doc = AppState.projectContext.getProject().doc;
			SimpleTemplateBinding wrapper = new SimpleTemplateBinding(doc,
					templateBinding);
			wrapper.setParameters(accessorMap);

		} catch (BadTransactionException e) {
			throw new InvalidEditingException("badTransaction",
					"Transaction should be set.");
		} catch (Exception e) {
			throw new InvalidEditingException("hasException", e.getMessage());
		}

	}

	/**
	 * Used only for unconstrained or classifier-typed parameters. A string must name an existing
	 * type that is not a subsystem, an IClass must not be a subsystem, and any other kind of
	 * actual is rejected.
	 */
	private void checkActualParameter(UClassifierTemplateParameter uClsTpl,
			Object actual, boolean isQualified)
			throws InvalidEditingException {

		if (actual instanceof String) {

			Object actualObj = isQualified ? JomtUtilities
					.getQualifiedExistedType(TypeExpression.getTypeName((String) actual),
							uClsTpl) : JomtUtilities.getExistedType(
			                                                        TypeExpression.getTypeName((String) actual), uClsTpl);
			if (actualObj == null) {
				throw new InvalidEditingException("noTargetClassifier",
				"Target classifier doesn't exist.");
			}

			if (actualObj instanceof USubsystem) {
				throw new InvalidEditingException("cannotSetSubsystem",
				"Subsystem cannot be set to a template paramter.");
			}

		} else if (actual instanceof IClass) {
			IClass iClass = (IClass) actual;

			if (iClass instanceof ISubsystem) {
				throw new InvalidEditingException("cannotSetSubsystem",
				"Subsystem cannot be set to a template paramter.");
			}

		} else {
			throw new InvalidEditingException(
					"templateParamActualError",
					"This actual value cannot be set to the template parameter.");
		}

	}

	private void checkParameterOwned(UClassifierTemplateParameter uParameter)
			throws InvalidEditingException {
		UTemplateSignature uSignature = templateBinding.getSignature();
		Collection parameters = uSignature.getOwnedParameters();
		if (!parameters.contains(uParameter)) {
			throw new InvalidEditingException("invalidParameter",
					"This parameter is not set in the template class.");
		}
	}

	private void checkElementType(IElement element)
			throws InvalidEditingException {
		// For a non-null argument the instanceof test always holds, so any element that is not a
		// ClassifierImpl is rejected, while null passes.
		if (element instanceof IElement
				&& !(element instanceof ClassifierImpl)) {
			throw new InvalidEditingException("illegalModelType",
					"Please check the model type.");
		}
	}

	@Override
	public void setActualParameterTypeModifier(
			IClassifierTemplateParameter iClassifierTemplateParameter,
			String strTypeModifier) throws InvalidEditingException {

		checkValidState();
		checkEditable();

		if (iClassifierTemplateParameter == null || strTypeModifier == null) {
			throw new InvalidEditingException("parameterError",
					"Parameter should be set correctly.");
		}

		ClassifierTemplateParameterAdapter classifierTemplateParameterImpl = (ClassifierTemplateParameterAdapter) iClassifierTemplateParameter;

		UElement uElement = classifierTemplateParameterImpl.getUmlElement();

		UClassifierTemplateParameter uTemParam = (UClassifierTemplateParameter) uElement;

		// A formal parameter can be substituted in several bindings, so its inverse substitutions
		// are filtered by identity to this binding.
		Collection templateParamterSubstitutions = uTemParam.getFormalInv();

		Iterator iterator = templateParamterSubstitutions.iterator();

		while (iterator.hasNext()) {

			UTemplateParameterSubstition uTemplateParamSubst = (UTemplateParameterSubstition) iterator
					.next();

			if (uTemplateParamSubst.getTemplateBinding() == this.templateBinding) {
				// Only the first matching substitution is updated.
				new TypeModifierSetter(this, uTemplateParamSubst).setTypeModifier(strTypeModifier);
				return;
			}

		}

		// Reached when the parameter has no substitution in this binding.
		throw new InvalidEditingException("invalidTypeModifierModelError",
				"Type Modifier can not be set to the model.");

	}

	@Override
	public String getActualParameterTypeModifier(
			IClassifierTemplateParameter iClassifierTemplateParameter)
			throws InvalidEditingException {

		checkValidState();

		if (iClassifierTemplateParameter == null) {
			throw new InvalidEditingException("parameterError",
					"Parameter should be set correctly.");
		}

		ClassifierTemplateParameterAdapter classifierTemplateParameterImpl = (ClassifierTemplateParameterAdapter) iClassifierTemplateParameter;

		UElement uElement = classifierTemplateParameterImpl.getUmlElement();

		UClassifierTemplateParameter uTemParam = (UClassifierTemplateParameter) uElement;

		Collection templateParamterSubstitutions = uTemParam.getFormalInv();

		Iterator iterator = templateParamterSubstitutions.iterator();

		while (iterator.hasNext()) {

			UTemplateParameterSubstition uTemplateParamSubst = (UTemplateParameterSubstition) iterator
					.next();

			if (uTemplateParamSubst.getTemplateBinding() == this.templateBinding) {
				return new TypeModifierGetter(this, uTemplateParamSubst).getTypeModifier();
			}

		}

		// No substitution in this binding reads as an empty modifier, like an unset modifier.
		return "";

	}

	@Override
	protected boolean canSetName() {
		// A template binding's name cannot be set through this API.
		return false;
	}

}
