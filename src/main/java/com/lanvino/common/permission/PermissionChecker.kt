package com.lanvino.common.permission

import android.content.Context

/** Checks the app's runtime permissions for the controllers that need them. */
class PermissionChecker(val context: Context)
