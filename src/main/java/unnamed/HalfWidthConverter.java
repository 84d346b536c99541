package unnamed;

public class HalfWidthConverter
{
	// Half-width forms for the katakana range \u30a1..\u30fc
	private static final String halfWidthKana[] = {
		"\uff67", "\uff71", "\uff68", "\uff72", "\uff69", "\uff73", "\uff6a", "\uff74", "\uff6b", "\uff75",
		"\uff76", "\uff76\uff9e", "\uff77", "\uff77\uff9e", "\uff78", "\uff78\uff9e", "\uff79", "\uff79\uff9e", "\uff7a", "\uff7a\uff9e",
		"\uff7b", "\uff7b\uff9e", "\uff7c", "\uff7c\uff9e", "\uff7d", "\uff7d\uff9e", "\uff7e", "\uff7e\uff9e", "\uff7f", "\uff7f\uff9e",
		"\uff80", "\uff80\uff9e", "\uff81", "\uff81\uff9e", "\uff6f", "\uff82", "\uff82\uff9e", "\uff83", "\uff83\uff9e", "\uff84",
		"\uff84\uff9e", "\uff85", "\uff86", "\uff87", "\uff88", "\uff89", "\uff8a", "\uff8a\uff9e", "\uff8a\uff9f", "\uff8b",
		"\uff8b\uff9e", "\uff8b\uff9f", "\uff8c", "\uff8c\uff9e", "\uff8c\uff9f", "\uff8d", "\uff8d\uff9e", "\uff8d\uff9f", "\uff8e", "\uff8e\uff9e",
		"\uff8e\uff9f", "\uff8f", "\uff90", "\uff91", "\uff92", "\uff93", "\uff6c", "\uff94", "\uff6d", "\uff95",
		"\uff6e", "\uff96", "\uff97", "\uff98", "\uff99", "\uff9a", "\uff9b", "\uff9c", "\uff9c", "\uff68",
		"\uff6a", "\uff66", "\uff9d", "\uff73\uff9e", "\uff76", "\uff79", "\uff9c\uff9e", "\uff68\uff9e", "\uff6a\uff9e", "\uff66\uff9e",
		"\uff65", "\uff70"
	};

	/**
	 * The output can be longer than the input: voiced kana become two chars and © becomes "(c)".
	 */
	public static String toHalfWidth(String orig)
	{
		StringBuffer buf = new StringBuffer();
		int len = orig.length();
		char ch;
		for(int i = 0; i < len; i++)
		{
			ch = orig.charAt(i);
			// These three go to CJK forms, not half-width ones.
			if(ch == '\uff5e') buf.append('\u301c');
			else if(ch == '\u00ab') buf.append('\u300a');
			else if(ch == '\u00bb') buf.append('\u300b');
			else if(ch >= '\uff01' && ch <= '\uff5d') buf.append((char)(ch-0xfee0));
			else if(ch >= '\u30a1' && ch <= '\u30fc') buf.append(halfWidthKana[ch-'\u30a1']);
			else if(ch == '\u3001') buf.append('\uff64');
			else if(ch == '\u3002') buf.append('\uff61');
			else if(ch == '\u300c') buf.append('\uff62');
			else if(ch == '\u300d') buf.append('\uff63');
			else if(ch == '\u3099' || ch == '\u309b') buf.append('\uff9e');
			else if(ch == '\u309a' || ch == '\u309c') buf.append('\uff9f');
			else if(ch == '\u00a9') buf.append("(c)");
			else
			{
				buf.append(ch);
			}
		}
		return buf.toString();
	}
}
