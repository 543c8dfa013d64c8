/*
 * Shows an activity parameter node with the unchanged ObjectFlowStateFigure behaviour, only
 * narrowing the constructor to this presentation type.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IActivityParameterNodePresentaion;

/**
 * ActivityParameterNodeプレゼンテーションクラス.
 *
 */
public class ActivityParameterNodeElement extends ObjectFlowStateFigure {
    
    /**
     * コンストラクタ.
     * @param fd プレゼンテーションインタフェース
     */
    public ActivityParameterNodeElement(IActivityParameterNodePresentaion fd) {
        super(fd);
    }
}
