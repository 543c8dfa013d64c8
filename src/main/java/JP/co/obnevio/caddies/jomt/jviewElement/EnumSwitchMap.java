/*
 * Lookup tables from CadShowState and CadFlag ordinals to case numbers, filled once when the class
 * loads: the four show states map to 1 through 4 and the two flags to 1 and 2. Each store has its
 * own try block, so a constant absent from the enum at run time raises a swallowed
 * NoSuchFieldError and leaves only that slot at 0.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import unnamed.CadFlag;
import unnamed.CadShowState;

/**
 * 列挙型の switch 用の序数対応表です。
 */
class EnumSwitchMap
{
    static final int[] $SwitchMap$unnamed$CadFlag;
    static final int[] $SwitchMap$unnamed$CadShowState = new int[CadShowState.values().length];

    static {
        try {
            $SwitchMap$unnamed$CadShowState[CadShowState.CAS_SHOW.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$CadShowState[CadShowState.CAS_HIDE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$CadShowState[CadShowState.CAS_END.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$CadShowState[CadShowState.CAS_NONE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$unnamed$CadFlag = new int[CadFlag.values().length];
        try {
            $SwitchMap$unnamed$CadFlag[CadFlag.CAD_KEY_LEFT_RIGHT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$CadFlag[CadFlag.CAD_EDITABLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
