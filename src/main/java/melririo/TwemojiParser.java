package melririo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

@SuppressWarnings("UnusedReturnValue")
public class TwemojiParser {
	/**
	 * openTag and closeTag wrap each img tag from buildImgTag; buildIconUrl uses neither of them.
	 */
	private final String openTag, closeTag;
	/**
	 * cdnBase must end with '/', since iconSize is appended to it with no separator in between.
	 */
	private final String cdnBase;
	/**
	 * imageExtension includes its leading dot, e.g. ".png".
	 */
	private final String imageExtension;

	private final String iconSize;

	/**
	 * One node per code point of an emoji sequence, so a path from the root spells a sequence.
	 * Leaves keep children null and never allocate a map.
	 */
	private static class TrieNode {
		private Map<Integer, TrieNode> children;

		@SuppressWarnings("JavadocDeclaration")
		/**
		 * @param codePoint Unicode of the emoji
		 * @return the corresponding trie node for the emoji, if doesn't exist create it
		 */
		private TrieNode getOrCreateChild(int codePoint) {
			if (children == null) {
				children = new HashMap<>();
			}
			return children.computeIfAbsent(codePoint, (omitted) -> new TrieNode());
		}

		@SuppressWarnings("JavadocDeclaration")
		/**
		 * @param codePoint Unicode of the emoji
		 * @return the corresponding trie node for the emoji, returns null if doesn't exist
		 */
		private TrieNode getChild(int codePoint) {
			return children != null ? children.get(codePoint) : null;
		}
	}

	/**
	 * Creates a TwemojiParser with the given tags, CDN base, image extension and icon size.
	 */
	public TwemojiParser(String openTag, String closeTag, String cdnBase, String imageExtension, String iconSize) {
		this.openTag = openTag;
		this.closeTag = closeTag;

		this.cdnBase = cdnBase;
		this.imageExtension = imageExtension;

		this.iconSize = iconSize;
	}

	/**
	 * No-argument constructor with the default settings.
	 */
	public TwemojiParser() {
		this("<span class=\"emoji\">",
				"</span>",

				"https://twemoji.maxcdn.com/v/12.1.2/",

				".png",
				"72x72");
	}

	/**
	 * Built once when the class loads and shared by every parser instance. An IOException while
	 * building makes the class fail to initialize.
	 */
	private static final TrieNode emojiTrie = initEmojiTrie();


	/**
	 * Returns the resource text with lines joined by the platform line separator and no trailing
	 * separator.
	 */
	private static String readResource(final String url) throws IOException {
		try (final var in = TwemojiParser.class.getResourceAsStream(url)) {
			try (final var in2 = new InputStreamReader(in)) {
				try (final var reader = new BufferedReader(in2)) {
					return reader.lines()
							.collect(Collectors.joining(System.lineSeparator()));
				}
			}
		}
	}

	/**
	 * Converts the emoji unicode in the string array to a full codepoint and adds it to the trie.
	 *
	 * @param splitEmojiString String array consisting of one or more hexadecimal
	 *                         codepoints representing an emoji
	 * @param root             root of the emoji trie
	 */
	private static void addSequence(String[] splitEmojiString, TrieNode root) {
		// Sequences that repeat or share a prefix reuse existing nodes, so duplicates in the list
		// are harmless.
		var def = root;
		for (int i = 0; i < splitEmojiString.length; i++) {
			// Each part is hex, e.g. "1f600" becomes 0x1F600.
			def = def.getOrCreateChild(Integer.parseUnsignedInt(splitEmojiString[i], 16));
		}
	}

	private static TrieNode initEmojiTrie() {
		try {
			return buildEmojiTrie();
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	private static TrieNode buildEmojiTrie() throws IOException {
		final var twemojiListHtml = readResource("/icons/preview.txt");
		// Greedy DOTALL match: it takes everything from the first emoji-list opening tag to the
		// last "</ul>", across lines.
		final var emojiList = Pattern.compile(Pattern.quote("<ul class=\"emoji-list\">") + "(.*)" + Pattern.quote("</ul>"), Pattern.DOTALL).matcher(twemojiListHtml);
		emojiList.find();
		final var twemojiEmojiList = emojiList.group(1);
		// Lazy match per item. The final ';' is consumed by the pattern, so
		// "&#x1f468;&#x200d;&#x1f469;" yields the group "&#x1f468;&#x200d;&#x1f469".
		final var twemojiUnicodes = Pattern.compile((Pattern.quote("<li>")) + "(.*?)" + (Pattern.quote(";</li>"))).matcher(twemojiEmojiList);
		final var root = new TrieNode();
		while (twemojiUnicodes.find()) {
			// Stripping "&#x" and splitting on ';' gives ["1f468", "200d", "1f469"].
			var out = twemojiUnicodes.group(1).replace("&#x", "").split(Pattern.quote(";"));
			addSequence(out, root);
		}
		return root;
	}

	/**
	 * Replaces emojis in a string with the corresponding image tags according to
	 * the configuration of the parser.
	 *
	 * @param strToSearch string to search in for emoji cps
	 * @return string where emojis are replaced by proper <code>&lt;img&gt;</code> tags
	 */
	public String replaceEmoji(String strToSearch) {
		final var outStr = new StringBuilder(strToSearch.length());
		var currentTrie = emojiTrie;
		var foundEmojiCps = new ArrayList<Integer>();
		// Imagine we have a string, for example "AAA❤❤❤BBB❤❤CCC";
		// we start iterating over the string's cp
		// once we detect a cp part of the start of an emoji cp we save it into the cp array and change the currentTrie to the one that represents the node we found
		// we continue to iterate emoji cps that exist in the current trie subtree, whenever we find one that isn't we call buildImgTag with the saved cps and clear the cps array
		// we then switch back to the base trie as the subtree from the previous cp doesn't apply to the current one, and look at the same cp again
		// whenever we find a cp that doesn't start an emoji sequence we add it to "outStr" unchanged
		// we finally reach the end of the string so we check if foundEmojiCps has any leftover cps which would mean we've been building an emoji, so we call buildImgTag
		for (int cpLoc = 0; cpLoc < strToSearch.length();) {
			var emojiCp = strToSearch.codePointAt(cpLoc);
			final var nextTrie = currentTrie.getChild(emojiCp);
			boolean exitWhilePretty;
			if (nextTrie != null) {
				foundEmojiCps.add(emojiCp);
				currentTrie = nextTrie;
				exitWhilePretty = true;
			} else if (!foundEmojiCps.isEmpty())	/* end emoji cp */ {
				outStr.append(buildImgTag(foundEmojiCps));
				foundEmojiCps.clear();
				currentTrie = emojiTrie;
				// The cp is not consumed here, and the next pass tries it again from the root. For
				// "A❤B": A is copied, ❤ is collected, then B flushes the tag and is copied.
				exitWhilePretty = false;
			} else {
				if (currentTrie == emojiTrie) {
					outStr.appendCodePoint(emojiCp);
					exitWhilePretty = true;
				} else {
					exitWhilePretty = false;
				}
			}
			if (exitWhilePretty) {
				// Supplementary cps take two chars, so the index advances by charCount rather than
				// by 1.
				cpLoc += Character.charCount(emojiCp);
			}
		}
		if (!foundEmojiCps.isEmpty()) {
			outStr.append(buildImgTag(foundEmojiCps));
		}
		return outStr.toString();
	}

	/**
	 * Splits a string into its characters, replacing emojis by the corresponding
	 * icon URLs according to the configuration of the parser.
	 *
	 * @param strToSearch string to search in for emoji cps
	 * @return array of single characters and emoji icon URLs
	 */
	public String[] replaceEmojiV2(String strToSearch) {
		List<String> outList = new ArrayList<>();
		var currentTrie = emojiTrie;
		var foundEmojiCps = new ArrayList<Integer>();
		// Same walk over the emoji trie as in replaceEmoji, but every emoji becomes
		// an icon URL and every other cp its own entry in "outList"
		for (int cpLoc = 0; cpLoc < strToSearch.length();) {
			var emojiCp = strToSearch.codePointAt(cpLoc);
			final var nextTrie = currentTrie.getChild(emojiCp);
			boolean exitWhilePretty;
			if (nextTrie != null) {
				foundEmojiCps.add(emojiCp);
				currentTrie = nextTrie;
				exitWhilePretty = true;
			} else if (!foundEmojiCps.isEmpty())	/* end emoji cp */ {
				outList.add(buildIconUrl(foundEmojiCps));
				foundEmojiCps.clear();
				currentTrie = emojiTrie;
				exitWhilePretty = false;
			} else {
				if (currentTrie == emojiTrie) {
					// A surrogate pair stays together as one entry.
					outList.add(new String(Character.toChars(emojiCp)));
					exitWhilePretty = true;
				} else {
					exitWhilePretty = false;
				}
			}
			if (exitWhilePretty) {
				cpLoc += Character.charCount(emojiCp);
			}
		}
		if (!foundEmojiCps.isEmpty()) {
			outList.add(buildIconUrl(foundEmojiCps));
		}
		return outList.toArray(new String[0]);
	}

	/**
	 * Produces openTag, then an img whose src is cdnBase + iconSize + "/" + name + extension and
	 * whose alt is the emoji's own characters, then closeTag.
	 */
	private String buildImgTag(List<Integer> foundEmojiCps) {
		final var out = new StringBuilder(100);
		out.append(openTag)
				.append("<img src=\"")
				.append(cdnBase)
				.append(iconSize)
				.append('/');
		if (foundEmojiCps.size() == 1) {
			out.append(Integer.toHexString(foundEmojiCps.get(0)));
		} else {
			// Lowercase hex joined by '-', e.g. [0x1F468, 0x200D, 0x1F469] gives
			// "1f468-200d-1f469". The one-cp branch gives the same result as a one-element join.
			out.append(foundEmojiCps.stream().map(Integer::toHexString).collect(Collectors.joining("-")));
		}
		out.append(imageExtension)
				.append("\" alt=\"");

		for (var i : foundEmojiCps) {
			out.appendCodePoint(i);
		}

		out.append("\"/>");

		out.append(closeTag);
		return out.toString();
	}

	/**
	 * Same path as in buildImgTag but without any tags, e.g. cdnBase + "72x72/2764.png".
	 */
	private String buildIconUrl(List<Integer> foundEmojiCps) {
		final var out = new StringBuilder(100);
		out.append(cdnBase)
				.append(iconSize)
				.append('/');
		if (foundEmojiCps.size() == 1) {
			out.append(Integer.toHexString(foundEmojiCps.get(0)));
		} else {
			out.append(foundEmojiCps.stream().map(Integer::toHexString).collect(Collectors.joining("-")));
		}
		out.append(imageExtension);
		return out.toString();
	}
}
