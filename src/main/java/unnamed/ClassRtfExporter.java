/*
 * Writes one classifier of a UML or ER model into an RTF export, as headings, paragraphs and iText
 * tables added through the inherited addElement. writeSections picks the layout from the
 * classifier kind reported by ERModelUtils, and the attribute, operation and relation sections
 * keep only members and relations whose visibility or kind is enabled by an export setting checked
 * with isKeyEnabled. getNotesBlock is overridden so that association entries also describe the far
 * end, and getOutgoingDependencies and getIncomingDependencies add bindings, usages, associations
 * and generalizations ahead of the inherited relations. reset passes the types of visible members
 * and related classifiers to exportElement, using the same settings that filter the tables.
 */
package unnamed;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.jomt.jmodel.OperationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jutil.CustomPropertyDefinitions;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UChangeableKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicityRange;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPrimitive;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTemplateParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.java.JUParameter;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import com.lowagie.text.Table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ClassRtfExporter extends RtfNamespaceWriter {
	/**
	 * The classifier being written; the same object is handed to the superclass constructor and
	 * kept here with its UClassifier type so the UML and ER queries below need no cast.
	 */
	protected UClassifier classifier;

	public ClassRtfExporter(UClassifier classifier) {
		super(classifier);
		this.classifier = classifier;
	}

	/**
	 * Each branch writes the heading first and the outgoing then incoming relations last, so every
	 * classifier kind has the same outer layout. Only the sections in between differ.
	 */
	@Override
	protected void writeSections(int indent) throws CancelException {
		// The data store and external entity test comes first, so a classifier that also counts as
		// a requirement or test case is laid out as a data store or external entity. Only the last
		// branch writes template parameters, attributes and operations.
		if (ERModelUtils.isDataStore(classifier) ||
				ERModelUtils.isExternalEntity(classifier)) {
			writeHeader(indent);
			writeFeatureGroups(indent + 1);
			writeDependencySections(indent + 1);
		} else if (ERModelUtils.isRequirement(classifier) ||
				ERModelUtils.isTestCase(classifier)) {
			writeHeader(indent);
			writeFeatureGroups(indent + 1);
			writeExtraSections(indent + 1);
			writeDependencySections(indent + 1);
		} else {
			writeHeader(indent);
			writeFeatureGroups(indent + 1);
			writeTemplateParameters(indent + 1);
			writeAttributesAndOperations(indent + 1);
			writeExtraSections(indent + 1);
			writeDependencySections(indent + 1);
		}
	}

	/**
	 * Picks the setting key for this classifier's group. A stereotype string in the list selects
	 * its own key, e.g. "boundary" gives "ui.export_rtf.group.model.boundary"; any other value,
	 * null included, since contains simply returns false for it, falls back to the ".class" key.
	 */
	protected String getGroupKey() {
		String stereotype = classifier.getStereotypeString();
		List<String> groupStereotypes = Arrays.asList(
				new String[] {"interface", "actor", "boundary", "entity", "control" });
		if (groupStereotypes.contains(stereotype)) {
			return "ui.export_rtf.group.model." + stereotype;
		}
		return "ui.export_rtf.group.model.class";
	}

	/** The setting that enables export of this classifier: its group key. */
	@Override
	protected String getExportKey() {
		return getGroupKey();
	}

	/**
	 * Writes the descriptive sections that come right after the heading; which ones depends on the
	 * kind. The first matching test wins, in the same order as writeSections: data store, external
	 * entity, requirement, test case, then every other classifier. Only the last branch writes the
	 * declaration, constraints and tagged values.
	 */
	protected void writeFeatureGroups(int indent) {
		if (ERModelUtils.isDataStore(classifier)) {
			writeOverview(indent);
			writeDataStoreDetails(indent);
			writeDocumentation(indent);
		} else if (ERModelUtils.isExternalEntity(classifier)) {
			writeOverview(indent);
			writeDocumentation(indent);
		} else if (ERModelUtils.isRequirement(classifier)) {
			writeOverview(indent);
			writeRequireIdSection(indent);
			writeRequireTextSection(indent);
		} else if (ERModelUtils.isTestCase(classifier)) {
			writeOverview(indent);
			writeRequireIdSection(indent);
			writeDocumentation(indent);
		} else {
			writeDeclaration(indent);
			writeOverview(indent);
			writeConstraints(indent);
			writeTaggedValues(indent);
			writeDocumentation(indent);
		}
	}

	/** The overview: the namespace, then the stereotypes. */
	protected void writeOverview(int indent) {
		writeNamespaceSection(indent);
		writeStereotypes(indent);
	}

	/** A data store's DFD id and operation. */
	private void writeDataStoreDetails(int indent) {
		writeDfdIdSection(indent);
		writeDfdOperationSection(indent);
	}

    /**
     * クラス宣言を出力します。
     * <p>
     * 出力する行の書式は以下のとおりです。<br>
     * A. [アクセス修飾子] [修飾子] class [クラス名][&lt;型パラメータ一覧&gt;]<br>
     * B. extends [親クラス一覧]<br>
     * C. implements [実装抽象クラス一覧]<br>
     * </p>
     * <p>
     * B.、C. の行は、該当する要素がない場合は出力されません。
     * </p>
     * @param indent インデントレベル。
     */
	protected void writeDeclaration(int indent) {
		// ER entities get no declaration section at all, not even its group heading.
		if (classifier instanceof EREntity){
			return;
		}
		RtfExportParagraph boldParagraph = new RtfExportParagraph(RtfKeys.DECLARATION_GROUP, indent);
		addElement(boldParagraph);

		StringBuilder declarationBuilder = new StringBuilder();
		// Builds the first declaration line from the visibility of the namespace ownership plus
		// the final and abstract flags. For example, an abstract classifier named Shape with one
		// template parameter T whose visibility renders as public gives "public abstract class
		// Shape<T>".
		declarationBuilder.append(
				classifier.getNamespaceOwnership().getVisibility().toString()
				);
		declarationBuilder.append(" ");
		if (classifier.isLeaf()) {
			declarationBuilder.append("final");
			declarationBuilder.append(" ");
		}
		if (classifier.isAbstract()) {
			declarationBuilder.append("abstract");
			declarationBuilder.append(" ");
		}
		declarationBuilder.append("class");
		declarationBuilder.append(" ");
		declarationBuilder.append(classifier.getNameString());
		declarationBuilder.append(formatTemplateParameters(classifier));
		addElement(new RtfExportParagraph(indent, declarationBuilder.toString()));

		// 親クラス
		classifier.isAbstract();
		classifier.isLeaf();

		StringBuilder extendsBuilder = new StringBuilder();
		// The extends and implements lines are each written only when their name list is
		// non-empty, so a classifier with no supertypes and no usages gets the declaration line
		// alone.
		String aAll = this.extendsList();
		if (!aAll.equals("")) {
			extendsBuilder.append("extends ");
			extendsBuilder.append(aAll);
			addElement(new RtfExportParagraph(indent, extendsBuilder.toString()));
		}


		// 実装インタフェース
		StringBuilder implementBuilder = new StringBuilder();
		String impAll = this.implementsList();

		if (!impAll.equals("")) {
			implementBuilder.append("implements ");
			implementBuilder.append(impAll);
			addElement(new RtfExportParagraph(indent, implementBuilder.toString()));
		}
	}

	/**
	 * Renders the owned template parameters as they appear after a class name. Names are joined by
	 * a comma with no space, e.g. T and U give "<T,U>"; no signature or an empty parameter list
	 * gives "", so the caller can append the result unconditionally.
	 */
	private String formatTemplateParameters(UClassifier source) {
		StringBuilder builder = new StringBuilder();

		UTemplateSignature templateSignature = source.getOwnedTemplateSignature();
		if (templateSignature != null) {
			List parameters = templateSignature.getOwnedParameters();
			if (!parameters.isEmpty()) {
				builder.append("<");
			}
			for (Iterator i = parameters.iterator(); i.hasNext();) {
				UTemplateParameter parameter = (UTemplateParameter)i.next();
				builder.append(parameter.getNameString());
				if (i.hasNext()) {
					builder.append(",");
				}
			}
			if (!parameters.isEmpty()) {
				builder.append(">");
			}
		}
		return builder.toString();
	}

	/**
	 * Joins the names of the suppliers of the classifier's UUsage client dependencies with ", ".
	 * Only the first supplier of each usage is named, and a counter rather than the loop index
	 * decides the separator, because dependencies that are not usages are skipped and must not
	 * leave stray commas.
	 */
	private String implementsList() {
        StringBuilder implementName = new StringBuilder();
        List na = this.classifier.getClientDependencys();
        int n = 0;
        for (int i = 0; i < na.size(); i++) {
            if (na.get(i) instanceof UUsage) {
                UUsage use = (UUsage) na.get(i);
                UClassifier cls = (UClassifier) use.getSupplier().get(0);
                if (n > 0) {
                    implementName.append(", ");
                }
                implementName.append(cls.getNameString());
                n++;
            }
        }
        return implementName.toString();
	}

    /**
     * Joins the supertype names of all generalizations with ", ", e.g. two generalizations to Base
     * and Mixin give "Base, Mixin"; with none it returns "", which writeDeclaration tests for.
     */
    private String extendsList() {
        StringBuilder extendsName = new StringBuilder();

        List gener = this.classifier.getGeneralizations();
        for (int i = 0; i < gener.size(); i++) {
            UGeneralization gen = (UGeneralization) gener.get(i);
            UClassifier cls = (UClassifier) gen.getSupertype();
            if (i > 0) {
                extendsName.append(", ");
            }
            extendsName.append(cls.getNameString());
        }
        return extendsName.toString();
    }

    /**
     * テンプレートパラメータ一覧を出力します。
     */
    private void writeTemplateParameters(int indent) {
    	UTemplateSignature templateSignature = classifier.getOwnedTemplateSignature();
    	// A missing signature is treated like an empty parameter list, so the checks below need
    	// only one emptiness test.
    	List parameters = (templateSignature != null) ? templateSignature.getOwnedParameters() : new ArrayList();

    	// With omit-empty-content on, an empty list writes nothing at all; with it off, the group
    	// title is still added and the method returns before building the table.
    	if (isOmitEmptyContent() && parameters.isEmpty()) {
    		return;
    	}

        // グループタイトル
        RtfExportParagraph groupTitle = new RtfExportParagraph(RtfKeys.TEMPLATE_PARAMETER_GROUP, indent);
        groupTitle.setVisible(parameters.isEmpty());
        addElement(groupTitle);

        if (parameters.isEmpty()) {
        	return;
        }

        // One row per template parameter, with name, type and default value in three columns of
        // equal width.
        Table table = RtfHelper.createTable(
        		new String []{
        				RtfKeys.NAME_COLUMN,
        				RtfKeys.TYPE_COLUMN,
        				RtfKeys.DEFAULT_VALUE_COLUMN},
        		new float []{1.0f, 1.0f, 1.0f}
        );

        for (Iterator i = parameters.iterator(); i.hasNext();) {
        	UTemplateParameter parameter = (UTemplateParameter)i.next();
        	table.addCell(createCell(parameter.getNameString()));
        	table.addCell(createCell(templateParameterType(parameter)));
        	table.addCell(createCell(templateParameterDefault(parameter)));
        }

        addElement(table);
    }

    /**
     * Type name of the parameter as reported by SimpleTemplateParameter, or "" when it has no
     * type.
     */
    private String templateParameterType(UTemplateParameter parameter) {
    	UClassifier type = SimpleTemplateParameter.getType(parameter);
    	return (type != null) ? type.getNameString() : "";
    }

    /**
     * The default is read from an expression body or, for a classifier default, its name. Any
     * other default, or an empty one, yields "" without the type modifier; otherwise the
     * parameter's type modifier string is appended to the default text.
     */
    private String templateParameterDefault(UTemplateParameter parameter) {
    	String value = "";
    	UParameterableElement element = parameter.getDefault();
    	if (element instanceof UExpression) {
    		value = ((UExpression)element).getBody().getBody();
    	} else if (element instanceof UClassifier) {
    		value = element.getNameString();
    	}

    	if ("".equals(value)) {
    		return "";
    	}

    	value += parameter.getTypeModifier();

    	return value;
    }

    /**
     * 属性・操作一覧を出力します。
     * @param indent インデントレベル
     */
    protected void writeAttributesAndOperations(int indent) {
        // Attributes are written before operations, each as its own group with its own table.
        writeAttributes(indent);
        writeOperations(indent);
    }

    private void writeOperations(int indent) {
        // Only operations whose visibility is enabled in the settings are listed, and the same
        // filter decides which operation types reset visits.
        List operations = this.visibleOperations();
        if (isOmitEmptyContent() && operations.isEmpty()) {
        	return;
        }

        // As with the other groups, omit-empty-content on and no operations means nothing is
        // written; otherwise the title is added, and the table only when there is at least one
        // operation.
        RtfExportParagraph groupTitle = new RtfExportParagraph(RtfKeys.OPERATION_GROUP, indent);
        groupTitle.setVisible(operations.isEmpty());
        addElement(groupTitle);

        if (operations.isEmpty()) {
        	return;
        }
        // テーブル列
        Table table = RtfHelper.createTable(
        		new String []{
        				RtfKeys.NAME_COLUMN,
        				RtfKeys.TYPE_COLUMN,
        				RtfKeys.DESCRIPTION_COLUMN},
        		new float []{1.0f, 1.0f, 3.0f}
        );

        for (Iterator i = operations.iterator(); i.hasNext();) {
        	UOperation operation = (UOperation) i.next();
        	table.addCell(createCell(this.operationName(operation)));
        	table.addCell(createCell(this.operationModifiers(operation)));
        	table.addCell(createCell(this.operationDescription(operation)));
        }

        addElement(table);
    }

    /**
     * Collects the behavioral features whose visibility passes isOperationVisible, keeping the
     * model's order; the result is a fresh list, so filtering never touches the model.
     */
    private List visibleOperations() {
        List operations = new ArrayList();

        List bf = this.classifier.getBehavioralFeatures();

        for (int i = 0; i < bf.size(); i++) {
            UFeature f = (UFeature) bf.get(i);
            if (this.isOperationVisible(f.getVisibility())) {
                operations.add(f);
            }
        }
        return operations;
    }

    /**
     * Same filter as visibleOperations, applied to the structural features with the attribute
     * settings.
     */
    protected List visibleAttributes() {
        List attributes = new ArrayList();

        List sf = this.classifier.getStructuralFeatures();

        for (int i = 0; i < sf.size(); i++) {
            UFeature f = (UFeature) sf.get(i);
            if (this.isAttributeVisible(f.getVisibility())) {
                attributes.add(f);
            }
        }

        return attributes;
    }

    /**
     * Each of the four visibilities has its own setting key under the operation group; any other
     * visibility value leaves optionOn false, so such an operation is never listed.
     */
    private boolean isOperationVisible(UVisibilityKind visibility) {
        boolean optionOn = false;
        if (visibility.equals(UVisibilityKind.PUBLIC)) {
           optionOn = isKeyEnabled("ui.export_rtf.group.operation.public");
        } else if (visibility.equals(UVisibilityKind.PROTECTED)) {
           optionOn = isKeyEnabled("ui.export_rtf.group.operation.protected");
        } else if (visibility.equals(UVisibilityKind.PACKAGE)) {
            optionOn = isKeyEnabled("ui.export_rtf.group.operation.package");
        } else if (visibility.equals(UVisibilityKind.PRIVATE)) {
        	optionOn = isKeyEnabled("ui.export_rtf.group.operation.private");
        }
        return optionOn;
    }

    /**
     * Notes come first; the constraint text follows only when non-empty, after
     * appendNewlineIfNotEmpty, so an operation with no notes does not start with a blank line from
     * this step.
     */
    private String operationDescription(UOperation operation) {
        StringBuilder buffer = new StringBuilder();
        buffer.append(getNotesBlock(operation));
        String stereotype = getConstraintsText(operation);
        if (!stereotype.equals("")) {
            this.appendNewlineIfNotEmpty(buffer);
            buffer.append(stereotype);
        }
        return buffer.toString();
    }

    /**
     * The return type comes from the parameter of kind return, wherever it sits in the list.
     */
    private String operationModifiers(UOperation operation) {
        // Builds the text for the type column. For example, a classifier-scope leaf operation
        // whose visibility renders as public and whose return type is int gives "public static
        // final int".
        StringBuilder buffer = new StringBuilder();
        buffer.append(operation.getVisibility().toString());
        if (operation.getOwnerScope().equals(UScopeKind.CLASSIFIER)) {
            buffer.append(" ");
            buffer.append("static");
        }
        if (operation.isLeaf()) {
            buffer.append(" ");
            buffer.append("final");
        }
        // The return type is looked up whenever the operation has any parameter, return kind
        // included; an operation with an empty parameter list shows no return type.
        if (!operation.getParameters().isEmpty()) {
            String summary = OperationUtil.getReturnTypeExpression(operation);
            buffer.append(" ");
            buffer.append(summary);
        }
        List parameters = operation.getParametersWithoutReturnKind();
        // The parameter block appears only when there is at least one parameter besides the return.
        if (!parameters.isEmpty()) {
            buffer.append("\n");
            // The wrapped parameter label sits on its own line between the modifiers and the
            // parameter details.
            buffer.append(wrapInBrackets(RtfKeys.PARAMETER_LABEL));
            buffer.append("\n");
            buffer.append(this.parameterDetails(parameters));
        }
        return buffer.toString();
    }

    /**
     * Entries are separated by ",\n". For example, "in a: int,\nout b: String".
     */
    private StringBuilder parameterDetails(List parameters) {
        // Each entry is kind, a space, the name, ": " and the type from parameterType; the kind's
        // text is trimmed so padding in its string form does not leak into the cell.
        StringBuilder parameterDetailsBuffer = new StringBuilder();
        int i = 0;
        while (i < parameters.size()) {
            UParameter p = (UParameter) parameters.get(i);
            String type = parameterType(p);
            String name = p.getNameString();
            if (i > 0) {
                parameterDetailsBuffer.append(",");
                parameterDetailsBuffer.append("\n");
            }
            parameterDetailsBuffer.append(p.getKind().toString().trim());
            parameterDetailsBuffer.append(" ");
            parameterDetailsBuffer.append(name);
            parameterDetailsBuffer.append(":");
            parameterDetailsBuffer.append(" ");
            parameterDetailsBuffer.append(type);
            i++;
        }
        return parameterDetailsBuffer;
    }

    /**
     * Builds the name column: the operation name, then on a new line the parenthesised parameter
     * types, e.g. "draw" followed by "(int, String)", then one line per stereotype shown as
     * "<<name>>".
     */
    private String operationName(UOperation operation) {
        StringBuilder buffer = new StringBuilder();
        buffer.append(operation.getNameString());
        List parameters = operation.getParametersWithoutReturnKind();
        if (!parameters.isEmpty()) {
            buffer.append("\n");
            buffer.append("(");
            StringBuilder parameterTypeList = this.parameterTypeList(parameters);
            buffer.append(parameterTypeList);
            buffer.append(")");
        }
        // フィルタ
        List ignorableStereotypes = CustomPropertyDefinitions.getInstance().getStereotypeNamesByVisibility(operation, false);
        // ステレオタイプ
        List stereotypes = operation.getStereotypes();
        for (Iterator i = stereotypes.iterator(); i.hasNext();) {
        	UStereotype stereotype = (UStereotype)i.next();
        	if (ignorableStereotypes.contains(stereotype.getNameString())) {
        		continue;
        	}
            buffer.append("\n");
            buffer.append("<<");
            buffer.append(stereotype.getNameString());
            buffer.append(">>");
        }
        return buffer.toString();
    }

    /**
     * The parameter types, the return left out. For example, "int, String".
     */
    private StringBuilder parameterTypeList(List parameters) {
        // Same parameter order as the model; an empty list gives an empty builder, though
        // operationName only calls this when there is a parameter.
        StringBuilder ptl = new StringBuilder();
        for (int i = 0; i < parameters.size(); i++) {
            UParameter p = (UParameter) parameters.get(i);
            String type = parameterType(p);
            if (i > 0) {
                ptl.append(", ");
            }
            ptl.append(type);
        }
        return ptl;
    }

    /**
     * Java parameters are rendered with their type modifier and multiplicity through
     * TypeExpression; any other parameter uses only its type's name.
     */
    private String parameterType(UParameter parameter) {
        String type = "";
        if (parameter instanceof JUParameter) {
            JUParameter parameterModel = (JUParameter) parameter;
            type = TypeExpression.getExpression(parameterModel.getType(),
                                        parameterModel.getTypeModifier(),
                                        parameterModel.getMultiplicity());
            return type;
        } else {
            type = parameter.getType().getNameString();
            return type;
        }
    }

    /**
     * 属性一覧を出力します。
     * @param indent インデントレベル
     */
    protected void writeAttributes(int indent) {
        // Same flow as writeOperations: nothing when content is omitted and the list is empty, the
        // title alone when the list is empty, otherwise the title and a table.
        List attributes = visibleAttributes();

        if (isOmitEmptyContent() && attributes.isEmpty()) {
        	return;
        }

        RtfExportParagraph groupTitle = new RtfExportParagraph(RtfKeys.ATTRIBUTE_GROUP, indent);
        groupTitle.setVisible(attributes.isEmpty());
        addElement(groupTitle);

        if (attributes.isEmpty()) {
        	return;
        }

        // テーブル列
        Table table = RtfHelper.createTable(
        		new String []{
        				RtfKeys.NAME_COLUMN,
        				RtfKeys.TYPE_COLUMN,
        				RtfKeys.DESCRIPTION_COLUMN},
        		new float []{1.0f, 1.0f, 3.0f}
        );

        for (Iterator i = attributes.iterator(); i.hasNext();) {
        	UAttribute attribute = (UAttribute) i.next();
        	table.addCell(createCell(this.attributeName(attribute)));
        	table.addCell(createCell(this.attributeDeclaration(attribute)));
        	table.addCell(createCell(this.attributeDescription(attribute)));
        }
        addElement(table);
    }

    /**
     * Mirrors isOperationVisible with the attribute setting keys; an unknown visibility gives
     * false, so such attributes are left out of both the table and the types visited by reset.
     */
    protected boolean isAttributeVisible(UVisibilityKind visibility) {
        boolean optionOn = false;
        if (visibility.equals(UVisibilityKind.PUBLIC)) {
           optionOn = isKeyEnabled("ui.export_rtf.group.attribute.public");
        } else if (visibility.equals(UVisibilityKind.PROTECTED)) {
           optionOn = isKeyEnabled("ui.export_rtf.group.attribute.protected");
        } else if (visibility.equals(UVisibilityKind.PACKAGE)) {
            optionOn = isKeyEnabled("ui.export_rtf.group.attribute.package");
        } else if (visibility.equals(UVisibilityKind.PRIVATE)) {
        	optionOn = isKeyEnabled("ui.export_rtf.group.attribute.private");
        }
        return optionOn;
    }

    /**
     * Joins the notes, the labelled initial value and the constraint text in that order, calling
     * appendNewlineIfNotEmpty before each later part that is present.
     */
    private String attributeDescription(UAttribute attribute) {
        StringBuilder buffer = new StringBuilder();
        buffer.append(getNotesBlock(attribute));
        String initialValue = this.attributeInitialValue(attribute);
        if (!initialValue.equals("")) {
            this.appendNewlineIfNotEmpty(buffer);
            buffer.append(initialValue);
        }
        String stereotype = getConstraintsText(attribute);
        if (!stereotype.equals("")) {
            this.appendNewlineIfNotEmpty(buffer);
            buffer.append(stereotype);
        }
        return buffer.toString();
    }

    /**
     * Gives the wrapped initial-value label, a newline, then the value; a null or empty body gives
     * "", which attributeDescription tests for to skip the part.
     */
    private String attributeInitialValue(UAttribute attribute) {
        StringBuilder buffer = new StringBuilder();
        String initialValue = attribute.getInitialValue().getBody()
                .getBody();
        if (initialValue != null && !initialValue.equals("")) {
            buffer.append(wrapInBrackets(RtfKeys.INITIAL_VALUE_LABEL));
            buffer.append("\n");
            buffer.append(initialValue);
        }
        return buffer.toString();
    }

    /**
     * Builds the type column for an attribute.
     */
    private String attributeDeclaration(UAttribute attribute) {
    	// アクセス修飾子、修飾子、型（多重度を含む）を返す
        StringBuilder buffer = new StringBuilder();

        // ER attributes show only their type expression; other attributes are prefixed with
        // visibility, "static" for classifier scope and "final" for frozen changeability, e.g.
        // "private static final " before the type.
        if (!(attribute instanceof ERAttribute)) {
	        buffer.append(attribute.getVisibility().toString());
	        buffer.append(" ");
	        if (attribute.getOwnerScope().equals(UScopeKind.CLASSIFIER)) {
	            buffer.append("static");
	            buffer.append(" ");
	        }

	        UChangeableKind kind = attribute.getChangeable();
	        // A null changeability is checked first and simply adds no "final".
	        if (kind != null && kind.equals(UChangeableKind.FROZEN)) {
	            buffer.append("final");
	            buffer.append(" ");
	        }
        }

        buffer.append(TypeExpression.getExpression(attribute.getType(),
                attribute.getTypeModifier(), attribute.getMultiplicity()));

        return buffer.toString();
    }

	/**
	 * Attribute name followed by one "<<name>>" line per stereotype, skipping those that
	 * CustomPropertyDefinitions marks as hidden for this attribute, as operationName does.
	 */
	private String attributeName(UAttribute attribute) {
		StringBuilder buffer = new StringBuilder();
		buffer.append(attribute.getNameString());
		// フィルタ
		List ignorableStereotypes = CustomPropertyDefinitions.getInstance().getStereotypeNamesByVisibility(attribute, false);
		// ステレオタイプ
		List stereotypes = attribute.getStereotypes();
		for (Iterator i = stereotypes.iterator(); i.hasNext();) {
			UStereotype stereotype = (UStereotype)i.next();
			if (ignorableStereotypes.contains(stereotype.getNameString())) {
				continue;
			}
			buffer.append("\n");
			buffer.append("<<");
			buffer.append(stereotype.getNameString());
			buffer.append(">>");
		}
		return buffer.toString();
	}

    /**
     * 自分から出ていく関連のリストを生成します。
     *
     * @return 出ていく関連の要素リスト。
     */
    @Override
    protected List getOutgoingDependencies() {
    	// The enabled outgoing kinds are added in a fixed order: template bindings, usages,
    	// associations starting at this classifier, generalizations, then the superclass's own
    	// outgoing relations last.
    	List outgoings = new ArrayList();
    	if (isKeyEnabled("ui.export_rtf.group.source_to_target_relation.binding")) {
    		outgoings.addAll(this.classifier.getTemplateBinding());
    	}
    	if (isKeyEnabled("ui.export_rtf.group.source_to_target_relation.realization")) {
    		outgoings.addAll(usageDependencies());
    	}
    	if (isKeyEnabled("ui.export_rtf.group.source_to_target_relation.association")) {
    		outgoings.addAll(collectAssociations(true));
    	}
    	if (isKeyEnabled("ui.export_rtf.group.source_to_target_relation.generalization")) {
    		outgoings.addAll(this.classifier.getGeneralizations());
    	}
    	outgoings.addAll(super.getOutgoingDependencies());
    	return outgoings;
    }

    /**
     * An association counts as outgoing when this classifier's end is connection 0 and as incoming
     * when it is connection 1. An association with an end whose type is undefined is skipped in
     * both directions.
     */
    private List collectAssociations(boolean outgoing) {
        List associationList = new ArrayList();
        List ends = this.classifier.getAssociationEnds();

        for (int i = 0; i < ends.size(); i++) {
        	UAssociationEnd source = (UAssociationEnd) ends.get(i);
        	UAssociation association = source.getAssociation();
        	if (hasUndefinedEnd(association)) {
        		continue;
        	}
        	if (outgoing) {
        		// The ends are compared by reference, so only the exact end object owned by this
        		// classifier matches.
        		if (association.getConnection(0) == source) {
        			associationList.add(association);
        		}
        	} else {
        		if (association.getConnection(1) == source) {
        			associationList.add(association);
        		}
        	}
        }
        return associationList;
    }

    /**
     * Returns true as soon as any end, viewed through SimpleUmlUtil, reports an undefined type; an
     * association with no connections gives false.
     */
    private boolean hasUndefinedEnd(UAssociation association) {
        for (int i = 0; i < association.getConnections().size(); i++) {
            UAssociationEnd end = association.getConnection(i);
            SimpleAssociationEnd simple = (SimpleAssociationEnd) SimpleUmlUtil.getSimpleUml(end);
            if (simple.isTypeUndefined()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps only the client dependencies that are UUsage instances, in model order;
     * getOutgoingDependencies and visitUsageSuppliers both rely on it.
     */
    private List usageDependencies() {
        List usages = new ArrayList();
        List dependencies = this.classifier.getClientDependencys();

        for (int i = 0; i < dependencies.size(); i++) {
            if (dependencies.get(i) instanceof UUsage) {
                usages.add(dependencies.get(i));
            }
        }
        return usages;
    }

    /**
     * 自分に入ってくる関連のリストを生成します。
     *
     * @return 入ってくる関連の要素リスト。
     */
    @Override
    protected List getIncomingDependencies() {
    	// The enabled incoming kinds are added in this order: bindings of the owned template
    	// signature, associations ending at this classifier, specializations, then the
    	// superclass's incoming relations.
    	List incomings = new ArrayList();

    	// テンプレート
    	if (isKeyEnabled("ui.export_rtf.group.target_to_source_relation.binding")) {
        	UTemplateSignature sig = classifier.getOwnedTemplateSignature();
        	// Bindings are looked up only when the classifier owns a template signature; without
        	// one the binding part contributes nothing.
        	if (sig != null) {
        		incomings.addAll(sig.getTemplateBindings());
        	}
    	}

    	// 関連
    	if (isKeyEnabled("ui.export_rtf.group.target_to_source_relation.association")) {
    		incomings.addAll(collectAssociations(false));
    	}

    	// 汎化
    	if (isKeyEnabled("ui.export_rtf.group.target_to_source_relation.generalization")) {
    		incomings.addAll(classifier.getSpecializations());
    	}

    	// 基底クラス分
    	incomings.addAll(super.getIncomingDependencies());
    	return incomings;
    }

    /**
     * 要素の表示用文字列を返します。
     * <p>
     * 関連の場合は、相手側の関連端の情報を追加します。
     * </p>
     *
     * @param descendent
     *            記述する要素。
     * @return 表示用文字列。
     */
    @Override
    protected String getNotesBlock(UModelElement descendent) {
        StringBuilder strBuf = new StringBuilder();
        // The inherited notes come first; for an association the far-end description is appended
        // after appendNewlineIfNotEmpty, and every other element gets the inherited text
        // unchanged.
        strBuf.append(super.getNotesBlock(descendent));
        if (descendent instanceof UAssociation) {
            appendNewlineIfNotEmpty(strBuf);
            UAssociation association = (UAssociation) descendent;
            strBuf.append(this.associationDescription(association));
        }

        return strBuf.toString();
    }

    /**
     * Describes the end of the association that does not belong to this classifier, one property
     * per line: role name, constraints, navigability, aggregation, initial value, visibility,
     * classifier scope, frozen, multiplicity and derived. The role name line is always written;
     * each other line appears only when its value differs from the default tested below.
     */
    protected String associationDescription(UAssociation association) {
        StringBuilder strBuf = new StringBuilder();
        UAssociationEnd otherEnd = this.otherAssociationEnd(association);

        strBuf.append(wrapInBrackets(RtfKeys.ROLE_NAME_LABEL)); //otherEndの名前
        strBuf.append(" ");
        strBuf.append(otherEnd.getNameString());

        String stereotypeString = getConstraintsText(otherEnd);
        if (!stereotypeString.equals("")) {
            strBuf.append("\n");
            strBuf.append(stereotypeString);
        }

        //navigable
        if ("navigable".equals(otherEnd.getNavigableType())) {
            strBuf.append("\n");
            strBuf.append(wrapInBrackets(RtfKeys.NAVIGABILITY_LABEL));
            strBuf.append(" ");
            strBuf.append(String.valueOf(otherEnd.getNavigableType()));
        }

        // 集約 アソシエーションの種別
        if (!otherEnd.getAggregation().equals(UAggregationKind.NONE)) {
            strBuf.append("\n");
            strBuf.append(wrapInBrackets(otherEnd.getAggregation().toString()));
        }

        // 初期値
        if (!otherEnd.getInitialValue().getBody().getBody().equals("")) {
            strBuf.append("\n");
            strBuf.append(wrapInBrackets(RtfKeys.INITIAL_VALUE_LABEL));
            strBuf.append(" ");
            strBuf.append(otherEnd.getInitialValue().getBody().getBody());
        }

        // 可視性
        if (!(association instanceof ERRelationship) && !(association instanceof ERSubtypeRelationship)) {
            strBuf.append("\n");
            strBuf.append(wrapInBrackets(RtfKeys.VISIBILITY_LABEL));
            strBuf.append(" ");
            strBuf.append(otherEnd.getVisibility().toString());
        }

        // クラスメンバ
        if (otherEnd.getTargetScope().equals(UScopeKind.CLASSIFIER)) {
            strBuf.append("\n");
            strBuf.append(wrapInBrackets(RtfKeys.CLASSIFIER_SCOPE_LABEL));
        }
        // 変更可能性
        if (otherEnd.getChangeable().equals(UChangeableKind.FROZEN)) {
            strBuf.append("\n");
            strBuf.append(wrapInBrackets(RtfKeys.FROZEN_LABEL));
        }

        //多重度
        String multiplicity = UMultiplicityRange.toRangeString((UMultiplicityRange[]) otherEnd
                .getMultiplicity().getMultiplicityRanges().toArray(new UMultiplicityRange[0]));
        if (!multiplicity.equals("")) {
            strBuf.append("\n");
            strBuf.append(wrapInBrackets(RtfKeys.MULTIPLICITY_LABEL));
            strBuf.append(" ");
            strBuf.append(multiplicity);
        }

        // 派生
        Object derive = SimpleModelElement.getTaggedValue(otherEnd, "derive");
        if (derive != null) {
            strBuf.append("\n");
            strBuf.append(wrapInBrackets(RtfKeys.DERIVED_LABEL));
        }

        return strBuf.toString();
    }

    /**
     * Returns the first end whose type is not this classifier. For a self-association, where every
     * end has this classifier as its type, it falls back to connection 0.
     */
    protected UAssociationEnd otherAssociationEnd(UAssociation association) {
    	for (int i = 0; i < association.getConnections().size(); i++) {
    		if (association.getConnection(i).getType() != classifier) {
    			return association.getConnection(i);
    		}
    	}
    	return association.getConnection(0);
    }

	@Override
	public void reset() {
		// The inherited reset runs first, then the types of visible attributes and operations are
		// visited, then the related classifiers, each passed to exportElement.
		super.reset();
		this.visitAttributeAndOperationTypes();
		this.visitRelatedClassifiers();
	}

	/**
	 * 関連する分類子を訪問します。
	 */
	private void visitRelatedClassifiers() {
		// Each visit is guarded by the same setting that enables the matching relation section, so
		// a classifier is visited through a relation only when that relation kind is also
		// exported.
		visitAssociatedClassifiers();
		visitSupertypes();
		visitSubtypes();
		visitUsageSuppliers();
	}

	private void visitSubtypes() {
		if (isKeyEnabled("ui.export_rtf.group.target_to_source_relation.generalization")) {
	        // The subtype of each specialization is passed on, guarded by the incoming
	        // generalization setting.
	        List ss = this.classifier.getSpecializations();
	        for (int i = 0; i < ss.size(); i++) {
	            UGeneralization ff = (UGeneralization) ss.get(i);
	            UClassifier cla = (UClassifier) ff.getSubtype();
	            this.exportElement((UElement) cla);
	        }
		}
	}

	private void visitUsageSuppliers() {
		if (isKeyEnabled("ui.export_rtf.group.source_to_target_relation.realization")) {
	        // As in implementsList, only the first supplier of each usage is visited.
	        List na = this.usageDependencies();
	        for (int i = 0; i < na.size(); i++) {
	            UUsage use = (UUsage) na.get(i);
	            UClassifier implemented = (UClassifier) use.getSupplier().get(0);
	            this.exportElement((UElement) implemented);
	        }
		}
	}

	private void visitSupertypes() {
		if (isKeyEnabled("ui.export_rtf.group.source_to_target_relation.generalization")) {
	        // The supertype of each generalization is passed on, guarded by the outgoing
	        // generalization setting.
	        List gener = this.classifier.getGeneralizations();
	        for (int i = 0; i < gener.size(); i++) {
	            UGeneralization gen = (UGeneralization) gener.get(i);
	            UClassifier cls = (UClassifier) gen.getSupertype();
	            this.exportElement((UElement) cls);
	        }
		}
	}

	private void visitAssociatedClassifiers() {
		// Both association settings are read up front; when both are off the ends are not
		// examined.
		boolean visitTarget = isKeyEnabled("ui.export_rtf.group.source_to_target_relation.association");
		boolean visitSource = isKeyEnabled("ui.export_rtf.group.target_to_source_relation.association");
		if (!visitTarget && !visitSource) {
			return;
		}
        List ends = this.classifier.getAssociationEnds();
        for (int i = 0; i < ends.size(); i++) {
            UAssociationEnd source = (UAssociationEnd) ends.get(i);
            UAssociation association = source.getAssociation();
            UAssociationEnd target = null;
            // When connection 0 is another end, this classifier sits at the far end of an
            // association drawn towards it, so the connection 0 type is visited under the incoming
            // setting; otherwise connection 1 is tried under the outgoing setting. For a two-ended
            // association owned at end 0, only the outgoing branch can match.
            if (association.getConnection(0) != source && visitSource) {
            	target = association.getConnection(0);
            } else if (association.getConnection(1) != source && visitTarget) {
            	target = association.getConnection(1);
            }
           	if (target != null) {
                this.exportElement((UElement) target.getType());
            }
        }
	}

    /**
     * Attribute types are visited before operation types.
     */
    private void visitAttributeAndOperationTypes() {
        this.visitAttributeTypes();
        this.visitOperationTypes();
    }

    private void visitOperationTypes() {
        List bf = this.classifier.getBehavioralFeatures();
        for (int i = 0; i < bf.size(); i++) {
            UOperation op = (UOperation) bf.get(i);
            if (this.isOperationVisible(op.getVisibility())) {
                // getParameters includes the return parameter, so return types are visited too,
                // unlike the name column, which lists only the other parameters.
                List parameters = op.getParameters();
                for (int j = 0; j < parameters.size(); j++) {
                    UClassifier paramType = ((UParameter) parameters.get(j)).getType();
                    // Primitive types are skipped, so only modelled classifiers are passed to
                    // exportElement.
                    if (!(paramType instanceof UPrimitive)) {
                        this.exportElement((UElement) paramType);
                    }
                }
            }
        }
    }

    /**
     * Same filter as the attribute table: only visible attributes, and only non-primitive types,
     * are passed on.
     */
    private void visitAttributeTypes() {
        List sf = this.classifier.getStructuralFeatures();
        for (int i = 0; i < sf.size(); i++) {
            UAttribute attr = (UAttribute) sf.get(i);
            if (this.isAttributeVisible(attr.getVisibility())) {
                UClassifier type = attr.getType();
                if (!(type instanceof UPrimitive)) {
                    this.exportElement((UElement) type);
                }
            }
        }
    }

    @Override
    public boolean isBlank() {
    	// Activity classes and sub-processes, as judged by ActivityTagChecker, always count as
    	// blank, whatever the inherited check would say; every other classifier defers to
    	// super.isBlank.
    	if (ActivityTagChecker.isActivityClass(classifier) ||
    			ActivityTagChecker.isSubProcess(classifier)) {
    		return true;
    	}
        return super.isBlank();
    }

}
