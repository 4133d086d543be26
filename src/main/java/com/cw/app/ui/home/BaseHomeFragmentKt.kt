package com.cw.app.ui.home
