/*
 * Base mode class: dispose first runs the release hook, which does nothing here, then the parent's
 * dispose.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import unnamed.ColorablePresentation;

/**
 * JUDE のモードの基本クラス。
 *
 * @see unnamed.ColorablePresentation
 */
public class JomtMode extends ColorablePresentation {

    /**
     * モードを外すときの後始末。サブクラスは登録したリスナなどをここで外す。dispose から呼ばれる。
     */
    public void release() {
    }

    @Override
    public void dispose() {
        release();
        super.dispose();
    }
}
