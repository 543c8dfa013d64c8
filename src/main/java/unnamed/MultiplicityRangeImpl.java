/*
 * Adapts a UMultiplicityRange to IMultiplicityRange with getters that read straight through and
 * setters that validate. Integer setters build a "lower..upper" text from the new bound and the
 * current other bound, require both static checks on UMultiplicityRange to pass, apply the range,
 * then read the bound back and throw parameterError if it did not take. String setters skip the
 * static checks and rely only on that read-back. Every setter first calls checkEditable.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicityRange;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IMultiplicityRange;

/**
 * @see IMultiplicityRange
 */
public class MultiplicityRangeImpl implements IMultiplicityRange{

    UMultiplicityRange range = null;

    public MultiplicityRangeImpl(UMultiplicityRange range){
        this.range = range;
    }
    public int getLower(){
        return range.getLower();
    }

    public int getUpper(){
        return range.getUpper();
    }

    public String getLowerString(){
        return range.getLowerValue();
    }

    public String getUpperString(){
        return range.getUpperValue();
    }

    /**
     * Example: with upper 5, setLower(2) checks "2..5". The read-back runs after setRange has
     * already been called, so a failing read-back throws after the range was handed the new
     * values.
     */
    public void setLower(int lower) throws InvalidEditingException{
        checkEditable();
        String multiplicity = lower + ".." + range.getUpper();
        if(!UMultiplicityRange.isLegalIntMultiplicity(multiplicity)){
            throw new InvalidEditingException("parameterError","Parameter should be set correctly.");
        }
        if(!UMultiplicityRange.checkMultiplicityRange(multiplicity)){
            throw new InvalidEditingException("parameterError","Parameter should be set correctly.");
        }
        range.setRange(lower , range.getUpper());
        if(range.getLower() != lower){
            throw new InvalidEditingException("parameterError","Parameter should be set correctly.");
        }
    }

    /**
     * Mirror of setLower: the current lower bound is combined with the new upper, as in "2..7" for
     * setUpper(7) when lower is 2, before the same two checks and read-back.
     */
    public void setUpper(int upper) throws InvalidEditingException{
        checkEditable();
        String multiplicity = range.getLower() + ".." + upper;
        if(!UMultiplicityRange.isLegalIntMultiplicity(multiplicity)){
            throw new InvalidEditingException("parameterError","Parameter should be set correctly.");
        }
        if(!UMultiplicityRange.checkMultiplicityRange(multiplicity)){
            throw new InvalidEditingException("parameterError","Parameter should be set correctly.");
        }
        range.setRange(range.getLower(),upper );
        if(range.getUpper() != upper){
            throw new InvalidEditingException("parameterError","Parameter should be set correctly.");
        }
    }

    /**
     * Null is rejected before any change. Otherwise the text goes to setRange with the current
     * upper text, and the stored lower text must then equal it exactly by String.equals.
     */
    public void setLowerString(String lower) throws InvalidEditingException{
        checkEditable();
        if(lower == null){
            throw new InvalidEditingException("parameterError","Parameter should be set correctly.");
        }
        range.setRange(lower, range.getUpperValue());
        if(!lower.equals(range.getLowerValue())){
            throw new InvalidEditingException("parameterError","Parameter should be set correctly.");
        }

    }

    /**
     * Null is rejected before any change. Otherwise the current lower text and the new upper text
     * go to setRange, and the stored upper text must then equal the argument exactly.
     */
    public void setUpperString(String upper) throws InvalidEditingException{
        checkEditable();
        if(upper == null){
            throw new InvalidEditingException("parameterError","Parameter should be set correctly.");
        }
        range.setRange(range.getLowerValue(), upper);
        if(!upper.equals(range.getUpperValue())){
            throw new InvalidEditingException("parameterError","Parameter should be set correctly.");
        }
    }
    /**
     * Throws illegalVersionError whenever the MessageBundles target name is "J", so every setter
     * in this class fails before touching the range.
     */
    public void checkEditable() throws InvalidEditingException {
        if(JP.co.obnevio.caddies.jomt.jsystem.MessageBundles.getTargetName().equals("J")){
            throw new InvalidEditingException("illegalVersionError","Editing API is not available in Astah community.");
        }
    }
}
