package com.lanvino.voip.ui.main.calllog.callloglist.models

/** A row of the call log list; the list hands the screen copies, so rows are cloneable. */
abstract class CallLogItemBase : Cloneable {
    public override fun clone(): CallLogItemBase = super.clone() as CallLogItemBase
}
