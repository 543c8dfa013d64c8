/*
 * Entry point from which plugins reach the diagram, project and extra view managers, the icon
 * manager, and the application's main frame.
 */
package com.fenralia.jude.api.inf.view;

import javax.swing.JFrame;

public interface IViewManager {

	    public IDiagramViewManager getDiagramViewManager();

	    public IProjectViewManager getProjectViewManager();

	    public IExtraViewManager getExtraViewManager();

		public IIconManager getIconManager();

	    /**
	     * MainFrameを取得する
	     * @return MainFrame
	     */
	    public JFrame getMainFrame();
}
