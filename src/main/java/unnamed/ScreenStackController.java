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
    private final AnimationLoop animationLoop;
    private final CanvasController bridge;
    private final ErrorHandlingWrapper guardedBridge;
    private final Object platformToken;
    private final WindowManager windowManager;
    
    private final CommandBar commandBar;
    private final MenuController menu;
    private final MenuBinding menuBinding;
    private final CommandSource commandSource;
    private final VirtualCommandSource virtualCommandSource;
    
    private final Stack screenStack = new Stack();
    
    private WindowChangeListener windowListener;
    private ActionListener listener;

    public ScreenStackController(PlatformHost context, CommandBarStyle commandBarStyle, MenuStyle menuStyle, DialogTheme dialogTheme) {
        this.platform = context;
        
        this.bridge = new CanvasController(context);

        animationLoop = new AnimationLoop(context);
        animationLoop.addAnimation(bridge);
        guardedBridge = new ErrorHandlingWrapper(bridge);
        // The platform screen gets the error-handling wrapper, while the animation loop drives the
        // bridge itself.
        platformToken = context.createScreen(guardedBridge);
        
        Menu platformMenu = bridge.getMenu();
        CommandBar bar = bridge.getCommandBar();
        CommandSource source = context.getCommandSource();
        
        windowManager = new WindowManager();
        // The window manager becomes content first, so a virtual bar built below wraps it and
        // becomes the outer content.
        bridge.setContent(windowManager);
        bridge.setWindowListener(this);

        // A virtual bar is built only when the platform has no bar and lacks either a menu or a
        // command source.
        if ((platformMenu == null || source == null) && bar == null) {
            // no system bar support - create a virtual one
            LayoutElement rootWindow = bridge.getContent();
            CommandBarWidget virtualBar = new CommandBarWidget(
                    rootWindow, context, commandBarStyle);
            bridge.setContent(virtualBar);
            commandBar = virtualBar;
        } else {
            commandBar = bar;
        }
        
        // commandBar is null only when the platform supplies a menu and a command source but no
        // bar. In that case no virtual menu or source exists, so the commandBar calls below are
        // never reached.
        if (commandBar != null) {
            commandBar.setListener(this);
        }
        
        if (platformMenu == null) {
            // don't have menu support - create a virtual one
            menu = new MenuController(windowManager, commandBar, menuStyle);
            menu.setCloseListener(this);
            menuBinding = new MenuBinding(menu);
        } else {
            menu = null;
            menuBinding = new MenuBinding(platformMenu);
        }
        menuBinding.setListener(this);
        
        if (source == null) {
            virtualCommandSource = new VirtualCommandSource(windowManager, commandBar, dialogTheme);
            commandSource = virtualCommandSource;
        } else {
            virtualCommandSource = null;
            commandSource = source;
        }
        commandSource.setListener(this);
        
        // chain the virtual menu and the virtual command source onto the
        // command bar
        if (menu != null) {
            // The bar's listener is set again here, forming the chain bar, virtual menu, virtual
            // command source. Without a virtual menu, the bar feeds the virtual source directly.
            commandBar.setListener(menu);
        }
        if (virtualCommandSource != null) {
            if (menu  != null) {
                menu.setListener(virtualCommandSource);
            } else {
                commandBar.setListener(virtualCommandSource);
            }
        }
    }
    
    private void refreshView() {
        menuBinding.refresh();
    }
    
    private void resumeScreen(ViewCallbacks cb) {
        cb.onShow();
    }

    private void hideScreen(ViewCallbacks callbacks) {
        // The menu binding is refreshed before the screen's onHide runs.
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
        // Stack extends Vector, so lastElement is the top of the stack.
        return (ViewCallbacks) screenStack.lastElement();
    }
    
    private void notifyTransitionStart() {
        if (virtualCommandSource != null) {
            virtualCommandSource.beginTransition();
        }
    }
    
    private void notifyTransitionEnd() {
        if (virtualCommandSource != null) {
            virtualCommandSource.endTransition();
        }
    }
    
    /**
     * Removes the topmost view on the stack.
     *
     * @return the screen which was removed
     */
    public ViewCallbacks popScreen() {
        notifyTransitionStart();
        // On an empty stack, pop throws EmptyStackException after beginTransition has already run.
        final ViewCallbacks removedScreen = (ViewCallbacks) screenStack.pop();

        // The window manager's windows follow the same order as screenStack, so both tops are
        // removed together.
        windowManager.removeTop();

        hideScreen(removedScreen);
        ViewCallbacks newTop = currentScreen();
        if (newTop != null) {
            resumeScreen(newTop);
        }
        notifyTransitionEnd();
        
        return removedScreen;
    }
    
    /**
     * Adds a new screen to the stack.
     */
    public void pushScreen(ViewCallbacks screen) {
        notifyTransitionStart();
        ViewCallbacks topSoFar = currentScreen();
        if (topSoFar != null) {
            hideScreen(topSoFar);
        }
        
        // attach the screen to this controller
        screen.setListener(this);
        
        Window window = (Window) screen.getView();
        
        // attach the command bar and the menu binding
        window.setCommandBar(commandBar);
        window.setMenu(menuBinding);

        // add it to the screen stack
        screenStack.push(screen);
        
        windowManager.addWindow(window);
        // The screen was pushed before onShow, so currentScreen already returns it during that
        // call.
        resumeScreen(screen);
        final Object newToken = platform.peekScreen();
        // All screens share one platform screen. It is pushed only when a different screen,
        // compared by reference, is on top.
        if (platformToken != newToken) {
            platform.pushScreen(platformToken);
        }
        notifyTransitionEnd();
    }
    
    /**
     * Removes the canvas from the animation loop and stops the loop.
     */
    public void stop() {
        animationLoop.removeAnimation(bridge);
        animationLoop.stop();
    }

    /**
     * Sets the listener that receives the command results.
     */
    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the animation loop.
     */
    public void start() {
        animationLoop.start();
    }

    /**
     * Adds an action to the menu binding.
     */
    public void addItem(ActionId action) {
        menuBinding.addAction(action);
    }

    /**
     * Removes an action from the menu binding.
     */
    public void removeItem(ActionId action) {
        menuBinding.removeAction(action);
    }

    /**
     * Updates an action in the menu binding.
     */
    public void updateItem(ActionId command) {
        menuBinding.updateAction(command);
    }
    
    /**
     * Passes the menu binding to the window listener and the window manager.
     *
     * @param menu the changed menu
     */
    public void onWindowChanged(Menu menu) {
        if (windowListener != null) {
            // Both the window listener and the window manager always get menuBinding, not the menu
            // passed in.
            windowListener.onWindowChanged(menuBinding);
        }
        windowManager.dispatchEvent(menuBinding);
    }
    /**
     * Gets the command source.
     *
     * @return the active command source
     */
    public CommandSource getCommandSource() {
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
        // The result argument is ignored. The id is forwarded with this controller as the target,
        // and nothing happens while no listener is set.
        dispatchCommand(id);
    }
}
