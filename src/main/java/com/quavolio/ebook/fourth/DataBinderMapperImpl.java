/*
 * Turns an inflated layout root into its generated binding object and answers the name and id
 * lookups that the data-binding runtime asks of this module. getDataBinder maps the resource
 * layout id to a small local number through INTERNAL_LAYOUT_ID_LOOKUP. It then checks the root
 * view's tag string against the one expected for that layout before constructing the matching
 * BindingImpl. getLayoutId runs the other way, from tag string to resource id, and
 * convertBrIdToString turns a BR number into its variable name. Layouts this class does not know
 * yield null or 0.
 */
package com.quavolio.ebook.fourth;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quavolio.ebook.fourth.databinding.AnnotationCellBindingImpl;
import com.quavolio.ebook.fourth.databinding.AutoScrollBindingImpl;
import com.quavolio.ebook.fourth.databinding.ComicAnnotationCellBindingImpl;
import com.quavolio.ebook.fourth.databinding.ComicMainFragmentBindingImpl;
import com.quavolio.ebook.fourth.databinding.ComicMenuLayoutBindingImpl;
import com.quavolio.ebook.fourth.databinding.EpubAnnotationCellBindingImpl;
import com.quavolio.ebook.fourth.databinding.EpubMainFragmentBindingImpl;
import com.quavolio.ebook.fourth.databinding.EpubMemoFragmentBindingImpl;
import com.quavolio.ebook.fourth.databinding.EpubMenuLayoutBindingImpl;
import com.quavolio.ebook.fourth.databinding.EpubSearchCellBindingImpl;
import com.quavolio.ebook.fourth.databinding.EpubSearchFragmentBindingImpl;
import com.quavolio.ebook.fourth.databinding.EpubStyleSettingBindingImpl;
import com.quavolio.ebook.fourth.databinding.EpubTextLayoutBindingImpl;
import com.quavolio.ebook.fourth.databinding.EpubTtsColtrolViewBindingImpl;
import com.quavolio.ebook.fourth.databinding.FragmentPdfaudioBindingImpl;
import com.quavolio.ebook.fourth.databinding.FragmentPdfdrawingBindingImpl;
import com.quavolio.ebook.fourth.databinding.FragmentPdfmainBindingImpl;
import com.quavolio.ebook.fourth.databinding.FragmentPdfttBindingImpl;
import com.quavolio.ebook.fourth.databinding.NoteActivityBindingImpl;
import com.quavolio.ebook.fourth.databinding.PageTouchAreaBindingImpl;
import com.quavolio.ebook.fourth.databinding.PdfMenuLayoutBindingImpl;
import com.quavolio.ebook.fourth.databinding.TocCellBindingImpl;
import com.quavolio.ebook.fourth.databinding.TtsPageLayoutBindingImpl;
import com.quavolio.ebook.fourth.databinding.TtsTimerFragmentBindingImpl;
import com.quavolio.ebook.fourth.databinding.TtsTimerLayoutBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for an absent key, so a 0 in
   * getDataBinder means the layout is not one of these 25.
   */
  private static final int LAYOUT_ANNOTATIONCELL = 1;

  private static final int LAYOUT_AUTOSCROLL = 2;

  private static final int LAYOUT_COMICANNOTATIONCELL = 3;

  private static final int LAYOUT_COMICMAINFRAGMENT = 4;

  private static final int LAYOUT_COMICMENULAYOUT = 5;

  private static final int LAYOUT_EPUBANNOTATIONCELL = 6;

  private static final int LAYOUT_EPUBMAINFRAGMENT = 7;

  private static final int LAYOUT_EPUBMEMOFRAGMENT = 8;

  private static final int LAYOUT_EPUBMENULAYOUT = 9;

  private static final int LAYOUT_EPUBSEARCHCELL = 10;

  private static final int LAYOUT_EPUBSEARCHFRAGMENT = 11;

  private static final int LAYOUT_EPUBSTYLESETTING = 12;

  private static final int LAYOUT_EPUBTEXTLAYOUT = 13;

  private static final int LAYOUT_EPUBTTSCOLTROLVIEW = 14;

  private static final int LAYOUT_FRAGMENTPDFAUDIO = 15;

  private static final int LAYOUT_FRAGMENTPDFDRAWING = 16;

  private static final int LAYOUT_FRAGMENTPDFMAIN = 17;

  private static final int LAYOUT_FRAGMENTPDFTT = 18;

  private static final int LAYOUT_NOTEACTIVITY = 19;

  private static final int LAYOUT_PAGETOUCHAREA = 20;

  private static final int LAYOUT_PDFMENULAYOUT = 21;

  private static final int LAYOUT_TOCCELL = 22;

  private static final int LAYOUT_TTSPAGELAYOUT = 23;

  private static final int LAYOUT_TTSTIMERFRAGMENT = 24;

  private static final int LAYOUT_TTSTIMERLAYOUT = 25;

  /**
   * Keyed by R.layout resource id and valued by the LAYOUT_ constants. It is filled once in the
   * static block and only read afterwards; its initial capacity matches its 25 entries.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(25);

  static {
    // Each constant is put exactly once, so every local number from 1 to 25 has exactly one
    // resource id. A layout added to the switch below also needs a line here, or its case is never
    // reached.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavolio.ebook.fourth.R.layout.annotation_cell, LAYOUT_ANNOTATIONCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavolio.ebook.fourth.R.layout.auto_scroll, LAYOUT_AUTOSCROLL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavolio.ebook.fourth.R.layout.comic_annotation_cell, LAYOUT_COMICANNOTATIONCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavolio.ebook.fourth.R.layout.comic_main_fragment, LAYOUT_COMICMAINFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavolio.ebook.fourth.R.layout.comic_menu_layout, LAYOUT_COMICMENULAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavolio.ebook.fourth.R.layout.epub_annotation_cell, LAYOUT_EPUBANNOTATIONCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavolio.ebook.fourth.R.layout.epub_main_fragment, LAYOUT_EPUBMAINFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavolio.ebook.fourth.R.layout.epub_memo_fragment, LAYOUT_EPUBMEMOFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavolio.ebook.fourth.R.layout.epub_menu_layout, LAYOUT_EPUBMENULAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavolio.ebook.fourth.R.layout.epub_search_cell, LAYOUT_EPUBSEARCHCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavolio.ebook.fourth.R.layout.epub_search_fragment, LAYOUT_EPUBSEARCHFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavolio.ebook.fourth.R.layout.epub_style_setting, LAYOUT_EPUBSTYLESETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavolio.ebook.fourth.R.layout.epub_text_layout, LAYOUT_EPUBTEXTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavolio.ebook.fourth.R.layout.epub_tts_coltrol_view, LAYOUT_EPUBTTSCOLTROLVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavolio.ebook.fourth.R.layout.fragment_pdfaudio, LAYOUT_FRAGMENTPDFAUDIO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavolio.ebook.fourth.R.layout.fragment_pdfdrawing, LAYOUT_FRAGMENTPDFDRAWING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavolio.ebook.fourth.R.layout.fragment_pdfmain, LAYOUT_FRAGMENTPDFMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavolio.ebook.fourth.R.layout.fragment_pdftt, LAYOUT_FRAGMENTPDFTT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavolio.ebook.fourth.R.layout.note_activity, LAYOUT_NOTEACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavolio.ebook.fourth.R.layout.page_touch_area, LAYOUT_PAGETOUCHAREA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavolio.ebook.fourth.R.layout.pdf_menu_layout, LAYOUT_PDFMENULAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavolio.ebook.fourth.R.layout.toc_cell, LAYOUT_TOCCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavolio.ebook.fourth.R.layout.tts_page_layout, LAYOUT_TTSPAGELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavolio.ebook.fourth.R.layout.tts_timer_fragment, LAYOUT_TTSTIMERFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavolio.ebook.fourth.R.layout.tts_timer_layout, LAYOUT_TTSTIMERLAYOUT);
  }

  /**
   * Single-root variant: returns a new binding for a layout this module knows and null for any
   * other layout. It throws when the root tag is missing or does not match the layout.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: for R.layout.toc_cell this yields 22 (LAYOUT_TOCCELL). For a resource id not in the
    // table it yields 0, and the method falls through to return null without reading the tag.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to belong here, so views from other layouts
      // are not required to carry one.
      final Object tag = view.getTag();
      // A known layout whose root has no tag fails outright rather than returning null, because
      // every case below needs the tag to choose a binding.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares the tag with a fixed string made of "layout/", the layout name and
      // "_0". Because equals is called on the literal, a tag that is not a String simply fails to
      // match.
      switch(localizedLayoutId) {
        case  LAYOUT_ANNOTATIONCELL: {
          // A matching tag constructs the binding over this view with the given component. The
          // same strings are the keys of InnerLayoutIdLookup, so the two must be edited together.
          if ("layout/annotation_cell_0".equals(tag)) {
            return new AnnotationCellBindingImpl(component, view);
          }
          // A tag for another layout, such as "layout/toc_cell_0" on a view inflated as
          // annotation_cell, ends here with IllegalArgumentException naming the received tag.
          throw new IllegalArgumentException("The tag for annotation_cell is invalid. Received: " + tag);
        }
        case  LAYOUT_AUTOSCROLL: {
          if ("layout/auto_scroll_0".equals(tag)) {
            return new AutoScrollBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for auto_scroll is invalid. Received: " + tag);
        }
        case  LAYOUT_COMICANNOTATIONCELL: {
          if ("layout/comic_annotation_cell_0".equals(tag)) {
            return new ComicAnnotationCellBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for comic_annotation_cell is invalid. Received: " + tag);
        }
        case  LAYOUT_COMICMAINFRAGMENT: {
          if ("layout/comic_main_fragment_0".equals(tag)) {
            return new ComicMainFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for comic_main_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_COMICMENULAYOUT: {
          if ("layout/comic_menu_layout_0".equals(tag)) {
            return new ComicMenuLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for comic_menu_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_EPUBANNOTATIONCELL: {
          if ("layout/epub_annotation_cell_0".equals(tag)) {
            return new EpubAnnotationCellBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for epub_annotation_cell is invalid. Received: " + tag);
        }
        case  LAYOUT_EPUBMAINFRAGMENT: {
          if ("layout/epub_main_fragment_0".equals(tag)) {
            return new EpubMainFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for epub_main_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_EPUBMEMOFRAGMENT: {
          if ("layout/epub_memo_fragment_0".equals(tag)) {
            return new EpubMemoFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for epub_memo_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_EPUBMENULAYOUT: {
          if ("layout/epub_menu_layout_0".equals(tag)) {
            return new EpubMenuLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for epub_menu_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_EPUBSEARCHCELL: {
          if ("layout/epub_search_cell_0".equals(tag)) {
            return new EpubSearchCellBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for epub_search_cell is invalid. Received: " + tag);
        }
        case  LAYOUT_EPUBSEARCHFRAGMENT: {
          if ("layout/epub_search_fragment_0".equals(tag)) {
            return new EpubSearchFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for epub_search_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_EPUBSTYLESETTING: {
          if ("layout/epub_style_setting_0".equals(tag)) {
            return new EpubStyleSettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for epub_style_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_EPUBTEXTLAYOUT: {
          if ("layout/epub_text_layout_0".equals(tag)) {
            return new EpubTextLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for epub_text_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_EPUBTTSCOLTROLVIEW: {
          if ("layout/epub_tts_coltrol_view_0".equals(tag)) {
            return new EpubTtsColtrolViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for epub_tts_coltrol_view is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPDFAUDIO: {
          if ("layout/fragment_pdfaudio_0".equals(tag)) {
            return new FragmentPdfaudioBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_pdfaudio is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPDFDRAWING: {
          if ("layout/fragment_pdfdrawing_0".equals(tag)) {
            return new FragmentPdfdrawingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_pdfdrawing is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPDFMAIN: {
          if ("layout/fragment_pdfmain_0".equals(tag)) {
            return new FragmentPdfmainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_pdfmain is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPDFTT: {
          if ("layout/fragment_pdftt_0".equals(tag)) {
            return new FragmentPdfttBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_pdftt is invalid. Received: " + tag);
        }
        case  LAYOUT_NOTEACTIVITY: {
          if ("layout/note_activity_0".equals(tag)) {
            return new NoteActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for note_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_PAGETOUCHAREA: {
          if ("layout/page_touch_area_0".equals(tag)) {
            return new PageTouchAreaBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for page_touch_area is invalid. Received: " + tag);
        }
        case  LAYOUT_PDFMENULAYOUT: {
          if ("layout/pdf_menu_layout_0".equals(tag)) {
            return new PdfMenuLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pdf_menu_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_TOCCELL: {
          // Continuing the earlier example, local number 22 with tag "layout/toc_cell_0" returns a
          // TocCellBindingImpl over the view.
          if ("layout/toc_cell_0".equals(tag)) {
            return new TocCellBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for toc_cell is invalid. Received: " + tag);
        }
        case  LAYOUT_TTSPAGELAYOUT: {
          if ("layout/tts_page_layout_0".equals(tag)) {
            return new TtsPageLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tts_page_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_TTSTIMERFRAGMENT: {
          if ("layout/tts_timer_fragment_0".equals(tag)) {
            return new TtsTimerFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tts_timer_fragment is invalid. Received: " + tag);
        }
        // This is the last case. The lookup table holds only the values 1 to 25, so no other local
        // number can reach the switch, and it needs no default.
        case  LAYOUT_TTSTIMERLAYOUT: {
          if ("layout/tts_timer_layout_0".equals(tag)) {
            return new TtsTimerLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tts_timer_layout is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layouts absent from INTERNAL_LAYOUT_ID_LOOKUP, since every case either
    // returns or throws. The null reports that this mapper does not handle the layout.
    return null;
  }

  /**
   * Multi-root variant, for layouts inflated to several root views; the tag is taken from the
   * first view only.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, which also keeps views[0] from being
    // read out of bounds.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      // A known layout whose first root has no tag throws here, just as in the single-view
      // variant.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so once the tag check passes the method returns null for every
      // layout id.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Reverse of the tag check in getDataBinder: "layout/pdf_menu_layout_0" returns
   * R.layout.pdf_menu_layout, while null or an unknown tag returns 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check avoids unboxing a missing map entry, which would throw NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Looks up a BR number in InnerBrLookup. For example, 12 gives "viewModel", and a number with no
   * entry, such as 14, gives null from SparseArray.get.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns a new single-element list holding the data-binding library's base adapters mapper, so
   * layouts and BR ids not covered here can be resolved by that mapper.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Nested holder class: the JVM runs its static block on first access to sKeys, so the name table
   * is built only when convertBrIdToString is first called.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 14 matches the entries 0 through 13, which are the same numbers and names declared
     * in BR.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(14);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "annotation");
      sKeys.put(2, "comicViewModel");
      sKeys.put(3, "contentsType");
      sKeys.put(4, "epubConfig");
      sKeys.put(5, "epubViewModel");
      sKeys.put(6, "isCurrent");
      sKeys.put(7, "pdfViewModel");
      sKeys.put(8, "purchase");
      sKeys.put(9, "search");
      sKeys.put(10, "toc");
      sKeys.put(11, "touchArea");
      sKeys.put(12, "viewModel");
      sKeys.put(13, "viewerViewModel");
    }
  }

  /**
   * Built lazily like InnerBrLookup, on the first getLayoutId call. Its 25 keys are the tag
   * strings getDataBinder compares against, each mapped to its R.layout id.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(25);

    static {
      sKeys.put("layout/annotation_cell_0", com.quavolio.ebook.fourth.R.layout.annotation_cell);
      sKeys.put("layout/auto_scroll_0", com.quavolio.ebook.fourth.R.layout.auto_scroll);
      sKeys.put("layout/comic_annotation_cell_0", com.quavolio.ebook.fourth.R.layout.comic_annotation_cell);
      sKeys.put("layout/comic_main_fragment_0", com.quavolio.ebook.fourth.R.layout.comic_main_fragment);
      sKeys.put("layout/comic_menu_layout_0", com.quavolio.ebook.fourth.R.layout.comic_menu_layout);
      sKeys.put("layout/epub_annotation_cell_0", com.quavolio.ebook.fourth.R.layout.epub_annotation_cell);
      sKeys.put("layout/epub_main_fragment_0", com.quavolio.ebook.fourth.R.layout.epub_main_fragment);
      sKeys.put("layout/epub_memo_fragment_0", com.quavolio.ebook.fourth.R.layout.epub_memo_fragment);
      sKeys.put("layout/epub_menu_layout_0", com.quavolio.ebook.fourth.R.layout.epub_menu_layout);
      sKeys.put("layout/epub_search_cell_0", com.quavolio.ebook.fourth.R.layout.epub_search_cell);
      sKeys.put("layout/epub_search_fragment_0", com.quavolio.ebook.fourth.R.layout.epub_search_fragment);
      sKeys.put("layout/epub_style_setting_0", com.quavolio.ebook.fourth.R.layout.epub_style_setting);
      sKeys.put("layout/epub_text_layout_0", com.quavolio.ebook.fourth.R.layout.epub_text_layout);
      sKeys.put("layout/epub_tts_coltrol_view_0", com.quavolio.ebook.fourth.R.layout.epub_tts_coltrol_view);
      sKeys.put("layout/fragment_pdfaudio_0", com.quavolio.ebook.fourth.R.layout.fragment_pdfaudio);
      sKeys.put("layout/fragment_pdfdrawing_0", com.quavolio.ebook.fourth.R.layout.fragment_pdfdrawing);
      sKeys.put("layout/fragment_pdfmain_0", com.quavolio.ebook.fourth.R.layout.fragment_pdfmain);
      sKeys.put("layout/fragment_pdftt_0", com.quavolio.ebook.fourth.R.layout.fragment_pdftt);
      sKeys.put("layout/note_activity_0", com.quavolio.ebook.fourth.R.layout.note_activity);
      sKeys.put("layout/page_touch_area_0", com.quavolio.ebook.fourth.R.layout.page_touch_area);
      sKeys.put("layout/pdf_menu_layout_0", com.quavolio.ebook.fourth.R.layout.pdf_menu_layout);
      sKeys.put("layout/toc_cell_0", com.quavolio.ebook.fourth.R.layout.toc_cell);
      sKeys.put("layout/tts_page_layout_0", com.quavolio.ebook.fourth.R.layout.tts_page_layout);
      sKeys.put("layout/tts_timer_fragment_0", com.quavolio.ebook.fourth.R.layout.tts_timer_fragment);
      // If a tag is added to getDataBinder without a matching line here, getLayoutId returns 0 for
      // that tag.
      sKeys.put("layout/tts_timer_layout_0", com.quavolio.ebook.fourth.R.layout.tts_timer_layout);
    }
  }
}
