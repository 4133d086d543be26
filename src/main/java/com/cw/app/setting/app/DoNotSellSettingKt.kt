package com.cw.app.setting.app
