/*
 * Handles playlists whose meta tags carry a manifestServiceUrl and whose clips are not live. It
 * downloads that URL with the injected loader and hands the result to an M3U8LoadParser, which
 * reports back through the caller's callback. Both injected fields must be set before parse is
 * called.
 */
package com.calbeto.pdk.renderer.parsers;

import com.calbeto.pdk.renderer.parsers.m3u8.M3U8LoadParser;
import com.calbeto.pdk.renderer.parsers.m3u8.clipgroup.LineClipGroupFactory;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.Meta;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.util.ILoader;

import java.util.List;

import javax.inject.Inject;

public class M3u8Parser implements IParseExtension {

  @Inject
  ILoader<String> downloader;

  @Inject
  LineClipGroupFactory lineClipGroupFactory;

  @Override
  public boolean canParse(Playlist playlist) {
    return findManifestServiceURL(playlist) != null && !isLive(playlist);
  }

  @Override
  public void parse(Playlist playlist, ICallback callback) {
    String url = findManifestServiceURL(playlist);
    M3U8LoadParser parsingCallback = new M3U8LoadParser(lineClipGroupFactory, playlist, callback, url);
    downloader.load(url, parsingCallback);
  }

  private String findManifestServiceURL(Playlist playlist) {
    String url = null;
    List<Meta> metas = playlist.getMetaTags();
    // Every meta tag is scanned without stopping. When the name appears more than once, the last
    // value wins. When it is absent the result is null, which makes canParse return false.
    for (Meta meta : metas) {
      if (meta.getName().equals("manifestServiceUrl")) {
        url = meta.getContent();
      }
    }
    return url;
  }

  private boolean isLive(Playlist playlist) {
    boolean isLive = false;
    List<BaseClip> baseClips = playlist.getBaseClips();
    if (baseClips != null) {
      for (BaseClip baseClip : baseClips) {
        final String expression = baseClip.getExpression();
        // A clip counts as live when its expression contains the text nonstop, and one such clip
        // marks the whole playlist as live.
        if (expression.contains("nonstop")) {
          isLive = true;
          break;
        }
      }
    }
    return isLive;
  }

}
