/*
 * Base for tables that list the risks SimpleRisk finds on a simple state, one risk per
 * single-entry row, kept in the order they are returned.
 */
package com.fenralia.judebiz.view;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import java.util.ResourceBundle;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleRisk;

import java.util.ArrayList;
import java.util.List;

public abstract class SimpleStateRiskTableModel extends ModelElementCommonTableModel{

    public SimpleStateRiskTableModel(ResourceBundle bundle, UModelElement element) {
        super(bundle, element);
    }

    @Override
    protected void collectRows(List list) {
        // The model element must be a USimpleState, or this cast fails.
        USimpleState pm = (USimpleState)modelElement;
        List riskList = SimpleRisk.getRisksFromSimpleState(pm);
        for(int i = 0;i < riskList.size();i++){
            List record = new ArrayList();
            Object risk = riskList.get(i);
            record.add(risk);
            list.add(record);
        }
    }

}
