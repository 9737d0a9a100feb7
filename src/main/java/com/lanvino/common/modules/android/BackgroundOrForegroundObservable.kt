package com.lanvino.common.modules.android

/** Whether the app is in the background or the foreground, as the API's system group reaches it. */
class BackgroundOrForegroundObservable
