/*
 * Contract for SysML block shapes, organized by compartment. For constraints, operations, flows,
 * parts, references, values and the plain, proxy and full ports, it declares accessors for the
 * listed items and their display text, the widest entry, a height computed from a line height, and
 * a visibility setter. End-Y accessors give where the name and several compartments finish
 * vertically.
 */
package com.fenralia.astah.extension.sysml.model;

import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;

import java.util.List;

/**
 * This interface is for sysml block. This is used to access a sysml block presentation.
 * 
 *
 */
public interface IBlockPresentation extends IClassifierPresentation{
	/**
	 * The info lists hold the items each compartment shows.
	 */
	public List getConstraintsInfo();
	public List getOperationsInfo();
	public List getFlowsInfo();
	public List getPartsInfo();
	public List getReferencesInfo();
	public List getValuesInfo();
	public List getPortsInfo();
	public List getProxyPortsInfo();
	public List getFullPortsInfo();
	public String getConstraintsDisplayStr();
	public String getDefaultOperationsStr(List operations);
	public String getFlowsStr(List flows);
	public String getPartsDisplayStr();
	public String getReferencesDisplayStr();
	public String getValuesDisplayStr();
	public double getConstraintsMaxWidth();
	public double getOperationsMaxWidth();
	public double getFlowsMaxWidth();
	public double getPartsMaxWidth();
	public double getReferencesMaxWidth();
	public double getValuesMaxWidth();
	public double getPortsMaxWidth();
	public double getProxyPortsMaxWidth();
	public double getFullPortsMaxWidth();
	/**
	 * Each height method receives the height of one label line; InterfaceBlockPresentation passes
	 * getLabelHeight() and sums the results.
	 */
	public double getConstraintsHeight(double height);
	public double getOperationsHeight(double height);
	public double getFlowsHeight(double height);
	public double getPartsHeight(double height);
	public double getReferencesHeight(double height);
	public double getValuesHeight(double height);
	public double getPortsHeight(double height);
	public double getProxyPortsHeight(double height);
	public double getFullPortsHeight(double height);
	/**
	 * Height of one constraint string once wrapped to the width that getConstraintWrapWidth
	 * reports.
	 */
	public double getConstraintWrapHeight(String constraintStr);
	public double getConstraintWrapWidth();
	public void setStereotypeVisibility(boolean b);
	public void setConstraintsVisibility(boolean b);
	public void setOperationsVisibility(boolean b);
	public void setPartsVisibility(boolean b);
	public void setReferencesVisibility(boolean b);
	public void setValuesVisibility(boolean b);
	public void setValueTypeVisibility(boolean b);
	public void setPropertiesVisibility(boolean b);
	public void setFlowsVisibility(boolean b);
	public void setPortsVisibility(boolean b);
	public void setProxyPortsVisibility(boolean b);
	public void setFullPortsVisibility(boolean b);
	public boolean isConstraintVisible(UConstraint constraint);
	/**
	 * Bottom coordinates of the name area and of the compartments, in drawing order.
	 */
	public double getNameEndY();
	public double getConstraintsEndY();
	public double getOperationsEndY();
	public double getFlowsEndY();
	public double getPartsEndY();
	public double getReferencesEndY();
	public String getDummyDrawingAttrStr(UAttribute attr);
	
}
