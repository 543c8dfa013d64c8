/*
 * Builds a license XML string from two parts: the product kind and version that LicenseFileChecker
 * reports, and a release date looked up from a one-letter product code. If any of the three is
 * empty, the result is an empty string rather than partial XML.
 */
package JP.co.obnevio.caddies.jomt.jsystem;

/**
 * ライセンスファイルの作成を担うクラスです。
 *
 */
public class LicenseXmlBuilder {

    /**
     * ライセンスファイルを作成します。
     *
     * @param code プロダクトコード
     * @return  作成したライセンスファイル文字列
     */
    public static String buildLicenseXml(String code) {
        String kind = LicenseFileChecker.getProductKind();
        if(kind.isEmpty()){
            return "";
        }
        String version = LicenseFileChecker.getProductVersion();
        if(version.isEmpty()){
            return "";
        }
        // The date is checked after kind and version; a code outside the eight handled letters,
        // for example "Z", gives an empty date and so an empty result.
        String date = getReleaseDate(code);
        if(date.isEmpty()){
            return "";
        }

        // The three values are inserted as they are, and the signature element is left empty.
        String licenseXml =
                "<?xml version = \"1.0\" encoding = \"UTF-8\" standalone = \"yes\"?>\n" +
                "<LICENSES>\n" +
                "<LICENSE>\n" +
                "<INFO>\n" +
                "<PRODUCT_KIND>" + kind + "</PRODUCT_KIND>\n" +
                "<PRODUCT_VERSION>" + version + "</PRODUCT_VERSION>\n" +
                "<RELEASE>" + date + "</RELEASE>\n" +
                "</INFO>\n" +
                "<PRODUCT_SIGNATURE></PRODUCT_SIGNATURE>\n" +
                "</LICENSE>\n" +
                "</LICENSES>";

        return licenseXml;
    }

    /**
     * プロダクトコードを元にリリース日付を取得します。
     *
     * @param code プロダクトコード
     * @return リリース日付
     */
    public static String getReleaseDate(String code){
        // Matching is exact and case-sensitive, so "y" falls through to the empty result, and a
        // null code throws NullPointerException from equals. Codes U and P map to the same value.
        if(code.equals("Y")){
            return "2019/03/13";
        }
        else if(code.equals("T")){
            return "2009/10/19";
        }
        else if(code.equals("B")){
            return "2006/06/20";
        }
        else if(code.equals("U")){
            return "2014/10/09";
        }
        else if(code.equals("P")){
            return "2014/10/09";
        }
        else if(code.equals("N")){
            return "2006/03/14";
        }
        else if(code.equals("E")){
            return "2006/02/22";
        }
        else if(code.equals("S")){
            return "2005/11/30";
        }
        else{
            return "";
        }
    }
}
