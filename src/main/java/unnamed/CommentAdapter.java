/*
 * Exposes a UML comment through the IComment API. The body is read directly from the wrapped
 * UComment. Annotated elements are wrapped into API elements by ElementPresentationMapper and
 * returned as an array in the order the comment lists them.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;

import com.fenralia.jude.api.inf.model.IComment;
import com.fenralia.jude.api.inf.model.IElement;

import java.util.List;

/**
 * API 用  <code>UComment</code> のアダプタクラスです。
 * 
 * @see com.fenralia.jude.api.inf.model.IComment
 */
public class CommentAdapter extends ElementAdapter implements IComment {

    UComment comment = null;

    /**
     * コンストラクタです。
     * 
     * @param c {@link UComment} のインスタンス
     */
    public CommentAdapter(UComment c) {
        super(c);
        comment = c;
    }

    /*
     * (非 Javadoc)
     * 
     * @see com.fenralia.jude.api.inf.model.IComment#getAnnotatedElements()
     */
    @Override
    public IElement[] getAnnotatedElements() {
        List list = ElementPresentationMapper.getInstance().wrapElements(comment.getAnnotatedElement());
        return (IElement[]) list.toArray(new IElement[0]);
    }

    /*
     * (非 Javadoc)
     * 
     * @see com.fenralia.jude.api.inf.model.IComment#getBody()
     */
    @Override
    public String getBody() {
        return comment.getBody();
    }
}
