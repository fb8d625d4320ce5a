/*
 * Callback contract through which a caller hands its implementer an Android Fragment plus a
 * back-stack flag.
 */
package org.tellelio.app.android.listners;

import android.app.Fragment;

public interface ChangeFragmentListener {
    public void changeFragment(Fragment fragment, boolean addToBackStack);
}
