/*
 * Fills a risk control matrix from the flow chart of the matrix's business and turns cell edits
 * into dispatched commands. collectRows reads the business's first behavior and, only when its
 * diagram passes the flow-chart check, pairs each action or object-flow state shown there with
 * each of its risks. getValueAt and setValueAt pick the state or risk in a row by the column's
 * element index. Edits that leave a value of a known type unchanged are not posted.
 */
package com.fenralia.judebiz.view;

import java.util.ResourceBundle;
import JP.co.obnevio.caddies.golf.commontable.CommonDataObject;
import JP.co.obnevio.caddies.golf.commontable.CommonTableColumn;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleRisk;

import com.fenralia.judebiz.control.SetRiskControlMatrixCellValueCommand;
import com.fenralia.judebiz.model.FlowChartChecker;
import com.fenralia.judebiz.model.Risk;
import com.fenralia.judebiz.model.RiskControlMatrix;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.CommandDispatcher;
import unnamed.TypedActionEvent;

/**
 * Table model for a risk control matrix. Each row built by collectRows is a list of a flow-chart
 * state followed by one of its risks.
 */
public class RiskControlMatrixCommonTableModel extends ModelElementCommonTableModel{

    public RiskControlMatrixCommonTableModel(ResourceBundle bundle, UModelElement element) {
        super(bundle, element);
    }

    @Override
    public Object getValueAt(int row,int column){
        // Shift past the row number column so the index matches columnModel.getColumn.
        if(columnModel.hasRowNumberColumn()){
            column--;
        }
        // column -1 is the row number column
        if(column == -1){
            return new Integer(row+1);
        }
        CommonTableColumn col = columnModel.getColumn(column);
        Object entity = rowData.get(row);
        // For list rows, the column's element index picks the entry it reads: 0 is the state and 1
        // is the risk in rows from collectRows.
        if(entity instanceof List){
            int index = col.getElementIndex();
            Object e = ((List)entity).get(index);
            if(e instanceof UModelElement){
                return getCellValue((UModelElement)e,col);
            }else if(e instanceof CommonDataObject){
                return ((CommonDataObject)e).getObject(col.getPropertyId());
            }else{
                return null;
            }
        }else{
            if(entity instanceof UModelElement){
                return getCellValue((UModelElement)entity,col);
            }else if(entity instanceof CommonDataObject){
                return ((CommonDataObject)entity).getObject(col.getPropertyId());
            }else{
                return null;
            }
        }
    }
    
    /**
     * Reads the column's property using the column's declared type, boxing int values. Unknown
     * types give null. The element is cast to CommonDataObject, so any UModelElement reaching here
     * must also implement it.
     */
    private Object getCellValue(UModelElement e,CommonTableColumn tc){
        String type = tc.getType();
        if(type.equals("string")){
            return ((CommonDataObject)e).getString(tc.getPropertyId());
        }else if(type.equals("boolean")){
            return ((CommonDataObject)e).getBoolean(tc.getPropertyId()) ;
        }else if(type.equals("int")){
            return new Integer(((CommonDataObject)e).getInt(tc.getPropertyId()));
        }else if(type.equals("object")){
            return ((CommonDataObject)e).getObject(tc.getPropertyId());
        }
        return null;
    }

    /**
     * Edits go through a command, not a direct write; list rows find their target the same way
     * getValueAt does.
     */
    @Override
    public void setValueAt(Object val,int row,int column){
        // Same shift as in getValueAt; the row number column is read-only, so edits to it are
        // ignored.
        if(columnModel.hasRowNumberColumn()){
            column--;
        }
        if(column == -1){
            return;
        }
        CommonTableColumn col = columnModel.getColumn(column);
        Object entity = rowData.get(row);
        if(entity instanceof List){
            int index = col.getElementIndex();
            CommonDataObject e = (CommonDataObject)((List)entity).get(index);
            if(!(e instanceof CommonDataObject)){
                return;
            }
            postSetValueCommand(e,val,col);
        }else if(entity instanceof CommonDataObject){
            postSetValueCommand((CommonDataObject)entity,val,col);
        }
    }

    /**
     * Skips the command when the new value equals the current one: strings by text, booleans and
     * ints by value, objects by identity. An unknown type skips the check, so a command is always
     * built. Editing an int cell from 5 to 5 posts nothing; from 5 to 6 posts one command.
     */
    private void postSetValueCommand(CommonDataObject e, Object val, CommonTableColumn tc) {
        String type = tc.getType();
        if(type.equals("string")){
            String sval = e.getString(tc.getPropertyId());
            if(sval.equals(val.toString())){
                return;
            }
        }else if(type.equals("boolean")){
            boolean bval = e.getBoolean(tc.getPropertyId());
            boolean nbval = ((Boolean)val).booleanValue();
            if(bval == nbval){
                return;
            }
        }else if(type.equals("int")){
            int ival = e.getInt(tc.getPropertyId());
            int nival = ((Integer)val).intValue();
            if(ival == nival){
                return;
            }
        }else if(type.equals("object")){
            Object oval = e.getObject(tc.getPropertyId());
            if(oval == val){
                return;
            }
        }
        SetRiskControlMatrixCellValueCommand command =
            new SetRiskControlMatrixCellValueCommand();
        command.setElement(e);
        command.setValue(val);
        command.setColumn(tc);
        // With no dispatcher instance the edit is dropped and the element keeps its value.
        if(CommandDispatcher.getInstance() != null){
            TypedActionEvent event = new TypedActionEvent(this,0,"",command,0,1);
            CommandDispatcher.getInstance().execute(event);
        }

    }

    @Override
    protected void collectRows(List rows) {
        RiskControlMatrix rcm =(RiskControlMatrix)modelElement;
        List behaviorList = rcm.getBusiness().getBehavior();
        // A business with no behaviors, or whose first behavior's diagram is not a flow chart,
        // gives an empty table.
        if (behaviorList.size() == 0) return;
        UActivityGraph behavior = (UActivityGraph) behaviorList.get(0);
        UDiagram diagram = behavior.getDiagram();
        if (FlowChartChecker.isFlowChart(diagram) == false) return;
        UActivityDiagram ad = (UActivityDiagram)diagram;
        List presentations = ad.getPresentations();
        List models = new ArrayList();
        // Only action-state and object-flow-state presentations count; all others are skipped, and
        // states keep diagram presentation order.
        for (Iterator iter = presentations.iterator(); iter.hasNext();) {
            IUPresentation p = (IUPresentation) iter.next();
            if (p instanceof IActionStatePresentation) {
                models.add(p.getModel());
            } else if(p instanceof IObjectFlowStatePresentation){
                models.add(p.getModel());                
            }
        }
      for (Iterator iter = models.iterator(); iter.hasNext();) {
          Object stateObj = iter.next();
          UActionState actionState = null;
          UObjectFlowState objectState = null;
          List risks = new ArrayList();
          if (stateObj instanceof UActionState){
              actionState = (UActionState)stateObj;
              risks = SimpleRisk.getRisksFromSimpleState(actionState);
          } else if(stateObj instanceof UObjectFlowState){
              objectState = (UObjectFlowState)stateObj;
              risks = SimpleRisk.getRisksFromSimpleState(objectState);
          }
        if(risks.size() == 0){
            continue;
        }
        // Each risk gets its own row pairing the state with that risk, so a state with two risks
        // fills two rows, both with the state at index 0; a state with no risks adds none.
        for(int i = 0;i < risks.size();i++){
            List row = new ArrayList();
            Risk risk  = (Risk)risks.get(i);
            if (stateObj instanceof UActionState){
                row.add(actionState);
            } else if(stateObj instanceof UObjectFlowState){
                row.add(objectState);
            }
            row.add(risk);
            rows.add(row);
        }        
      }
    }
}
