/*
 * Splits a UML operation string such as "+ <<create>> foo(a : int, b) : String {query}" into
 * visibility, constraints, return type, parameters, stereotypes and name. parse removes each part
 * from the text in a fixed order, and the name is whatever text is left at the end. Results stay
 * in fields for the getters to read. For the example the results are "+", ["query"], "String",
 * a:int and b with an empty type, ["create"], and "foo".
 */
package JP.co.obnevio.caddies.uml.util;

import java.util.ArrayList;
import java.util.List;

/**
 * メソッド文字列に対し解析処理を行うヘルパクラスです。<BR>
 * 解析結果を保持します。
 *
 */
public class MethodParseHelper {

    /**
     * パラメータ情報。
     */
    private MethodParam[] params = new MethodParam[0];

    /**
     * ステレオタイプ集合。
     */
    private List stereotypes = new ArrayList();

    /**
     * 可視性。
     */
    private String visibility;

    /**
     * 戻り値。<BR>
     */
    private String returnParam = "";

    /**
     * 名前。
     */
    private String name;

    /**
     * 制約。
     */
    private List constraints = new ArrayList();

    /**
     * 文字列を解析します。
     * 
     * @param modelText 文字列
     */
    public void parse(String modelText) {
        // Null or empty input changes nothing, so results from an earlier parse remain.
        if (modelText == null || modelText.equals("")) {
            return;
        }
        // パラメータ初期化
        this.stereotypes.clear();
        // Only the stereotype list is reset before parsing. Whitespace-only text becomes the name
        // as it is, untrimmed.
        if (modelText.trim().equals("")) {
            this.name = modelText;
            return;
        }

        // The order matters. Constraints are cut before the return type so a colon inside braces
        // is not taken as the return. The return type is cut before the parameters so the colon
        // after ")" is not read as a parameter type. Stereotypes are taken last, once they are at
        // the front of the remaining text.
        modelText = parseVisibility(modelText);
        modelText = parseConstraints(modelText);
        modelText = parseReturn(modelText);
        modelText = parseParam(modelText);
        modelText = parseStereotypes(modelText);
        this.name = modelText.trim();
    }

    /**
     * 制約の文字列を解析します。<BR>
     * 
     * @param text 制約の文字列を含むテキスト
     * @return 制約の文字列を除いたテキスト
     */
    private String parseConstraints(String text) {
        // Everything from the first "{" onward counts as constraint text and is removed, even if
        // it is not well formed.
        int index = text.indexOf("{");
        if (index != -1) {
            parseConstraint(text.substring(index));
            text = text.substring(0, index);
        }
        return text;
    }

    /**
     * 制約の文字列を解析します。<BR>
     * 
     * @param constraintText 制約の文字列
     */
    private void parseConstraint(String constraintText) {
        // 不正な入力
        if (constraintText.charAt(constraintText.length() - 1) != '}') {
            // Constraint text that does not end in '}' adds no constraints, though the caller has
            // still cut it from the name.
            return;
        }
        // The loop continues only while the remaining text starts with "{". "{a}{b}" gives a and
        // b, but "{a} {b}" gives only a, because after a the text starts with a space.
        for (int index = constraintText.indexOf("{"); index == 0; index =
            constraintText.indexOf("{")) {
            int endIndex = constraintText.indexOf("}");
            // 該当なし
            if (endIndex == -1) {
                break;
            }
            String constraint = constraintText.substring(index + 1, endIndex);
            constraints.add(constraint);
            constraintText = constraintText.substring(endIndex + 1);
        }
    }

    /**
     * 戻り値の文字列を解析します。<BR>
     * 
     * @param text 戻り値の文字列を含むテキスト
     * @return 戻り値の文字列を除いたテキスト
     */
    private String parseReturn(String text) {
        int paramLastIndex = text.lastIndexOf(")");
        int returnIndex = text.lastIndexOf(':');
        if (returnIndex != -1) {
            // Only a colon after the last ")" marks a return type. With no ")" at all, "x : int"
            // still gives the return type "int".
            if (paramLastIndex < returnIndex) {
                returnParam = text.substring(returnIndex + 1).trim();
                text = text.substring(0, returnIndex).trim();
            }
        }
        return text;
    }

    /**
     * パラメータ文字列を解析します。<BR>
     * 
     * @param text パラメータ文字列を含むテキスト
     * @return パラメータ文字列を除いたテキスト
     */
    private String parseParam(String text) {
        int firstIndex = text.indexOf("(");
        String param = "";
        if (firstIndex != -1) {
            int paramLastIndex = text.lastIndexOf(')');
            if (paramLastIndex != -1 && paramLastIndex > firstIndex) {
                // When "(" has no ")" after it, everything after "(" is treated as the parameter
                // list.
                param = text.substring(firstIndex + 1, paramLastIndex);
            } else {
                param = text.substring(firstIndex + 1);
            }
        }
        // Empty parameter text splits into one empty piece, whose empty name is skipped, giving no
        // parameters. A piece such as " b" with no colon gets an empty type.
        String[] paramList = param.split(",");
        List paramList2 = new ArrayList();
        for (int i=0 ; i<paramList.length ; i++) {
            String p = paramList[i];
            String name = getParamName(p);
            if (name != null && !name.equals("")) {
                MethodParam m = new MethodParam(this);
                m.name = name;
                m.type = getParamType(p);
                paramList2.add(m);
            }
        }
        params = (MethodParam[])paramList2.toArray(new MethodParam[0]);

        String ret = "";
        if (firstIndex != -1) {
            // The text before "(" is returned untrimmed. parse trims the final name.
            ret = text.substring(0, firstIndex);
        } else {
            ret = text.trim();
        }
        return ret;
    }

    /**
     * パラメータ文字列から名前を取得します。<BR>
     * 
     * @param paramString パラメータ文字列
     * @return 名前
     */
    private String getParamName(String paramString) {
        String name = "";
        // The last colon splits name from type, so "x : a:b" gives the name "x : a" and the type
        // "b".
        int index = paramString.lastIndexOf(":");
        if (index != -1) {
            name = paramString.substring(0, index).trim();
        } else {
            name = paramString.trim();
        }
        return name;
    }

    /**
     * パラメータ文字列から型を取得します。<BR>
     * 
     * @param paramString パラメータ文字列
     * @return 型
     */
    private String getParamType(String paramString) {
        String type = "";
        int index = paramString.lastIndexOf(":");
        if (index != -1) {
            type = paramString.substring(index + 1).trim();
        }
        return type;
    }

    /**
     * ステレオタイプの文字列を解析します。<BR>
     * 
     * @param text ステレオタイプの文字列を含むテキスト
     * @return ステレオタイプの文字列を除いたテキスト
     */
    private String parseStereotypes(String text) {
        int firstIndex = text.indexOf("<<");
        if (firstIndex != -1) {
            // A stereotype is taken only when "<<" is at the very start. The method then recurses
            // on the trimmed rest, so "<<a>> <<b>> foo" gives a and b and leaves "foo".
            if (firstIndex == 0) {
                int lastIndex = text.indexOf(">>");
                if (lastIndex != -1) {
                    String stereotype = text.substring(firstIndex + 2, lastIndex);
                    stereotypes.add(stereotype);
                    text = text.substring(lastIndex + 2).trim();
                    if (!text.equals("")) {
                        text = parseStereotypes(text);
                    }
                }
            }
        }
        return text;
    }

    /**
     * 可視性の文字列を解析します。<BR>
     * 
     * @param text 可視性の文字列を含むテキスト
     * 
     * @return 可視性の文字列を除いたテキスト
     */
    private String parseVisibility(String text) {

        // The text here is never empty, because parse has already returned for empty or blank
        // input.
        visibility = text.substring(0, 1);
        if (isValidVisibilityChar(visibility)) {
            text = text.substring(1).trim();
        } else {
            // With no visibility mark, "+" is reported and the first character stays part of the
            // text.
            visibility = "+";
        }

        return text.trim();
    }

    /**
     * 指定した文字列が可視性を表す文字に一致するかをチェックします。<BR>
     * 
     * @param s 文字列
     * @return 可視性を表す文字ならtrue
     */
    private boolean isValidVisibilityChar(String s) {
        return (s.equals("+")) || (s.equals("#")) || (s.equals("-")) || (s.equals("~"));
    }

    /**
     * 可視性を取得します。
     * 
     * @return 可視性
     */
    public String getVisibility() {
        return visibility;
    }

    /**
     * 名前を取得します。
     * 
     * @return 名前
     */
    public String getName() {
        return name;
    }

    /**
     * このメソッドのパラメータを戻します。
     * 
     * @return メソッドのパラメータ
     */
    public MethodParam[] getParams() {
        return params;
    }

    /**
     * このメソッドの戻り値を戻します。
     * 
     * @return メソッドの戻り値
     */
    public String getReturnType() {
        return returnParam;
    }

    /**
     * このメソッドのステレオタイプの配列を戻します。
     * 
     * @return ステレオタイプ
     */
    public String[] getStereotypes() {
        // Each call returns a new array, so changing it does not affect the helper.
        return (String[])stereotypes.toArray(new String[0]);
    }

    /**
     * このメソッドの制約の配列を戻します。
     * 
     * @return 制約
     */
    public String[] getConstraints() {
        return (String[])constraints.toArray(new String[0]);
    }

    /**
     * パラメータ情報保持するクラスです。
     */
    public static class MethodParam {

        /**
         * 名前
         */
        public String name;

        /**
         * 型
         */
        public String type;
    /**
     * Holds the helper that created this parameter. parseParam passes itself in.
     */
    final MethodParseHelper owner;    public MethodParam(MethodParseHelper helper){
       super();
       owner=helper;
    }}
}
