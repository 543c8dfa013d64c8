package JP.co.obnevio.caddies.jomt.jview;

import java.util.List;

import javax.swing.JFrame;

/**
 * レーンアクター→NodeかActorへの変換ダイアログです。
 */
public class LaneActorConvertDialog extends FlowChartConvertDialog {
    
    /**
     * コンストラクタです。
     * @param owner 親
     * @param laneActorList レーンアクター変換リスト
     */
    public LaneActorConvertDialog(JFrame owner, List laneActorList) {
        super(owner, laneActorList);
    }
    
    /** (非 Javadoc)
     * @see TopicConvertDialog#createConvertPanel(java.util.List)
     */
    @Override
    protected void createConvertPanel(List list) {
        // Puts in the lane actor panel in place of the superclass default.
        convertPanel = new LaneActorConvertPanel(list);
    }

}
