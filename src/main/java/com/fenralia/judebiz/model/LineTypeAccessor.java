/*
 * Reads and writes the line.type style entry of a StyleMapHolder through PresentationShapeChecks,
 * so callers share one key for the line kind.
 */
package com.fenralia.judebiz.model;

import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder;

/**
 * 線種のスタイル情報を取得・設定するクラス.
 * 
 */
public class LineTypeAccessor {
    
    public static String getLineType(StyleMapHolder target){
        return PresentationShapeChecks.getStyleString(target, "line.type");
    }
    
    public static void setLineType(StyleMapHolder target, String type){
        PresentationShapeChecks.putStyle(target, "line.type", type);
    }

    
}
