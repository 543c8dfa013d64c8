/*
 * Adds two checkboxes to the diagram frame tab, one for showing the model element type and one for
 * the diagram name, and carries their states both ways. addFrameOption places them after the
 * inherited options. applyModel reads the frame presentation's boolean styles
 * frame.model_element_type_visibility and frame.diagram_name_visibility into them, between
 * disabling and re-enabling the toolbars. createModelParameters adds their states to the inherited
 * parameters. When the diagram has no frame presentation, applyModel leaves both boxes as they
 * were.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;

import javax.swing.JPanel;

/**
 * ダイアグラムのフレームタブです。
 * <br>ダイアグラムのプロパティを表示・入力します。
 *
 */
public class FramePropertyTab extends DiagramFrameTab {

	/**
     * モデルタイプ表示チェックボックス
     */
    private LabeledCheckBox modelTypeVisibility = null;

    /**
     * ダイアグラム名表示チェックボックス
     */
    private LabeledCheckBox diagramNameVisibility = null;
    
    
    /**
     * 表示オプションを作成します。
     *
     */
    @Override
    protected void addFrameOption( JPanel panel ) {

        // The inherited options go in first, so the two boxes follow them. Each box gets a minimum
        // height, is registered in layout with 3 and true, and is then added to panel, in the same
        // order for both.
        super.addFrameOption( panel );

        // モデルタイプチェックボックスを作成します。
        modelTypeVisibility = new LabeledCheckBox(
                localize( "projectview.item.frame_model_element_type_visibility.label" ) ); //$NON-NLS-1$

        // 最小限の高さを設定します。
        setMinimumHeight( modelTypeVisibility );

        // レイアウトを設定します。
        layout.addComponent( modelTypeVisibility, 3, true );

        // コンポーネントを追加します。
        this.panel.add( modelTypeVisibility );
        
        // ダイアグラム名チェックボックスを作成します。
        diagramNameVisibility = new LabeledCheckBox(
                localize("projectview.frame_diagram_name_visibility.label" ) ); //$NON-NLS-1$

        // 最小限の高さを設定します。
        setMinimumHeight( diagramNameVisibility );

        // レイアウトを設定します。
        layout.addComponent( diagramNameVisibility, 3, true );

        // コンポーネントを追加します。
        this.panel.add( diagramNameVisibility );
        
    }

    /**
     * モデルを適用します。
     *
     */
    @Override
    public void applyModel() {

        // 基本
        super.applyModel();

        // ツールバーを無効に設定します。
        setToolbarsEnabled( false );

        // ダイアグラムフレームプレゼンテーションを取得します。
        IFramePresentation framePresentation = SimpleDiagram.getFramePresentation(
                (UDiagram)model );

        // ダイアグラムフレームプレゼンテーションがnullでない場合
        if ( framePresentation != null ) {

            // ダイアグラムフレームプレゼンテーションからモデルタイプ表示を取得します。
            boolean modelVisible = PresentationShapeChecks.getBooleanStyle(
                    framePresentation, "frame.model_element_type_visibility" ); //$NON-NLS-1$

            // ダイアグラムフレームプレゼンテーションからモデルタイプ表示のチェックを設定します。
            modelTypeVisibility.setSelected( modelVisible );
            
            // ダイアグラム名表示を取得
            boolean diagramNameVisible= PresentationShapeChecks.getBooleanStyle(
                    framePresentation, "frame.diagram_name_visibility" ); //$NON-NLS-1$

            // ダイアグラム名表示のチェックを設定します。
            diagramNameVisibility.setSelected( diagramNameVisible );
            
        }

        // ツールバーを有効に設定します。
        setToolbarsEnabled( true );
    }

    /**
     * ダイアグラムフレームモデルパラメータを生成します。
     *
     */
    @Override
    protected ModelParameters createModelParameters() {

        // 基本
        ModelParameters params = super.createModelParameters();

        // ダイアグラム名結果を設定
        params.put( "f6", diagramNameVisibility.isSelected() ); //$NON-NLS-1$
        
        // モデルタイプ結果を設定します。
        params.put( "f5", modelTypeVisibility.isSelected() ); //$NON-NLS-1$

        // The diagram-name state goes under f6 and the model-type state under f5, as booleans on
        // top of whatever the inherited set already holds.
        return params;
    }
}
