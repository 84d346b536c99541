package com.google.orkut.ui;

import com.google.orkut.logic.Scrap;
import com.google.orkut.ui.containers.ImageDecoratedContainer;
import com.google.orkut.ui.containers.OrkutVerticalScrollWidget;
import com.google.orkut.ui.views.HomeView;
import com.google.orkut.ui.views.ScrapView;

import java.util.Vector;

import unnamed.ActionId;
import unnamed.Actions;
import unnamed.AlertManager;
import unnamed.AppConfig;
import unnamed.BaseCommandListener;
import unnamed.CommandRouter;
import unnamed.ErrorHandler;
import unnamed.InputEvent;
import unnamed.LayoutElement;
import unnamed.Refresher;
import unnamed.PagedFetchRequest;
import unnamed.ResultCallback;
import unnamed.TabSelectionListener;
import unnamed.ScopedKey;
import unnamed.ScrapFetcher;
import unnamed.UiStrings;
import unnamed.WidgetFactory;

/**
 * Scrollable list of the scraps in a scrapbook.
 */
public class ScrapbookWidget extends OrkutVerticalScrollWidget
    implements TabSelectionListener {
  private final Refresher refresher = new Refresher(this);
  private final Vector scraps = new Vector();
  private final ScrapFetcher scrapService;
  private final ErrorHandler progress;

  // only set on your own scrapbook
  private static ScrapbookWidget ownerInstance;

  private ScrapbookWidget self = this;

  /**
   * Cleared after the list is rebuilt or an entry's photo arrives, so the next layout() runs even
   * at an unchanged size.
   */
  private boolean layoutDone;

  public final BaseCommandListener actionListener;

  public ScrapbookWidget(ScrapFetcher scrapService) {
    this(scrapService, null);
  }

  /**
   * Without an ErrorHandler one is made that reports to this widget's refresher. The first page is
   * requested at once. Each widget built for the signed-in user's own scrapbook replaces
   * ownerInstance.
   */
  public ScrapbookWidget(ScrapFetcher scrapService, ErrorHandler progress) {
    this.actionListener = new ScrapbookActionListener(this);

    if (progress != null) {
      this.progress = progress;
    } else {
      this.progress = new ErrorHandler(refresher);
    }

    // remember if this is the scrapbook of the signed in user
    if (scrapService.getOwner().isMe()) {
      ownerInstance = this;
    }

    this.scrapService = scrapService;
    loadScraps(false);
  }

  /**
   * Installs the scrapbook menu with this widget's listener every time the tab is chosen, then
   * refreshes.
   */
  public void onTabSelected(LayoutElement item) {
    CommandRouter.showMenu(HomeView.getInstance().getMenu(), Actions.SCRAP_MENU,
        new ActionId[] {
          Actions.REFRESH, Actions.REPLY, Actions.DELETE, Actions.VIEW_PROFILE
        }, actionListener, true, true, progress);
    refresher.refresh();
  }

  /**
   * A null array, as from a failed fetch, leaves the cache untouched. Otherwise the page replaces
   * the cache, or with append is added after it.
   */
  private void storeScraps(Scrap[] scraps, boolean append,
      Exception exception) {
    if (scraps != null) {
      if (!append) {
        this.scraps.removeAllElements();
      }

      for (int i = 0; i < scraps.length; i++) {
        this.scraps.addElement(scraps[i]);
      }
    }
  }

  /**
   * Rebuilds every child from the cache. Focus goes back only to the very same Scrap instance, so
   * a reload that returns new Scrap objects does not keep it.
   */
  private void showScraps() {
    // update tab title
    if (scrapService.getOwner().isMe()) {
      HomeView.getInstance().updateTabTitle(this, UiStrings.scrapbookTitle
          + "(" + scrapService.getSize() + ")");
    }

    // This will contain the entry that currently has focus,
    // so we can pass focus on to the finished rebuild.
    Scrap lastFocussed = null;

    LayoutElement rootWidget = getRootWidget();
    if (rootWidget instanceof Entry) {
      // remember the currently focused entry to set focus after rebuild
      lastFocussed = ((Entry) rootWidget).getScrap();
    }

    removeAll();

    for (int i = 0; i < scraps.size(); i++) {
      Scrap scrap = (Scrap) scraps.elementAt(i);
      LayoutElement entry = Entry.create(scrap);
      add(entry);

      if (scrap == lastFocussed) {
        entry.requestFocus();
      }
    }

    // An empty cache shows a label instead, so the list always has at least one child.
    if (scraps.size() == 0) {
      add(WidgetFactory.createLabel(UiStrings.noScraps));
    }

    // force the next layoutChildren() call to lay out the rebuilt list
    layoutDone = false;
  }

  /**
   * Returns the scraps loaded so far.
   */
  public Vector getScraps() {
    return scraps;
  }

  /**
   * Returns the total number of scraps in the scrapbook, loaded or not.
   */
  public int getTotalCount() {
    return scrapService.getSize();
  }

  /**
   * Loads the page after the last loaded scrap and appends it. Calls
   * onComplete() on the listener when the request has finished.
   */
  public void loadMoreScraps(final ResultCallback listener) {
    // Pages after the title of the last cached scrap, 10 at a time. The cache must hold at least
    // one scrap here, since lastElement() is read.
    PagedFetchRequest request = new PagedFetchRequest(
        ((Scrap) scraps.lastElement()).getTitle(),
        PaginationType.NEXT, 10);
    scrapService.fetchScraps(request, false, new ResultCallback() {
      public void onResult(Object result, Exception exception) {
        if (exception == null) {
          storeScraps((Scrap[]) result, true, exception);
        }

        // The listener always gets a null result; only the exception tells it whether a page was
        // stored.
        listener.onResult(null, exception);
      }
    });
  }

  /**
   * Requests the first page of 10 and replaces the cache. The list is redrawn even if the fetch
   * failed, and rebuild is passed to both the fetcher and endTask.
   */
  public void loadScraps(boolean rebuild) {
    final boolean reloading = rebuild;
    PagedFetchRequest request = new PagedFetchRequest(null, PaginationType.FIRST,
        10);

    progress.showBusy();
    scrapService.fetchScraps(request, rebuild, new ResultCallback() {
      public void onResult(Object result, Exception exception) {
        storeScraps((Scrap[]) result, false, exception);
        showScraps();

        progress.endTask(exception, reloading);
      }
    });
  }

  /**
   * Reloading happens only after a successful delete; a failure is reported through endTask.
   */
  public void deleteScrap(Scrap scrap) {
    progress.showMessage(UiStrings.deletingScrap);
    scrapService.deleteScraps(new ScopedKey[] {scrap.key},
        new ResultCallback() {
        public void onResult(Object result, Exception exception) {
          progress.endTask(exception);

          if (exception == null) {
            AlertManager.showAlert(UiStrings.scrapDeleted);

            loadScraps(false);
            if (getTotalCount() > scraps.size() &&
                scraps.size() < 10) {
              loadScraps(true);
            }
          }
        }
      });
  }

  public void refreshScraps() {
    actionListener.onResult(Actions.REFRESH, null);
  }

  private boolean loadingMore;
  /**
   * Returns -1 when the key is not handled and -2 once it is, including any key a child already
   * handled.
   */
  public int handleKey(InputEvent event) {
    int consumed = super.handleKey(event);
    if (consumed != -1) {
      return -2;
    }

    // Key code 7 on a scrap entry opens that scrap in its own screen.
    if (event.getKeyCode() == 7 && getRootWidget() instanceof Entry) {
      ScrapView screen = new ScrapView((Entry) getRootWidget());
      AppConfig.mainController.pushScreen(screen);
      return -2;
    }

    // Key code 2 past the shown entries first shows scraps cached but not yet shown and retries
    // the key. Only when all are shown does it fetch the next page.
    if(event.getKeyCode() == 2 &&
        (getChildCount() < scraps.size() ||
            scraps.size() < getTotalCount())) {
      if(getChildCount() < scraps.size()) {
        // we have locally cached a new block
        showScraps();
        return handleKey(event);
      }

      // Only one page fetch at a time; further presses are swallowed until the callback clears the
      // flag.
      if(loadingMore) {
        return -2;
      }
      loadingMore = true;

      // The key is replayed only if the page added scraps, so an empty or failed page cannot loop.
      final int previousCount = scraps.size();
      progress.showBusy();
      loadMoreScraps(new ResultCallback() {
        public void onResult(Object result, Exception exception) {
          loadingMore = false;
          if(exception == null && scraps.size() > previousCount) {
            showScraps();
            handleKey(event);
          }
          progress.endTask(exception, false);
        }
      });
      return -2;
    }
    return -1;
  }

  /**
   * Lays out again only when the size changed or layoutDone was cleared.
   */
  public void layout(int w, int h) {
    // skip the relayout if neither the size nor the list has changed
    if (w != getWidth() || h != getHeight() || !layoutDone) {
      super.layout(w, h);
    }
    layoutDone = true;
  }

  public ErrorHandler getProgress() {
    return progress;
  }

  public ScrapFetcher getService() {
    return scrapService;
  }

  public ScrapbookWidget getSelf() {
    return self;
  }

  /**
   * One scrap in the list: the writer's photo and name, and the text.
   */
  public static class Entry extends ImageDecoratedContainer {
    private final Scrap scrap;

    private Entry(Scrap scrap, ErrorHandler progress) {
      super(scrap.getFromUser().getThumbnailUrl(), scrap.getFromName() + ":",
          scrap.getBody(), progress);
      this.scrap = scrap;
    }

    public static LayoutElement create(Scrap scrap) {
      // A one-element array lets the photo listener reach the entry while it is still being
      // constructed.
      final Entry[] entry = new Entry[1];
      entry[0] = new Entry(scrap, new ErrorHandler(new StatusMessageListener() {
        public void onResult(String message) {
          // the photo came in: the list lays its entries out again
          if (message == null && entry[0].getContainer() instanceof ScrapbookWidget) {
            ((ScrapbookWidget) entry[0].getContainer()).layoutDone = false;
            entry[0].requestLayout();
          }
        }
      }));
      return entry[0];
    }

    public Scrap getScrap() {
      return scrap;
    }
  }

}
