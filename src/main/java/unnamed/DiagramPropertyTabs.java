/*
 * Builds a diagram property view: the frame tab always, then tagged-value and hyperlink tabs each
 * when its display setting is on, and a requirement-diagram tab last for certain target names.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

/**
 * ダイアグラムのプロパティビューです。
 */
public class DiagramPropertyTabs extends PropertyTabbedPane {

    /**
     * コンストラクタです。
     * <br> ダイアグラムプロパティを表示するタブを追加します。
     */
    public DiagramPropertyTabs() {
        super();
        // ダイアグラムのフレームタブを追加
        this.addModelTab( new FramePropertyTab() );

        // TaggedValueのタブを追加します。
        if ( JomtUtilities.isShowTaggedValue() ) {
            this.addModelTab( new TaggedValueTab() );
        }

        // Hyperlinkタブを追加します。
        if ( JomtUtilities.isShowHyperlink() ) {
            this.addModelTab( new HyperlinkTab() );
        }
        
        // 種別が "P" または "Y" の場合のみ、要求図タブを追加します。
        String languageType = MessageBundles.getTargetName();
        // Only the exact, case-sensitive target names P and Y add that tab.
        if (languageType.equals("P") || languageType.equals("Y")){
            addModelTab(new RequirementDiagramTab());
        }

    }

}
