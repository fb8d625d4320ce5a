package org.tellelio.app.android.listners;

import android.app.Fragment;

public interface ChangeFragmentListener {
    public void changeFramgent(Fragment fragment, boolean addToBackStack);
}
