/*
 * Extends the structure tree so that organizations, businesses and risk control matrices appear in
 * it. createTreeNodes walks the model recursively and adds a node for each element and for each of
 * its diagrams. It descends into an organization through its businesses rather than its owned
 * elements. getParentNode falls back to the owning organization or business when the base model
 * finds no parent, createTreeNode tags the new nodes as package or class, and isModifyableObject
 * marks all three types as modifiable.
 */
package com.fenralia.judebiz.view;

import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jutil.ResourceManager;
import JP.co.obnevio.caddies.jomt.jview.JomtTreeNode;
import JP.co.obnevio.caddies.jomt.jview.StructureTreeModel;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import com.fenralia.judebiz.model.Business;
import com.fenralia.judebiz.model.Organization;
import com.fenralia.judebiz.model.RiskControlMatrix;

import java.util.List;

import javax.swing.tree.TreeNode;

public class BizStructureTreeModel extends StructureTreeModel{

    public BizStructureTreeModel(TreeNode rootNode) {
        super(rootNode);
    }

    public JomtTreeNode getParentNode(UModelElement element) {
    	// The base lookup runs first; the fallbacks apply only when it returns null.
    	JomtTreeNode result=super.getParentNode(element);
    	
    	// A Business with no parent node from the base lookup goes under its Organization's node,
    	// and a RiskControlMatrix goes under its Business's node.
    	if(result==null && element instanceof Business){
    		result=getTreeNode(((Business)element).getOrganization());
    	}else if(result==null && element instanceof RiskControlMatrix){
    		result=getTreeNode(((RiskControlMatrix)element).getBusiness());
    	}
    	
    	return result;
    }
    
	protected JomtTreeNode createTreeNode(UModelElement element) {
    	JomtTreeNode result=super.createTreeNode(element);
    	
    	if(element instanceof Organization){
    		// Organizations get the package model type, while businesses and matrices get the
    		// class model type.
    		result.setModelType("package");
    	}else if(element instanceof Business){
    		result.setModelType("class");
    	}else if(element instanceof RiskControlMatrix){
    		result.setModelType("class");
    	}
    	
    	return result;
    }
    
    protected boolean isModifyableObject(Object element){
    	boolean result=false;

    	// These three types are always modifiable and never reach the base check.
    	if(element instanceof Organization ||
		   element instanceof Business ||
		   element instanceof RiskControlMatrix){
		    	result=true;
    	}else{
    		result=super.isModifyableObject(element);
    	}
    	
    	return result;
    }

    public void createTreeNodes(UModelElement element) {
        // The current project model itself gets no node, but its children are still walked.
        if(element!=ModelQueries.getCurrentProjectModel()){
            addTreeNode(element);
        }
        
        if (element instanceof UNamespace) {
        	// An organization's owned elements are skipped; only its businesses are walked, at
        	// 667.
        	if(!(element instanceof Organization)){
                List children = ((UNamespace)element).getAllOwnedElements();
                
                for (int i = 0; i < children.size(); i++) {
                    Object child = children.get(i);
                    if (child instanceof UModelElement) {
                        createTreeNodes((UModelElement)child);
                    }
                }
        	}
        	if(element instanceof Organization){
        	    List children=((Organization)element).getBusinesses();
        	    
        	    for(int j=0;j<children.size();j++){
        	    	Object child=children.get(j);
        	    	if(child instanceof Business){
        	    		createTreeNodes((Business)child);
        	    	}
        	    }
        	}
        }

        // Diagrams are added for every element, whatever its type.
        List diagrams = getDiagrams(element);
        for (int i = 0; i < diagrams.size(); i++) {
            addTreeNode((UDiagram)diagrams.get(i));
        }

        if (element instanceof UDiagram) {
            // Mind map diagrams also get nodes for their topics.
            if (ResourceManager.isMindMapDiagram((UDiagram)element)) {
                addMindMapTopics((UMindMapDiagram)element);
            }
        }
    }
}
