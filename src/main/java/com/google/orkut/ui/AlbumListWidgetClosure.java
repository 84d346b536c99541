package com.google.orkut.ui;

public interface AlbumListWidgetClosure {

  public void onResult(String caption);
}
