/*
 * Writes SysML model elements to XML through an XmlWriter. isHandled picks the element kinds it
 * covers, and handleElement sends each one by kind to a tag name. Packages, blocks, value types
 * and operations that have children open an element with startElement, then sort the children with
 * the comparator and feed each back into handleElement. A comment named after the tag is written
 * after them. Childless containers and plain elements are written with startElementNoNs. The
 * writer must be set through setWriter before any element is handled. setAttributeNames and
 * setDiagramPaths decide whether optional id and path attributes appear.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class SysMLElementWriter implements XmlExportElementHandler {
	
	private XmlWriter writer;
	private Comparator comparator;
	/**
	 * Maps a diagram id to its path string; it starts empty, so path lookups find nothing until
	 * setDiagramPaths supplies a map.
	 */
	private Map diagramPaths;
	/**
	 * While this is null, only the name attribute and, for flow properties, direction are written.
	 */
	private String[] attributeNames;
	
	public SysMLElementWriter() {
		diagramPaths = new HashMap();
		// Built once with this handler as the sort key's context; exportContainer uses it to order
		// children.
		comparator = new ModelElementSorter(new ElementSortKey(this));
	}
	
    /**
     * {@inheritDoc}
     */
    @Override
    public void setWriter(XmlWriter writer) {
    	this.writer = writer;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isHandled(UModelElement element) {
    	
		// Only these kinds are claimed, but handleElement still needs a matching Java type; for
		// example, a claimed element that is no attribute, operation, diagram or classifier writes
		// nothing.
		return  SysMLUtil.isBlock(element)
				|| SysMLUtil.isValueType(element)
				|| SysMLUtil.isInterfaceBlock(element)
				|| SysMLUtil.isUnit(element)
				|| SysMLUtil.isQuantityKind(element)
				|| SysMLUtil.isBlockDefinitionDiagram(element)
				|| SysMLUtil.isInternalBlockDiagram(element)
				|| SysMLUtil.isSysMLPackage(element)
				|| SysMLUtil.isFlowProperty(element);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handleElement(UModelElement element) throws SAXException {
    	
    	if(element == null) return;
    	
		// The package test comes before the type tests, so a SysML package always goes out as a
		// container under the SysML tag, whatever its Java type.
		if(SysMLUtil.isSysMLPackage(element)){
			exportPackage(element);
        } else if (element instanceof UAttribute) { //Block Value Property, FlowProperty
        	exportAttribute(element);
        } else if(element instanceof UOperation) {
			exportContainer("Operation", element);
		} else if (element instanceof UDiagram) { // Diagram
            exportDiagram(element);
		} else if(element instanceof UClassifier) { // Block, Value Type, InterfaceBlock, Unit, QuantityKind
			// Classifiers that match none of exportClassifier's kinds write nothing.
			exportClassifier(element);
		}		
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Comparator getComparator() {
        return comparator;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setAttributeNames(String[] names) {
    	attributeNames = names;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setDiagramPaths(Map paths) {
    	this.diagramPaths = paths;
    }

    //Property Value, Part, FlowProperty
    private void exportAttribute(UModelElement element) throws SAXException {
		//FlowProperty
		if(SysMLUtil.isFlowProperty(element)){
			// A flow property also gets a direction attribute from buildAttributes.
			writeElement("FlowProperty", element);
			return;
		} else if (null == ((UAttribute)element).getOwner()){
			/* attributeには Operationの引数（ Argument）も含まれるが，
			 * SysMLには 引数が存在しない。
			 * Operationの引数は getOwner()が nullかどうかで判別できる。
			 */
			return;
		} else {
			//Property Value, Part, Reference
			writeElement("Attribute", element);
		}
	}
    
    private void exportDiagram(UModelElement element) throws SAXException {
        // Diagrams of any other kind are skipped without output.
        if(SysMLUtil.isBlockDefinitionDiagram(element)) {
        	writeElement("BlockDefinitionDiagram", element);
        } else if(SysMLUtil.isInternalBlockDiagram(element)) {
        	writeElement("InternalBlockDiagram", element);
        }
    }
	

	private void exportClassifier(UModelElement element) throws SAXException {
		//Block
		if(SysMLUtil.isBlock(element)){
			exportContainer("Block", element); //BlockはAttributeを持つからexportContainerを呼ぶ
		} else if(SysMLUtil.isValueType(element)){//ValueType
			exportContainer("ValueType", element); //ValueTypeはAttributeを持つからexportContainerを呼ぶ
		} else if(SysMLUtil.isInterfaceBlock(element)){//InterfaceBlock
			writeElement("InterfaceBlock", element);
		} else if(SysMLUtil.isQuantityKind(element)){ //QuantityKind
			writeElement("QuantityKind", element);
		} else if(SysMLUtil.isUnit(element)){//Unit
			writeElement("Unit", element);
		} 
	}
	
	private void exportPackage(UModelElement element) throws SAXException{
		exportContainer("SysML", element);
	}
	
	private void writeElement(String tag, UModelElement element) throws SAXException {
        // Used for elements written without nested children.
        writer.startElementNoNs(tag, buildAttributes(element));
	}

	private AttributesImpl buildAttributes(UModelElement element) {
		AttributesImpl atts = new AttributesImpl();
        // For example, a name "Engine\nCore" becomes "Engine_Core".
        String name = element.getNameString().replace('\n', '_'); //改行文字と'_'を置き換え
        writer.addAttribute(atts, "name", name);
		if (attributeNames != null) {
			addOptionalAttributes(atts, element);
		}
		if(SysMLUtil.isFlowProperty(element)){
            // The direction written is the enum constant's name.
            String direction  = SysMLUtil.getDirection((UAttribute) element).name();
    		writer.addAttribute(atts, "direction", direction);
		}
		return atts;

	}

	private void addOptionalAttributes(AttributesImpl atts, UModelElement element) {
		// The list is rebuilt on each call, and it matches only the exact strings "id" and "path".
		List names = Arrays.asList(attributeNames);
        if (names.contains("id")) {
    		writer.addAttribute(atts, "id",element.getId());
        }
		if (element instanceof UDiagram) {
			if (names.contains("path")) {
				String stringPath = (String)diagramPaths.get(element.getId());
				// With no path registered for this diagram id, the path attribute is left out.
				if(null == stringPath) return;
		        // make the path separators canonical ('\\' on Windows)
				stringPath = stringPath.replace('\\', '/');
				writer.addAttribute(atts, "path",stringPath);
			}
		}
	}
	
	private void exportContainer(String tag, UModelElement element) throws SAXException{
		
		// Children are collected first because an empty list decides between a single element and
		// a container.
		List children = collectChildren(tag, element);
		
		if (children.isEmpty()){
			writeElement(tag, element);
		} else{
			writer.startElement(tag, (Attributes) buildAttributes(element));
			Object[] array = children.toArray();
			// Sorting a copied array leaves the list from the model in its own order.
			Arrays.sort(array, comparator);
			
            for (int i = 0; i < array.length; i++) {
                // Each child passes through handleElement again, so null children are skipped and
                // nested containers export their own children.
                handleElement((UModelElement) array[i]);
            }
    		writer.writeComment(tag);			
		}
	}
	
	private List collectChildren(String tag, UModelElement element){
		List children = new ArrayList();
		if (element instanceof UNamespace){
			// For a namespace, the result is the list that getAllOwnedElements returns, and
			// behaviors are appended to that same list object.
			children = ((UNamespace)element).getAllOwnedElements();
		} else if (element instanceof UOperation) {
            UOperation operation = (UOperation) element;
	        // For an operation, the children are the diagrams of the collaborations that represent
	        // it.
	        Object[] actors = operation.getRepresentedOperationInv().toArray();
	        for (int i = 0; i < actors.length; i++) {
	            if (actors[i] instanceof UCollaboration) {
	                children.add(((UCollaboration) actors[i]).getDiagram());
	            }
	        }
		}
		// Behaviors are added for every element kind, after the children found above.
		appendAll(children, element.getBehavior());
		return children;
	}
	
	private void appendAll(List children, List addAll_target) {
		children.addAll(addAll_target);
	}
}
