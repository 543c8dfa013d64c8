/*
 * Decides whether a diagram counts as a flow chart from its jude.biz.flow_chart tagged value,
 * whose body must be exactly "true". The presentation and model-element overloads reduce to the
 * diagram check: a presentation uses its own diagram, and a model element uses the first of its
 * presentations that is not a header cell. isFlowChartDiagram and isBizDiagram give the same
 * answer as isFlowChart.
 */
package com.fenralia.judebiz.model;

import JP.co.obnevio.caddies.jomt.jmodel.IHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.util.List;

public class FlowChartChecker {
    
    static public boolean isFlowChart(final UDiagram diagram) {
        // A null diagram and a missing tagged value both count as not a flow chart.
        if (diagram == null){
            return false;
        }
        final UTaggedValue tv = ERModelUtils.getTaggedValue( diagram,  "jude.biz.flow_chart");
        if (tv != null){
            // The match is exact and case-sensitive, so "TRUE" or " true" gives false.
            return tv.getValue().getBody().equals("true") ;
        }
        else{
            return false;
        }
    }
    
    /** フローチャートの図か否か。isFlowChart(UDiagram) と同じ判定です。 */
    static public boolean isFlowChartDiagram(final UDiagram diagram) {
        return isFlowChart(diagram);
    }

    /** ビジネスの図(タグ付き値 jude.biz.flow_chart を持つフローチャート)か否か。 */
    static public boolean isBizDiagram(final UDiagram diagram) {
        return isFlowChart(diagram);
    }

    static public boolean isFlowChart(final IUPresentation presentation) {
        return isFlowChart(presentation.getDiagram());
    }

    static public boolean isFlowChart(UModelElement node)
    {
        List presentations = node.getPresentations() ;
        for( int i = 0 ; i < presentations.size() ; i++ )
        {
            UPresentation current = (UPresentation) presentations.get( i );
            // Header cell presentations are skipped; the first other presentation alone decides,
            // and the loop returns on it without checking the rest.
            if (!(current instanceof IHeaderCellPresentation)){
                return isFlowChart(current);
            }
        }
        
        return false;
    }

}
