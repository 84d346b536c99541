package unnamed;

import com.google.xplat.ewl.CommandBarWidget;
import com.google.xplat.ewl.Window;
import com.google.xplat.ewl.WindowManager;

import java.util.Stack;

/**
 * A class which implements a screen stack on top of a {@link PlatformHost}.
 */
public class ScreenStackController implements ActionListener, WindowChangeListener {
    private final PlatformHost platform;
    private final AnimationLoop cache;
    private final CanvasController bridge;
    private final ErrorHandlingWrapper bridgeFactory;
    private final Object platformToken;
    private final WindowManager display;
    
    private final CommandBar commandBar;
    private final MenuController menu;
    private final MenuBinding commandSink;
    private final CommandSource commandSource;
    private final VirtualCommandSource transitionListener;
    
    private final Stack screenStack = new Stack();
    
    private WindowChangeListener windowListener;
    private ActionListener listener;

    public ScreenStackController(PlatformHost context, ResponseInfo win, MenuStyle menuPresenter, DialogTheme transitionAnimation) {
        this.platform = context;
        
        this.bridge = new CanvasController(context);

        cache = new AnimationLoop(context);
        cache.addAnimation(bridge);
        bridgeFactory = new ErrorHandlingWrapper(bridge);
        platformToken = context.createScreen(bridgeFactory);
        
        StateListener presenter = bridge.getProducer();
        CommandBar bar = bridge.getResponder();
        CommandSource source = context.getCommandSource();
        
        display = new WindowManager();
        bridge.setContent((LayoutElement) display);
        bridge.setNavigationHandler(this);

        if ((presenter == null || source == null) && bar == null) {
            // no system bar support - create a virtual one
            LayoutElement rootWindow = bridge.getContent();
            CommandBarWidget virtualBar = new CommandBarWidget(
                    rootWindow, context, win);
            bridge.setContent(virtualBar);
            commandBar = virtualBar;
        } else {
            commandBar = bar;
        }
        
        if (commandBar != null) {
            commandBar.setListener(this);
        }
        
        if (presenter == null) {
            // don't have menu support - create a virtual one
            menu = new MenuController(display, commandBar, menuPresenter);
            menu.setCloseListener((WindowChangeListener) this);
            commandSink = new MenuBinding(menu);
        } else {
            menu = null;
            commandSink = new MenuBinding(presenter);
        }
        commandSink.setListener(this);
        
        if (source == null) {
            transitionListener = new VirtualCommandSource(display, commandBar, transitionAnimation);
            commandSource = transitionListener;
        } else {
            transitionListener = null;
            commandSource = source;
        }
        commandSource.setListener(this);
        
        // chain the virtual menu and the virtual command source onto the
        // command bar
        if (menu != null) {
            commandBar.setListener(menu);
        }
        if (transitionListener != null) {
            if (menu  != null) {
                menu.setListener(transitionListener);
            } else {
                commandBar.setListener(transitionListener);
            }
        }
    }
    
    private void refreshView() {
        commandSink.refresh();
    }
    
    private void resumeScreen(ViewCallbacks cb) {
        cb.onShow();
    }

    private void hideScreen(ViewCallbacks callbacks) {
        refreshView();
        callbacks.onHide();
    }
    
    /**
     * Gets the topmost screen on the stack, without removing it.
     *
     * @return the screen which was most recently pushed, or null if no screen
     *         is currently displayed
     */
    public ViewCallbacks currentScreen() {
        if (screenStack.isEmpty()) {
            return null;
        }
        return (ViewCallbacks) screenStack.lastElement();
    }
    
    private void notifyTransitionStart() {
        if (transitionListener != null) {
            transitionListener.beginTransition();
        }
    }
    
    private void notifyTransitionEnd() {
        if (transitionListener != null) {
            transitionListener.endTransition();
        }
    }
    
    /**
     * Removes the topmost view on the stack.
     *
     * @return the screen which was removed
     */
    public ViewCallbacks popScreen() {
        notifyTransitionStart();
        final ViewCallbacks ttp = (ViewCallbacks) screenStack.pop();

        display.removeTop();

        hideScreen(ttp);
        ViewCallbacks newTop = currentScreen();
        if (newTop != null) {
            resumeScreen(newTop);
        }
        notifyTransitionEnd();
        
        return ttp;
    }
    
    /**
     * Adds a new screen to the stack.
     */
    public void pushScreen(ViewCallbacks window) {
        notifyTransitionStart();
        ViewCallbacks topSoFar = currentScreen();
        if (topSoFar != null) {
            hideScreen(topSoFar);
        }
        
        // attach the screen to this controller
        window.setListener(this);
        
        Window composite = (Window) window.getView();
        
        // attach the command bar and the menu binding
        composite.setOwner(commandBar);
        composite.setFont(commandSink);

        // add it to the screen stack
        screenStack.push(window);
        
        display.addWindow(composite);
        resumeScreen(window);
        final Object newToken = platform.peekScreen();
        if (platformToken != newToken) {
            platform.pushScreen(platformToken);
        }
        notifyTransitionEnd();
    }
    
    /**
     * Removes the canvas from the animation loop and stops the loop.
     */
    public void stop() {
        cache.removeAnimation(bridge);
        cache.stop();
    }

    /**
     * Sets the listener that receives the command results.
     */
    public void setListener(ActionListener lto) {
        this.listener = lto;
    }

    /**
     * Starts the animation loop.
     */
    public void start() {
        cache.start();
    }

    /**
     * Adds an action to the menu binding.
     */
    public void addItem(ActionId action) {
        commandSink.addAction(action);
    }

    /**
     * Removes an action from the menu binding.
     */
    public void removeItem(ActionId action) {
        commandSink.removeAction(action);
    }

    /**
     * Updates an action in the menu binding.
     */
    public void updateItem(ActionId command) {
        commandSink.updateAction(command);
    }
    
    /**
     * Passes the menu binding to the window listener and the window manager.
     *
     * @param presenter the changed presenter
     */
    public void onWindowChanged(StateListener presenter) {
        final MenuBinding presenterBinding = commandSink;
        if (windowListener != null) {
            windowListener.onWindowChanged(presenterBinding);
        }
        display.dispatchEvent(presenterBinding);
    }
    /**
     * Gets the command source.
     *
     * @return the active command source
     */
    public CommandSource getCommandBar() {
        return commandSource;
    }
    
    /**
     * Gets the platform token.
     *
     * @return the active platform token
     */
    public Object getPlatformToken() {
        return platformToken;
    }

    
    private void dispatchCommand(ActionId id) {
        if (listener != null) {
            listener.onResult(id, this);
        }
    }
    
    public void onResult(ActionId id, Object result) {
        dispatchCommand(id);
    }
}
