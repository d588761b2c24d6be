/*
 * Callbacks by which a login fragment asks its host to finish or switch fragments.
 */
package com.tornevik.portal.richmedia.play;

import android.content.Intent;

public interface OnLoginFragmentCallback {

    void onShouldFinish();

    void onShouldTrans(String fragName, boolean shouldFinishLogin, Intent intent);

    void onShouldFinish(int resultCode);
}
