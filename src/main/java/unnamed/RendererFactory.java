/*
 * Shared factory that hands out a new renderer on each call, one kind for general completion items
 * and one for operations.
 */
package unnamed;

import javax.swing.ListCellRenderer;

/**
 * レンダラーのファクトリクラスです。
 */
public class RendererFactory {

    private static final RendererFactory instance = new RendererFactory();

    protected RendererFactory(){

    }

    public static RendererFactory getInstance(){
        return instance;
    }

    public ListCellRenderer createItemRenderer(){
        return new CompletionItemRenderer();
    }

    public ListCellRenderer createOperationRenderer(){
        return new OperationCellRenderer();
    }

}
