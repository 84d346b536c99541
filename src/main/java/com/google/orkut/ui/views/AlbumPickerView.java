/*
 * Lets the user pick one of their own albums from a wrap-around scrolling list and passes the
 * chosen album to a callback. The picker widget starts loading albums as soon as it is built. When
 * the result arrives it adds one row per album, or a no-albums label. Selecting, from the menu or
 * by key in the widget, pops this screen and reports the active row's album; cancel and back only
 * pop it.
 */
package com.google.orkut.ui.views;

import com.google.ewl.GridWidget;
import com.google.ewl.TextWidget;
import com.google.orkut.ui.containers.BaseTitledWidget;
import com.google.orkut.ui.containers.PaddedWidget;
import com.google.orkut.ui.containers.TwoRowContainer;
import com.google.orkut.ui.containers.WrapAroundVerticalScrollWidget;

import unnamed.Actions;
import unnamed.ActionId;
import unnamed.Album;
import unnamed.AlbumLoader;
import unnamed.AlertManager;
import unnamed.AppConfig;
import unnamed.BaseCommandListener;
import unnamed.CommandRouter;
import unnamed.ErrorHandler;
import unnamed.FontStyles;
import unnamed.RenderTarget;
import unnamed.InputEvent;
import unnamed.AlbumChoiceListener;
import unnamed.ResultCallback;
import unnamed.UiStrings;
import unnamed.WidgetFactory;

public class AlbumPickerView extends BaseOrkutView {
    /**
     * Public so the nested static picker widget can reach it through its owner.
     */
    public final ErrorHandler errorHandler = new ErrorHandler(this);
    private final AlbumPickerWidget picker;
    private final AlbumChoiceListener albumListener;
    private final BaseCommandListener listener = new BaseCommandListener() {
        public void handleCommand (ActionId id, Object context) {
            // Pops before looking at the command, so every command closes the picker. The
            // selection is still read afterwards through the picker field.
            AppConfig.mainController.popScreen();
            if (id == Actions.SELECT) {
                // Null when nothing is active or the no-albums label is active; then a warning is
                // shown and the callback is not called.
                if (picker.getSelectedAlbum() == null) {
                    AlertManager.showWarning(UiStrings.noAlbums);
                } else {
                    albumListener.onAlbumChosen(picker.getSelectedAlbum());
                }
            } else if (id == Actions.CANCEL) {
            } else if (id == Actions.BACK) {
            }
        }
    };

    public AlbumPickerView(AlbumChoiceListener albumListener) {
        this.albumListener = albumListener;
        // Building the widget starts the album load at once, which uses errorHandler; that field
        // is already set by its initializer.
        picker = new AlbumPickerWidget(this);

        setHost(new BaseTitledWidget(UiStrings.chooseAlbumTitle, false, false, picker));
    }

    public void loadData() {
        CommandRouter.showMenu(getMenu(), Actions.CANCEL,
                new ActionId[] { Actions.SELECT }, listener,
                false, false, errorHandler);
    }

    public static class AlbumPickerWidget extends WrapAroundVerticalScrollWidget {
        private final AlbumPickerView owner;

        private Album[] albums;

        public AlbumPickerWidget (AlbumPickerView owner) {
            this.owner = owner;
            loadAlbums(false);
        }

        /**
         * The reload flag goes both to the loader and to endTask. The busy state is shown before
         * the request and ended in the callback on success and failure alike.
         */
        public void loadAlbums (final boolean reload) {
            owner.errorHandler.showBusy ();
            AlbumLoader.MINE.loadAlbums(reload, new ResultCallback() {
                public void onResult (Object result, Exception e) {
                    if (result != null) {
                        // Rows are appended to whatever the list already holds; nothing is cleared
                        // first.
                        albums = (Album[])result;
                        showAlbums();
                    }

                    owner.errorHandler.endTask (e, reload);
                }
            });
        }

        // album of the selected item, or null when no album is selected
        public Album getSelectedAlbum() {
            // The instanceof check turns both the no-albums label and an empty list into null.
            if (getActiveChild() instanceof ItemWidget) {              
                return ((ItemWidget)getActiveChild()).getAlbum();
            }

            return null;
        }

        private void showAlbums() {
            for (int i = 0; i < albums.length; i++) {
                add (new ItemWidget(this, albums[i]));
            }

            // The label is added only when the loader returned an empty array.
            if (albums.length == 0) {
                add (WidgetFactory.createLabel(UiStrings.noAlbums));
            }
        }

        public int handleKey (InputEvent ie) {
            // A -2 from the superclass means the key was used there; otherwise game action 7
            // selects, and -1 is returned for anything unhandled.
            if (super.handleKey (ie) == -2) {
                return -2;
            } else if (ie.getGameAction () == 7) {
                // Passes the current screen as context; the listener ignores context.
                owner.listener.onResult (Actions.SELECT, AppConfig.mainController.currentScreen());
                return -2;
            }

            return -1;
        }

        public static class ItemWidget extends GridWidget {
            private final AlbumPickerWidget picker;
            private final Album album;
            private final TextWidget titleWidget;
            private final TextWidget captionWidget;
            public ItemWidget (AlbumPickerWidget picker, Album album) {
                // A one-cell grid whose single child is the padded two-row container.
                super (1, 1);
                setLayoutFlags(256);
                this.picker = picker;
                this.album = album;
                String title = album.getTitle();
                // An empty album title falls back to the default title string.
                if ("".equals(title)) {
                    title = WidgetFactory.defaultAlbumTitle();
                }

                // title above photo count
                TwoRowContainer container = new TwoRowContainer() ;
                add(new PaddedWidget(container, 2));

                titleWidget = new TextWidget (FontStyles.titleFont, title);
                captionWidget = WidgetFactory.createLabel(UiStrings.photosLabel(album.getMediaItemCount()));
                // Both texts are limited to one line with an ellipsis, so a long title cannot
                // change the row height.
                styleText(titleWidget);
                container.setFirstRow(titleWidget);

                styleText(captionWidget);
                container.setSecondRow(captionWidget);                 
            }

            private void styleText (TextWidget widget) {
                widget.setMaxLines(1);
                widget.setEllipsis(true);
                widget.setTextColor(-1);
            }

            public Album getAlbum() {
                return album;
            }

            public boolean isLeaf () {
                return true;
            }

            /**
             * The separator and background are painted before the children, so the text draws on
             * top of them.
             */
            public void paintContent(RenderTarget g, int x, int y) {
                WidgetFactory.drawSeparator(g, x, y, getWidth());
                WidgetFactory.paintBackground(this, g, x, y);
                super.paintContent(g, x, y);
            }

            /**
             * Swaps both text colors between the active and inactive values. The styleText color
             * matches the active value until the first call here.
             */
            public void setActive(boolean selected) {
                if (selected) {
                    titleWidget.setTextColor(-1);
                    captionWidget.setTextColor(-1);
                } else {
                    titleWidget.setTextColor(-16777216);
                    captionWidget.setTextColor(-16777216);
                }

                super.setActive(selected);
            }
        }
    }
}
