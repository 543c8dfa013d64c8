package JP.co.obnevio.caddies.jomt.jview;

/**
 * ダイアグラムエディタマーカーインターフェースです。
 * 具象クラスは、このインターフェースでマーキングします。
 *
 *
 */
public interface DiagramMarker extends unnamed.StateListener {

}
