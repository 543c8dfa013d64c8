package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.io.File;

import unnamed.Command;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

/**
 * 図の要素の上にファイルをドロップしたとき、そのファイルへのハイパーリンクを要素（モデルがあれば
 * モデル、なければプレゼンテーション）に加える。要素の上でなければ何もしない。
 */
public class DnDFileCommand extends Command {

    private File file;
    private Pnt2d location;
    private IRectPresentation target;

    public void setFile(File file) {
        this.file = file;
    }

    public void setLocation(Pnt2d location) {
        this.location = location;
    }

    public void setTarget(IRectPresentation target) {
        this.target = target;
    }

    @Override
    public void execute() {
        if (file == null || target == null) {
            setEndState(FAIL_END);
            return;
        }
        Hyperlink link = new Hyperlink();
        link.setType(Hyperlink.FILE);
        link.setName(file.getName());
        link.setPath(file.getAbsoluteFile().getParent());
        link.setOwner(target.getModel() != null ? (IExObservable) target.getModel() : target);
        AddHyperlinkCommand add = new AddHyperlinkCommand();
        add.setHyperlink(link);
        add.execute();
        setEndState(add.getEndState());
    }
}
