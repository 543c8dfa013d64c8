package JP.co.obnevio.caddies.jomt.jview;

import java.util.Vector;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;

/**
 * WildcardMatcher provides wildcard semantics and matching for strings.
 * 
 * <P>
 * Possible metacharacter escaping: <BR>
 * <UL>
 * <LI><B>*</B> matches any zero or more characters.
 * <LI><B>?</B> matches any one character.
 * </UL><P>
 *
 * <b>Thread Safety:</b> Instances are thread-safe (immutable after initialization). <P>
 *
 * <b>Usage:</b> <C>matches()</C> and <C>matchesRegion()</C> are normally
 * the only methods needed.
 *
 */
public class WildcardMatcher {
    protected String  pattern;
    protected int     patternLength;
    protected boolean literal;
    protected boolean ignoreCase;
    protected boolean leadingWildcard;
    protected boolean trailingWildcard;
    /**
     * The pattern split at '*', with escapes resolved and each '?' stored as char 0. For example,
     * "a*b?c*" gives ["a", "b\0c"], leadingWildcard false, trailingWildcard true and segmentLength
     * 4.
     */
    protected String[] segments;

    // for performance - length of segments excluding wildcard segments
    protected int     segmentLength = 0; 

    /**
     * Wildcard matcher.
     *
     * @param  pattern    the wildcard pattern
     * @param  ignoreCase true to match ignoring case
     * @param  literal    a literal pattern for special semantics: no metacharacter processing/escaping.
     * @exception IllegalArgumentException if the pattern argument is null
     */
    public WildcardMatcher(String pattern, boolean ignoreCase, boolean literal) {
        if (pattern == null) throw new IllegalArgumentException();
        this.ignoreCase = ignoreCase;
        this.literal    = literal;
        this.pattern = pattern;
        patternLength = pattern.length();
        // A literal pattern becomes one segment. '*', '?' and '\\' are then ordinary characters.
        if (literal) initLiteral();
        else parsePattern();
    }

    /**
     * Check if the target string matches the wildcard pattern.
     *
     * @param   target  the target string to check
     * @return  true if the target matches the wildcard pattern, false if the target is null.
     */
    public boolean matches(String target) {
        if (target == null) return false;
        return matchesRegion(target, 0, target.length());
    }

    /**
     * Check if the target string region matches the wildcard pattern.
     * <BR>The target region is <C>target[start..end-1]</C>
     * <P>
     *
     * @param   target  the target string to check
     * @param   start   the region start index (inclusive)
     * @param   end     the region end index (exclusive)
     * @return  true if the target region matches the wildcard pattern
     * @exception IllegalArgumentException if the target argument is null
     */
    public boolean matchesRegion(String target, int start, int end) {

        if (null == target) throw new IllegalArgumentException();

        // An inverted region is a plain no-match, not an error.
        if (start > end) return false;

        // A literal match needs the region length to equal the pattern length exactly.
        if (literal) return (end-start == patternLength) && pattern.regionMatches(ignoreCase, 0, target, start, patternLength);

        int nsegments = segments.length;
        // check special cases
        if ((nsegments == 0) && (leadingWildcard || trailingWildcard)) return true; // segments must be all wildcards: "*" or "*?*" etc.
        if (start == end) return (patternLength == 0); // null target:  match for "*?*" or "*" 
        if (patternLength == 0) return (start == end); // null pattern: match for null target only

        int targetLength = target.length();

        // protect against array index overflows
        if (start < 0) start = 0;
        // Clamping happens only after the special cases above, which therefore see the indices as
        // passed.
        if (end > targetLength) end = targetLength;

        int index = start;

        // early reject - insufficient string length for the number of segments
        if (end - start - segmentLength < 0) return false;

        // s counts matched segments. The trailing check and the final result both depend on it.
        int s = 0;
        String segment = segments[s];
        int segLength = segment.length();
        // if there is no leading wildcard, then the first segment to check is at the beginning of the target
        if (!leadingWildcard) {
            // early reject - if non-match at the beginning with no leading wildcard, then no match
            if (!regionMatchesSegment(target, start, segment, 0, segLength)) return false;
            // successful match at beginning - advance index and next segment
            s++;
            index += segLength;
        }

        // check for special case of a single segment that must match exactly
        if (segments.length == 1 && !leadingWildcard && !trailingWildcard) {
            // found single non-wildcard segment: if the whole string matches then return true, otherwise false
            return index == end;
        }

        // for each segment, get next occurrence from current position in target, failing if no such occurrence
        for ( ; s < nsegments; s++) {
            segment = segments[s];
            segLength = segment.length();
            // if segment has a '?' in it, then need to use slower algorithm to search for region match
            int occurrence;
            if (segment.indexOf((char)0) < 0) {
                occurrence = indexOfSegmentFrom(target, index, end, segment);
                if (occurrence < 0) return false;
            }
            else {
                occurrence = indexOfSegment(target, index, end, segment);
                if (occurrence < 0) return false;
            }
            // repeat after successful match - advance index and next segment
            index = occurrence+segLength;
        }
        // check remaining target if there is no trailing wildcard and we didn't end exactly at end of target
        if (!trailingWildcard && (index != end)) {
            // check for trailing match - treat the whole remainder as a single segment
            segment = segments[s-1];
            // The forward search takes the earliest occurrence of each segment, so without a
            // trailing '*' the last segment is checked again against the very end. For example,
            // "*ab" on "abxab" first matches at 0, and the check at index 3 decides.
            segLength = segment.length();
            return regionMatchesSegment(target, end-segLength, segment, 0, segLength);
        }

        // final result is ok if all segments matched
        return s == nsegments;
    }

    // initialize the special case single-segment literal pattern:
    // metacharacters are not escaped, and wildcard semantics are not applied.
    private void initLiteral() {
        // No wildcard flags are set here. Only the literal branch of matchesRegion reads this
        // segment.
        segments = new String[1];
        segments[0] = pattern;
        segmentLength = patternLength;
    }

    // Internal pattern parsing method to parse the pattern to break it up into
    // segments separated by '*' wildcard metacharacters.
    // Cache the segments for subsequent matching.
    //  Set leadingWildcard if the pattern starts with '*'.
    //  Set trailingWildcard if the pattern ends with an unescaped '*'.
    private void parsePattern() {
        // check for leading wildcard '*'
        if (pattern.startsWith("*")) {
            leadingWildcard = true;
        } 
        // check for trailing wildcard
        if (pattern.endsWith("*") && patternLength > 1 && pattern.charAt(patternLength - 2) != '\\') {
            // "*" alone has length 1, so only leadingWildcard is set. "a\\*" ends in an escaped
            // star and gets no trailing wildcard.
            trailingWildcard = true;
        } 

        // split pattern into segments delimited by the '*' character,
        // and escape metacharacters '*', '?', '\\' in each segment.

        Vector v = new Vector();
        int index = 0;
        char ch;
        StringBuffer sb = new StringBuffer();
        while (index < patternLength) {
            ch = pattern.charAt(index++);
            switch (ch) {
            case '*':
                // Runs of '*' add no empty segment, so "a**b" behaves like "a*b".
                if (sb.length() > 0) {
                    v.addElement(sb.toString());
                    segmentLength += sb.length();
                    sb.setLength(0);
                }
                break;
            case '\\':
                // '\\' is the escape character: if next char is a metacharacter '*', '?', '\\',
                // then store escaped char, else store originals.
                if (index >= patternLength) { // no next char
                    // A lone backslash at the end stays a literal character.
                    sb.append(ch);
                } else {
                    char nextch = pattern.charAt(index++);
                    if ((nextch == '*') || (nextch == '?') || (nextch == '\\')) {
                        sb.append(nextch);
                    } else {
                        // A backslash before a non-metacharacter is kept along with that
                        // character, so "\\n" stays two characters.
                        sb.append(ch);
                        sb.append(nextch);
                    }
                }
                break;
            case '?':
                sb.append((char) 0); // store wildcard '?' as (char)0 in segment
                break;
            default:
                sb.append(ch);
                break;
            }
        }
        if (sb.length() > 0) {
            v.addElement(sb.toString());
            segmentLength += sb.length();
        }

        // create the segments as an array of segment strings
        segments = new String[v.size()];
        v.copyInto(segments);
    }

    // find region match for single string segment only
    protected int indexOfSegment(String target, int start, int end, String segment) {
        // find segment by searching across the search region of the target string
        int segLength = segment.length();
        // maxIndex keeps the segment inside the region. A segment longer than the region skips the
        // loop and yields -1.
        for (int matchIndex = start, maxIndex = end-segLength; matchIndex <= maxIndex; matchIndex++) {
            if (regionMatchesSegment(target, matchIndex, segment, 0, segLength)) return matchIndex;
        }
        return -1;
    }

    // region match between target segment and pattern segment
    // Note: wildcard segments can only appear in the segment as the '?' character,
    // any instances of '*' are removed in the parsing
    protected boolean regionMatchesSegment(String target, int tOffset, String segment, int sOffset, int len) {
        while (len-- > 0) {
            char targetChar = target.charAt(tOffset++);
            char segChar    = segment.charAt(sOffset++);
            // A char 0 in a non-literal segment matches any single character. Comparing both upper
            // and lower forms covers letters whose case mappings are not symmetric.
            if (literal || (segChar != 0)) { // if not literal, a match can be a wildcard
                if (segChar == targetChar) continue;
                if (ignoreCase) {
                    if (Character.toUpperCase(targetChar) == Character.toUpperCase(segChar)) continue;
                    if (Character.toLowerCase(targetChar) == Character.toLowerCase(segChar)) continue;
                }
                return false; // characters differ
            }
        }
        return true;
    }

    // find segment index match in target for a segment without '?' wildcards
    protected int indexOfSegmentFrom(String target, int start, int end, String segment) {

        int segLength = segment.length();
        int lastStart = end-segLength;

        if (!ignoreCase) {
            int index = target.indexOf(segment, start);
            // String.indexOf can find a hit beyond end. The lastStart bound keeps the match inside
            // the region.
            if (index != -1 && index <= lastStart) return index;
            return -1;
        }

        for (int oindex = start; oindex <= lastStart; oindex++) {
            if (target.regionMatches(true, oindex, segment, 0, segLength)) {
                return oindex;
            }
        }
        return -1;
    }

    // handy static method for clients doing single, non-cached matches
    // context-specific matching algorithm
    public static boolean matchesPattern(String targetString, String prefix) {

        // targetString and prefix must not be null. In case-insensitive mode both sides are
        // lowercased and ignoreCase is also set.
        boolean caseSensitive = AppState.settings.getBoolean("ui.search_toolbar.distinguish_upper_lower");

        String targetLowerCase = targetString.toLowerCase();
        String prefixLowerCase = prefix.toLowerCase();

        if (caseSensitive) {
            // find the upper case position of prefix(if exist, search targetString strictly)

            if (!prefix.equals(prefixLowerCase) && startsWithUpperCase(prefix)) {
                // convert the search condition after inserting an asterisk
                // before an upper case of prefix
                String pattern = "*" + toWildcardPattern(prefix);
                WildcardMatcher targetMatcher = new WildcardMatcher(pattern, false, false);

                //search match
                return targetMatcher.matches(targetString);
            }
            else{
                // Otherwise the prefix must occur as an exact-case substring. Any '*', '?' or '\\'
                // in it still act as pattern syntax.
                String pattern = '*'+prefix+'*';  
                WildcardMatcher targetMatcher = new WildcardMatcher(pattern, false, false);

                return targetMatcher.matches(targetString);
            }
        }
        else{
            //wildcard of searching target element
            String pattern = '*'+prefixLowerCase+'*';  

            //generate wildcardMatcher
            WildcardMatcher targetMatcher = new WildcardMatcher(pattern, true, false);

            //search match
            return targetMatcher.matches(targetLowerCase);
        }
    }

    private static boolean startsWithUpperCase(String str){
        if(str != null && str.length() > 0){
            String f = str.substring(0,1);
            if(!f.equals(f.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Puts a '*' before each uppercase letter that follows another uppercase letter, except the
     * first character, and appends a final '*'. For example, "CF" gives "C*F*", "CaFr" gives
     * "CaFr*" and "C" gives "C*".
     */
    private static String toWildcardPattern(String keyword){

        String pattern = "";
        int keywordLength = keyword.length();

        // keyword longer than one character
        if (keywordLength > 1) {

            boolean previous_stat = true;

            // if contain upper case in any part, insert the asterisk,
            // do following for finding.
            // ex) keystring is CalendarFrame, stat is: 'C' -> 'al'
            //                                         -> 'e' -> 'n' ...
            // in this sample 'C' is upper case(return True) and another charactors
            // except 'C'are lower( return False)
            for (int i = 0; i < keywordLength - 1; i++){

                String str = keyword.substring(i, i+1);
                String lowerCase = str.toLowerCase();

                //if in the middle of path contain upper cases, insert the asterisk
                if ((i != 0) && previous_stat && !str.equals(lowerCase)) {
                    pattern = pattern + "*";
                    pattern = pattern + str;
                }
                else {
                    if("*".equals(str) || "?".equals(str)){
                        pattern += str;
                    }
                    else {
                        pattern = pattern + str;
                    }
                }

                // if the following different, change the status
                if (str.equals(lowerCase)) {
                    //lower case
                    previous_stat = false;
                }else{
                    //upper case
                    previous_stat = true;
                }
            }

            // insert the asterisk at the last
            String lastChar = keyword.substring(keywordLength - 1, keywordLength);
            String lcLastChar = lastChar.toLowerCase();

            //if the last char is upper case, insert the asterisk
            if (previous_stat && !lastChar.equals(lcLastChar)) {
                pattern = pattern + "*";
                pattern = pattern + lastChar;
            }
            else{
                pattern = pattern + lastChar;
            }
            pattern = pattern + "*";
        }
        else{
            pattern = pattern + keyword;
            pattern = pattern + "*";
        }
        return pattern;
    }

}
