package com.cw.app.ui.playback.player
