/*
 * A topic conversion panel for ER diagrams that differs from its base only by attaching no mouse
 * listener to the topic list.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.util.List;

/**
 * ER図へのマインドマップトピック変換パネルです。
 * 
 *
 */
public class ERDiagramConvertPanel extends TopicConvertPanel {
    
    /**
     * コンストラクタです。
     * @param topicList マインドマップトピックのリスト
     */
    public ERDiagramConvertPanel(List topicList) {
        super(topicList);
    }
    
    /**
     * マインドマップトピックリストのマウスリスナを作成しません。
     */
    @Override
    protected void installMouseListener() {
    	
    }
    
}
