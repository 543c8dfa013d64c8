package JP.co.obnevio.caddies.jomt.jview;

/**
 * マーカーインターフェースです。
 * このインターフェースでのメソッドはありません。
 *
 */
public interface ViewMarker extends unnamed.Stateless {
}
