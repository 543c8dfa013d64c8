package unnamed;

import javax.swing.JToolBar;
import javax.swing.plaf.ToolBarUI;

/**
 * ツールバーのアダプタ
 */
public class ToolBarAdapter
    extends ButtonBase
    implements ToolBarHandle
{

    /**
     * コンストラクタ
     * JToolBarへの結合
     * @param comp JToolBar
     */
    public ToolBarAdapter(JToolBar comp)
    {
        super(comp);
    }

    /**
     * {@link ToolBarHandle#getUI()} の実装。
     * {@inheritDoc}
     */
    @Override
    public ToolBarUI getUI()
    {
        return ((JToolBar) component).getUI();
    }

    /**
     * {@link ToolBarHandle#getOrientation()} の実装。
     * ツールバー上の部品数を返す。
     * {@inheritDoc}
     */
    @Override
    public int getOrientation()
    {
        // Returns the toolbar's component count, not a JToolBar orientation constant.
        return ((JToolBar) component).getComponentCount();
    }

    /**
     * {@link ToolBarHandle#getButton(int)} の実装。
     * {@inheritDoc}
     */
    @Override
    public AppContext getButton(int index)
    {
        // Each call wraps the child in a new ComponentWrapper; an out-of-range index wraps null.
        return new ComponentWrapper(((JToolBar) component).
                                                   getComponentAtIndex(index));
    }

}
