/*
 * Toolbar tied to an AliasView. On each UI update, when no layout is set, it adopts the owner's
 * toolbarLayout with both gaps set to zero.
 */
package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.plaf.ToolBarUI;

//toolbar
class ToolBarView extends JToolBar {
	final AliasView owner;
	ToolBarView(AliasView owner) {
	  this.owner = owner;
	}

	//update ui
	public void updateUI() {
	  // The look-and-feel delegate is fetched again from UIManager so a change of look and feel
	  // applies to this toolbar.
	  setUI((ToolBarUI)UIManager.getUI(this));
	  if (this.getLayout() == null) {
		owner.toolbarLayout.setHgap(0);
		owner.toolbarLayout.setVgap(0);
		setLayout(owner.toolbarLayout);
	  }
	  invalidate();
	}
  }
