package JP.co.obnevio.caddies.uml.util;

/**
 * パラメータ情報保持するクラスです。
 */
public class MethodParseHelper$MethodParam {

    /**
     * 名前
     */
    public String name;

    /**
     * 型
     */
    public String type;
/**
 * Helper that created this parameter; parseParam fills name and type.
 */
final MethodParseHelper owner;    public MethodParseHelper$MethodParam(MethodParseHelper helper){
   super();
   owner=helper;
}}
