/*
 * Builds a diagram property pane whose base tab is DiagramFrameTab, adding tagged value and
 * hyperlink tabs only when their JomtUtilities switches are on.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

/**
 *  Diagram用の属性変更画面(フレーム支援あり)
 */
public class DiagramPropertyPageWithFrame extends PropertyTabbedPane{
    public DiagramPropertyPageWithFrame(){
        addModelTab(new DiagramFrameTab());
        if( JomtUtilities.isShowTaggedValue() ){
            addModelTab(new TaggedValueTab());
        }
        if( JomtUtilities.isShowHyperlink() ){
            addModelTab(new HyperlinkTab());
        }
    }
}
