/*
 * Static drawing and text helpers for a RenderTarget and a TextCanvas. They cover easing of
 * integer positions, RGB blending, clipped vertical and horizontal gradients, word wrapping with a
 * narrower first line, ellipsis truncation, and hand-drawn frames, checkboxes and check marks. The
 * gradient painters rely on blendColor, the wrapper on truncateWithEllipsis and trimSpaces, and
 * the checkbox on drawCheckMark.
 */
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

	// Moves current a step towards target, the step growing with the elapsed time (capped at 1000)
	public static int easeTowards(int current, int target, int elapsed)
	{
		long position = current;
		long goal = target;
		long time = Math.min(1000, elapsed);
		if (position != goal)
		{
			// The step is gap × rate / 512. For example, elapsed 20 gives rate 49, so a gap of
			// 10000 shrinks by 957; from elapsed 208 up, rate reaches 512 and the step covers the
			// whole gap.
			long rate = (time << 15) / 13312L;
			boolean rising = position < goal;
			position += ((goal - position) * rate) >> 9;
			// Overshoot is clamped to goal and a gap under 512 snaps to it, so repeated calls end
			// exactly on target.
			if (rising ? position > goal : position < goal)
				position = goal;
			if (Math.abs(goal - position) < 512L)
				position = goal;
		}
		return (int) position;
	}

	// Mixes two RGB colors, weight being the share of c2 out of 256
	public static int blendColor(int c1, int c2, int weight)
	{
		// weight runs from 0 (all c1) to 256 (all c2). Channels stay in place rather than being
		// shifted down, and the red product can reach the sign bit, so >>> shifts it as unsigned.
		// For example, 0x000000 and 0xffffff at weight 128 give 0x7f7f7f.
		int inverse = 256 - weight;
		int red = ((c1 & 0xff0000) * inverse + (c2 & 0xff0000) * weight) >>> 8 & 0xff0000;
		int green = ((c1 & 0xff00) * inverse + (c2 & 0xff00) * weight) >>> 8 & 0xff00;
		int blue = ((c1 & 0xff) * inverse + (c2 & 0xff) * weight) >>> 8;
		return red | green | blue;
	}

	public static void paintGradientBar(RenderTarget g, int c1, int c2, int x, int y,
																			int w, int h)
	{
		int y2 = y + h;
		int clipY = g.getClipY();
		int clipBottom = clipY + g.getClipHeight();
		if (y >= clipBottom || y2 <= clipY) return;
		int clipX = g.getClipX();
		int clipRight = clipX + g.getClipWidth();
		if (x >= clipRight || x + w <= clipX) return;
		// Scaling h by 256 makes (step << 16) / h equal step × 256 / h. For example, h 4 gives
		// weights 0, 64, 128 and 192, so the last row never reaches pure c2.
		h <<= 8;
		int step = 0;
		if (y < clipY)
		{
			// Rows cut off above the clip still count in step, so the visible part keeps its place
			// in the full gradient.
			step = clipY - y;
			y = clipY;
		}
		if (y2 > clipBottom) y2 = clipBottom;
		do
		{
			g.setColor(blendColor(c1, c2, (step++ << 16) / h));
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
		int clipRight = clipX + g.getClipWidth();
		if (x >= clipRight || x2 <= clipX) return;
		int clipY = g.getClipY();
		int clipBottom = clipY + g.getClipHeight();
		if (y >= clipBottom || y + h <= clipY) return;

		w <<= 8;
		int step = 0;
		if (x < clipX)
		{
			step = clipX - x;
			x = clipX;
		}
		if (x2 > clipRight) x2 = clipRight;
		do
		{
			g.setColor(blendColor(c1, c2, (step++ << 16) / w));
			g.drawLine(x, y, x, y + h - 1);
		}
		while (++x < x2);
	}

	public static String[] wrapLinesWithIndent(
		int maxWidth, int maxLines, TextCanvas canvas,
		String text, int indent, boolean trim)
	{
		// Empty text comes back as a single empty line rather than an empty array.
		if (text.length() == 0)
		{
			return new String[]
			{
				text
			};
		}
		String wrapped[];
		if (indent > 0)
		{
			int indentEnd = findFirstWordEnd(text);
			int firstWordWidth;
			if (indentEnd < text.length())
				firstWordWidth = canvas.stringWidth(text.substring(0, indentEnd));
			else
				firstWordWidth = canvas.stringWidth(text);

			// The first line must be wider than both the first word and the widest character of
			// the text; otherwise it stays empty and all the text starts on the next line.
			for (int q = 0; q < text.length(); q++)
			{
				firstWordWidth = Math.max(firstWordWidth, canvas.charWidth(text.charAt(q)));
			}
			String firstLine = "";
			if (maxWidth - indent > firstWordWidth)
			{
				String lines[] = TextLayout.wrap(canvas, text,
					maxWidth - indent, 1, null, true);
				if (lines.length > 0) firstLine = lines[0];
			}
			int firstIndex = skipSpacesFrom(text, firstLine.length());

			String rest[] = new String[0];
			String subText = text.substring(firstIndex);
			if (!"\n".equals(subText))
			{
				rest = TextLayout.wrap(canvas, subText, maxWidth,
					Integer.MAX_VALUE, null, true);
			}
			wrapped = new String[rest.length + 1];
			wrapped[0] = firstLine;
			System.arraycopy(rest, 0, wrapped, 1, rest.length);
		}
		else
		{
			wrapped = TextLayout.wrap(canvas, text, maxWidth, -1, null, true);
		}
		// On overflow, line maxLines is joined with the line after it and the pair is truncated
		// with an ellipsis; later lines are dropped. maxLines must be at least 1.
		if (wrapped.length > maxLines)
		{
			String truncated[] = new String[maxLines];
			System.arraycopy(wrapped, 0, truncated, 0, maxLines - 1);
			truncated[maxLines - 1] = truncateWithEllipsis(
				new StringBuffer().append(wrapped[maxLines - 1]).
					append(" ").append(wrapped[maxLines]).toString(), canvas,
				maxWidth, false);
			wrapped = truncated;
		}
		if (trim)
			for (int q = 0; q < wrapped.length; q++)
				wrapped[q] = trimSpaces(wrapped[q]);
		return wrapped;
	}

	private static int findFirstWordEnd(String str)
	{
		// For example, "  ab cd" gives 4, the first space after the leading spaces; with no such
		// space the result is the whole length.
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
		// Only the space character is removed; null and empty strings return unchanged, and
		// all-space strings return "".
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
		String source, TextCanvas canvas, int maxWidth, boolean trim)
	{
		return truncateWithSuffix(source, canvas, maxWidth, trim, ellipsis);
	}

	public static String truncateWithSuffix(String source, TextCanvas canvas,
																					int maxWidth, boolean trim,
																					String suffix)
	{
		if ((source.length() == 0) || maxWidth == 0 ||
			(canvas.stringWidth(source)) <= maxWidth)
		{
			return source;
		}

		int srcLen = source.length();
		// A suffix longer than the source is cut to the source's length, and its width is taken
		// out of the budget.
		if (suffix.length() > source.length())
		{
			suffix = suffix.substring(0, source.length());
		}
		maxWidth = maxWidth - canvas.stringWidth(suffix);

		StringBuffer sb = new StringBuffer("");
		char c;
		boolean space = false;
		// Characters are added one at a time, never including the last, and with trim each run of
		// spaces collapses to one. The first character that pushes past the budget is removed
		// before the suffix is added.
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
			if (canvas.stringWidth(sb.toString()) > maxWidth)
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
		// Draws three nested outlines: the inner one at the given box and two more, each one pixel
		// further out.
		g.drawRect(x, y, w, h);
		g.setColor(0xff81acf0);
		g.drawRect(x - 1, y - 1, w + 2, h + 2);
		g.setColor(0xff81acf0);
		g.drawRect(x - 2, y - 2, w + 4, h + 4);
	}

	public static void drawCheckbox(
		RenderTarget g, int x, int y, int size, boolean checked,
		boolean enabled)
	{
		g.setColor(0xffffffff);
		g.fillRect(x, y, size, size);
		// Line i joins the points whose x and y offsets sum to i, so shading starts at the
		// top-left corner and stops short of 1.5 × size, leaving the far corner white. After
		// masking, the gray level runs from 222 up to at most 254, getting lighter toward the
		// bottom-right.
		int diagonals = size * 3 / 2;
		// Diagonal lines shading the square from top-left to bottom-right
		for (int i = 0; i < diagonals; i++)
		{
			int c = (33 * i / diagonals) - 0xffff22;
			c = c & 0xff;
			g.setColor((c << 16) | (c << 8) | c);
			int t0 = i > size ? i - size : 0;
			int t = i > size ? size : i;
			g.drawLine(x + t0, y + t, x + t, y + t0);
		}
		if (checked)
		{
			g.setColor(enabled ? 0xff3b63a3 : 0xff8c8c8c);
			drawCheckMark(g, x, y, size);

		}
		// The border is drawn after the mark, lighter on the bottom and right and darker on the
		// top and left.
		g.setColor(0xffb3b3b3);
		g.drawLine(x, y + size, x + size, y + size);
		g.drawLine(x + size, y, x + size, y + size);

		g.setColor(0xff808080);
		g.drawLine(x, y, x + size, y);
		g.drawLine(x, y, x, y + size);
	}

	public static void drawCheckMark(RenderTarget g, int x, int y, int size)
	{
		int t = 2;
		// Strokes at vertical offsets 0 and ±1 up to ±size/6 thicken the mark. For example, size
		// 12 gives an inset of 1, an inner size of 9 and five strokes.
		if (size < 20) t--;

		for (int i = 0; i <= size / 6; i++)
		{
			drawCheckMarkStroke(g, x + t, y + t, size - 2 * t - 1, i);
			if (i > 0) drawCheckMarkStroke(g, x + t, y + t, size - 2 * t - 1, -i);
		}
	}

	private static void drawCheckMarkStroke(RenderTarget g, int x, int y, int size, int off)
	{
		// Both lines leave a vertex left of center and a quarter of the way up from the bottom; a
		// positive off moves the whole stroke up.
		int shift1 = -size / 8;
		int shift2 = -size / 4;
		int xCenter = x + size / 2;
		int yCenter = y + size;
		g.drawLine(xCenter + shift1, yCenter + shift2 - off,
			x + size + shift1, y + size / 2 + shift2 - off);
		g.drawLine(xCenter + shift1, yCenter + shift2 - off,
			x + size / 4 + shift1, y + size * 3 / 4 + shift2 - off);
	}
}
