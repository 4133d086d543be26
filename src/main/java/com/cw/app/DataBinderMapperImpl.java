/*
 * Resolves a layout resource id to its binding class in three steps. The static block fills two
 * lookup tables, getDataBinder checks the id and the view's root tag against them, and a switch
 * builds the matching *BindingImpl. getLayoutId does the reverse lookup from a tag to an id, and
 * convertBrIdToString names bindable property ids. The tables are written only in the static
 * initializer and only read afterwards, so lookups share no changing state across calls.
 */
package com.cw.app;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cw.app.databinding.ActivityMainBindingImpl;
import com.cw.app.databinding.ContinueWatchingHeaderViewBindingImpl;
import com.cw.app.databinding.ExoPlayerControlViewBindingImpl;
import com.cw.app.databinding.FragmentAttributionsBindingImpl;
import com.cw.app.databinding.FragmentPlaybackBindingImpl;
import com.cw.app.databinding.FragmentPlaybackAvailableVideosBindingImpl;
import com.cw.app.databinding.FragmentPlaybackEndCardBindingImpl;
import com.cw.app.databinding.FragmentPlaybackPosterBindingImpl;
import com.cw.app.databinding.FragmentSettingsBindingImpl;
import com.cw.app.databinding.FragmentShowDetailBindingImpl;
import com.cw.app.databinding.PlaybackVideoDetailBindingImpl;
import com.cw.app.databinding.SearchHeaderViewBindingImpl;
import com.cw.app.databinding.SeasonFilterButtonViewBindingImpl;
import com.cw.app.databinding.SeasonFilterSpinnerViewBindingImpl;
import com.cw.app.databinding.SectionHeaderViewBindingImpl;
import com.cw.app.databinding.ShowMetadataViewBindingImpl;
import java.util.HashMap;

/**
 * Stands in for the per-module mapper the data-binding compiler generates. It maps each
 * data-binding layout to its *BindingImpl after checking the root tag the layout carries.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Maps each layout id to its layout name; getDataBinder uses the name to rebuild the expected
   * root tag. The initial capacity of 16 matches the sixteen layouts added below.
   */
  private static final SparseArray<String> LAYOUT_NAMES = new SparseArray<>(16);

  /**
   * Reverse table from the full root tag, such as layout/activity_main_0, to the layout id, read
   * by getLayoutId.
   */
  private static final HashMap<String, Integer> LAYOUT_IDS_BY_TAG = new HashMap<>(16);

  /**
   * A BR id is an index into this array. For example, convertBrIdToString(3) returns viewModel and
   * convertBrIdToString(0) returns _all.
   */
  private static final String[] BR_NAMES = {"_all", "appViewModel", "backgroundColor", "viewModel"};

  static {
    // Each layout must be registered here and also given a case in the switch below. A layout
    // missing from this block returns null from getDataBinder before any tag check, and one
    // missing from the switch returns null after the check.
    add(R.layout.activity_main, "activity_main");
    add(R.layout.continue_watching_header_view, "continue_watching_header_view");
    add(R.layout.exo_player_control_view, "exo_player_control_view");
    add(R.layout.fragment_attributions, "fragment_attributions");
    add(R.layout.fragment_playback, "fragment_playback");
    add(R.layout.fragment_playback_available_videos, "fragment_playback_available_videos");
    add(R.layout.fragment_playback_end_card, "fragment_playback_end_card");
    add(R.layout.fragment_playback_poster, "fragment_playback_poster");
    add(R.layout.fragment_settings, "fragment_settings");
    add(R.layout.fragment_show_detail, "fragment_show_detail");
    add(R.layout.playback_video_detail, "playback_video_detail");
    add(R.layout.search_header_view, "search_header_view");
    add(R.layout.season_filter_button_view, "season_filter_button_view");
    add(R.layout.season_filter_spinner_view, "season_filter_spinner_view");
    add(R.layout.section_header_view, "section_header_view");
    add(R.layout.show_metadata_view, "show_metadata_view");
  }

  /**
   * The tag key is built with the same "layout/" prefix and "_0" suffix that getDataBinder uses,
   * so both sides agree. For fragment_settings the stored key is layout/fragment_settings_0.
   */
  private static void add(int layoutId, String layoutName) {
    LAYOUT_NAMES.put(layoutId, layoutName);
    LAYOUT_IDS_BY_TAG.put("layout/" + layoutName + "_0", layoutId);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unregistered id returns null rather than throwing, so this mapper treats that layout as
    // not handled here.
    String layoutName = LAYOUT_NAMES.get(layoutId);
    if (layoutName == null) {
      return null;
    }
    // The root view's tag records which layout the view came from; without a tag there is nothing
    // to check against, so this throws.
    final Object tag = view.getTag();
    if (tag == null) {
      throw new RuntimeException("view must have a tag");
    }
    // Calling equals on the expected string avoids calling it on a tag object of any type. A view
    // tagged layout/fragment_settings_0 but passed with R.layout.activity_main's id fails here.
    if (!("layout/" + layoutName + "_0").equals(tag)) {
      throw new IllegalArgumentException("The tag for " + layoutName + " is invalid. Received: " + tag);
    }
    // Every case matches a layout registered in the static block, so default is reached only by an
    // id that is in LAYOUT_NAMES but has no case here.
    switch (layoutId) {
      case R.layout.activity_main:
        return new ActivityMainBindingImpl(component, view);
      case R.layout.continue_watching_header_view:
        return new ContinueWatchingHeaderViewBindingImpl(component, view);
      case R.layout.exo_player_control_view:
        return new ExoPlayerControlViewBindingImpl(component, view);
      case R.layout.fragment_attributions:
        return new FragmentAttributionsBindingImpl(component, view);
      case R.layout.fragment_playback:
        return new FragmentPlaybackBindingImpl(component, view);
      case R.layout.fragment_playback_available_videos:
        return new FragmentPlaybackAvailableVideosBindingImpl(component, view);
      case R.layout.fragment_playback_end_card:
        return new FragmentPlaybackEndCardBindingImpl(component, view);
      case R.layout.fragment_playback_poster:
        return new FragmentPlaybackPosterBindingImpl(component, view);
      case R.layout.fragment_settings:
        return new FragmentSettingsBindingImpl(component, view);
      case R.layout.fragment_show_detail:
        return new FragmentShowDetailBindingImpl(component, view);
      case R.layout.playback_video_detail:
        return new PlaybackVideoDetailBindingImpl(component, view);
      case R.layout.search_header_view:
        return new SearchHeaderViewBindingImpl(component, view);
      case R.layout.season_filter_button_view:
        return new SeasonFilterButtonViewBindingImpl(component, view);
      case R.layout.season_filter_spinner_view:
        return new SeasonFilterSpinnerViewBindingImpl(component, view);
      case R.layout.section_header_view:
        return new SectionHeaderViewBindingImpl(component, view);
      case R.layout.show_metadata_view:
        return new ShowMetadataViewBindingImpl(component, view);
      default:
        return null;
    }
  }

  /**
   * Because this returns null for every id, view arrays are never bound by this mapper.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // No data-binding layout has a <merge> root.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // 0 is the not-found answer, for a null tag here and for an unregistered tag below.
    if (tag == null) {
      return 0;
    }
    Integer layoutId = LAYOUT_IDS_BY_TAG.get(tag);
    // Unboxing happens only after the null check, because unboxing a missing entry would throw
    // NullPointerException.
    return layoutId == null ? 0 : layoutId;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // The bounds check turns a negative or too-large id into null instead of
    // ArrayIndexOutOfBoundsException; for example, 4 returns null.
    return localId >= 0 && localId < BR_NAMES.length ? BR_NAMES[localId] : null;
  }
}
