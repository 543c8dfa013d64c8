/*
 * Label presentation for a qualifier box. It accepts a model only when that model is an
 * association end and the superclass check also accepts it. It reports its current size as its
 * default size and supports no style keys. State restoring marks the box changed before the
 * superclass restores it. After deserialization, the box is attached again to its association
 * presentation as composite parent when one was stored.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Hashtable;

/**
 * <HTML>
 * <P>修飾子ボックスのプレゼンテーション。
 * </P>
 * <B>修飾子ボックスのルール</B>
 * <UL>
 * <LI>ラベルプレゼンテーションとして振る舞う。つまり、テキストが編集される。
 * 上流要素への参照はあるが、その数は変更されない。
 * <UL>
 *
 */
public class QualifierBoxPresentation
	extends LabelPresentation
	implements IQualifierBoxPresentation{
	static final long serialVersionUID = -1838022182851069782L;

	/**
	 * この修飾子ボックスを持つ関連線のプレゼンテーション。<BR>
	 * デシリアライズ時に複合親として再設定される。
	 */
	IAssociationPresentation associationPresentation;

	public double getDefaultHeight(){
		return getHeight();
	}

	public double getDefaultWidth(){
		return getWidth();
	}

	/**
	 * モデルがUAssociationEndの場合のみ有効とする。
	 * @return 有効なモデルの場合true
	 */
	public boolean isValidModel(UModelElement umlModel){
		if(   (umlModel instanceof UAssociationEnd)
			&&(super.isValidModel(umlModel)))
		{
			return true;
		}

		return false;
	}

	public void restoreState(Hashtable stateHt) {
	    // The object is marked changed first, so the change is recorded whatever the superclass
	    // restores.
	    setChanged();
		super.restoreState(stateHt);
	}


	public void storeState(Hashtable stateHt) {
		super.storeState(stateHt);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// A box saved without an association presentation keeps no composite parent after it is
		// read back.
		if (associationPresentation != null) {
			setCompositeParent(associationPresentation);
		}
	}

    public void validate(JomtEntityStore context) {
        super.validate(context);
    }

    public boolean isSupportedStyleKey(String key) {
    	return false;
    }

}
