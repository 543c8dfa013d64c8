package JP.co.obnevio.caddies.jomt.jview;

import java.util.List;

/**
 * ユースケースの種別を扱う ConvertElementTableModel です。
 * 
 */
public class UseCaseConvertTableModel extends ConvertElementTableModel {
    
    /**
     * コンストラクターです。
     * 
     * @param elems  モデル要素リスト
     */
    public UseCaseConvertTableModel(final List elems) {
        // Only the kind list differs: initKindItems reads it from the use-case kind key.
        super(elems);
    }

    /* (非 Javadoc)
     * @see TopicConvertPanel#initKindItems()
     */
    @Override
    protected void initKindItems() {
        // kind のリストを読み込む。
        kindItems = loadKindLabels("ui.flow_element_usecase_convert.kind"); //$NON-NLS-1$
    }
}
