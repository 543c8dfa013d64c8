package com.fenralia.jude.api.inf.project;

import com.fenralia.jude.api.inf.AstahAPI;

/**
 * Static entry point for the ProjectAccessor implementation. Both methods resolve it through
 * AstahAPI.
 */
public class ProjectAccessorFactory {

    /**
     * ProjectAccessor 実装へのアクセスを提供します。<br/>
     * プロジェクトファイルの取り扱いに関する操作が含まれています。
     * @return ProjectAccessor 実装へのアクセス
     * @throws ClassNotFoundException ProjectAccessor 実装がロードされていない場合に例外がスローされます。
     * 
     * @see com.fenralia.jude.api.inf.AstahAPI
     */
    public static ProjectAccessor getProjectAccessor() throws ClassNotFoundException {
        // Uses the loader that loaded the ProjectAccessor interface. A plugin whose implementation
        // lives in another loader must call the overload instead.
        return getProjectAccessor(ProjectAccessor.class.getClassLoader());
    }
    
    /**
     * 指定したクラスローダを使用して ProjectAccessor 実装へのアクセスを提供します。<br/>
     * プロジェクトファイルの取り扱いに関する操作が含まれています。
     * @param classLoader ProjectAccessor 実装のあるクラスローダ
     * @return ProjectAccessor 実装へのアクセス
     * @throws ClassNotFoundException ProjectAccessor 実装がロードされていない場合に例外がスローされます。
     */
    public static ProjectAccessor getProjectAccessor(ClassLoader classLoader)
            throws ClassNotFoundException {
        // Failing to find the implementation in the given loader surfaces as
        // ClassNotFoundException.
        return AstahAPI.getAstahAPI(classLoader).getProjectAccessor();
    }

}
