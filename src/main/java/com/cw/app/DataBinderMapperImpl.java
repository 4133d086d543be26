package com.cw.app;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

/**
 * Stands in for the per-module mapper the data-binding compiler generates. It maps each
 * data-binding layout to its *BindingImpl after checking the root tag the layout carries. The Impl
 * classes are created by name because most of them need view models that come into the build
 * separately from this mapper.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final SparseArray<String> LAYOUT_NAMES = new SparseArray<>(16);

  private static final SparseArray<String> IMPL_NAMES = new SparseArray<>(16);

  private static final HashMap<String, Integer> LAYOUT_IDS_BY_TAG = new HashMap<>(16);

  private static final String[] BR_NAMES = {"_all", "appViewModel", "backgroundColor", "viewModel"};

  static {
    add(R.layout.activity_main, "activity_main", "ActivityMainBindingImpl");
    add(R.layout.continue_watching_header_view, "continue_watching_header_view", "ContinueWatchingHeaderViewBindingImpl");
    add(R.layout.exo_player_control_view, "exo_player_control_view", "ExoPlayerControlViewBindingImpl");
    add(R.layout.fragment_attributions, "fragment_attributions", "FragmentAttributionsBindingImpl");
    add(R.layout.fragment_playback, "fragment_playback", "FragmentPlaybackBindingImpl");
    add(R.layout.fragment_playback_available_videos, "fragment_playback_available_videos", "FragmentPlaybackAvailableVideosBindingImpl");
    add(R.layout.fragment_playback_end_card, "fragment_playback_end_card", "FragmentPlaybackEndCardBindingImpl");
    add(R.layout.fragment_playback_poster, "fragment_playback_poster", "FragmentPlaybackPosterBindingImpl");
    add(R.layout.fragment_settings, "fragment_settings", "FragmentSettingsBindingImpl");
    add(R.layout.fragment_show_detail, "fragment_show_detail", "FragmentShowDetailBindingImpl");
    add(R.layout.playback_video_detail, "playback_video_detail", "PlaybackVideoDetailBindingImpl");
    add(R.layout.search_header_view, "search_header_view", "SearchHeaderViewBindingImpl");
    add(R.layout.season_filter_button_view, "season_filter_button_view", "SeasonFilterButtonViewBindingImpl");
    add(R.layout.season_filter_spinner_view, "season_filter_spinner_view", "SeasonFilterSpinnerViewBindingImpl");
    add(R.layout.section_header_view, "section_header_view", "SectionHeaderViewBindingImpl");
    add(R.layout.show_metadata_view, "show_metadata_view", "ShowMetadataViewBindingImpl");
  }

  private static void add(int layoutId, String layoutName, String implName) {
    LAYOUT_NAMES.put(layoutId, layoutName);
    IMPL_NAMES.put(layoutId, "com.cw.app.databinding." + implName);
    LAYOUT_IDS_BY_TAG.put("layout/" + layoutName + "_0", layoutId);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    String layoutName = LAYOUT_NAMES.get(layoutId);
    if (layoutName == null) {
      return null;
    }
    final Object tag = view.getTag();
    if (tag == null) {
      throw new RuntimeException("view must have a tag");
    }
    if (!("layout/" + layoutName + "_0").equals(tag)) {
      throw new IllegalArgumentException("The tag for " + layoutName + " is invalid. Received: " + tag);
    }
    try {
      return (ViewDataBinding) Class.forName(IMPL_NAMES.get(layoutId))
          .getConstructor(DataBindingComponent.class, View.class)
          .newInstance(component, view);
    } catch (InvocationTargetException e) {
      // An Impl constructor that fails, e.g. on a view of the wrong class, fails the caller as is.
      if (e.getCause() instanceof RuntimeException) {
        throw (RuntimeException) e.getCause();
      }
      throw new IllegalStateException("Cannot bind " + layoutName, e.getCause());
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException("No binding class for " + layoutName, e);
    }
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // No data-binding layout has a <merge> root.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer layoutId = LAYOUT_IDS_BY_TAG.get(tag);
    return layoutId == null ? 0 : layoutId;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return localId >= 0 && localId < BR_NAMES.length ? BR_NAMES[localId] : null;
  }
}
