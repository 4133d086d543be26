/*
 * Builds a playable Clip from a parsed BaseClip. Timing comes from an explicit chapter when one is
 * given. Without a chapter, a non-ad clip gets an implicit chapter spanning the whole media
 * length. An ad clip is trimmed to its clip begin and end when either one is positive. One shared
 * instance is exposed through getInstance.
 */
package com.calbeto.pdk.renderer.parsers;

import com.calbeto.pdk.renderer.util.StringUtil;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.Chapter;
import com.calbeto.pdk.smil.api.shared.data.Clip;

public class ClipParser {
  private final StringUtil stringUtil;
  private static ClipParser instance = new ClipParser();

  public static ClipParser getInstance() {
    return instance;
  }

  private ClipParser() {
    this.stringUtil = new StringUtil();
  }

  public Clip createClipFromBaseClip(final BaseClip baseClip) {
    return createClipFromBaseClip(baseClip, null);
  }

  public Clip createClipFromBaseClip(final BaseClip baseClip, final Chapter chapter) {
    return doCreateClip(baseClip, chapter);
  }

  private Clip doCreateClip(final BaseClip baseClip, final Chapter chapter) {
    final Clip clip = new Clip();
    clip.setBaseClip(baseClip);
    // Media length must be set before the branches, because the implicit chapter's end time is
    // read back from it.
    clip.setMediaLength(baseClip.getReleaseLength());
    if (chapter != null) {
      // apply explicit chapter
      clip.setChapter(chapter);
      clip.setTitle(chapter.getTitle());
      clip.setStartTime(chapter.getStartTime());
      clip.setEndTime(chapter.getEndTime());
      clip.setLength(chapter.getLength());
    } else if (!clip.isAd()) {
      // create implicit full-length content chapter
      final Chapter implicitChapter = new Chapter();
      implicitChapter.setStartTime(0);
      implicitChapter.setEndTime(clip.getMediaLength());

      clip.setTitle(baseClip.getTitle());
      clip.setExpression(baseClip.getExpression());
      clip.setStartTime(implicitChapter.getStartTime());
      clip.setEndTime(implicitChapter.getEndTime());
      if (clip.isLive()) {
        // A live clip's length is set to the largest int, so it has no finite end, even though its
        // chapter still ends at the media length.
        clip.setLength(Integer.MAX_VALUE);
      } else {
        clip.setLength(implicitChapter.getLength());
      }
      clip.setChapter(implicitChapter);
    } else if ((baseClip.getClipEnd() > 0) || (baseClip.getClipBegin() > 0)){
        // apply clip begin/end
        clip.setStartTime((baseClip.getClipBegin() > 0) ? baseClip.getClipBegin() : 0);
        clip.setEndTime((baseClip.getClipEnd() > 0) ? baseClip.getClipEnd() : baseClip.getReleaseLength());
        clip.setLength(clip.getEndTime() - clip.getStartTime());
    }

    clip.setAdPattern(baseClip.getAdPattern());
    clip.setURL(baseClip.getURL());
    return clip;
  }
}
