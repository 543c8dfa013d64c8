/*
 * Interface a view implements to give out its labels: all of them, or a start or end one.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import java.util.List;

/*
 * View での複数ラベル表示に使う
 */

public interface ViewLabelHolder{
    public AbstractLabelView getStartLabel(AbstractLabelView exceptLabel);

    public AbstractLabelView getEndLabel(AbstractLabelView exceptLabel);

    public List getLabels();
}
