/*
 * Pin figure for an output pin, adding nothing to PinPresentation except its type and serial
 * version.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * OutputPinPresentation
 *
 * OutputPinを表すクラスです。
 */
public class OutputPinPresentation extends PinPresentation implements IOutputPinPresentation {

    private static final long serialVersionUID = 8861756565438850133L;

  
    /**
     * デフォルトコンストラクタ。
     */
    public OutputPinPresentation() {
    }


}
