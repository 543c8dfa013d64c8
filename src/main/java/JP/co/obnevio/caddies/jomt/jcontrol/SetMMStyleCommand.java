package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder;

import java.util.Collections;

/**
 * マインドマップの要素の形（"shape"）を設定する。受け付ける形は要素の種類ごとにサブクラスが決め、
 * 要素自身も setStyles で確かめる。
 */
public abstract class SetMMStyleCommand extends SetStyleValueCommand {

    @Override
    protected String getStyleKey() {
        return "shape";
    }

    @Override
    protected void apply(StyleMapHolder holder, String value) throws Exception {
        // Skips the base class's isSupportedStyleKey test, so every target reaches setStyles.
        change(holder);
        holder.setStyles(Collections.singletonMap(getStyleKey(), value));
    }
}
