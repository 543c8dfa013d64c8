package unnamed;
import java.util.List;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Expression rules of the Java grammar parser. Each rule returns the text it parsed:
 * the capitalised rules rebuild it from the token images, the lower-case ones from
 * fixed operator strings.
 */
public class NamespaceHelper implements JavaParserConstants {
	/**
	 * The Constant log. {@link Logger} for this class. Logging is done using Simple Logging Facade to Java.
	 */
	private static final Logger log = LoggerFactory.getLogger(NamespaceHelper.class);

	/** charStream. */
	static JavaCharStream charStream;
	/** Kind of the next token, or -1 when it has not been fetched yet. */
	private static int lookahead;

	/** Value recorded in choiceTokenIndex at each choice point. */
	private static int tokenPosition;

	static List nodes = new Vector();

	/** Singleton instance. **/
	static NamespaceHelper instance;

	/** The choice token index. */
	private static final int[] choiceTokenIndex = new int[198];

	/**
	 * Parses an expression optionally followed by an assignment operator and a further expression.
	 * The right side recurses into this method, so assignments group to the right. For "a = b =
	 * c", this call takes "a", then "=", and a nested call parses "b = c". Parts are joined with
	 * no spaces, giving "a=b=c".
	 */
	private static final String expression2() throws ParseException {
		log.trace("expression() - start");

		String _return = "";
		String expr2, assignmentOperator;

		expr2 = conditionalExpression2();
		_return += expr2;
		// Peeks at the next token kind without consuming it. A kind already held in lookahead is
		// reused rather than fetched again. All of this state is static and shared by every rule
		// below, each of which starts its choices the same way.
		int switchCase = lookahead == -1 ? nextTokenKind() : lookahead;
		switch (switchCase) {
		// This list must stay the same set of twelve kinds that assignmentOperator2 accepts. A
		// kind listed here but not there would reach that method's default branch and throw.
		case 95:
		case 121:
		case 122:
		case 123:
		case 124:
		case 125:
		case 126:
		case 127:
		case 128:
		case 129:
		case 130:
		case 131: {
			assignmentOperator = assignmentOperator2();
			_return += assignmentOperator;
			expr2 = expression2();
			_return += expr2;
			break;
		}
		default: {
			// No assignment operator follows, so the expression ends with the conditional part.
			// Each choice point writes tokenPosition into its own slot of choiceTokenIndex, and
			// this one owns slot 98. The rules here use slots 98 to 136, and any new choice point
			// needs an unused index below 198.
			choiceTokenIndex[98] = tokenPosition;
			break;
		}
		}

		log.trace("expression() - end - return value={}", _return);
		return _return;
	}

	/**
	 * Consumes one assignment operator and keeps no text. It accepts the same twelve kinds as
	 * assignmentOperator2, and any other kind records slot 99 and throws ParseException.
	 */
	private static final void assignmentOperatorToken() throws ParseException {
		log.trace("AssignmentOperator() - start");

		int switchCase = lookahead == -1 ? nextTokenKind() : lookahead;
		switch (switchCase) {
		case 95: {
			consumeToken(95);
			break;
		}
		case 121: {
			consumeToken(121);
			break;
		}
		case 122: {
			consumeToken(122);
			break;
		}
		case 123: {
			consumeToken(123);
			break;
		}
		case 124: {
			consumeToken(124);
			break;
		}
		case 125: {
			consumeToken(125);
			break;
		}
		case 126: {
			consumeToken(126);
			break;
		}
		case 127: {
			consumeToken(127);
			break;
		}
		case 128: {
			consumeToken(128);
			break;
		}
		case 129: {
			consumeToken(129);
			break;
		}
		case 130: {
			consumeToken(130);
			break;
		}
		case 131: {
			consumeToken(131);
			break;
		}
		default: {
			choiceTokenIndex[99] = tokenPosition;
			consumeToken(-1);
			throw new ParseException();
		}
		}
		log.trace("AssignmentOperator() - end");
	}

	/**
	 * Same choices as assignmentOperatorToken, but returns the image of the operator it consumed.
	 * The caller's text therefore keeps the operator exactly as written.
	 */
	private static final String assignmentOperator2() throws ParseException {
		log.trace("assignmentOperator() - start");

		int switchCase = lookahead == -1 ? nextTokenKind() : lookahead;
		switch (switchCase) {
		case 95: {
			consumeToken(95);
			break;
		}
		case 121: {
			consumeToken(121);
			break;
		}
		case 122: {
			consumeToken(122);
			break;
		}
		case 123: {
			consumeToken(123);
			break;
		}
		case 124: {
			consumeToken(124);
			break;
		}
		case 125: {
			consumeToken(125);
			break;
		}
		case 126: {
			consumeToken(126);
			break;
		}
		case 127: {
			consumeToken(127);
			break;
		}
		case 128: {
			consumeToken(128);
			break;
		}
		case 129: {
			consumeToken(129);
			break;
		}
		case 130: {
			consumeToken(130);
			break;
		}
		case 131: {
			consumeToken(131);
			break;
		}
		default: {
			choiceTokenIndex[100] = tokenPosition;
			consumeToken(-1);
			throw new ParseException();
		}
		}
		// Index 0 reads the token just consumed above, not the one after it.
		Token token = getToken(0);

		String _return = token.image;
		log.trace("assignmentOperator() - end - return value={}", _return);
		return _return;
	}

	/**
	 * Capitalised-family conditional: an or-chain, optionally followed by "?" expression ":"
	 * conditional. The part after ":" recurses here, so "a ? b : c ? d : e" groups as a ? b : (c ?
	 * d : e) and comes back as "a?b:c?d:e".
	 */
	private static final String ternaryExpression() throws ParseException {
		log.trace("ConditionalExpression() - start");

		StringBuilder sb = new StringBuilder();
		String _return;

		String expr = logicalOrExpression();
		sb.append(expr);
		int switchCase = lookahead == -1 ? nextTokenKind() : lookahead;
		switch (switchCase) {
		case 100: {
			Token token;
			consumeToken(100);
			token = getToken(0);
			sb.append(token.image);
			expr = parseExpression();
			sb.append(expr);
			// Once kind 100 has been consumed, kind 101 is required here; no path skips it.
			consumeToken(101);
			token = getToken(0);
			sb.append(token.image);
			expr = ternaryExpression();
			sb.append(expr);

			break;
		}
		default: {
			choiceTokenIndex[101] = tokenPosition;
			break;
		}
		}
		_return = sb.toString();
		log.trace("ConditionalExpression() - end - return value={}", _return);
		return _return;
	}

	/**
	 * Lower-case counterpart of ternaryExpression with the same shape. It builds on logicalOrChain
	 * and expression2, and writes "?" and ":" as fixed strings instead of token images.
	 */
	private static final String conditionalExpression2() throws ParseException {
		log.trace("conditionalExpression() - start");

		String _return = "";
		String expr, expr2;

		expr2 = logicalOrChain();
		_return += expr2;
		int switchCase = lookahead == -1 ? nextTokenKind() : lookahead;
		switch (switchCase) {
		case 100: {
			consumeToken(100);
			_return += "?";
			expr = expression2();
			_return += expr;
			consumeToken(101);
			_return += ":";
			expr = conditionalExpression2();
			_return += expr;

			break;
		}
		default: {
			choiceTokenIndex[102] = tokenPosition;
			break;
		}
		}
		log.trace("conditionalExpression() - end - return value={}", _return);
		return _return;
	}

	/**
	 * Or-chain built in a loop, so operands group to the left and any number of them is read
	 * without recursion. "a || b || c" is collected as "a", then "||b", then "||c", giving
	 * "a||b||c".
	 */
	private static final String logicalOrExpression() throws ParseException {
		log.trace("ConditionalOrExpression() - start");

		String expr = logicalAndExpression();
		String _return = expr;
		while (true) {
			int switchCase = lookahead == -1 ? nextTokenKind() : lookahead;
			switch (switchCase) {
			case 106: {
				consumeToken(106);
				Token token = getToken(0);
				_return += token.image;
				expr = logicalAndExpression();
				_return += expr;
				continue;
			}
			default: {
				// Reached as soon as the next kind is not 106. The loop then returns what it has,
				// so a lone operand comes back unchanged.
				choiceTokenIndex[103] = tokenPosition;
				break;
			}
			}
			log.trace("ConditionalOrExpression() - end - return value={}", _return);
			return _return;
		}
	}

	/**
	 * Same grammar as logicalOrExpression, but the operator is written as a fixed "||" and
	 * operands come from logicalAndChain. Each family calls only its own rules down to its unary
	 * rule: this one ends in unaryExpression2, the capitalised one in unaryExpression3.
	 */
	private static final String logicalOrChain() throws ParseException {
		log.trace("conditionalOrExpression() - start");

		String _return = "";
		String expr, expr2;

		expr2 = logicalAndChain();
		_return += expr2;
		while (true) {
			int switchCase = lookahead == -1 ? nextTokenKind() : lookahead;
			switch (switchCase) {
			case 106: {
				consumeToken(106);
				_return += "||";
				expr = logicalAndChain();
				_return += expr;

				continue;
			}
			default: {
				choiceTokenIndex[104] = tokenPosition;
				break;
			}
			}
			log.trace("conditionalOrExpression() - end - return value={}", _return);
			return _return;
		}
	}

	/**
	 * And-chain of the capitalised family. It gathers text in a StringBuilder where
	 * logicalOrExpression concatenates strings, with the same result.
	 */
	private static final String logicalAndExpression() throws ParseException {
		log.trace("ConditionalAndExpression() - start");

		StringBuilder sb = new StringBuilder();
		String expr = inclusiveOrExpression();
		sb.append(expr);

		while (true) {
			int switchCase = lookahead == -1 ? nextTokenKind() : lookahead;
			switch (switchCase) {
			case 107: {
				consumeToken(107);
				Token token = getToken(0);
				sb.append(token.image);
				expr = inclusiveOrExpression();
				sb.append(expr);

				continue;
			}
			default: {
				choiceTokenIndex[105] = tokenPosition;
				break;
			}
			}
			String _return = sb.toString();
			log.trace("ConditionalAndExpression() - end - return value={}", _return);
			return _return;
		}
	}

	/**
	 * Lower-case and-chain that writes a fixed "&&" between operands from inclusiveOrChain.
	 */
	private static final String logicalAndChain() throws ParseException {
		log.trace("conditionalAndExpression() - start");

		String _return = "";
		String expr, expr2;

		expr2 = inclusiveOrChain();
		_return += expr2;

		while (true) {
			int switchCase = lookahead == -1 ? nextTokenKind() : lookahead;
			switch (switchCase) {
			case 107: {
				consumeToken(107);
				_return += "&&";
				expr = inclusiveOrChain();
				_return += expr;

				continue;
			}
			default: {
				choiceTokenIndex[106] = tokenPosition;
				break;
			}
			}
			log.trace("conditionalAndExpression() - end - return value={}", _return);
			return _return;
		}
	}


	/**
	 * Loops over kind 115 ("|" in inclusiveOrChain), so "a | b | c" gives "a|b|c", grouped to the
	 * left.
	 */
	private static final String inclusiveOrExpression() throws ParseException {
		log.trace("InclusiveOrExpression() - start");

		StringBuilder sb = new StringBuilder();
		String expr = exclusiveOrExpression();
		sb.append(expr);

		while (true) {
			int switchCase = lookahead == -1 ? nextTokenKind() : lookahead;
			switch (switchCase) {
			case 115: {
				consumeToken(115);
				Token token = getToken(0);
				sb.append(token.image);
				expr = exclusiveOrExpression();
				sb.append(expr);

				continue;
			}
			default: {
				choiceTokenIndex[107] = tokenPosition;
				break;
			}
			}
			String _return = sb.toString();
			log.trace("InclusiveOrExpression() - end - return value={}", _return);
			return _return;
		}
	}

	private static final String inclusiveOrChain() throws ParseException {
		log.trace("inclusiveOrExpression() - start");

		String _return = "";
		String expr, expr2;

		expr2 = exclusiveOrChain();
		_return += expr2;
		while (true) {
			int switchCase = lookahead == -1 ? nextTokenKind() : lookahead;
			switch (switchCase) {
			case 115: {
				consumeToken(115);
				_return += "|";
				expr = exclusiveOrChain();
				_return += expr;

				continue;
			}
			default: {
				choiceTokenIndex[108] = tokenPosition;
				break;
			}
			}
			log.trace("inclusiveOrExpression() - end - return value={}", _return);
			return _return;
		}
	}

	/**
	 * Loops over kind 116 ("^" in exclusiveOrChain). Operands come from andExpression2, which
	 * binds tighter.
	 */
	private static final String exclusiveOrExpression() throws ParseException {
		log.trace("ExclusiveOrExpression() - start");

		String expr = andExpression2();
		String _return = expr;
		while (true) {
			int switchCase = lookahead == -1 ? nextTokenKind() : lookahead;
			switch (switchCase) {
			case 116: {
				consumeToken(116);
				Token token = getToken(0);
				_return += token.image;
				expr = andExpression2();
				_return += expr;
				continue;
			}
			default: {
				choiceTokenIndex[109] = tokenPosition;
				break;
			}
			}
			log.trace("ExclusiveOrExpression() - end - return value={}", _return);
			return _return;
		}
	}

	private static final String exclusiveOrChain() throws ParseException {
		log.trace("exclusiveOrExpression() - start");

		String _return = "";
		String expr, expr2;

		expr2 = andChain();
		_return += expr2;
		while (true) {
			int switchCase = lookahead == -1 ? nextTokenKind() : lookahead;
			switch (switchCase) {
			case 116: {
				consumeToken(116);
				_return += "^";
				expr = andChain();
				_return += expr;
				continue;
			}
			default: {
				choiceTokenIndex[110] = tokenPosition;
				break;
			}
			}
			log.trace("exclusiveOrExpression() - end - return value={}", _return);
			return _return;
		}
	}

	/**
	 * Loops over kind 114 ("&" in andChain). Operands come from equalityExpression2, which binds
	 * tighter.
	 */
	private static final String andExpression2() throws ParseException {
		log.trace("AndExpression() - start");

		StringBuilder sb = new StringBuilder();
		String expr = equalityExpression2();
		sb.append(expr);

		while (true) {
			int switchCase = lookahead == -1 ? nextTokenKind() : lookahead;
			switch (switchCase) {
			case 114: {
				consumeToken(114);
				Token token = getToken(0);
				sb.append(token.image);
				expr = equalityExpression2();
				sb.append(expr);

				continue;
			}
			default: {
				choiceTokenIndex[111] = tokenPosition;
				break;
			}
			}
			String _return = sb.toString();
			log.trace("AndExpression() - end - return value={}", _return);
			return _return;
		}
	}

	private static final String andChain() throws ParseException {
		log.trace("andExpression() - start");

		String _return = "";
		String expr, expr2;

		expr2 = equalityChain();
		_return += expr2;
		while (true) {
			int switchCase = lookahead == -1 ? nextTokenKind() : lookahead;
			switch (switchCase) {
			case 114: {
				consumeToken(114);
				_return += "&";
				expr = equalityChain();
				_return += expr;

				continue;
			}
			default: {
				choiceTokenIndex[112] = tokenPosition;
				break;
			}
			}
			log.trace("andExpression() - end - return value={}", _return);
			return _return;
		}
	}


	/**
	 * Loops over kinds 102 and 105 ("==" and "!=" in equalityChain) and returns from inside the
	 * loop when neither follows. "a == b != c" gives "a==b!=c", grouped to the left.
	 */
	private static final String equalityExpression2() throws ParseException {
		log.trace("EqualityExpression() - start");

		String expr = instanceOfExpression2();
		String _return = expr;
		while (true) {
			int switchCase = lookahead == -1 ? nextTokenKind() : lookahead;
			switch (switchCase) {
			case 102:
			case 105: {
				switch (switchCase) {
				case 102: {
					consumeToken(102);
					Token token = getToken(0);
					_return += token.image;
					break;
				}
				case 105: {
					consumeToken(105);
					Token token = getToken(0);
					_return += token.image;
					break;
				}
				default: {
					choiceTokenIndex[114] = tokenPosition;
					consumeToken(-1);
					throw new ParseException();
				}
				}
				expr = instanceOfExpression2();
				_return += expr;
				break;
			}
			default: {
				// The only exit of this loop; it records slot 113 and returns the text gathered so
				// far.
				choiceTokenIndex[113] = tokenPosition;
				log.trace("EqualityExpression() - end - return value={}", _return);
				return _return;
			}
			}
			continue;
		}
	}

	private static final String equalityChain() throws ParseException {
		log.trace("equalityExpression() - start");

		String _return = "";
		String expr, expr2;

		expr2 = instanceOfChain();
		_return += expr2;
		while (true) {
			int switchCase = lookahead == -1 ? nextTokenKind() : lookahead;
			switch (switchCase) {
			case 102:
			case 105: {
				switch (switchCase) {
				case 102: {
					consumeToken(102);
					_return += "==";
					break;
				}
				case 105: {
					consumeToken(105);
					_return += "!=";
					break;
				}
				default: {
					choiceTokenIndex[116] = tokenPosition;
					consumeToken(-1);
					throw new ParseException();
				}
				}
				expr = instanceOfChain();
				_return += expr;
				break;
			}
			default: {
				choiceTokenIndex[115] = tokenPosition;
				log.trace("equalityExpression() - end - return value={}", _return);
				return _return;
			}
			}
			continue;
		}
	}

	/**
	 * Takes at most one instanceof per call, with no loop. After "a instanceof B", a further kind
	 * 45 is left for the caller. The type text from parseType is appended directly after the
	 * keyword image.
	 */
	private static final String instanceOfExpression2() throws ParseException {
		log.trace("InstanceOfExpression() - start");

		String _return = "";
		String expr = relationalExpression2();
		_return = expr;
		int switchCase = lookahead == -1 ? nextTokenKind() : lookahead;
		switch (switchCase) {
		case 45: {
			consumeToken(45);
			Token token = getToken(0);
			_return += token.image;
			String type = parseType();
			_return += type;
			break;
		}
		default: {
			choiceTokenIndex[117] = tokenPosition;
		}
		}
		log.trace("InstanceOfExpression() - end - return value={}", _return);
		return _return;
	}

	/**
	 * Lower-case form: the keyword is written as the fixed string "instanceof", and the type text
	 * comes from parseTypeString.
	 */
	private static final String instanceOfChain() throws ParseException {
		log.trace("instanceOfExpression() - start");

		String _return = "";
		String expr, expr2;

		expr2 = relationalChain();
		_return += expr2;
		int switchCase = lookahead == -1 ? nextTokenKind() : lookahead;
		switch (switchCase) {
		case 45: {
			consumeToken(45);
			_return += "instanceof";
			expr = parseTypeString();
			_return += expr;

			break;
		}
		default: {
			choiceTokenIndex[118] = tokenPosition;
			break;
		}
		}
		log.trace("instanceOfExpression() - end - return value={}", _return);
		return _return;
	}

	/**
	 * Loops over kinds 96, 97, 103 and 104 (">", "<", "<=", ">=" in relationalChain). Repeated
	 * comparisons are accepted: "a < b <= c" gives "a<b<=c".
	 */
	private static final String relationalExpression2() throws ParseException {
		log.trace("RelationalExpression() - start");

		String expr = shiftExpression2();
		String _return = expr;
		while (true) {
			int switchCase = lookahead == -1 ? nextTokenKind() : lookahead;
			switch (switchCase) {
			case 96:
			case 97:
			case 103:
			case 104: {
				switch (switchCase) {
				case 96: {
					consumeToken(96);
					Token token = getToken(0);
					_return += token.image;
					break;
				}
				case 97: {
					consumeToken(97);
					Token token = getToken(0);
					_return += token.image;
					break;
				}
				case 103: {
					consumeToken(103);
					Token token = getToken(0);
					_return += token.image;
					break;
				}
				case 104: {
					consumeToken(104);
					Token token = getToken(0);
					_return += token.image;
					break;
				}
				default: {
					choiceTokenIndex[120] = tokenPosition;
					consumeToken(-1);
					throw new ParseException();
				}
				}
				expr = shiftExpression2();
				_return += expr;
				break;
			}
			default: {
				choiceTokenIndex[119] = tokenPosition;
				log.trace("RelationalExpression() - end - return value={}", _return);
				return _return;
			}
			}
			continue;
		}
	}

	private static final String relationalChain() throws ParseException {
		log.trace("relationalExpression() - start");

		String _return = "";
		String expr, expr2;

		expr2 = shiftChain();
		_return += expr2;
		while (true) {
			int switchCase = lookahead == -1 ? nextTokenKind() : lookahead;
			switch (switchCase) {
			case 96:
			case 97:
			case 103:
			case 104: {
				switch (switchCase) {
				case 96: {
					consumeToken(96);
					_return += ">";
					break;
				}
				case 97: {
					consumeToken(97);
					_return += "<";
					break;
				}
				case 103: {
					consumeToken(103);
					_return += "<=";
					break;
				}
				case 104: {
					consumeToken(104);
					_return += ">=";
					break;
				}
				default: {
					choiceTokenIndex[122] = tokenPosition;
					consumeToken(-1);
					throw new ParseException();
				}
				}
				expr = shiftChain();
				_return += expr;
				break;
			}
			default: {
				choiceTokenIndex[121] = tokenPosition;
				log.trace("relationalExpression() - end - return value={}", _return);
				return _return;
			}
			}
			continue;
		}
	}

	/**
	 * Loops over kinds 118, 119 and 120 ("<<", ">>", ">>>" in shiftChain). Each operator is a
	 * single kind here, so the loop takes one operator token per pass.
	 */
	private static final String shiftExpression2() throws ParseException {
		log.trace("ShiftExpression() - start");

		String expr = additiveExpression2();
		String _return = expr;
		while (true) {
			int switchCase = lookahead == -1 ? nextTokenKind() : lookahead;
			switch (switchCase) {
			case 118:
			case 119:
			case 120: {
				switch (switchCase) {
				case 118: {
					consumeToken(118);
					Token token = getToken(0);
					_return += token.image;
					break;
				}
				case 119: {
					consumeToken(119);
					Token token = getToken(0);
					_return += token.image;
					break;
				}
				case 120: {
					consumeToken(120);
					Token token = getToken(0);
					_return += token.image;
					break;
				}
				default: {
					choiceTokenIndex[124] = tokenPosition;
					consumeToken(-1);
					throw new ParseException();
				}
				}
				expr = additiveExpression2();
				_return += expr;
				break;
			}
			default: {
				choiceTokenIndex[123] = tokenPosition;
				log.trace("ShiftExpression() - end - return value={}", _return);
				return _return;
			}
			}
			continue;
		}
	}

	private static final String shiftChain() throws ParseException {
		log.trace("shiftExpression() - start");

		String _return = "";
		String expr, expr2;

		expr2 = additiveChain();
		_return += expr2;
		while (true) {
			int switchCase = lookahead == -1 ? nextTokenKind() : lookahead;
			switch (switchCase) {
			case 118:
			case 119:
			case 120: {
				switch (switchCase) {
				case 118: {
					consumeToken(118);
					_return += "<<";
					break;
				}
				case 119: {
					consumeToken(119);
					_return += ">>";
					break;
				}
				case 120: {
					consumeToken(120);
					_return += ">>>";
					break;
				}
				default: {
					choiceTokenIndex[126] = tokenPosition;
					consumeToken(-1);
					throw new ParseException();
				}
				}
				expr = additiveChain();
				_return += expr;
				break;
			}
			default: {
				choiceTokenIndex[125] = tokenPosition;
				log.trace("shiftExpression() - end - return value={}", _return);
				return _return;
			}
			}
			continue;
		}
	}

	/**
	 * Loops over kinds 110 and 111 ("+" and "-" in additiveChain), left to right. "a - b + c"
	 * gives "a-b+c".
	 */
	private static final String additiveExpression2() throws ParseException {
		log.trace("AdditiveExpression() - start");

		String expr = multiplicativeExpression2();
		String _return = expr;
		while (true) {
			int switchCase = lookahead == -1 ? nextTokenKind() : lookahead;
			switch (switchCase) {
			case 110:
			case 111: {
				switch (switchCase) {
				case 110: {
					consumeToken(110);
					Token token = getToken(0);
					_return += token.image;
					break;
				}
				case 111: {
					consumeToken(111);
					Token token = getToken(0);
					_return += token.image;
					break;
				}
				default: {
					choiceTokenIndex[128] = tokenPosition;
					consumeToken(-1);
					throw new ParseException();
				}
				}
				expr = multiplicativeExpression2();
				_return += expr;
				break;
			}
			default: {
				choiceTokenIndex[127] = tokenPosition;
				log.trace("AdditiveExpression() - end - return value={}", _return);
				return _return;
			}
			}
			continue;
		}
	}

	private static final String additiveChain() throws ParseException {
		log.trace("additiveExpression() - start");

		String _return = "";
		String expr, expr2;

		expr2 = multiplicativeChain();
		_return += expr2;
		while (true) {
			int switchCase = lookahead == -1 ? nextTokenKind() : lookahead;
			switch (switchCase) {
			case 110:
			case 111: {
				switch (switchCase) {
				case 110: {
					consumeToken(110);
					_return += "+";
					break;
				}
				case 111: {
					consumeToken(111);
					_return += "-";
					break;
				}
				default: {
					choiceTokenIndex[130] = tokenPosition;
					consumeToken(-1);
					throw new ParseException();
				}
				}
				expr = multiplicativeChain();
				_return += expr;
				break;
			}
			default: {
				choiceTokenIndex[129] = tokenPosition;
				log.trace("additiveExpression() - end - return value={}", _return);
				return _return;
			}
			}
			continue;
		}
	}

	/**
	 * Loops over kinds 112, 113 and 117 ("*", "/", "%" in multiplicativeChain). Operands come from
	 * unaryExpression3, so in "-a * b" the sign is parsed with "a" alone before "*" is seen.
	 */
	private static final String multiplicativeExpression2() throws ParseException {
		log.trace("MultiplicativeExpression() - start");

		String expr = unaryExpression3();
		String _return = expr;
		while (true) {
			int switchCase = lookahead == -1 ? nextTokenKind() : lookahead;
			switch (switchCase) {
			case 112:
			case 113:
			case 117: {
				switch (switchCase) {
				case 112: {
					consumeToken(112);
					Token token = getToken(0);
					_return += token.image;
					break;
				}
				case 113: {
					consumeToken(113);
					Token token = getToken(0);
					_return += token.image;
					break;
				}
				case 117: {
					consumeToken(117);
					Token token = getToken(0);
					_return += token.image;
					break;
				}
				default: {
					choiceTokenIndex[132] = tokenPosition;
					consumeToken(-1);
					throw new ParseException();
				}
				}
				expr = unaryExpression3();
				_return += expr;
				break;
			}
			default: {
				choiceTokenIndex[131] = tokenPosition;
				log.trace("MultiplicativeExpression() - end - return value={}", _return);
				return _return;
			}
			}
			continue;
		}
	}

	private static final String multiplicativeChain() throws ParseException {
		log.trace("multiplicativeExpression() - start");

		String _return = "";
		String expr, expr2;

		expr2 = unaryExpression2();
		_return += expr2;

		while (true) {
			int switchCase = lookahead == -1 ? nextTokenKind() : lookahead;
			switch (switchCase) {
			case 112:
			case 113:
			case 117: {
				switch (switchCase) {
				case 112: {
					consumeToken(112);
					_return += "*";
					break;
				}
				case 113: {
					consumeToken(113);
					_return += "/";
					break;
				}
				case 117: {
					consumeToken(117);
					_return += "%";
					break;
				}
				default: {
					choiceTokenIndex[134] = tokenPosition;
					consumeToken(-1);
					throw new ParseException();
				}
				}
				expr = unaryExpression2();
				_return += expr;

				break;
			}
			default: {
				choiceTokenIndex[133] = tokenPosition;
				log.trace("multiplicativeExpression() - end - return value={}", _return);
				return _return;
			}
			}
			continue;
		}
	}

	/**
	 * A leading kind 110 or 111 recurses into this rule, so signs stack: "+ - x" gives "+" then
	 * "-x", i.e. "+-x". Kinds 108 and 109 each go to their own rule, and the listed start kinds go
	 * to unaryExpressionNotPlusMinusChoice. Anything else records slot 136 and throws.
	 */
	private static final String unaryExpression3() throws ParseException {
		log.trace("UnaryExpression() - start");

		String _return = "";

		int switchCase = lookahead == -1 ? nextTokenKind() : lookahead;
		switch (switchCase) {
		case 110:
		case 111: {
			switch (switchCase) {
			case 110: {
				consumeToken(110);
				Token token = getToken(0);
				_return += token.image;
				break;
			}
			case 111: {
				consumeToken(111);
				Token token = getToken(0);
				_return += token.image;
				break;
			}
			default: {
				choiceTokenIndex[135] = tokenPosition;
				consumeToken(-1);
				throw new ParseException();
			}
			}
			String expr = unaryExpression3();
			_return += expr;
			break;
		}
		// These 24 kinds are the tokens that may begin an unsigned unary expression. A token that
		// can start one but is missing here falls to the default branch and throws.
		case 20:
		case 22:
		case 25:
		case 31:
		case 35:
		case 38:
		case 46:
		case 48:
		case 50:
		case 51:
		case 57:
		case 59:
		case 62:
		case 66:
		case 68:
		case 72:
		case 76:
		case 77:
		case 79:
		case 80:
		case 81:
		case 84:
		case 98:
		case 99: {
			String expr = unaryExpressionNotPlusMinusChoice();
			_return += expr;
			break;
		}
		case 108: {
			String expr = preIncrementPrimary();
			_return += expr;
			break;
		}
		case 109: {
			String expr = preDecrementPrimary();
			_return += expr;
			break;
		}
		default: {
			// Nothing that can start a unary expression is next, so there is no operand to return
			// and parsing fails.
			choiceTokenIndex[136] = tokenPosition;
			consumeToken(-1);
			throw new ParseException();
		}
		}
		log.trace("UnaryExpression() - end - return value={}", _return);
		return _return;
	}

}
