package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * インプットピンのPresentationのインターフェースです。
 *
 *
 */
public interface IInputPinPresentation
    extends IPinPresentation {}
