package JP.co.obnevio.caddies.jomt.license;

import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;

import java.io.File;

/**
 * ライセンスファイルのフルパスを定義しているクラス
 */
public interface LicensePaths {

    /**
     * インストールされたastah_professionalライセンスファイルのフルパス
     */
    public static final String INSTALLED_PROFESSIONAL_LICENSE_PATH =
        JomtUtilities2.getInstalledPath() + "astah_professional_license.xml";

    /**
     * インストールされたJUDE_Professionalライセンスファイルのフルパス
     */
    public static final String INSTALLED_JUDE_PROFESSIONAL_LICENSE_PATH =
        JomtUtilities2.getInstalledPath() + "JUDE_License_User_Professional.xml";
    
    /**
     * ユーザディレクトリ(.astah)にあるastah_professionalライセンスファイルのフルパス
     */
    public static final String USER_PROFESSIONAL_LICENSE_PATH =
        MessageBundles.getUserConfigPath() + File.separator + "astah_professional_license.xml";

    /**
     * ユーザディレクトリ(.astah)にあるJUDE_Professionalライセンスファイルのフルパス 
     */
    public static final String USER_JUDE_PROFESSIONAL_LICENSE_PATH =
        MessageBundles.getUserConfigPath() + File.separator + "JUDE_License_User_Professional.xml";

    /**
     * インストールされたastah_umlライセンスファイルのフルパス
     */
    public static final String INSTALLED_UML_LICENSE_PATH =
        JomtUtilities2.getInstalledPath() + "astah_uml_license.xml";

    /**
     * ユーザディレクトリにあるastah_umlライセンスファイルのフルパス
     */
    public static final String USER_UML_LICENSE_PATH =
        MessageBundles.getUserConfigPath() + File.separator + "astah_uml_license.xml";

    /**
     * インストールされたastah_SysMLライセンスファイルのフルパス
     */
    public static final String INSTALLED_SYSML_LICENSE_PATH =
        JomtUtilities2.getInstalledPath() + "astah_sysml_license.xml";

    /**
     * ユーザディレクトリにある astah_SysMLライセンスファイルのフルパス
     */
    public static final String USER_SYSML_LICENSE_PATH =
        MessageBundles.getUserConfigPath() + File.separator + "astah_sysml_license.xml";
}
