package JP.co.obnevio.caddies.jomt.jview;

import unnamed.Stateless;

/**
 * ビューのキャスト用マーカーインターフェースです。
 */
public interface ViewPanelMarker extends Stateless {
}
