/*
 * Integer ids for bindable variable names. DataBinderMapperImpl.InnerBrLookup maps these same
 * numbers back to names, so the two must change together.
 */
package com.quavolio.ebook.fourth;

public class BR {
  /**
   * Id 0 is the data-binding value that stands for every property at once.
   */
  public static final int _all = 0;

  public static final int annotation = 1;

  public static final int comicViewModel = 2;

  public static final int contentsType = 3;

  public static final int epubConfig = 4;

  public static final int epubViewModel = 5;

  public static final int isCurrent = 6;

  public static final int pdfViewModel = 7;

  public static final int purchase = 8;

  public static final int search = 9;

  public static final int toc = 10;

  public static final int touchArea = 11;

  public static final int viewModel = 12;

  public static final int viewerViewModel = 13;
}
