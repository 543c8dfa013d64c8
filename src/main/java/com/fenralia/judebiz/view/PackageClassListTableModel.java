/*
 * Lists every classifier owned by a package. For each one it builds a data object of name, leaf
 * flag, visibility, owner name, attribute and operation counts and definition text, and stores it
 * next to the classifier. Cells read the data object, and edits go to the classifier.
 */
package com.fenralia.judebiz.view;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import java.util.ResourceBundle;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import com.fenralia.judebiz.model.CommonDataObjectImp;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PackageClassListTableModel extends ModelElementCommonTableModel {

    public PackageClassListTableModel(ResourceBundle bundle, UModelElement element) {
        super(bundle, element);
    }
	private static final Logger logger=LoggerFactory.getLogger(PackageClassListTableModel.class);
	
	 @Override
	 protected void collectRows(List list){
	        // All owned elements are scanned, and any that are not classifiers get no row.
	        List children=((UPackage)modelElement).getAllOwnedElements();
	        for(Object child:children){
	        	if (child instanceof UClassifier) {
	        		UClassifier global =(UClassifier)child;
	        		CommonDataObjectImp tableData =new CommonDataObjectImp();
	                    if(global.getNameString().equals("NewNumber")){
	                   	 logger.debug("sdf");
	                    }
	                 tableData.setObject("name", global.getNameString());
	                 // The "static" column is filled from isLeaf.
	                 tableData.setObject("static", global.isLeaf());
	                 tableData.setObject("visibility", global.getNamespaceOwnership().getVisibility().toString());
	                 tableData.setObject("parent_name", global.getNamespace().getNameString());
	                 // 属性数
	                 if(!global.getStructuralFeatures().isEmpty()){
	               		 tableData.setObject("attribute_count", new Integer(global.getStructuralFeatures().size()));
	               	 }else{
	               		 tableData.setObject("attribute_count", new Integer(0));
	               	 }
	                 // 操作数
	                 if(!global.getBehavioralFeatures().isEmpty()){
                		 tableData.setObject("operation_count", new Integer(global.getBehavioralFeatures().size()));
                	 }else{
                		 tableData.setObject("operation_count", new Integer(0));
                	 }
	                 tableData.setObject("comment", global.getDefinitionString());
	                 
	                 // Row layout [data, classifier]: column index 0 reads the data object, and
	                 // the base setValueAt sends edits to the classifier at index 1.
	                 List entry=new ArrayList();
	                 entry.add(tableData);
	                 entry.add(global);
	                 list.add(entry);
	            }
	        }
	        
	        
	    }
}
