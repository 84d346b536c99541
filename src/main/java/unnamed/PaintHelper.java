package unnamed;

public class PaintHelper
{
	private static int panelColors[][] = {
		{
			0xffffff, 0xf7fbff, 0xf0f3ff
		}, {
			0xf7fbff, 0xc7ddf7, 0x76a5da
		}, {
			0xebf3fd, 0x76a5da, 0xb2d3ee
		}
	};
	private static int panelTints[] = {
		0xe7efff, 0x6192c7, 0xeaeff3
	};
	private static int dividerColors[][] = {
		{
			0xe3ebfb, 0xe3e7fb
		}, {
			0x6192c7, 0x2c5992
		}, {
			0xe3ebf7, 0xb2d3ee
		}
	};
	private static int cornerColors[][] = {
		{
			0xe7effb, 0x4875ac, 0x85ace0
		}, {
			0xf3f3fb, 0xb2cce8, 0x4875ac
		}, {
			0xfbfbff, 0xebeffb, 0xd7dff3
		}
	};
	private static int tintColors[] = {
		0xb6d4f3, 0x2c5992, 0xd3d7f3
	};
	private static int grayPanelColors[][] = {
		{
			0xffffff, 0xffffff, 0xffffff
		}, {
			0xffffff, 0xeeeeee, 0xaaaaaa
		}, {
			0xffffff, 0xaaaaaa, 0xe1e1e1
		}
	};
	private static int divTints[] = {
		0xeeeeee, 0x979797, 0xeeeeee
	};
	private static int grayDividerColors[][] = {
		{
			0xffffff, 0xffffff
		}, {
			0xaaaaaa, 0xaaaaaa
		}, {
			0xe1e1e1, 0xe1e1e1
		}
	};
	private static int grayCornerColors[][] = {
		{
			0xffffff, 0xaaaaaa, 0xe1e1e1
		}, {
			0xffffff, 0xeeeeee, 0xaaaaaa
		}, {
			0xffffff, 0xffffff, 0xffffff
		}
	};
	private static int cornerTints[] = {
		0xeeeeee, 0x979797, 0xeeeeee
	};
	private static int lightColor = 0xf7fbff;
	private static int darkColor = 0xc7ddf7;

	private PaintHelper()
	{
	}

	// Moves x a step towards y, the step growing with the elapsed time z (capped at 1000)
	public static int easeTowards(int x, int y, int z)
	{
		long x_ = x;
		long y_ = y;
		long z_ = Math.min(1000, z);
		if (x_ != y_)
		{
			long v = (z_ << 15) / 13312L;
			boolean g = x_ < y_;
			x_ += ((y_ - x_) * v) >> 9;
			if (g ? x_ > y_ : x_ < y_)
				x_ = y_;
			if (Math.abs(y_ - x_) < 512L)
				x_ = y_;
		}
		return (int) x_;
	}

	// Mixes two RGB colors, x being the weight of c2 out of 256
	public static int blendColor(int c1, int c2, int x)
	{
		int e = 256 - x;
		int h = ((c1 & 0xff0000) * e + (c2 & 0xff0000) * x) >>> 8 & 0xff0000;
		int f = ((c1 & 0xff00) * e + (c2 & 0xff00) * x) >>> 8 & 0xff00;
		int g = ((c1 & 0xff) * e + (c2 & 0xff) * x) >>> 8;
		return h | f | g;
	}

	public static void paintGradientBar(RenderTarget g, int c1, int c2, int x, int y,
																			int w, int h)
	{
		int y2 = y + h;
		int clipY = g.getClipY();
		int g2 = clipY + g.getClipHeight();
		if (y >= g2 || y2 <= clipY) return;
		int clipX = g.getClipX();
		int g1 = clipX + g.getClipWidth();
		if (x >= g1 || x + w <= clipX) return;
		h <<= 8;
		int s = 0;
		if (y < clipY)
		{
			s = clipY - y;
			y = clipY;
		}
		if (y2 > g2) y2 = g2;
		do
		{
			g.setColor(blendColor(c1, c2, (s++ << 16) / h));
			g.drawLine(x, y, x + w - 1, y);
		}
		while (++y < y2);
	}

	public static void paintGradientColumns(
		RenderTarget g, int c1, int c2, int x, int y,
		int w, int h)
	{
		int x2 = x + w;
		int clipX = g.getClipX();
		int g1 = clipX + g.getClipWidth();
		if (x >= g1 || x2 <= clipX) return;
		int clipY = g.getClipY();
		int g2 = clipY + g.getClipHeight();
		if (y >= g2 || y + h <= clipY) return;

		w <<= 8;
		int s = 0;
		if (x < clipX)
		{
			s = clipX - x;
			x = clipX;
		}
		if (x2 > g1) x2 = g1;
		do
		{
			g.setColor(blendColor(c1, c2, (s++ << 16) / w));
			g.drawLine(x, y, x, y + h - 1);
		}
		while (++x < x2);
	}

	public static String[] wrapLinesWithIndent(
		int maxChars, int maxLines, TextCanvas canvas,
		String text, int indent, boolean trim)
	{
		if (text.length() == 0)
		{
			return new String[]
			{
				text
			};
		}
		String sArrays[];
		if (indent > 0)
		{
			int indentEnd = findFirstWordEnd(text);
			int maxlen;
			if (indentEnd < text.length())
				maxlen = canvas.stringWidth(text.substring(0, indentEnd));
			else
				maxlen = canvas.stringWidth(text);

			for (int q = 0; q < text.length(); q++)
			{
				maxlen = Math.max(maxlen, canvas.charWidth(text.charAt(q)));
			}
			String firstLine = "";
			if (maxChars - indent > maxlen)
			{
				String lines[] = TextLayout.wrap(canvas, text,
					maxChars - indent, 1, null, true);
				if (lines.length > 0) firstLine = lines[0];
			}
			int firstIndex = skipSpacesFrom(text, firstLine.length());

			String tmp[] = new String[0];
			String subText = text.substring(firstIndex);
			if (!"\n".equals(subText))
			{
				tmp = TextLayout.wrap(canvas, subText, maxChars,
					Integer.MAX_VALUE, null, true);
			}
			sArrays = new String[tmp.length + 1];
			sArrays[0] = firstLine;
			System.arraycopy(tmp, 0, sArrays, 1, tmp.length);
		}
		else
		{
			sArrays = TextLayout.wrap(canvas, text, maxChars, -1, null, true);
		}
		if (sArrays.length > maxLines)
		{
			String str[] = new String[maxLines];
			System.arraycopy(sArrays, 0, str, 0, maxLines - 1);
			str[maxLines - 1] = truncateWithEllipsis(
				new StringBuffer().append(sArrays[maxLines - 1]).
					append(" ").append(sArrays[maxLines]).toString(), canvas,
				maxChars, false);
			sArrays = str;
		}
		if (trim)
			for (int q = 0; q < sArrays.length; q++)
				sArrays[q] = trimSpaces(sArrays[q]);
		return sArrays;
	}

	private static int findFirstWordEnd(String str)
	{
		int start = indexOfFirstNotChar(str, ' ');
		if (start == -1) return str.length();
		start = str.indexOf(' ', start);
		if (start == -1) return str.length();
		return start;
	}

	private static int skipSpacesFrom(String str, int start)
	{
		int x = indexOfNotChar(str, ' ', start);
		if (x == -1) return str.length();
		return x;
	}

	public static String trimSpaces(String str)
	{
		if (str == null || str.equals("")) return str;
		int s = str.length();
		int start = indexOfFirstNotChar(str, ' ');
		if (start == -1) return "";
		int end = s;
		for (int q = s - 1; (q >= 0) && (str.charAt(q) == ' '); q--)
			end--;
		return str.substring(start, end);
	}

	private static int indexOfFirstNotChar(String str, char c)
	{
		return indexOfNotChar(str, c, 0);
	}

	private static int indexOfNotChar(String str, char c, int from)
	{
		for (int q = from; q < str.length(); q++)
		{
			if (str.charAt(q) != c) return q;
		}
		return -1;
	}

	private static String ellipsis = "...";

	public static String truncateWithEllipsis(
		String source, TextCanvas canvas, int maxLen, boolean trim)
	{
		return truncateWithSuffix(source, canvas, maxLen, trim, ellipsis);
	}

	public static String truncateWithSuffix(String source, TextCanvas canvas,
																					int maxLen, boolean trim,
																					String suffix)
	{
		if ((source.length() == 0) || maxLen == 0 ||
			(canvas.stringWidth(source)) <= maxLen)
		{
			return source;
		}

		int srcLen = source.length();
		if (suffix.length() > source.length())
		{
			suffix = suffix.substring(0, source.length());
		}
		maxLen = maxLen - canvas.stringWidth(suffix);

		StringBuffer sb = new StringBuffer("");
		char c;
		boolean space = false;
		for (int i = 0; i < srcLen - 1; i++)
		{
			c = source.charAt(i);
			if (trim)
			{
				if (c == ' ')
				{
					if (space) continue;
					space = true;
					sb.append(' ');
				}
				else
				{
					space = false;
					sb.append(c);
				}
			}
			else sb.append(c);
			if (canvas.stringWidth(sb.toString()) > maxLen)
			{
				sb.deleteCharAt(sb.length() - 1);
				break;
			}
		}
		return sb.append(suffix).toString();
	}

	public static void drawRaisedFrame(RenderTarget g, int x, int y, int w,
																		 int h)
	{
		g.setColor(0xff5691f0);
		g.drawRect(x, y, w, h);
		g.setColor(0xff81acf0);
		g.drawRect(x - 1, y - 1, w + 2, h + 2);
		g.setColor(0xff81acf0);
		g.drawRect(x - 2, y - 2, w + 4, h + 4);
	}

	public static void drawGradientPanel(
		RenderTarget g, int x, int y, int wh, boolean under,
		boolean focused)
	{
		g.setColor(0xffffffff);
		g.fillRect(x, y, wh, wh);
		int challenge = wh * 3 / 2;
		// Diagonal lines shading the square from top-left to bottom-right
		for (int i = 0; i < challenge; i++)
		{
			int c = (33 * i / challenge) - 0xffff22;
			c = c & 0xff;
			g.setColor((c << 16) | (c << 8) | c);
			int t0 = i > wh ? i - wh : 0;
			int t = i > wh ? wh : i;
			g.drawLine(x + t0, y + t, x + t, y + t0);
		}
		if (under)
		{
			g.setColor(focused ? 0xff3b63a3 : 0xff8c8c8c);
			drawCornerGlow(g, x, y, wh);

		}
		g.setColor(0xffb3b3b3);
		g.drawLine(x, y + wh, x + wh, y + wh);
		g.drawLine(x + wh, y, x + wh, y + wh);

		g.setColor(0xff808080);
		g.drawLine(x, y, x + wh, y);
		g.drawLine(x, y, x, y + wh);
	}

	public static void drawCornerGlow(RenderTarget g, int x, int y, int wh)
	{
		int t = 2;
		if (wh < 20) t--;

		for (int i = 0; i <= wh / 6; i++)
		{
			drawCornerTick(g, x + t, y + t, wh - 2 * t - 1, i);
			if (i > 0) drawCornerTick(g, x + t, y + t, wh - 2 * t - 1, -i);
		}
	}

	private static void drawCornerTick(RenderTarget g, int x, int y, int wh, int off)
	{
		int shift1 = -wh / 8;
		int shift2 = -wh / 4;
		int xCenter = x + wh / 2;
		int yCenter = y + wh;
		g.drawLine(xCenter + shift1, yCenter + shift2 - off,
			x + wh + shift1, y + wh / 2 + shift2 - off);
		g.drawLine(xCenter + shift1, yCenter + shift2 - off,
			x + wh / 4 + shift1, y + wh * 3 / 4 + shift2 - off);
	}
}
