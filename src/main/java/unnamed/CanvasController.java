package unnamed;

public final class CanvasController extends EventDispatcher implements CanvasObserver {
    /** Platform specific utility methods. */
    private final PlatformHost platform;
    private Logger listener;
    private LayoutElement canvasRenderer;
    private WindowChangeListener keyHandler;
    private RequestChannel screenSource;
    private ActionHandler pointerHandler;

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
        this.lastFrameTime = platform.currentTimeMillis();
        this.lastEventTime = platform.currentTimeMillis();
    }

    public void onHide() {
        logEvent("Canvas Hidden");
    }

    public void onPrimaryEvent(RequestChannel source) {
        screenSource = source;
        repaintIfReady();
    }

    private boolean flushPendingKeys() {
        if (canvasRenderer.isLayoutRequested()) {
            canvasRenderer.doPendingLayout();
            return true;
        }
        return false;
    }

    private void clipToViewport(RenderTarget g) {
        MetricsSource metricsSource = canvasRenderer.takeBounds();
        if (metricsSource != null) {
            int oldClipX1 = g.getClipX();
            int oldClipY1 = g.getClipY();
            int oldClipX2 = oldClipX1 + g.getClipWidth();
            int oldClipY2 = oldClipY1 + g.getClipHeight();
            int newClipX1 = Math.min(oldClipX1, metricsSource.getRowCount());
            int newClipY1 = Math.min(oldClipY1, metricsSource.getPageSize());
            int newClipX2 = Math.max(oldClipX2, metricsSource.getColumnCount());
            int newClipY2 = Math.max(oldClipY2, metricsSource.getOffset());
            int finalClipWidth = Math.max(0, newClipX2 - newClipX1);
            int finalClipHeight = Math.max(0, newClipY2 - newClipY1);
            g.setClip(newClipX1, newClipY1, finalClipWidth, finalClipHeight);
        }
    }

    private boolean flushRenderQueue() {
        MetricsSource metricsSource = canvasRenderer.takeBounds();
        if (metricsSource != null) {
            if (metricsSource.getLength() != 0 && metricsSource.getCapacity() != 0) {
                screenSource.send(metricsSource);
                return true;
            }
        }
        return false;
    }

    private boolean handleKeyCode(int keyCode) {
        boolean success = keyCode != -1;
        if (success && pointerHandler != null) {
            pointerHandler.onAction(keyCode);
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
        if (canvasRenderer != null) {
            long timeNow = platform.currentTimeMillis();
            // compute delta in millis.
            delta = Math.max(delta, (int) (timeNow - this.lastFrameTime));
            lastFrameTime = timeNow;
            canvasRenderer.applyToChildren(delta);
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
        if (canvasRenderer != null) {
            int code = canvasRenderer.handleKey(evt);
            return handleKeyCode(code);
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
        if (canvasRenderer != null) {
            int code = canvasRenderer.dispatchKeyToChildren(evt);
            return handleKeyCode(code);
        }
        return false;
    }

    private void markEventTime() {
        lastEventTime = platform.currentTimeMillis();
        fire();
    }

    /**
     * Paint the canvas.
     * 
     * @param g {@inheritDoc}
     */
    public void onSecondaryEvent(RenderTarget g) {
        markEventTime();
        if (canvasRenderer != null) {
            flushPendingKeys();
            clipToViewport(g);
            canvasRenderer.paint(g, 0, 0);
        }
    }

    /**
     * Handle pointer event.
     * 
     * @param evt {@inheritDoc}
     * @return {@inheritDoc}
     */
    public boolean onSelection(PointerEvent evt) {
        if (canvasRenderer != null) {
            int code = canvasRenderer.handlePointer(evt);
            return handleKeyCode(code);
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
    public void onCursorMoved(int newWidth, int newHeight) {
        logResize("Canvas Resized: {0}x{1}", newWidth, newHeight);
        this.width = newWidth;
        this.height = newHeight;
        repaintIfReady();
        markEventTime();
    }

    private void repaintIfReady() {
        if (canvasRenderer != null) {
            canvasRenderer.setBounds(0, 0, width, height);
            canvasRenderer.invalidate();
        }
    }

    /**
     * Set the contained component of this canvas. Only one component can be set at a time.
     * 
     * @param element Component for rendering and processing.
     */
    public void setContent(LayoutElement element) {
        canvasRenderer = element;
        repaintIfReady();
    }

    /**
     * Get the contained component of this canvas.
     * 
     * @return {@inheritDoc}.
     */
    public LayoutElement getContent() {
        return canvasRenderer;
    }

    /**
     * Set the focus navigable of this canvas.
     * 
     * @param nav {@inheritDoc}
     */
    public void setFocus(StateListener nav) {
        if (keyHandler != null) {
            keyHandler.onWindowChanged(nav);
        }
    }

    /**
     * Return responder address for this canvas.
     * 
     * @return {@inheritDoc}
     */
    public CommandBar getResponder() {
        return screenSource.getReply();
    }

    /**
     * Return producer address for this canvas.
     * 
     * @return {@inheritDoc}
     */
    public StateListener getProducer() {
        return screenSource.getScreenInfo();
    }

    /**
     * Set the navigation handler of this canvas.
     * 
     * @param nav {@inheritDoc}
     */
    public void setNavigationHandler(WindowChangeListener nav) {
        this.keyHandler = nav;
    }

    private void logEvent(String evt) {
        if (listener != null) {
            listener.logMessage(1, "EwlCanvas", evt);
        }
    }

    private void logResize(String format, int wd, int ht) {
        if (listener != null) {
            String[] params = new String[] {String.valueOf(wd), String.valueOf(ht)};
            String evt = InputUtil.format(format, params);
            listener.logMessage(1, "EwlCanvas", evt);
        }
    }

    public long getIdleTime() {
        return platform.currentTimeMillis() - lastEventTime;
    }
}
