/*
 * Turns a search string into a wildcard pattern: a "*" is inserted before each character changed
 * by toLowerCase that directly follows another such character, and a "*" is always appended. A
 * null input gives "*" alone, and a one-character input gets only the trailing "*".
 */
package JP.co.obnevio.caddies.jomt.jview;

public class WildcardPatternBuilder {

    /**
     * パラメタに対応する返却値を返します。
     *
     * @return ワイルドカードを挿入した文字列。
     */
    public String toWildcardPattern(String pProperty){
        if(pProperty == null){
            return "*";
        }

        String result = "";
        int length = pProperty.length();
        // True when the previous character was changed by toLowerCase. Its starting value cannot
        // matter because the first character is excluded by the i != 0 check.
        boolean isPrevCaseSame = true;
        if(length>1){
            //2文字以上はwildcard挿入
            //検索文字列の先頭文字は擬似的に同じ文字種として判断する
            for(int i = 0 ; i < length-1 ; i++){
                String aChar = pProperty.substring(i,i+1);
                String aChar2 = aChar.toLowerCase();

                if(i!=0){
                    if(isPrevCaseSame){
                        if(!aChar.equals(aChar2)){
                            //2文字目以降はイレギュラー
                            result += "*";
                        }
                    }
                }

                if(!"*".equals(aChar) && !"?".equals(aChar)){
                    result+=aChar;
                } else {
                    result+=aChar;
                }
                if(aChar.equals(aChar2)){
                    isPrevCaseSame = false;
                } else {
                    isPrevCaseSame = true;
                }
            }
            //最後の１文字を挿入
            String aChar = pProperty.substring(length-1,length);

            String aChar2 = aChar.toLowerCase();
            // Worked examples: "ABc" gives "A*Bc*", because B follows uppercase A while c is
            // lowercase. "aB" gives "aB*", because B follows a lowercase letter.
            if(isPrevCaseSame){
                //２文字目以降はイレギュラー
                if(!aChar.equals(aChar2)){
                    //2文字目以降はイレギュラー
                    result += "*";
                }
            }
            result+=aChar;
            result+="*";
        }else{
            //1文字はそのまま
            result+=pProperty;
            result+="*";

        }
        return result;
    }
}
