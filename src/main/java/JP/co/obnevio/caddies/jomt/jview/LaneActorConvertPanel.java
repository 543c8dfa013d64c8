/*
 * A topic conversion panel that loads its kind choices from the "ui.lane_actor_convert.kind"
 * resource labels instead of the base panel's defaults.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.util.List;

/**
 * レーンアクター→NodeかActorへの変換パネルです。
 */
public class LaneActorConvertPanel extends TopicConvertPanel {

    /** 
     * コンストラクタです。
     * @param list レーンアクター変換リスト
     */
    public LaneActorConvertPanel(List list) {
        super(list);
    }
    
    /** (非 Javadoc)
     * @see TopicConvertPanel#initKindItems()
     */
    @Override
    protected void initKindItems() {
        kindItems = loadKindLabels("ui.lane_actor_convert.kind");
    }
}
