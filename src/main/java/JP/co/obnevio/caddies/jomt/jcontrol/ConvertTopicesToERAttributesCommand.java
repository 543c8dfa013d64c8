package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.UERDiagram;

import java.util.Collection;

/**
 * マインドマップのトピックを ER 図のエンティティへドロップしたとき、トピックの文字列を名前とする
 * ER 属性を作る。
 */
public class ConvertTopicesToERAttributesCommand extends CreateERAttributesCommand {

    private UERDiagram diagram;

    public void setTopics(Collection topics) {
        // The topics fill the inherited models collection; nameOf turns each one into an attribute
        // name.
        models = topics;
    }

    public void setDiagram(UERDiagram diagram) {
        this.diagram = diagram;
    }

    public UERDiagram getDiagram() {
        return diagram;
    }

    @Override
    protected String nameOf(Object o) {
        // Topics with no text or only blanks give null.
        return ConvertTopicesToFeaturesCommand.textOf(o);
    }
}
