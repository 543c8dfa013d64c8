/*
 * Implements the requirement table diagram by reading each setting from the diagram's style map
 * under a fixed key. Every boolean getter follows one pattern: a missing map or key gives false. A
 * stored value counts as true only when its string form equals "true" ignoring case, so "TRUE" is
 * true and "yes" is false.
 */
package JP.co.obnevio.caddies.table;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagramImp;

import java.util.Map;

public class UModelElementTableImp extends UDiagramImp implements UModelElementTable {

	private static final long serialVersionUID = -7122949088874185838L;

    @Override
    public String getDiagramType() {
        // Type label reported for this kind of diagram.
        return "Requirement Table";
    }

    @Override
    public boolean isIdVisible() {
    	Map styleMap = getStyleMap();
    	if(styleMap != null) {
    		Object isVisible = styleMap.get("table.id.visibility");
    		if(isVisible != null) {
    			return isVisible.toString().equalsIgnoreCase("true");
    		}
    	}
    	return false;
    }

    @Override
    public boolean isNameVisible() {
    	Map styleMap = getStyleMap();
    	if(styleMap != null) {
    		Object isVisible = styleMap.get("table.name.visibility");
    		if(isVisible != null) {
    			return isVisible.toString().equalsIgnoreCase("true");
    		}
    	}
    	return false;
    }

    @Override
    public boolean isTextVisible() {
    	Map styleMap = getStyleMap();
    	if(styleMap != null) {
    		Object isVisible = styleMap.get("table.text.visibility");
    		if(isVisible != null) {
    			return isVisible.toString().equalsIgnoreCase("true");
    		}
    	}
    	return false;
    }

    @Override
    public boolean isParentVisible() {
    	Map styleMap = getStyleMap();
    	if(styleMap != null) {
    		Object isVisible = styleMap.get("table.parent.visibility");
    		if(isVisible != null) {
    			return isVisible.toString().equalsIgnoreCase("true");
    		}
    	}
    	return false;    }

	@Override
	public boolean isSubpackageRequirementsVisible() {
    	Map styleMap = getStyleMap();
    	if(styleMap != null) {
    		Object isVisible = styleMap.get("table.subpackage.requirements.visibility");
    		if(isVisible != null) {
    			return isVisible.toString().equalsIgnoreCase("true");
    		}
    	}
    	return false;
	}

    @Override
    public boolean isAllHierarchy() {
    	Map styleMap = getStyleMap();
    	if(styleMap != null) {
    		Object isVisible = styleMap.get("table.all.hierarchy");
    		if(isVisible != null) {
    			return isVisible.toString().equalsIgnoreCase("true");
    		}
    	}
    	return false;
    }

    @Override
    public boolean isHierarchyRange() {
    	Map styleMap = getStyleMap();
    	if(styleMap != null) {
    		Object isVisible = styleMap.get("table.hierarchy.range");
    		if(isVisible != null) {
    			return isVisible.toString().equalsIgnoreCase("true");
    		}
    	}
    	return false;
    }

    @Override
    public int getHierarchyValue() {
    	Map styleMap = getStyleMap();
    	if(styleMap != null) {
    		Object hierarchyValue = styleMap.get("table.hierarchy.value");
    		if(hierarchyValue != null) {
    			// The stored value must be a String holding a decimal integer, so "3" gives 3. A
    			// value of another type fails the cast, and non-numeric text throws
    			// NumberFormatException. A missing map or key gives 0.
    			return Integer.valueOf((String) hierarchyValue);
    		}
    	}
    	return 0;
    }

}
