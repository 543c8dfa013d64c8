package JP.co.obnevio.caddies.jomt.jcontrol.xmi.rose.reader;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.reader.NestedIdrefConverter;

/**
 * Rose、Enterprise Architect 及び判別できない形式の XMI の IDREF を
 * <code>xmi.idref</code> 型に変換するクラス。
 * これらの形式は参照を入れ子タグで書くので、入れ子タグ型の変換をそのまま使う。
 */
public class RoseIdrefConverter extends NestedIdrefConverter {
}
