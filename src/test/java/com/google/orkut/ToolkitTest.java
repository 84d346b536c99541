package com.google.orkut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import org.junit.Test;

import com.google.ewl.CheckboxWidget;
import com.google.ewl.GridWidget;

import unnamed.ActionId;
import unnamed.AnimationLoop;
import unnamed.CanvasController;
import unnamed.RenderTarget;
import unnamed.IconStrip;
import unnamed.GoogleImage;
import unnamed.ImageScaler;
import unnamed.InputEvent;
import unnamed.LayoutElement;
import unnamed.PlatformHost;
import unnamed.TextCanvas;
import unnamed.TextLayout;

/**
 * The widget toolkit's own rules, which no job's screens reach alone: glyph sizes and fitted text, the checkbox's
 * action, the grid's measure, box-filtered scaling, the animation loop's stop.
 */
public class ToolkitTest {
    /** A stand-in for the toolkit's interfaces: every character 10 pixels wide; what is drawn is recorded. */
    static <T> T fake(Class<T> type, StringBuilder drawn) {
        // Methods returning Object all get this one object, so code that locks on such a result
        // gets a stable, non-null lock.
        Object lock = new Object();
        return type.cast(Proxy.newProxyInstance(ToolkitTest.class.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> {
                    String name = method.getName();
                    if (name.equals("drawSubstring")) {
                        // drawSubstring(s, offset, length) records s.substring(offset, offset +
                        // length).
                        drawn.append(((String) args[0]).substring((Integer) args[1], (Integer) args[1] + (Integer) args[2]));
                    } else if (name.equals("getFont")) {
                        // A font gets a fake of its own that records into the same builder.
                        return fake(TextCanvas.class, drawn);
                    }
                    Class<?> r = method.getReturnType();
                    if (r == int.class) {
                        // Width methods given a String count 10 px a character: the whole string
                        // with one argument, else args[2] characters; "abc" gives 30. Every other
                        // int, heights too, is 10.
                        return name.contains("Width") && args != null && args[0] instanceof String
                                ? 10 * (args.length == 1 ? ((String) args[0]).length() : (Integer) args[2]) : 10;
                    }
                    // Other results take defaults; object types other than Object get null.
                    return r == long.class ? 0L : r == boolean.class ? false : r == Object.class ? lock : null;
                }));
    }

    @Test
    public void glyphsHaveTheirOwnWidthAndHeightAndFittedTextKeepsMarksWithTheirLetter() {
        // getWidth answers 9 and every other call 11, so width and height come apart.
        GoogleImage glyph = (GoogleImage) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {GoogleImage.class},
                (proxy, method, args) -> method.getName().equals("getWidth") ? 9 : 11); // as shortcutkeys.png's
        IconStrip strip = new IconStrip(glyph, "1");
        assertEquals(9, strip.charWidth('1'));
        assertEquals(11, strip.charHeight('1'));

        StringBuilder drawn = new StringBuilder();
        // 60 px in 40 px with a 10 px ellipsis: the cut after "xe\u0301" would leave the second mark off its e
        TextLayout.drawFitted(fake(RenderTarget.class, drawn), 0, 0, "xe\u0301\u0301yz", 40, ".");
        assertEquals("x", drawn.toString());
    }

    @Test
    public void checkboxTellsItsActionAndGridForgetsRemovedCells() {
        ActionId share = ActionId.create("Share", 8, 1);
        Object[] told = new Object[2];
        CheckboxWidget box = new CheckboxWidget(fake(TextCanvas.class, null), "Ana");
        box.setAction(share, (action, source) -> {
            told[0] = action;
            told[1] = source;
        });
        box.handleKey(InputEvent.fromKeyCode(7)); // FIRE
        assertSame(share, told[0]);
        assertSame(box, told[1]);

        GridWidget row = new GridWidget(0, 0);
        row.add(cell(30));
        // Integer.MAX_VALUE is a cell without a width limit; after it is removed the grid measures
        // 30 again, keeping no old maximum.
        LayoutElement wide = cell(Integer.MAX_VALUE);
        row.add(wide);
        assertEquals(Integer.MAX_VALUE, row.getMaxWidth());
        row.remove(wide);
        assertEquals(30, row.getMaxWidth());
    }

    /**
     * A 30 × 10 element that draws nothing; only its maximum width varies.
     */
    private static LayoutElement cell(int maxWidth) {
        return new LayoutElement(0, 0, 30, 10) {
            public void paintContent(RenderTarget g, int x, int y) {
            }

            public int getMaxWidth() {
                return maxWidth;
            }
        };
    }

    @Test
    public void boxFilterAveragesAlphaLikeTheColours() {
        int[] dest = new int[1];
        ImageScaler.resampleInto(new int[] {0xff808080, 0xff808080}, 2, 1, 0, 0, 2 << 16, 0, dest, 0, 1, 3);
        // Both inputs are equal, so averaging must give the same pixel back, alpha byte included.
        assertEquals(0xff808080, dest[0]); // two opaque grey pixels make one opaque grey pixel
    }

    @Test
    public void stoppedLoopEndsAndLeavesNoListener() throws Exception {
        PlatformHost platform = fake(PlatformHost.class, null);
        CanvasController canvas = new CanvasController(platform);
        AnimationLoop loop = new AnimationLoop(platform);
        loop.addAnimation(canvas);
        // Adding then removing must leave the canvas with no listener.
        loop.removeAnimation(canvas);
        assertEquals(0, canvas.getListeners().length);

        Field f = AnimationLoop.class.getDeclaredField("thread");
        f.setAccessible(true);
        Thread thread = (Thread) f.get(loop);
        // setDaemon must come before start (it throws on a live thread); as a daemon the thread
        // cannot keep the JVM alive if stop fails.
        thread.setDaemon(true);
        loop.start(); // no animation: it waits for one
        Thread.sleep(200);
        loop.stop();
        // The join is bounded to 2 s; a live thread afterwards means stop did not end the wait.
        thread.join(2000);
        assertFalse(thread.isAlive());
    }
}
