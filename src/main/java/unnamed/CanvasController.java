package unnamed;

/**
 * Bridges canvas callbacks to one content element. It also tracks the last frame time for ticks
 * and the last activity time for idle measurement.
 */
public final class CanvasController extends EventDispatcher implements CanvasObserver {
    /** Platform specific utility methods. */
    private final PlatformHost platform;
    private Logger logger;
    private LayoutElement content;
    private WindowChangeListener windowListener;
    private CanvasScreen canvas;
    private ActionHandler actionHandler;

    /** Last frame time in millis. */
    private long lastFrameTime;
    /** Last event time in millis. */
    private long lastEventTime;
    /** Canvas width. */
    private int width;
    /** Canvas height. */
    private int height;

    /**
     * Create a new canvas controller.
     */
    public CanvasController(PlatformHost platform) {
        this.platform = platform;
        // Both clocks start at construction, so the first tick and getIdleTime measure from here.
        this.lastFrameTime = platform.currentTimeMillis();
        this.lastEventTime = platform.currentTimeMillis();
    }

    public void onHide() {
        logEvent("Canvas Hidden");
    }

    public void setCanvas(CanvasScreen canvas) {
        this.canvas = canvas;
        repaintIfReady();
    }

    /**
     * Runs any pending layout and reports whether one ran.
     */
    private boolean flushPendingKeys() {
        if (content.isLayoutRequested()) {
            content.doPendingLayout();
            return true;
        }
        return false;
    }

    /**
     * Widens the current clip to also cover the bounds taken from the content. Example: a clip of
     * 0,0,10,10 and bounds spanning x 5 to 20 and y 5 to 8 give a clip of 0,0,20,10. Width and
     * height never go below zero.
     */
    private void clipToViewport(RenderTarget g) {
        Bounds bounds = content.takeBounds();
        if (bounds != null) {
            int oldClipX1 = g.getClipX();
            int oldClipY1 = g.getClipY();
            int oldClipX2 = oldClipX1 + g.getClipWidth();
            int oldClipY2 = oldClipY1 + g.getClipHeight();
            int newClipX1 = Math.min(oldClipX1, bounds.getX());
            int newClipY1 = Math.min(oldClipY1, bounds.getY());
            int newClipX2 = Math.max(oldClipX2, bounds.getRight());
            int newClipY2 = Math.max(oldClipY2, bounds.getBottom());
            int finalClipWidth = Math.max(0, newClipX2 - newClipX1);
            int finalClipHeight = Math.max(0, newClipY2 - newClipY1);
            g.setClip(newClipX1, newClipY1, finalClipWidth, finalClipHeight);
        }
    }

    private boolean flushRenderQueue() {
        Bounds bounds = content.takeBounds();
        if (bounds != null) {
            // Bounds with zero width or zero height trigger no repaint.
            if (bounds.getWidth() != 0 && bounds.getHeight() != 0) {
                canvas.repaintArea(bounds);
                return true;
            }
        }
        return false;
    }

    private boolean handleActionCode(int actionCode) {
        // -1 means no action was taken. Layout, repaint and the activity time are still refreshed
        // in that case.
        boolean success = actionCode != -1;
        if (success && actionHandler != null) {
            actionHandler.onAction(actionCode);
        }
        flushInput();
        markEventTime();
        return success;
    }

    private void flushInput() {
        flushPendingKeys();
        flushRenderQueue();
    }

    /**
     * Advance the component by the elapsed time.
     * 
     * @param delta {@inheritDoc}
     */
    public void tick(int delta) {
        if (content != null) {
            long timeNow = platform.currentTimeMillis();
            // compute delta in millis.
            delta = Math.max(delta, (int) (timeNow - this.lastFrameTime));
            lastFrameTime = timeNow;
            content.applyToChildren(delta);
            flushInput();
        }
    }

    /**
     * Handle key down event.
     * 
     * @param evt {@inheritDoc}
     * @return {@inheritDoc}
     */
    public boolean onKey(InputEvent evt) {
        if (content != null) {
            int code = content.handleKey(evt);
            return handleActionCode(code);
        }
        return false;
    }

    /**
     * Handle key up event.
     * 
     * @param evt {@inheritDoc}
     * @return {@inheritDoc}
     */
    public boolean onKeyReleased(InputEvent evt) {
        if (content != null) {
            int code = content.dispatchKeyToChildren(evt);
            return handleActionCode(code);
        }
        return false;
    }

    /**
     * Every input, paint or resize restarts the idle clock and notifies listeners through fire.
     */
    private void markEventTime() {
        lastEventTime = platform.currentTimeMillis();
        fire();
    }

    /**
     * Paint the canvas.
     * 
     * @param g {@inheritDoc}
     */
    public void onPaint(RenderTarget g) {
        markEventTime();
        if (content != null) {
            // Layout is finished before clipping and painting, so the paint reflects the current
            // bounds.
            flushPendingKeys();
            clipToViewport(g);
            content.paint(g, 0, 0);
        }
    }

    /**
     * Handle pointer event.
     * 
     * @param evt {@inheritDoc}
     * @return {@inheritDoc}
     */
    public boolean onPointer(PointerEvent evt) {
        if (content != null) {
            int code = content.handlePointer(evt);
            return handleActionCode(code);
        }
        return false;
    }

    public void onShow() {
        logEvent("Canvas Shown");
    }

    /**
     * Update the size of the canvas and relayout the contained components.
     * 
     * @param newWidth {@inheritDoc}
     * @param newHeight {@inheritDoc}
     */
    public void onSizeChanged(int newWidth, int newHeight) {
        logResize("Canvas Resized: {0}x{1}", newWidth, newHeight);
        // The size is kept even while there is no content, and it is applied once setContent is
        // called.
        this.width = newWidth;
        this.height = newHeight;
        repaintIfReady();
        markEventTime();
    }

    /**
     * Does nothing until content is set. Otherwise the content is sized to the full canvas and
     * invalidated.
     */
    private void repaintIfReady() {
        if (content != null) {
            content.setBounds(0, 0, width, height);
            content.invalidate();
        }
    }

    /**
     * Set the contained component of this canvas. Only one component can be set at a time.
     * 
     * @param element Component for rendering and processing.
     */
    public void setContent(LayoutElement element) {
        content = element;
        repaintIfReady();
    }

    /**
     * Get the contained component of this canvas.
     * 
     * @return {@inheritDoc}.
     */
    public LayoutElement getContent() {
        return content;
    }

    /**
     * Set the menu of this canvas.
     * 
     * @param menu {@inheritDoc}
     */
    public void setMenu(Menu menu) {
        // The menu is only forwarded to the listener and is not stored here.
        if (windowListener != null) {
            windowListener.onWindowChanged(menu);
        }
    }

    /**
     * Return the command bar for this canvas.
     * 
     * @return {@inheritDoc}
     */
    public CommandBar getCommandBar() {
        // Requires that setCanvas has already been called.
        return canvas.getCommandBar();
    }

    /**
     * Return the menu for this canvas.
     * 
     * @return {@inheritDoc}
     */
    public Menu getMenu() {
        return canvas.getMenu();
    }

    /**
     * Set the window listener of this canvas.
     * 
     * @param listener {@inheritDoc}
     */
    public void setWindowListener(WindowChangeListener listener) {
        this.windowListener = listener;
    }

    private void logEvent(String evt) {
        // Messages are logged only while a logger is set.
        if (logger != null) {
            logger.logMessage(1, "EwlCanvas", evt);
        }
    }

    private void logResize(String format, int wd, int ht) {
        if (logger != null) {
            String[] params = new String[] {String.valueOf(wd), String.valueOf(ht)};
            String evt = InputUtil.format(format, params);
            logger.logMessage(1, "EwlCanvas", evt);
        }
    }

    /**
     * Milliseconds since the last key, pointer, paint or resize event.
     */
    public long getIdleTime() {
        return platform.currentTimeMillis() - lastEventTime;
    }
}
