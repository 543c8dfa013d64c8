/*
 * A package-style presentation for a model element that accepts only model or subsystem
 * presentations as its parent and reports a fixed minimum size of 35 wide by 40 high.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * モデルプレゼンテーションクラス。
 */
public class ModelPresentation extends PackagePresentation
    implements IModelPresentation {

    static final long serialVersionUID =  7638890533942641587L;

    /** この親プレゼンテーションの子になることができるかどうかを返します。
     * @param parent 親になろうとするプレゼンテーション
     * @return 親の子になることができる場合true、できない場合false
     */
    @Override
    public boolean isLegalParent(IJomtPresentation parent) {

        // 親はモデルまたはサブシステムのみ有効。
        if ((parent instanceof IModelPresentation) ||
            (parent instanceof ISubsystemPresentation)) {
            return true;
        }
        return false;
    }

	/** 最小横幅
	 */
	@Override
	public double getMinWidth(){
		return 35;
	}

	/** 最小縦幅
	 */
	@Override
	public double getMinHeight(){
		return 40;
	}
}
