package com.lanvino.common

import android.app.Application

class BriaApplication : Application()
