/**
 * Second layer over the hex text that ASystemProperties.encrypt makes of a saved password, so
 * user.ini does not hold the plain hex. Each hex digit is shifted by a key that depends on its
 * position and written as one letter of CODE_ALPHABET; the result is the same length, one line,
 * and has no blank, '=' or ',' in it. Characters that are not hex digits are copied unchanged.
 * On decrypt, plain hex digits are copied unchanged as well, so a user.ini written before this
 * layer existed still loads.
 */
class ACipher
{
	private static final String HEX_ALPHABET = "0123456789ABCDEF";
	// 16 different letters, none of them a hex digit in either case
	private static final String CODE_ALPHABET = "kGqTmWxRnZsHvYpJ";
	private static final int[] KEY = { 7, 3, 12, 5, 14, 1, 9, 11, 4, 15, 2, 8, 13, 0, 10, 6 };

	private ACipher()
	{
	}

	// Hex text to stored text; null gives the empty string
	public static String encrypt(String text)
	{
		if(text == null)
		{
			return "";
		}
		StringBuffer out = new StringBuffer(text.length());
		for(int i = 0; i < text.length(); i++)
		{
			char ch = text.charAt(i);
			int digit = HEX_ALPHABET.indexOf(Character.toUpperCase(ch));
			if(digit < 0)
			{
				out.append(ch);
			}
			else
			{
				out.append(CODE_ALPHABET.charAt((digit + KEY[i % KEY.length]) % 16));
			}
		}
		return out.toString();
	}

	// Stored text back to upper-case hex; null gives the empty string
	public static String decrypt(String text)
	{
		if(text == null)
		{
			return "";
		}
		StringBuffer out = new StringBuffer(text.length());
		for(int i = 0; i < text.length(); i++)
		{
			char ch = text.charAt(i);
			int code = CODE_ALPHABET.indexOf(ch);
			if(code < 0)
			{
				out.append(ch);
			}
			else
			{
				out.append(HEX_ALPHABET.charAt((code - KEY[i % KEY.length] + 16) % 16));
			}
		}
		return out.toString();
	}
}
