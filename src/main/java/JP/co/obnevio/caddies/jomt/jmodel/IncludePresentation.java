package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.Hashtable;
import java.util.Observable;

/**
 * 包含を扱う Presentation クラス。<br>
 * 
 */
public class IncludePresentation
		extends BinaryRelationPresentation
		implements IIncludePresentation {

	/** 直列化バージョンＩＤ */
	static final long serialVersionUID = -570347212746422962L;

	/**
	 * 有効な UML モデルを判定する。<br>
	 * @param model 判定対象モデル
	 * @return 有効な UML モデルであれば true
	 */
	public boolean isValidModel(UModelElement model) {
		// Only UInclude models are accepted, checked before the superclass rules.
		if (!(model instanceof UInclude)) {
			return false;
		}
		if (!super.isValidModel(model)) {
			return false;
		}
		return true;
	}

	/**
	 * Base UseCase Presentation を指定する。<br> Source Presentation を指定する。<br>
	 * 
	 * @param useCasePresentation
	 *            Base UseCase Presentation
	 */
	public void setBase(IUseCasePresentation useCasePresentation) {
		// The base use case is the source end of the relation; the addition is the target end.
		setSourcePresentation(useCasePresentation);
	}

	/**
	 * Base UseCase Presentation を返す。<br> Source Presentation を返す。<br>
	 * 
	 * @return Base UseCase Presentation
	 */
	public IUseCasePresentation getBase() {
		return (IUseCasePresentation) getSourcePresentation();
	}

	/**
	 * Addtional UseCase Presentation を指定する。<br>
	 * 
	 * @param usecase
	 *            Addtional UseCase Presentation
	 */
	public void setAddition(IUseCasePresentation usecase) {
		setTargetPresentation(usecase);
	}

	/**
	 * Addition UseCase Presentation を返す。<br>
	 * 
	 * @return Addition UseCase Presentation
	 */
	public IUseCasePresentation getAddition() {
		return (IUseCasePresentation) getTargetPresentation();
	}

	/**
	 * ステレオタイプ文字列を返す。<br>
	 * 
	 * @return ステレオタイプ文字列
	 */
	public String getStereotypeString() {
		// Fixed text, independent of the model's stereotypes.
		return "<<include>>";
	}

	/**
	 * ステレオタイプの文字列表現を返す。<br>
	 * 
	 * @return ステレオタイプの文字列表記
	 */
	public String getStereotype() {
		return "include";
	}

	/**
	 * 引数で指された Observable の変更に応じて Presentation を更新する。<br>
	 * 
	 * @param observable
	 *            Observable
	 * @param arg
	 *            引数
	 */
	public void update(Observable observable, Object arg) {
		if (isValid()) {
			// Runs only while valid. It passes null rather than arg both to the superclass and to
			// observers.
			super.update(observable, null);
			notifyObservers(null);
		}
	}
	
	/**
	 * @see BinaryRelationPresentation#storeState
	 */
	public void storeState( Hashtable context ) {
		super.storeState( context );
	}
	
	/**
	 * @see BinaryRelationPresentation#restoreState
	 */
	public void restoreState( Hashtable context ) {
		// java.util.Observable notifies only when marked changed, so this must precede restoring.
		setChanged();
		super.restoreState( context );
	}
	
	/**
	 * オブジェクトをクローンする。<br>
	 * @see java.lang.Object#clone()
	 */
	public Object clone() {
		return super.clone();
	}

	/**
	 * オブジェクトの文字列表現を返す。<br>
	 * 
	 * @return オブジェクトの文字列表現
	 */
	public String toString() {
		StringBuilder retStr = new StringBuilder();
		retStr.append("[Include,");
		retStr.append(super.toString());
		retStr.append("]");
		return retStr.toString();
	}
}
