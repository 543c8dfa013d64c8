/*
 * Interface block shapes; redeclares the flow-compartment accessors that
 * InterfaceBlockPresentation uses when sizing.
 */
package com.fenralia.astah.extension.sysml.model;

import java.util.List;

public interface IInterfaceBlockPresentation extends IBlockPresentation {
	public List getFlowsInfo();
	public String getFlowsStr(List flows);
	public double getFlowsMaxWidth();
	public double getFlowsHeight(double height);
	public void setFlowsVisibility(boolean b);
}
