/*
 * View callback that receives a result map on success, or an error status and a message.
 */
package com.tornevik.portal.common.base;

import java.util.HashMap;

public interface PWBaseViewCallback {

    void onSuccessView(HashMap dataMap);
    void onErrorView(int errorStatus, String message);

}
