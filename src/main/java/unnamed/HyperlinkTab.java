/*
 * Tab that lists a model element's hyperlinks in a HyperlinkPanel and contributes no model
 * parameters of its own. initTab creates the panel bound to model. applyModel refills the panel's
 * table. For an object flow state marked as an external entity or data store, applyModel first
 * passes the classifier behind the node's UClassifierInState type to setModel, and only then fills
 * the table from model.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jview.HyperlinkPanel;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import java.util.ArrayList;
import java.util.List;

public class HyperlinkTab extends ModelTab {
    /** hyperlink panel. */
    HyperlinkPanel hyperlinkPanel;

    /**
     * Initializes the tab.
     */
    @Override
    protected void initTab() {
        hyperlinkPanel	= new HyperlinkPanel(model);
        add(hyperlinkPanel);

        setToolbarsEnabled(true);
    }

    /**
     * hyperlinkPanelのゲッター
     *
     * @return ハイパーリンクパネル
     */
    public HyperlinkPanel getHyperlinkPanel() {
        return hyperlinkPanel;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List getModelParameters() {
        // An empty list means this tab adds no parameters when the model is saved.
        return new ArrayList();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getTabName() {
        return localize("projectview.tab.hyperlink.label");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void applyModel() {

    	// ツールバーを無効にする
		setToolbarsEnabled(false);

        // Only object flow states that ERModelUtils reports as an external entity or a data store
        // are redirected; a missing type or classifier leaves model unchanged.
        if (model instanceof UObjectFlowState){
        	if (ERModelUtils.isExternalEntityObjectFlowState((UObjectFlowState)model) ||
        		ERModelUtils.isDataStoreObjectFlowState((UObjectFlowState)model)){
                UClassifierInState cin = (UClassifierInState)
        						((UObjectFlowState)model).getType();
                if (cin != null){
                    UClassifier classifier = cin.getType();
                    if (classifier != null){
                        setModel(classifier);
                    }
                }
        	}
        }

        // ツールバーを有効にする
		setToolbarsEnabled(true);

        hyperlinkPanel.populateTable(model);
    }

	/**
     * モデル要素選択状態の伝播.
     *
     */
    @Override
    protected void updateEnabledState() {
    	super.updateEnabledState();
 
    	// hyperlinkPanel stays null until initTab assigns it, so this guard lets the call run
    	// before the tab is built.
    	if(hyperlinkPanel != null) {
    		hyperlinkPanel.enableControls();
    	}
    }

}
