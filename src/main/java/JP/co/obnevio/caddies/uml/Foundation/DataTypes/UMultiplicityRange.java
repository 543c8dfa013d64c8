/*
 * Holds one multiplicity range. Each bound is kept either as an int, with -100 for undefined and
 * -1 for "*", or as script text in lowerValue/upperValue. Static helpers parse, check and format
 * comma-separated range strings such as "0, 1..5, 15..*". The setRange overloads turn empty or
 * undefined input into the unknown state and pass everything else to the setUpAndLow overloads,
 * which choose the int or the script form for each bound and clear the other. toMultiplicityRange
 * and toStringMultiplicityRange split one token at "..", the plural forms apply them to every
 * token, and toRangeString turns instances back into editor text. readObject restores the field
 * rules after deserialization.
 */
package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.golf.util.UniqueIdGenerator;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * マルチプリシティ範囲型クラス
 */
public final class UMultiplicityRange implements java.io.Serializable {

	/**
	 * シリアルバージョンUID
	 */
	static final long serialVersionUID = -7034479319225695075L;

	/**
	 * 保持された UID
	 */
    private String uid = null;

	/**
	 * ID
	 */
	private String id = UniqueIdGenerator.nextId();

	/**
	 * 範囲の下限値 (初期値 -100)
	 */
	private int lower = -100;

	/**
	 * 範囲の上限値 (初期値 -100)
	 */
	private int upper = -100;

	/**
	 * マルチプリシティ範囲の下限値(スクリプト)
	 */
	private String lowerValue = "";

	/**
	 * マルチプリシティ範囲の上限値(スクリプト)
	 */
	private String upperValue = "";

	/**
	 * マルチプリシティが定義されていない時の値 (-100)
	 */
	public static final int UNDEFINED = -100;

	/**
	 * マルチプリシティとして無限大(*)を設定する値 (-1)
	 */
	public static final int UNLIMITED = -1;

	/**
	 * <p>
	 * インスタンスを生成します。
	 * <p>
	 */
	public UMultiplicityRange() {
	}

	/**
	 * ID を返します。
	 *
	 * @return
	 */
	public String getId() {
		// The id comes from UniqueIdGenerator.nextId() when the instance is created. readObject
		// draws a new one if the stream has none, and equals never compares it.
		return this.id;
	}

	/**
	 * ID を設定します。
	 *
	 * @param id
	 */
	public void setId(final String id) {
		this.id = id;
	}

	/**
	 * 保持 UID を設定します。
	 *
	 * @param uid
	 */
	public void setUid(final String uid) {
		// uid is stored separately from id; nothing in this class generates it, and equals ignores
		// it.
		this.uid = uid;
	}

	/**
	 * 保持された UID を返します。
	 *
	 * @return
	 */
	public String getUid() {
		return this.uid;
	}

	/**
	 * 範囲のあるインスタンスを生成します。
	 * @param lower 範囲の下限値
	 * @param upper 範囲の上限値
	 */
	public UMultiplicityRange(final int lower, final int upper) {
		// Delegates to setRange, so the pair is screened as in later updates. Pairs rejected there
		// keep the field defaults, so new UMultiplicityRange(5, 3) starts unknown, just like the
		// default constructor.
		setRange(lower, upper);
	}

	/**
	 * スクリプトも可能な範囲のあるインスタンスを生成します。
	 * @param lower 範囲の下限値
	 * @param upper 範囲の上限値
	 */
	public UMultiplicityRange(final String lower, final String upper) {
		// Each mixed constructor relies on the matching setRange overload for all validation.
		setRange(lower, upper);
	}

	/**
	 * スクリプトも可能な範囲のあるインスタンスを生成します。
	 *
	 * @param lower
	 * @param upper
	 */
	public UMultiplicityRange(final String lower, final int upper) {
		setRange(lower, upper);
	}

	/**
	 * スクリプトも可能な範囲のあるインスタンスを生成します。
	 *
	 * @param lower
	 * @param upper
	 */
	public UMultiplicityRange(final int lower, final String upper) {
		setRange(lower, upper);
	}

	/**
	 * 値を直接指定します。
	 * @param lower 範囲の下限値
	 * @param upper 範囲の上限値
	 */
	public void setRange(final int lower, final int upper) {
		// -100 on either side means undefined, so the whole range becomes unknown rather than
		// half-set.
		if ((lower == -100) || (upper == -100)) {
			setUnknown();
		} else if (lower == -1) {
			// A lower bound of -1 ("*") forces upper to -1 and ignores the given upper.
			// setRange(-1, 5) stores -1..-1, which toRangeString prints as "*".
			this.lower = -1;
			this.upper = -1;
		} else {
			// setUpAndLow keeps the pair only when upper is -1, or when lower <= upper and upper
			// >= 0. setRange(5, 3) therefore leaves the old values in place.
			setUpAndLow(lower, upper);
		}
	}

	/**
	 * 値を直接指定します。
	 *
	 * @param lower
	 * @param upper
	 */
	public void setRange(final String lower, final String upper) {
		// Either string being empty makes the range unknown. A null argument throws
		// NullPointerException here, so pass "" for a missing bound.
		if ((lower.equals("")) || (upper.equals(""))) {
			setUnknown();
		} else {
			setUpAndLow(lower, upper);
		}
	}

	/**
	 * スクリプトも、可能 な値を直接指定します。
	 *
	 * @param lower
	 * @param upper
	 */
	public void setRange(final String lower, final int upper) {
		// Any negative upper, including -1, makes the range unknown through this overload, and so
		// does an empty lower script.
		if (lower.equals("") || (upper == -100) || (upper < 0)) {
			setUnknown();
		} else {
			setUpAndLow(lower, upper);
		}
	}

	/**
	 * スクリプトも、可能 な値を直接指定します。
	 *
	 * @param lower
	 * @param upper
	 */
	public void setRange(final int lower, final String upper) {
		// A lower of -1 or -100 cannot be paired with a script upper, so those cases and an empty
		// upper make the range unknown.
		if ((lower == -100) || upper.equals("") || (lower == -1)) {
			setUnknown();
		} else {
			setUpAndLow(lower, upper);
		}
	}

	/**
	 * 範囲の上限/下限を設定します。
	 *
	 * @param lower
	 * @param upper
	 */
	public void setUpAndLow(final int lower, final int upper) {
		// Both accepted branches store the two ints and clear both scripts, so neither bound keeps
		// script text afterwards. An upper of -1 is accepted with any lower, e.g. (0, -1) for
		// 0..*.
		if (upper == -1) {
			this.lower = lower;
			this.upper = upper;
			lowerValue = "";
			upperValue = "";
		} else if ((lower <= upper) && (upper >= 0)) {
			this.lower = lower;
			this.upper = upper;
			lowerValue = "";
			upperValue = "";
		}
	}

	/**
	 * スクリプトも、可能 な範囲の上限/下限を設定します。
	 *
	 * @param lower
	 * @param upper
	 */
	public void setUpAndLow(final String lower, final String upper) {
		// "-1" is the form toStringMultiplicityRange gives "*", so it is routed to the int
		// overloads. ("-1", "-1") ends in setUpAndLow(-1, -1).
		if (String.valueOf(-1).equals(lower)) {
			setUpAndLow(-1, upper);
		} else if (String.valueOf(-1).equals(upper)) {
			setUpAndLow(lower, -1);
		} else {
			// Otherwise both bounds are kept as script text and the ints are reset to -100, which
			// tells toRangeString to print the scripts. ("1", "n") prints as "1..n".
			lowerValue = lower;
			upperValue = upper;
			this.lower = -100;
			this.upper = -100;
		}
	}

	/**
	 * setUpAndLow
	 *
	 * @param lower
	 * @param upper
	 */
	public void setUpAndLow(final String lower, final int upper) {
		if (String.valueOf(-1).equals(lower)) {
			setUpAndLow(-1, upper);
		} else if (upper == -1) {
			// Mixed form: the lower bound is held as a script with its int at -100, and the upper
			// is held as an int with its script cleared. An upper below -1 matches no branch and
			// leaves the range unchanged.
			lowerValue = lower;
			this.upper = upper;
			this.lower = -100;
			upperValue = "";
		} else if (upper >= 0) {
			lowerValue = lower;
			this.upper = upper;
			this.lower = -100;
			upperValue = "";
		}
	}

	/**
	 * setUpAndLow
	 *
	 * @param lower
	 * @param upper
	 */
	public void setUpAndLow(final int lower, final String upper) {
		// A "-1" upper means "*" and becomes numeric. Any other upper text is stored as a script
		// with upper reset to -100, and the int lower is kept as given.
		if (String.valueOf(-1).equals(upper)) {
			setUpAndLow(lower, -1);
		} else {
			this.lower = lower;
			upperValue = upper;
			lowerValue = "";
			this.upper = -100;
		}
	}

	/**
	 * 下限を返します。
	 * @return
	 */
	public int getLower() {
		return lower;
	}

	/**
	 * 上限を返します。
	 * @return
	 */
	public int getUpper() {
		return upper;
	}

	/**
	 * 不明に設定します。
	 */
	public void setUnknown() {
		// Resets all four fields; isUnknown is true only for exactly this state.
		this.lower = -100;
		this.upper = -100;
		lowerValue = "";
		upperValue = "";
	}

	/**
	 * 不明であるか判定します。
	 */
	public boolean isUnknown() {
		// All four fields must be at their defaults, so a range with a single script bound or a
		// single int set is not unknown.
		return ((lower == -100)
				&& (upper == -100)
				&& lowerValue.equals("") && (upperValue.equals("")));
	}

	/**
	 * マルチプリシティ範囲の文字列が正しい範囲指定か判断します。
	 * <br>例1 : 0, 1..5, 7, 15..*, 20<br>
	 * <br>例2 : 0..0, 1, 2, 3..3, 4, 5, *<br>
	 * @param range
	 * @return boolean
	 */
	public static boolean checkMultiplicityRange(final String range) {
		// Splits on spaces and commas, so "0, 1..5" gives "0" and "1..5"; each token must parse
		// and pass the int-array check. An empty string has no tokens and is accepted.
		final StringTokenizer st = new StringTokenizer(range, " ,");
		while (st.hasMoreTokens()) {
			final int[] range2 = toMultiplicityRange(st.nextToken());
			final boolean result = checkMultiplicityRange(range2);
			if (!result) {
				return false;
			}
		}
		return true;
	}

	/**
	 * マルチプリシティ範囲の文字列が整数または"*"の範囲指定か判断します。
	 * <br>例1 : 0, 1..5, 7, 15..*, 20<br>
	 * <br>例2 : 0..0, 1, 2, 3..3, 4, 5, *<br>
	 *
	 * @param range
	 * @return boolean
	 */
	public static boolean isLegalIntMultiplicity(final String range) {
		// An empty string counts as legal, but one made only of spaces and commas has no tokens
		// and is rejected below.
		if ("".equals(range)) {
            return true;
        }

		final StringTokenizer st = new StringTokenizer(range, " ,");
		if (st.countTokens() == 0) {
            return false;
        }

		while (st.hasMoreTokens()) {
			// "*" arrives here as "-1" and passes isInteger, while script text such as "n" or
			// "1..n" fails.
			final String[] range2 = toStringMultiplicityRange(st.nextToken());
			if (range2 == null) {
                continue;
            }
			if ((range2.length > 0) && !isInteger(range2[0])) {
                return false;
            }
			if ((range2.length == 2) && !isInteger(range2[1])) {
                return false;
            }
		}
		return true;
	}

	/**
	 * is Integer
	 *
	 * @param st
	 * @return
	 */
	private static boolean isInteger(final String st) {
		try {
			// The parsed value is discarded; only whether parseInt throws matters.
			Integer.parseInt(st);
			return true;
		} catch (final NumberFormatException x) {
			return false;
		}
	}

    /**
     * カーディナリティ範囲の文字列が正しい範囲指定か判断します。
     * <br>例1 : 0, 1..5, 7, 15..*, 20<br>
     * <br>例2 : 0..0, 1, 2, 3..3, 4, 5, *<br>
     *
     * @param range
     * @return boolean
     */
    public static boolean checkCardinalityRange(String range) {
        StringTokenizer st = new StringTokenizer(range, " ,");
        while (st.hasMoreTokens()) {
            int[] range2 = toMultiplicityRange(st.nextToken());
            boolean result = checkMultiplicityRange(range2);
            if (!result) {
                return false;
            }
        }

        return true;
    }

	/**
	 * int の配列で正しい範囲指定か判断します。
	 *
	 * @param range
	 * @return boolean
	 */
	public static boolean checkMultiplicityRange(final int[] range) {
		// null, which an unparsable token produces, is invalid.
		if (range == null) {
            return false;
        }

		// A single value must be non-negative, -1 ("*") or -100 (undefined), so {-5} fails.
		if (range.length == 1) {
			if (range[0] < 0) {
				if (range[0] == -100) {
                    return true;
                } else if (range[0] == -1) {
                    return true;
                } else {
                    return false;
                }
			} else {
                return true;
            }
		} else if (range.length == 2) {
			// A pair needs a non-negative lower and an upper that is -1 or at least the lower. {0,
			// -1} and {2, 2} pass; {3, 2} and {-1, 3} fail.
			if (range[0] < 0) {
                return false;
            }
			if (range[1] == -1) {
                return true; // 無限大
            }
			if (range[1] < 0) {
                return false;
            }
			if (range[0] > range[1]) {
                return false;
            }
			return true;
		} else {
            return false;
        }
	}

    /**
     * int の配列で正しい範囲指定か判断します。
     *
     * @param range
     * @return 正しい範囲指定の場合は true
     */
    public static boolean checkCardinalityRange(int[] range) {
        if (range == null) {
            return false;
        }

        if (range.length == 1) {
            if (range[0] < 0) {
                if (range[0] == -100) {
                    return true;
                } else if (range[0] == -1) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return true;
            }
        } else if (range.length == 2) {
            if (range[0] < 0) {
                return false;
            }
            if (range[1] == -1) {
                return true; // 無限大
            }
            // Unlike the multiplicity check, a pair's upper must be at least 1 unless it is -1, so
            // {0, 0} fails here but passes there.
            if (range[1] < 1) { // 1未満
                return false;
            }
            if (range[0] > range[1]) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
	 * マルチプリシティ範囲の文字列を int の2次元配列に変換します。
	 * <br>例 : 0, 1..5, 7, 15..*
	 * @param range
	 * @return
	 */
	static public int[][] toMultiplicityRanges(final String range) {
		// Tokens are collected first so the result array can be sized to their count.
		final StringTokenizer st = new StringTokenizer(range, " ,");
		final java.util.List<String> v = new ArrayList<>();
		while (st.hasMoreTokens()) {
			v.add(st.nextToken());
		}
		final int[][] multiRanges = new int[v.size()][2];
		for (int i = 0; i < multiRanges.length; i++) {
			final int[] range2 = toMultiplicityRange(v.get(i));
			// A single value n becomes {n, n}, and "*" becomes {-1, -1}, so "0, 1..5, 15..*" gives
			// {{0,0},{1,5},{15,-1}}. An unparsable token makes range2 null and throws
			// NullPointerException here, so check the string first.
			multiRanges[i][0] = range2[0];
			if (range2.length == 1) {
				multiRanges[i][1] = range2[0];
			} else if (range2.length == 2) {
                multiRanges[i][1] = range2[1];
            }
		}
		return multiRanges;
	}

	/**
	 * StringのマルチプリシティをStringの2次元配列に変換します。
	 *
	 * @param range
	 * @return
	 */
	static public String[][] toStringMultiplicityRanges(final String range) {
		final StringTokenizer st = new StringTokenizer(range, " ,");
		final java.util.List<String> v = new ArrayList<>();
		while (st.hasMoreTokens()) {
			v.add(st.nextToken());
		}
		final String[][] multiRanges = new String[v.size()][2];
		for (int i = 0; i < multiRanges.length; i++) {
			// For a non-null token the single form always returns one or two elements. "*" becomes
			// {"-1", "-1"} and "1..n" becomes {"1", "n"}.
			final String[] range2 = toStringMultiplicityRange(v.get(i));
			multiRanges[i][0] = range2[0];
			if (range2.length == 1) {
				multiRanges[i][1] = range2[0];
			} else if (range2.length == 2) {
                multiRanges[i][1] = range2[1];
            }
		}
		return multiRanges;
	}

	/**
	 * マルチプリシティ範囲の文字列を int 配列に変換します。
	 * <br>例 : 1..5
	 *
	 * @param range
	 * @return
	 */
	public static int[] toMultiplicityRange(final String range) {
		if (range == null) {
            return null;
        }

		final int len = range.length();
		// An empty token means undefined and yields {-100}.
		if (len == 0) {
			final int[] result = new int[1];
			result[0] = UMultiplicityRange.UNDEFINED;
			return result;
		}
		int ind1;
		int ind2;
		ind1 = range.indexOf('.');
		if (ind1 == -1) {
			// 1つ分しかない(例:	*, 1)
			final int[] result = new int[1];
			// "*" maps to -1; any other non-numeric text makes the whole result null.
			if (range.equals("*")) {
                result[0] = -1;
            } else {
				try {
					result[0] = Integer.parseInt(range);
				} catch (final NumberFormatException x) {
					return null;
				}
			}
			return result;
		}
		// 2つ分ある(例:	1..2)
		ind2 = range.lastIndexOf('.');
		// The first and last dots must be adjacent, so only a single ".." is accepted. "1.5" and
		// "1...5" return null, while "1..5" splits into "1" and "5".
		if (ind2 != ind1 + 1) {
            return null;
        }
		// A "*" or empty lower, as in "..5", fails parseInt and returns null; only the upper may
		// be "*", giving -1 for "15..*".
		final String str1 = range.substring(0, ind1); // ..の前の部分
		final String str2 = range.substring(ind2 + 1, len); // ..の後の部分
		final int[] result = new int[2];
		try {
			result[0] = Integer.parseInt(str1);
		} catch (final NumberFormatException x) {
			return null;
		}
		try {
			if (str2.equals("*")) {
                result[1] = -1;
            } else {
                result[1] = Integer.parseInt(str2);
            }
		} catch (final NumberFormatException x) {
			return null;
		}
		return result;
	}

	/**
	 * StringのマルチプリシティをStringの配列に変換します。
	 *
	 * @param range
	 * @return
	 */
	public static String[] toStringMultiplicityRange(final String range) {

		if (range == null) {
            return null;
        }

		final int len = range.length();
		// Mirrors toMultiplicityRange but keeps the text, so script bounds survive; an empty token
		// yields {""}.
		if (len == 0) {
			final String[] result = new String[1];
			result[0] = "";
			return result;
		}
		int ind1;
		int ind2;
		ind1 = range.indexOf('.');
		if (ind1 == -1) {
			// 1つ分しかない(例:	*, 1)
			final String[] result = new String[1];
			if (range.equals("*")) {
                // "*" is turned into "-1", the form the setUpAndLow string overloads recognize as
                // unlimited.
                result[0] = String.valueOf(-1);
            } else {
                result[0] = range;
            }
			return result;
		}
		// 2つ分ある(例:	1..2)
		ind2 = range.lastIndexOf('.');
		// Text whose dots are not a single "..", such as "1.5", comes back whole as one element
		// rather than as null.
		if (ind2 != ind1 + 1) {
			final String[] result = new String[1];
			result[0] = range;
			return result;
		}
		final String str1 = range.substring(0, ind1); // ..の前の部分
		final String str2 = range.substring(ind2 + 1, len); // ..の後の部分
		final String[] result = new String[2];
		result[0] = str1;
		if (str2.equals("*")) {
            result[1] = String.valueOf(-1);
        } else {
            result[1] = str2;
        }
		return result;
	}

    /**
     * 配列の UMultiplicityRange からエディタに表示する文字列 "*, 1..2, 5" のように
     * カンマ区切りの ".." 構文により記述された文字列を生成します。
     *
     * @param range UMultiplicityRange の配列
     * @return String カンマ区切りの ".." 構文により記述された文字列
     */
    public static String toRangeString(UMultiplicityRange[] range) {
        String result = "";

        for (int cnt = 0; cnt < range.length; cnt++) {
            if (range[cnt].isUnknown()) {
                result = "";
            } else {
                // Entries are joined with " , ", so 0..1 followed by 3 gives "0..1 , 3".
                result += toRangeString(range[cnt]);
                if (cnt < range.length - 1) {
                    result += " , ";
                }
            }
        }
        return result;
    }

    /**
     * UMultiplicityRange よりエディタに表示する文字列 "*" や "0..5" のように
     * ".." 構文により記述された文字列を生成します。
     *
     * @param range UMultiplicityRange
     * @return String ".." 構文により記述された文字列
     */
    public static String toRangeString(UMultiplicityRange range) {
        // A null range and an unknown range both print as an empty string.
        if ((range == null) || range.isUnknown()) {
            return "";
        } else {
            int l = range.getLower();
            int u = range.getUpper();

            String lv = range.getLowerValue();
            String uv = range.getUpperValue();

            // Equal defined ints print as one value: -1..-1 as "*" and 3..3 as "3".
            if ((l == u) && (l != -100)) {
                return toRangeEndString(l);
            }

            // Equal non-empty scripts also print once, e.g. "n" rather than "n..n".
            if (lv.equals(uv) && !lv.equals("")) {
                return lv;
            }

            String lr = null;
            String ur = null;

            // Each end prints its script when its int is -100 and a script exists, and otherwise
            // prints its int. Lower 1 with upper script "n" gives "1..n"; 0 with -1 gives "0..*".
            if ((l == -100) && !lv.equals("")) {
                lr = lv;
            } else {
                lr = toRangeEndString(l);
            }

            if ((u == -100) && !uv.equals("")) {
                ur = uv;
            } else {
                ur = toRangeEndString(u);
            }
            return lr + ".." + ur;
        }
    }

    /**
     * -1 の場合の UNLIMITED などの処理を理解し、"*", "5" などの文字列を返す。
     *
     * @param end UMultiplicityRange の下限または上限の値
     * @return String 整数値を *, n 形式に直したもの
     */
    public static String toRangeEndString(int end) {
        // Only -1 maps to "*"; every other value, including -100, prints as its decimal text.
        if (end == -1) {
            return "*";
        } else {
            return Integer.toString(end);
        }
    }

    /**
     * 下限を整数値として設定します。 "*" は -1 で表されます。
     *
     * @param lower [*, 0-9] 文字列
     */
    public void setLowerString(String lower) {
        // Only the int bound is set and lowerValue keeps any earlier script. Text other than "*"
        // and digits makes Integer.valueOf throw NumberFormatException.
        if (lower == null) {
            this.lower = -100;
        } else if (lower.equals("*")) {
            this.lower = -1;
        } else if (lower.equals("")) {
            this.lower = -100;
        } else {
            this.lower = Integer.valueOf(lower);
        }
    }

    /**
     * 下限を文字列として設定します。
     * スクリプトが可能です。
     *
     * @param lower [*, 0-9, script] 文字列
     */
    public void setLowerValueString(String lower) {
        // null is stored as "", so equals and isUnknown can call lowerValue.equals safely; the int
        // lower is not touched.
        if (lower == null) {
            this.lowerValue = "";
        } else {
            this.lowerValue = lower;
        }
    }

    /**
     * 上限を整数値として設定します。 "*" は -1 で表されます。
     *
     * @param upper [*, 0-9] 文字列
     */
    public void setUpperString(String upper) {
        // Same mapping as setLowerString: null or "" to -100, "*" to -1, and other text parsed,
        // possibly throwing NumberFormatException.
        if (upper == null) {
            this.upper = -100;
        } else if (upper.equals("*")) {
            this.upper = -1;
        } else if (upper.equals("")) {
            this.upper = -100;
        } else {
            this.upper = Integer.valueOf(upper);
        }
    }

    /**
     * 上限を文字列として設定します。
     * スクリプトが可能です。
     *
     * @param upper [*, 0-9, script] 文字列
     */
    public void setUpperValueString(String upper) {
        // null becomes "", keeping upperValue non-null; the int upper is unchanged.
        if (upper == null) {
            this.upperValue = "";
        } else {
            this.upperValue = upper;
        }
    }

	/**
	 * オブジェクトを比較します。
	 *
	 * @param other
	 * @return
	 */
	public boolean equals(final Object other) {
		// Both objects must first yield the same CollectionUtil.key. After that the two ints and
		// the two scripts are compared, and id and uid play no part.
		if (!CollectionUtil.key(this).equals(CollectionUtil.key(other))) {
            return false;
        } else if (other instanceof UMultiplicityRange) {
			final UMultiplicityRange range = (UMultiplicityRange) other;
			return ((lower == range.getLower())
					&& (upper == range.getUpper())
					&& lowerValue.equals(range.getLowerValue())
					&& upperValue.equals(range.getUpperValue()));
		} else {
            return false;
        }
	}

	/**
	 * contents の2番目以降からマルチプリシティ範囲を int の2次元配列として取得します。
	 *
	 * @param me
	 * @param contents
	 * @return
	 */
	static public int[][] getMultiplicityRanges(final UModelElement me, final Object[] contents) {
		int[][] ranges;
		// contents entries 0 and 1 are skipped; ranges start at index 2.
		final int offset = 2;

		if (me instanceof UAssociationEnd) {
			// An association end takes a single range from contents[2]. If that entry is absent or
			// null, the result is one {0, 0} row.
			ranges = new int[1][2];
			// チェック
			if ((contents.length <= offset) || (contents[offset] == null) ) {
				return ranges;
			}
			ranges[0] = buildMultiplicityRange(contents[offset]);
		} else {
			// Other elements get one row per entry from index 2, so contents needs at least two
			// entries or the array size becomes negative.
			ranges = new int[contents.length - offset][2];
			for (int i = offset; i < contents.length; i++) {
				ranges[i - offset] = buildMultiplicityRange(contents[i]);
			}
		}

		return ranges;
	}

	/**
	 * contents の2番目以降からマルチプリシティ範囲を String の2次元配列として取得します。
	 *
	 * @param me
	 * @param contents
	 * @return
	 */
	public static String[][] getStringMultiplicityRanges(final UModelElement me, final Object[] contents) {
		String[][] ranges;
		final int offset = 2;

		if (me instanceof UAssociationEnd) {
			// An absent or null contents[2] gives one row {null, null}.
			ranges = new String[1][2];
			// チェック
			if ((contents.length <= offset) || (contents[offset] == null) ) {
				return ranges;
			}
			// String.valueOf turns an Integer entry into its digits before splitting.
			ranges[0] = toStringMultiplicityRange(String.valueOf(contents[offset]));
		} else {
			ranges = new String[contents.length - offset][2];
			for (int i = offset; i < contents.length; i++) {
				ranges[i - offset] = toStringMultiplicityRange(String.valueOf(contents[i]));
			}
		}

		return ranges;
	}

	/**
	 * contents の2番目以降に、整数でない値を含むマルチプリシティがあるかを判定します。
	 *
	 * @return
	 */
	public static boolean isContentsAfterParseContainsString(final Object[] contents) {
		final int offset = 2;
		// Returns true at the first entry from index 2 that is not made only of integers or "*".
		// Entries must be non-null, since toString is called on each.
		for (int i = offset; i < contents.length; i++) {
			if (!isLegalIntMultiplicity(contents[i].toString())) {
                return true;
            }
		}
		return false;
	}

	/**
	 * contents から範囲を生成します。
	 * 整数 a が指定されたときは、a..a の範囲を返します。
	 * 文字列が指定されたときは、その文字列を範囲に変換します。
	 *
	 * @param contents
	 * @return
	 */
	private static int[] buildMultiplicityRange(final Object contents) {
		int[] range = new int[2];
		// An Integer a becomes {a, a}. A String goes through toMultiplicityRange and can come back
		// with one element or as null. Any other type leaves {0, 0}.
		if (contents instanceof Integer) {
			range[0] = ((Integer) contents).intValue();
			range[1] = ((Integer) contents).intValue();
		} else if (contents instanceof String) {
			range = toMultiplicityRange((String) contents);
		}
		return range;
	}

	/**
	 * 正しいマルチプリシティ範囲か判断します。
	 * @param range
	 */
	private static void checkMultiplicityRanges(final int[][] range) {
		boolean result;
		for (int i = 0; i < range.length; i++) {
			result = checkMultiplicityRange(range[i]);
			if (!result) {// フォーマットエラー メッセージ
				throw new UMLSemanticsException("invalid_multiplicity.message");
			}
		}
	}

	/**
	 * Script による下限を取得します。
	 * @return [*, 0-9, script]
	 */
	public String getLowerValue() {
		return lowerValue;
	}

	/**
	 * Script による上限を取得します。
	 *
	 * @return [*, 0-9, script]
	 */
	public String getUpperValue() {
		return upperValue;
	}

	private void readObject(final java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
		in.defaultReadObject();
		// A stream without an id gets a fresh one, so getId never returns null after reading.
		if (id == null) {
            id = UniqueIdGenerator.nextId();
        }
		// Scripts are made non-null, and "-1" and "-100" are moved into the int field, so "*" and
		// undefined end up held as ints. lowerValue "-1" becomes lower -1 with lowerValue "".
		if (lowerValue == null) {
            lowerValue = "";
        } else if (lowerValue.equals(String.valueOf(-1))) {
            lower = -1;
            lowerValue = "";
        } else if (lowerValue.equals(String.valueOf(-100))) {
            lower = -100;
            lowerValue = "";
        }
		// Applies the same normalization to the upper bound.
		if (upperValue == null) {
            upperValue = "";
        } else if (upperValue.equals(String.valueOf(-1))) {
            upper = -1;
            upperValue = "";
        } else if (upperValue.equals(String.valueOf(-100))) {
            upper = -100;
            upperValue = "";
        }
	}

}
