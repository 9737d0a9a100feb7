package com.lanvino.voip.ui.main.settings.preferences;

import com.lanvino.common.controller.phone.CallBlockingHelper;
import com.lanvino.common.controller.phone.CallBlockingItem;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.uiframework.presenters.AbstractPresenter;

import java.util.List;

/**
 * The call blocker screen's logic: the blocked numbers and switches from the CallBlockingHelper,
 * and the phone dialog's draft, which outlives the screen when the activity is recreated.
 */
public class CallBlockerPresenter extends AbstractPresenter {
    private String mInputEditTextValue = "";

    private CallBlockingHelper helper() {
        return BriaGraph.INSTANCE.getCallBlockingHelper();
    }

    public List<CallBlockingItem> getData() {
        return helper().getItems();
    }

    public void storeBlockNoNumber(boolean block) {
        helper().setBlockNoNumber(block);
    }

    public void storeBlockAnonymous(boolean block) {
        helper().setBlockAnonymous(block);
    }

    public boolean getNoNumberValue() {
        return helper().getBlockNoNumber();
    }

    public boolean getAnonymousValue() {
        return helper().getBlockAnonymous();
    }

    public boolean shouldShowAddButton() {
        return helper().canAddMoreItems();
    }

    public String getInputEditTextValue() {
        return mInputEditTextValue;
    }

    public void setInputEditTextValue(String value) {
        mInputEditTextValue = value;
    }
}
