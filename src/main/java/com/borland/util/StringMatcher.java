/*
 * Matches a source string against a wildcard pattern in which '*' stands for any run of characters
 * and '?' for exactly one. The public entry points handle nulls first: two nulls match, and a
 * single null does not. The case-insensitive path lowercases both strings and then shares the
 * recursive case-sensitive matcher.
 */
package com.borland.util;

/**
 * The Class StringMatcher provides simple string matching method.
 */
public class StringMatcher
{
	private StringMatcher()
	{}

	public static boolean matches( String pattern, String source, boolean isCaseSensitive)
	{
		if (pattern == null)
		{
			if (source == null)
				return true;
			else
				return false;
		}

		if (source == null)
			return false;

		if (!isCaseSensitive)
			return matchesCaseInsensitiveInternal(pattern, source);
		else
			return matchesPatternCaseSensitiveInternal(pattern, source);
	}

	public static boolean matchesCaseInsensitive(String pattern, String source)
	{
		if (pattern == null)
		{
			if (source == null)
				return true;
			else
				return false;
		}

		if (source == null)
			return false;

		return matchesCaseInsensitiveInternal(pattern, source);
	}

	static boolean matchesCaseInsensitiveInternal(String pattern, String source)
	{
		// converting strings to the lower case
		pattern = pattern.toLowerCase();
		source = source.toLowerCase();

		return matchesPatternCaseSensitiveInternal(pattern, source);
	}

	public static boolean matchesCaseSensitive(String pattern, String source)
	{
		if (pattern == null)
		{
			if (source == null)
				return true;
			else
				return false;
		}

		if (source == null)
			return false;

		return matchesPatternCaseSensitiveInternal(pattern, source);
	}
	
	/**
	 * For pattern "a*c" and source "abc", the 'a' matches, and then the '*' tries "c" against
	 * "bc", which fails, and against "c", which succeeds, so the result is true.
	 */
	static boolean matchesPatternCaseSensitiveInternal(String pattern, String source)
	{
		boolean result = true;
		int patternPos = 0;
		int sourcePos = 0;

		while (result && (patternPos < pattern.length()) && (sourcePos < source.length()))
		{
			// if asterisk found
			if (pattern.charAt(patternPos) == '*')
			{
				patternPos++;

				if (patternPos < pattern.length())
				{
					boolean done = sourcePos < source.length();

					result = false;
					// Each pass recursively matches the rest of the pattern against one shorter
					// suffix of the source. On success, sourcePos jumps to the end so that the
					// outer loop and the suffix check accept the match.
					while (!result && done)
					{
						// try to match the rest of the pattern against each remaining suffix
						result = matchesPatternCaseSensitiveInternal(pattern.substring(patternPos, pattern.length()), source.substring(sourcePos, source.length()));

						if (result)
						{
							sourcePos = source.length();
						}
						else
						{
							sourcePos++;
						}

						done = sourcePos < source.length();
					}
				}
				else
				{
					// A trailing '*' consumes the rest of the source.
					sourcePos = source.length();
				}
			}
			// if question mark found
			else if  (pattern.charAt(patternPos) == '?')
			{
				patternPos++;
				// '?' consumes one source character of any value.
				sourcePos++;
			}
			else
			{
				result = (pattern.charAt(patternPos) == source.charAt(sourcePos));
				patternPos++;
				sourcePos++;
			}
		}

		// suffix check
		if (sourcePos < source.length()) result = false;

		// pattern end check
		if (patternPos < pattern.length())
		{
			// Leftover pattern fails the match unless it is all '*' or directly follows a '*'.
			if (!onlyWildCardsLeft(pattern, patternPos))
				if (patternPos == 0 || pattern.charAt(patternPos-1) != '*')
					result = false;
		}

		return result;
	}

	/**
	 * Returns true when every character from patternPos onward is '*', including when patternPos
	 * is already at the end.
	 */
	private static boolean onlyWildCardsLeft(String pattern, int patternPos)
	{
		int pos = patternPos;

		while (pos < pattern.length())
		{
			if (pattern.charAt(pos) != '*') return false;
			pos++;
		}

		return true;
	}
}
