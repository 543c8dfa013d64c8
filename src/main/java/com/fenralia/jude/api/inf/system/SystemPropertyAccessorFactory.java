package com.fenralia.jude.api.inf.system;

import com.fenralia.jude.api.inf.AstahAPI;

/**
 * {@link SystemPropertyAccessor}の取得を行うファクトリーです。
 */
public class SystemPropertyAccessorFactory {

    /**
     * {@link SystemPropertyAccessor}実装を取得します。<br>
     * @return {@link SystemPropertyAccessor}実装へのアクセス
     * @throws ClassNotFoundException {@link SystemPropertyAccessor}実装がロードされていない場合に例外がスローされます。
     * @see com.fenralia.jude.api.inf.AstahAPI
     */
    public static SystemPropertyAccessor getSystemPropertyAccessor() throws ClassNotFoundException {
        // Uses the loader that loaded the SystemPropertyAccessor interface. Code running under
        // another loader should pass its own loader to the overload.
        return getSystemPropertyAccessor(SystemPropertyAccessor.class.getClassLoader());
    }
    
    /**
     * 指定したクラスローダを使用して{@link SystemPropertyAccessor}実装へのアクセスを提供します。<br/>
     * @param classLoader {@link SystemPropertyAccessor}実装のあるクラスローダ
     * @return {@link SystemPropertyAccessor}実装へのアクセス
     * @throws ClassNotFoundException {@link SystemPropertyAccessor}実装がロードされていない場合に例外がスローされます。
     */
    public static SystemPropertyAccessor getSystemPropertyAccessor(ClassLoader classLoader) throws ClassNotFoundException {
        // Resolves the accessor through AstahAPI with the given loader. If the implementation
        // cannot be found there, ClassNotFoundException is thrown.
        return AstahAPI.getAstahAPI(classLoader).getSystemPropertyAccessor();
    }
}
