package com.cw.app.ui.detail
