package com.tencent.device.activities;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the chooser's search box and filters the friend list by its text after each change.
 */
public class DeviceAuthorityChooser$SearchTextWatcher implements TextWatcher
{
    final DeviceAuthorityChooser outer;

    public DeviceAuthorityChooser$SearchTextWatcher(DeviceAuthorityChooser chooser)
    {
        outer = chooser;
    }

    /**
     * Only the final text matters, so the before and during callbacks do nothing.
     */
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    public void afterTextChanged(Editable s)
    {
        // Filters once per edit with the whole text; an emptied box passes "".
        outer.filterFriends(s.toString());
    }
}
