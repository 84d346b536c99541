/*
 * Bridges an MIDP Canvas to a CanvasObserver by turning the platform's paint, key, pointer, size
 * and visibility callbacks into the program's own events for the sink. Key codes are classified by
 * toKeyType, using soft, back and clear codes read lazily from platform properties, and then
 * adjusted by remapKeyType. Repeated and echoed key events are filtered against the last pressed
 * and released events. Full-screen mode is used exactly when the front end supplies no command
 * bar.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MainCanvas extends Canvas implements CanvasScreen {

	private final GestureTracker	pointerEvents	= new GestureTracker();
	private final PlatformHost		settings;
	private final CanvasObserver	eventSink;
	private final CommandBar				commandBar;

	private final boolean			mirrorSoftKeys;

	/**
	 * Used only by the duplicate filters: lastPressed is set by keyPressed, lastReleased by
	 * keyReleased.
	 */
	private InputEvent				lastPressed;
	private InputEvent				lastReleased;

	/**
	 * Soft key codes are loaded on the first key event rather than in the constructor.
	 */
	private boolean					keysConfigured	= false;

	private int						leftSoftKey;
	private int						rightSoftKey;
	private int						backKey;
	private int						clearKey;

	// the current canvas size
	private int						width;
	/**
	 * Last size reported to the sink. Both start at 0, so the first paint reports any non-zero
	 * size.
	 */
	private int						height;

	private final boolean			fullScreen;
	private final boolean			ignoreCharKeys;



	public MainCanvas(PlatformHost platform, CanvasObserver sink, ViewFactory frontend) {
		this.settings = platform;
		this.eventSink = sink;

		commandBar = frontend.createCommandBar(platform, this);
		mirrorSoftKeys = frontend.mirrorsSoftKeys();

		fullScreen = commandBar == null;
		// Only the exact string "true" enables this.
		ignoreCharKeys = "true".equals(platform.getProperty("CharacterKeysDoNotGenerateActions"));

		setFullScreenMode(fullScreen);
		sink.setCanvas(this);
	}



    public void paint(Graphics graphics) {
		// The size is compared on each paint, because sizeChanged only requests a repaint.
		updateSize(getWidth(), getHeight());

        eventSink.onPaint(new CanvasTarget(graphics));
    }



	/** Ignores a key event shortly after the right soft key was released */
	private boolean isDuplicateRelease(int keyCode) {

		long now = System.currentTimeMillis();
		// Example: a release stored at t=1000 suppresses a matching event at t=1049, but not one
		// at t=1050.
		return lastReleased != null &&
						lastReleased.getKeyChar() == keyCode &&
						lastReleased.getKeyCode() == 6 &&
						now - lastReleased.getTime() < 50;
	}



	/**
	 * Ignores key repeats that arrive within a second of the key press.
	 */
	private boolean isDuplicatePress(int keyCode) {

		long now = System.currentTimeMillis();
		// Example: a press at t=0 suppresses repeats of that key through t=999. Repeats never
		// update lastPressed, so the window counts from the press.
		return lastPressed != null &&
						lastPressed.getKeyChar() == keyCode &&
						now - lastPressed.getTime() < 1000;
	}



	private InputEvent createAndDispatch(int keyCode, boolean repeated) {

		// Deferred showing is on only while the sink handles the key, and the finally clears it
		// even if the handler throws.
		TextBoxScreen.setShowDeferred(true);
		try {
			InputEvent key = createKeyEvent(keyCode, repeated);
			eventSink.onKey(key);
			return key;
		} finally {
			TextBoxScreen.setShowDeferred(false);
		}
	}



	public void keyPressed(int keyCode) {

		if (isDuplicateRelease(keyCode)) {
			return;
		}


		lastPressed = createAndDispatch(keyCode, false);
	}



	public void keyReleased(int keyCode) {

		if (isDuplicateRelease(keyCode)) {
			return;
		}

		// Shows any text input item TextBoxScreen left pending, after the press that ran with
		// deferred showing.
		final TextInputItem source = TextBoxScreen.takePending();
		if (source != null) {
			source.show();
		}

		final InputEvent key = createKeyEvent(keyCode, false);
		eventSink.onKeyReleased(key);

		lastReleased = key;
	}



	public void keyRepeated(int keyCode) {

		if (isDuplicatePress(keyCode)) {
			return;
		}

		createAndDispatch(keyCode, true);
	}



	private void dispatchPointer(int type, int x, int y) {
		// Types are 0 for press, 1 for release and 2 for drag, as passed by the three handlers
		// below.
		PointerEvent event = pointerEvents.createSample(type, x, y);
		eventSink.onPointer(event);
	}



	public void pointerPressed(int x, int y) {
		dispatchPointer(0, x,  y);
	}



	public void pointerReleased(int x, int y) {
		dispatchPointer(1, x,  y);
	}



	public void pointerDragged(int x, int y) {
		dispatchPointer(2, x,  y);
	}



	public void sizeChanged(int width, int height) {
		repaint();
	}



	private void updateSize(int width, int height) {
		if (this.width != width || this.height != height) {
			this.width = width;
			this.height = height;
			eventSink.onSizeChanged(this.width, this.height);
		}
	}



	public void hideNotify() {
		super.hideNotify();
		eventSink.onHide();
	}



	public void showNotify() {
		// Full-screen mode is applied again every time the canvas is shown.
		if (fullScreen) {
			setFullScreenMode(fullScreen);
		}
		super.showNotify();
		eventSink.onShow();
	}



	private void loadSoftKeys() {

		String reverse = settings.getProperty("ReverseSoftkeys");
		String left = settings.getProperty("LeftSoftKey");
		String right = settings.getProperty("RightSoftKey");
		String back = settings.getProperty("BackKey");
		String clear = settings.getProperty("ClearKey");

		final boolean reversed = InputUtil.parseBoolean(reverse, false);

		// Defaults are -6 for the left and -7 for the right soft key. When ReverseSoftkeys is set,
		// the two codes are swapped.
		int leftKey = InputUtil.parseInt(left, -6);
		int rightKey = InputUtil.parseInt(right, -7);

		if (reversed) {
			rightSoftKey = leftKey;
			leftSoftKey = rightKey;
		} else {
			leftSoftKey = leftKey;
			rightSoftKey = rightKey;
		}

		// Integer.MIN_VALUE marks an unconfigured key, and toKeyType then skips the match.
		backKey = InputUtil.parseInt(back, Integer.MIN_VALUE);
		clearKey = InputUtil.parseInt(clear, Integer.MIN_VALUE);

		keysConfigured = true;
	}



	private void ensureSoftKeys() {

		if (!keysConfigured) {
			loadSoftKeys();
		}
	}



	private InputEvent createKeyEvent(int keyCode, boolean repeated) {

		ensureSoftKeys();

		// Carriage return becomes newline, so remapKeyType's enter check needs to test only one
		// code.
		if (keyCode == '\r') {
			keyCode = '\n';
		}

		int type = toKeyType(keyCode);

		return new InputEvent(
			keyCode,
			keyCode,
			type,
			remapKeyType(keyCode, type),
			repeated);
	}



	/** Maps a key code to the key type used by InputEvent */
	private int toKeyType(int keyCode) {

		// Order matters: configured soft, back and clear codes, and then ignored character keys,
		// take precedence over game actions.
		if (keyCode == leftSoftKey) {
			return 5;
		}
		else if (keyCode == rightSoftKey) {
			return 6;
		}
		else if (backKey != Integer.MIN_VALUE && keyCode == backKey) {
			return 8;
		}
		else if (clearKey != Integer.MIN_VALUE && keyCode == clearKey) {
			return ServiceLocator.TYPE_CLEAR;
		}
		else if (ignoreCharKeys && InputUtil.isCharacterKey(keyCode)) {
			return 0;
		}
		else {

			int action = getGameAction(keyCode);

			if (action == Canvas.FIRE) {
				return 7;
			}
			else if (action == Canvas.LEFT) {
				return 3;
			}
			else if (action == Canvas.RIGHT) {
				return 4;
			}
			else if (action == Canvas.UP) {
				return 1;
			}
			else if (action == Canvas.DOWN) {
				return 2;
			}
			else {
				return 0;
			}
		}
	}



	/**
	 * Further remapping of the key type: optionally swaps the soft keys to
	 * other actions, maps left and right, and turns the enter key into 7.
	 */
	private int remapKeyType(int keyCode, int type) {

		// Example: with mirroring, type 5 becomes 8 and type 6 becomes 7; otherwise 3 becomes 15,
		// 4 becomes 16, and type 0 with '\n' becomes 7.
		if (mirrorSoftKeys) {

			if (type == 5) {
				return 8;
			} else if (type == 6) {
				return 7;
			}
		}

		if (type == 3) {
			return 15;
		} else if (type == 4) {
			return 16;
		} else if (type == 0) {
			if (keyCode == '\n') {
				return 7;
			} else {
				return 0;
			}
		} else {
			return type;
		}
	}



	public Menu getMenu() {
		return null;
	}



	/** Returns the command bar associated with this screen */
	public CommandBar getCommandBar() {
		return commandBar;
	}



	/** Repaints the given area, or the whole canvas when it is null */
	public void repaintArea(Bounds bounds) {
		if (bounds == null) {
			repaint();
		} else {
			repaint(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
		}
	}
}
