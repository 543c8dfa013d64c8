package com.fenralia.jude.api.inf.system;

import java.util.Properties;

/**
 * システムプロパティを取得するためのアクセサです。
 */
public interface SystemPropertyAccessor {
    /**
     * システムプロパティを取得します。
     * astah*の設定やライセンスで設定された環境を判定することができます。
     *
     * @return システムプロパティ
     */
    Properties getSystemProperties();
}
