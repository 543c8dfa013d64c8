package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ModelKeyTable;

/**
 * 参照プロジェクトから取り込んだ読み取り専用の要素の変更を検査するバリデータ。
 * 読み取り専用の要素に許すのは、ModelKeyTable がクラスごとに挙げるキーの変更だけである。
 */
public class ReferenceModelValidator extends ModelKeyTable {
}
