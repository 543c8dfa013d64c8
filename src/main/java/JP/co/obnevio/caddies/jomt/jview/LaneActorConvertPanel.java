package JP.co.obnevio.caddies.jomt.jview;

import java.util.List;

/**
 * レーンアクター→NodeかActorへの変換パネルです。
 */
public class LaneActorConvertPanel extends ConvertPanel {

    /** 
     * コンストラクタです。
     * @param list レーンアクター変換リスト
     */
    public LaneActorConvertPanel(List list) {
        super(list);
    }
    
    /** (非 Javadoc)
     * @see ConvertPanel#loadKindList()
     */
    @Override
    protected void loadKindList() {
        // The kinds offered are read from the lane actor convert key.
        kinds = readKindList("ui.lane_actor_convert.kind");
    }
}
