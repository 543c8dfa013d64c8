/*
 * Turns a selection of mind-map topic presentations into RTF or into tab-indented plain text. Both
 * outputs begin from getRootTopics, which keeps only selected topics that have no selected
 * ancestor and sorts them as roots first, then right-side topics, then left-side ones. For RTF,
 * toRtf gathers those roots and all their descendants, collects their distinct text colors, and
 * numbers each color. It then writes a header holding the font and color tables, and finally
 * writes each topic recursively as one indented paragraph colored by that numbering.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MindMapStyles;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.IColorValue;

public class RtfExporter {
	private Set collectTopics(IUPresentation[] presentations) {
		// A Set, so a topic reached twice, as a selected root and as a descendant, appears once;
		// colors are taken from every topic here, so topicToRtf later finds each color it needs in
		// the index.
		Set result = new HashSet();
		List topics = getRootTopics(presentations);
		for (int i = 0; i < topics.size(); i++) {
			result.addAll(((IMMTopicPresentation) topics.get(i)).getAllChildren());
		}
		result.addAll(topics);
		return result;
	}

	/**
	 * Collects the distinct, non-null topic text colors that make up the RTF color table.
	 */
	private Set toColorInfos(Set aTopics) {
		Set result = new HashSet();
		for (Iterator it = aTopics.iterator(); it.hasNext();) {
			IMMTopicPresentation topic = (IMMTopicPresentation) it.next();
			IColorValue textColor = MindMapStyles.getTextColor(topic);
			if (textColor != null) {
				result.add(textColor);
			}
		}
		return result;
	}

	protected Map buildColorIndex(Set aColorSet) {
		// buildColorTable writes colors in the iteration order of the same unchanged set, which
		// keeps these numbers in line with the table positions.
		Map map = new HashMap();
		// default color(black) begins with index 1
		int index = 1;
		for (Iterator it = aColorSet.iterator(); it.hasNext();) {
			IColorValue c = (IColorValue) it.next();
			map.put(c, new Integer(++index));
		}
		return map;
	}

	private String buildColorTable(Set aColorSet) {
		StringBuilder builder = new StringBuilder();
		// The semicolon right after \colortbl makes entry 0 the auto color, and black follows as
		// entry 1, which is the \cf1 fallback in topicToRtf.
		builder.append("{\\colortbl;\\red0\\green0\\blue0;");
		for (Iterator it = aColorSet.iterator(); it.hasNext();) {
			IColorValue color = (IColorValue) it.next();
			builder.append("\\red");
			builder.append(color.getRed());
			builder.append("\\green");
			builder.append(color.getGreen());
			builder.append("\\blue");
			builder.append(color.getBlue());
			builder.append(";");
		}
		builder.append("}");
		return builder.toString();
	}

	protected String buildRtfHeader(Set aColorSet) {
		StringBuilder builder = new StringBuilder();
		// The outer "{\rtf1" group is left open here; toRtf writes the closing brace after all
		// topics.
		builder.append("{\\rtf1\\ansi\\ansicpg1252\\deff0\\deflang1033{\\fonttbl{\\f0\\fswiss\\fcharset0 Arial;}");
		builder.append(buildColorTable(aColorSet));
		builder.append("}");
		builder.append("\\viewkind4\\uc1\\pard\\f0\\fs20{}");
		return builder.toString();
	}

	protected String toRtf(IUPresentation[] presentations) {
		StringBuilder builder = new StringBuilder();

		// The colors and their numbering must exist before the header and the paragraphs are
		// written, because both use them.
		Set topics = collectTopics(presentations);
		Set colors = toColorInfos(topics);
		Map colorIndex = buildColorIndex(colors);
		builder.append(buildRtfHeader(colors));

		List roots = getRootTopics(presentations);
		for (int i = 0; i < roots.size(); i++) {
			builder.append(topicToRtf((IMMTopicPresentation) roots.get(i), 0, colorIndex));

		}

		builder.append("}");
		return builder.toString();
	}

	private String topicToRtf(IMMTopicPresentation aTopic, int indentLevel, Map colorIndex) {
		StringBuilder builder = new StringBuilder();

		// outline levels above 8 get no \outlinelevel control word
		int style = indentLevel;
		String outlineLevelRtfControlWord;
		if (style <= 8) {
			outlineLevelRtfControlWord = "\\outlinelevel" + style;
		} else {
			outlineLevelRtfControlWord = "";
		}

		builder.append("{");
		// create a paragraph
		builder.append("\\li");
		// The indent is given in twips and grows by 350 per nesting level.
		builder.append(indentLevel * 350); // 350 -- RTF ControlWord Indent Offset
		builder.append(outlineLevelRtfControlWord);
		builder.append("{}");

		// process topic label
		builder.append("{");
		builder.append("\\li");
		builder.append(indentLevel * 350); // 350 -- RTF ControlWord Indent Offset
		IColorValue textColor = MindMapStyles.getTextColor(aTopic);
		if (textColor != null) {
			// The colorIndex lookup relies on collectTopics having included this topic, so every
			// non-null color has an entry.
			Integer index = (Integer) colorIndex.get(textColor);
			builder.append("\\cf");
			builder.append(index.intValue());
			builder.append("\\ppscheme");
			builder.append(colorIndexValue(textColor));
		} else {
			builder.append("\\cf1\\ppscheme1"); // default color/scheme = black
		}

		String label = escapeRtf(aTopic.getLabel());

		builder.append(" ");
		builder.append(label);
		builder.append("\\par");
		builder.append("}");
		builder.append("}");
		builder.append("\n");

		// iterate children
		List children = aTopic.getChildren();
		for (Iterator it = children.iterator(); it.hasNext();) {
			IMMTopicPresentation child = (IMMTopicPresentation) it.next();
			builder.append(topicToRtf(child, indentLevel + 1, colorIndex));
		}

		return builder.toString();
	}

	/**
	 * Rich Text Format の \\ppscheme xxx で使用される色コード
	 *
	 * @param aColorValue
	 *            色値オブジェクト
	 * @return 色コード値(int)
	 */
	protected int colorIndexValue(IColorValue aColorValue) {
		// Packs the channels as red + green*256 + blue*65536, then adds 1; pure red (255,0,0)
		// gives 256 and pure blue (0,0,255) gives 16711681.
		return aColorValue.getRed() + aColorValue.getGreen() * 256 + aColorValue.getBlue() * 65536 + 1;
	}

	protected String escapeRtf(String aString) {
		int length = aString.length();
		StringBuilder builder = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			char ch1 = aString.charAt(i);
			char ch = aString.charAt(i);
			if (ch > 128) {
				builder.append("\\u").append((int) ch).append("?");
			} else if (ch1 == '\\') {
				// Backslash and braces are RTF control characters, so they are escaped: "a{b"
				// becomes "a\{b".
				builder.append("\\\\");
			} else if (ch1 == '{') {
				builder.append("\\{");
			} else if (ch1 == '}') {
				builder.append("\\}");
			} else if (ch1 == 10) {
				builder.append(" ");
				builder.append("\\line ");
			} else {
				builder.append(ch1);
			}
		}
		return builder.toString();
	}

	protected String toText(IUPresentation[] presentations) {
		StringBuilder builder = new StringBuilder();
		List roots = getRootTopics(presentations);
		for (int i = 0; i < roots.size(); i++) {
			IMMTopicPresentation topic = (IMMTopicPresentation) roots.get(i);

			// Roots are separated with "\n" before every root except the first and "\r" after each
			// one, so two roots A and B with no children give "A\r\nB\r".
			if (i > 0) {
				builder.append("\n");
			}
			builder.append(topicToText(topic, 0));
			builder.append("\r");
		}
		return builder.toString();
	}

	private List sortTopics(List topics) {
		for (int i = 0; i < topics.size(); i++) {
			for (int j = 0; j < topics.size() - i - 1; j++) {
				IMMTopicPresentation t1 = (IMMTopicPresentation) topics.get(j);
				IMMTopicPresentation t2 = (IMMTopicPresentation) topics.get(j + 1);

				// Bubble sort by adjacent swaps only: a root on the left never moves right, a root
				// on the right moves left, "right" goes before "left", and topics with the same
				// position are ordered by ascending minY.
				if (t1.isRoot()) {
				} else {
					// root -> right -> left
					if (t2.isRoot()) {
						swapTopics(topics, j, j + 1);
					} else {
						if ("right".equals(t2.getPosition()) && "left".equals(t1.getPosition())) {
							swapTopics(topics, j, j + 1);
						} else {
							if ((t2.getPosition().equals(t1.getPosition())) && t2.getMinY() < t1.getMinY()) {
								swapTopics(topics, j, j + 1);
							}
						}
					}
				}
			}
		}
		// The list is sorted in place, and the same list object is returned.
		return topics;
	}

	private void swapTopics(List topics, int x, int y) {
		// "a"の値を一時的に記憶しておく
		IMMTopicPresentation tmp = (IMMTopicPresentation) topics.get(x);
		// "b"を"a"に上書き
		topics.set(x, topics.get(y));
		// 一時的に記憶しておいた"a"を"b"に上書き
		topics.set(y, tmp);
	}

	public List getRootTopics(IUPresentation[] presentations) {
		List topics = new ArrayList();
		// If a parent P and its child C are both selected, only P is kept, and C is written
		// through P's children.
		for (int i = 0; i < presentations.length; i++) {
			if (presentations[i] instanceof IMMTopicPresentation) {
				IMMTopicPresentation topic = (IMMTopicPresentation) presentations[i];
				if (isRootTopic(topic, presentations)) {
					topics.add(topic);
				}
			}
		}
		return sortTopics(topics);
	}

	private boolean isRootTopic(IMMTopicPresentation aTopic, IUPresentation[] allPresentations) {
		// A topic is a root for this export when none of its ancestors is among the given
		// presentations, even when it has parents in the model.
		List parents = aTopic.getAllParents();
		for (int j = 0; j < allPresentations.length; j++) {
			if (parents.contains(allPresentations[j])) {
				return false;
			}
		}
		return true;
	}

	private String topicToText(IMMTopicPresentation aTopic, int indentLevel) {
		StringBuilder builder = new StringBuilder();
		// Only nested topics start with a newline, so the first line of each root has no leading
		// break; level 2 gives "\n\t\tlabel".
		if (indentLevel > 0) {
			builder.append("\n");
		}
		for (int i = 0; i < indentLevel; i++) {
			builder.append("\t");
		}
        // Line breaks inside a label are replaced with spaces, so each topic fills exactly one
        // line.
        String newLabel = aTopic.getLabel().replaceAll("\n", " ");
		builder.append(newLabel);

		int childlevel = indentLevel;
		List children = aTopic.getChildren();
		for (Iterator it = children.iterator(); it.hasNext();) {
			IMMTopicPresentation child = (IMMTopicPresentation) it.next();
			builder.append(topicToText(child, childlevel + 1));
		}
		return builder.toString();
	}
}
