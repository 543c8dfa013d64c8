/*
 * Extends the diagram frame property tab with two checkboxes, one for the model element type and
 * one for the diagram name. addFrameOption builds them, applyModel copies the frame's boolean
 * styles into them, and createModelParameters adds their states to the parent's parameters. The
 * checkboxes exist only after addFrameOption has run, so the other two methods depend on it being
 * called first.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;

import javax.swing.JPanel;

/**
 * 図用の枠のプロパティタブです。
 */
public class DiagramFrameVisibilityTab extends DiagramFrameTab {

    /**
     *   モデル要素タイプ表示です。
     */
    private LabeledCheckBox modelElementTypeVisibility = null;

    /**
     * 図の名前の表示です。
     */
    private LabeledCheckBox diagramNameVisibility = null;

    /**
     * The parent's options come first. Each checkbox is then placed by the layout and added to
     * the row panel.
     */
    @Override
    protected void addFrameOption( JPanel row ){

        // The parent's options are added first, so the two checkboxes follow them in the row.
        super.addFrameOption( row );

        {
            // モデル要素タイプチェックボックスです。
            String label = localize( "projectview.item.frame_model_element_type_visibility.label" );
            this.modelElementTypeVisibility = new LabeledCheckBox( label );

            // 一行の高さを設定します
            setMinimumHeight( modelElementTypeVisibility );

            layout.addComponent( modelElementTypeVisibility, 3, true );
            row.add( modelElementTypeVisibility );

            // 図名のチェックボックスです。
            String label2 = localize( "projectview.frame_diagram_name_visibility.label" );
            this.diagramNameVisibility = new LabeledCheckBox( label2 );

            setMinimumHeight( diagramNameVisibility );

            layout.addComponent( diagramNameVisibility, 3, true );
            row.add( diagramNameVisibility );
        }

    }

    @Override
    public void applyModel(){

        super.applyModel();

        setToolbarsEnabled( false );

        IFramePresentation frame
        = SimpleDiagram.getFramePresentation( (UDiagram)this.model );
        // When the diagram has no frame presentation, both checkboxes keep whatever state they had
        // before.
        if( null != frame ){

            this.modelElementTypeVisibility.setSelected(
            PresentationShapeChecks.getBooleanStyle(
            frame, "frame.model_element_type_visibility" ) );


            // 図の名前の表示を更新します。
            this.diagramNameVisibility.setSelected(
            PresentationShapeChecks.getBooleanStyle( frame, "frame.diagram_name_visibility" ));
        }

        setToolbarsEnabled( true );
    }

    @Override
    protected ModelParameters createModelParameters(){

        ModelParameters parameters = super.createModelParameters();

        // Adds the two check states to the parameters built by the parent, under the key "f6" for
        // the diagram name and "f5" for the model element type.
        parameters.put( "f6", this.diagramNameVisibility.isSelected() );
        parameters.put( "f5", this.modelElementTypeVisibility.isSelected() );

        return parameters;
    }
}
