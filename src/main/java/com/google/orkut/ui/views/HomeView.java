/*
 * Hosts the main five-tab screen as one shared instance made by create(). The tab widget forwards
 * each tab selection to that tab's own content, which must implement TabSelectionListener, and
 * loadData repeats that call for the current tab. AppConfig decides between the tall and short tab
 * widgets. Short mode swaps in short captions, and only tall mode lets updateTabTitle change them.
 */
package com.google.orkut.ui.views;

import com.google.orkut.ui.AlbumListWidget;
import com.google.orkut.ui.ContactListWidget;
import com.google.orkut.ui.HomeWidget;
import com.google.orkut.ui.ProfileWidget;
import com.google.orkut.ui.ScrapbookWidget;
import com.google.orkut.ui.containers.AbstractTabWidget;
import com.google.orkut.ui.containers.ShortTabWidget;
import com.google.orkut.ui.containers.TallTabWidget;

import unnamed.AlbumLoader;
import unnamed.AppConfig;
import unnamed.LayoutElement;
import unnamed.TabSelectionListener;
import unnamed.ScrapFetcher;
import unnamed.TabItem;
import unnamed.UiStrings;

public class HomeView extends BaseOrkutView {
    private AbstractTabWidget tabs;
    /**
     * Null until create() is first called; getInstance returns it unchanged.
     */
    private static HomeView instance;
    private final HomeWidget homeWidget;
    private final AlbumListWidget albumList;

    public static HomeView getInstance() {
        return instance;
    }

    public HomeWidget getHomeWidget() {
        return homeWidget;
    }

    public static void create() {
        // Later calls keep the first instance.
        if (instance == null) {
            instance = new HomeView();
        }
    }

    private HomeView() {
        ScrapFetcher scraps = ScrapFetcher.DEFAULT;
        AlbumLoader albums = AlbumLoader.MINE;
        ContactListWidget friends = new ContactListWidget();
        homeWidget = new HomeWidget(friends);
        ScrapbookWidget scrapbookWidget = new ScrapbookWidget(scraps);
        albumList = new AlbumListWidget(albums);
        ProfileWidget profileWidget = ProfileWidget.create();
        // Array order fixes the indices the select methods use: 0 home, 1 scrapbook, 2 friends, 3
        // photos, 4 profile.
        TabItem[] items = new TabItem[] {
            new TabItem(UiStrings.HOME_TAB, "/home-tab.png",
                    "/home-tab-highlighted.png", homeWidget),
            new TabItem(UiStrings.SCRAPBOOK_TAB, "/scrapbook-tab.png",
                    "/scrapbook-tab-highlighted.png", scrapbookWidget),
            new TabItem(UiStrings.FRIENDS_TAB, "/friends-tab.png",
                    "/friends-tab-highlighted.png", friends),
            new TabItem(UiStrings.PHOTOS_TAB, "/photos-tab.png",
                    "/photos-tab-highlighted.png", albumList),
            new TabItem(UiStrings.PROFILE_TAB, "/profile-tab.png",
                    "/profile-tab-highlighted.png", profileWidget),
        };
        // Casts the selected content to TabSelectionListener, so every tab's content must
        // implement it or selection throws a ClassCastException.
        TabSelectionListener clickListener = new TabSelectionListener() {
            public void onTabSelected(LayoutElement item) {
                ((TabSelectionListener) item).onTabSelected(item);
            }
        };
        if (AppConfig.isTallTabWidget()) {
            tabs = new TallTabWidget(items, clickListener);
        } else {
            // The home tab keeps its full caption; the other four switch to short captions.
            items[1].setCaption(UiStrings.SCRAPBOOK_SHORT);
            items[2].setCaption(UiStrings.FRIENDS_SHORT);
            items[3].setCaption(UiStrings.PHOTOS_SHORT);
            items[4].setCaption(UiStrings.PROFILE_SHORT);
            tabs = new ShortTabWidget(items, clickListener);
        }
        setHost(tabs);
    }

    /**
     * Sets the caption of every tab whose content equals widget, and the header caption only when
     * that widget is selected. Does nothing in short mode.
     */
    public void updateTabTitle(LayoutElement widget, String newTitle) {
        if (! AppConfig.isTallTabWidget()) return;
        TabItem[] items = tabs.getTabs();
        for (int i = 0; i < items.length; i++) {
            if (widget.equals(items[i].getContent())) {
                items[i].setCaption(newTitle);
            }
        }
        if (widget.equals(tabs.getSelectedContent())) {
            tabs.setCaption(newTitle);
        }
    }

    public void selectHomeTab() {
        tabs.selectTab(0);
    }

    public void selectScrapbookTab() {
        tabs.selectTab(1);
    }

    public void selectFriendsTab() {
        tabs.selectTab(2);
    }

    public void selectPhotosTab() {
        tabs.selectTab(3);
    }

    public void selectProfileTab() {
        tabs.selectTab(4);
    }

    public void reloadAlbums(boolean refresh) {
        albumList.loadAlbums(refresh);
    }

    /**
     * Sends the selection event to the current tab again so it loads its data.
     */
    public void loadData() {
        LayoutElement item = tabs.getSelectedContent();
        ((TabSelectionListener) item).onTabSelected(item);
    }
}
