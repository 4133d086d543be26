/*
 * Wraps a Video as a DetailItem, so the adapter renders it as a video row.
 */
package com.cw.app.ui.detail

import com.cw.app.model.Video

class VideoDetailItem(data: Video) : DetailItem(data)
