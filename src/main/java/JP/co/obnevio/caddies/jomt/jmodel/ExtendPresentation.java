/*
 * Draws the extend relation of use cases as a binary relation. Its source end is the base use case
 * and its target end is the extension. The getters and setters only map these roles onto the
 * superclass's source and target presentations and cast the results to IUseCasePresentation. The
 * model must be a UExtend, and the stereotype is fixed as extend.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.Hashtable;
import java.util.Observable;

public class ExtendPresentation extends BinaryRelationPresentation implements  IExtendPresentation {

    static final long serialVersionUID = 8536220414495842702L;

    /**
     * 指定されたモデルが有効かどうか調べます。
     *
     * @param model 調べるモデル。
     * @return model が正常かどうか。
     */
    public boolean isValidModel(UModelElement model) {
        // Accepts only UExtend models that also pass the superclass checks.
        if ((model instanceof UExtend) && super.isValidModel(model)) {
            return true;
        }
        return false;
    }

    /**
     * このモデルがベースユースケースとして拡張対象となるユースケースのモデルを、
     * 指定されたプレゼンテーションを通して設定します。
     *
     * @param base このモデルのベースユースケースを表す、プレゼンテーション。
     */
    public void setBase(IUseCasePresentation base) {
        // The base use case is stored as the relation's source end.
        setSourcePresentation(base);
    }

    /**
     * このプレゼンテーションがベースユースケースとして拡張対象となるユースケースの
     * プレゼンテーションを返します。
     *
     * @return このプレゼンテーションのベースユースケースを表す、プレゼンテーション。
     */
    public IUseCasePresentation getBase() {
        // The cast fails if the source end is not a use case presentation.
        return (IUseCasePresentation) getSourcePresentation();
    }

    /**
     * このモデルがエクステンションユースケースとして拡張するユースケースを表す
     * モデルを、指定されたプレゼンテーションを通して設定します。
     *
     * @param extension このプレゼンテーションのエクステンションな、プレゼンテーション。
     */
    public void setExtension(IUseCasePresentation extension) {
        // The extension use case is stored as the relation's target end.
        setTargetPresentation(extension);
    }

    /**
     * このプレゼンテーションがエクステンションユースケースとして拡張するユースケースを
     * 表すプレゼンテーションを返します。
     *
     * @return このプレゼンテーションのエクステンションな、プレゼンテーション。
     */
    public IUseCasePresentation getExtension() {
        return (IUseCasePresentation) getTargetPresentation();
    }

    /**
     * ステレオタイプを表す文字列を返します。
     *
     * @return ステレオタイプを表す文字列。
     */
    public String getStereotypeString() {
        // The guillemet form is built by hand, as opposed to getStereotype, which returns the bare
        // name.
        return "<<extend>>";
    }

    /**
     * ステレオタイプを表す文字列を返します。
     *
     * @return ステレオタイプを表す文字列。
     */
    public String getStereotype() {
        return "extend";
    }

    /**
     * 自分が監視するオブジェクトから画面更新の通知があった場合の処理をします。
     *
     * @param o   通知の対象オブジェクト。
     * @param arg 通知で渡される引数。
     */
    public void update(Observable o, Object arg) {
        // Notifications are ignored while isValid() is false. Otherwise the superclass update runs
        // and then this relation notifies its own observers with a null argument.
        if (isValid()) {
            super.update(o, null);
            notifyObservers(null);
        }
    }

    /**
     * オブジェクトの現在の状態を保存します。
     *
     * @param map 状態を保存するハッシュ。
     */
    public void storeState(Hashtable map) {
        super.storeState(map);
    }

    /**
     * オブジェクトの状態をリストアします。
     *
     * @param map リストアするハッシュ。
     */
    public void restoreState(Hashtable map) {
        // The relation is marked changed before restoring, so the next notifyObservers call
        // reaches observers.
        setChanged();
        super.restoreState(map);
    }

    /**
     * 当プレゼンテーションを複製します。
     *
     * @return 複製したプレゼンテーション。
     */
    public Object clone() {
        return super.clone();
    }

    /**
     * このオブジェクトを表す文字列を返します。
     *
     * @return このオブジェクトを表す文字列。
     */
    public String toString() {
        // The output has the form [Extend,...], with the superclass text inside. For example, a
        // superclass text of X gives [Extend,X].
        StringBuilder buf = new StringBuilder();
        buf.append("[Extend,");
        buf.append(super.toString());
        buf.append("]");
        return buf.toString();
    }

}
