package JP.co.obnevio.caddies.uml.util;

import java.io.Serializable;
import java.util.List;
import java.util.Observer;

import javax.swing.undo.StateEditable;

/**
 * Observer を管理するためのインタフェース。
 * 
 *
 */
public interface IExObservable extends Serializable, Cloneable, StateEditable
{
    /**
     * Observerを追加します
     * @param o Observer
     */
    public void addObserver(Observer o);
    
    /**
     * 指定したObserverを削除します
     * @param o Observer
     */
    public void deleteObserver(Observer o);

    /**
     * 保持しているすべてのObserverに通知します。
     */
	public void notifyObservers();

    /**
     * 保持しているすべてのObserverに通知します。
     * @param arg Observerに伝えるデータ
     */
    public void notifyObservers(Object arg);

    /**
     * 保持しているObserverすべてを削除します
     */
    public void deleteObservers();


    /**
     * 変更があったことを設定します
     */
    public void setChanged();

    /**
     * 設定しているものに変更があった場合はtrue
     * @return 変更されていればtrue
     */
    public boolean hasChanged();

    /**
     * 登録されているObserverの数を返します
     * @return Observerの数
     */
    public int countObservers();

    /**
     * 登録されているObserverのリストを返します
     * @return Observerのリスト
     */
    public List getObservers();

    /**
     * クローンを返します
     * @return クローン
     */
    public Object clone();
}
