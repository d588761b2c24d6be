package com.tornevik.portal.live;

/**
 * An EventBus event carrying only a code; MainActivity reads 1/2 as status bar background on/off
 * and 3/4 as light status bar on/off.
 */
public class NormalMsgEvent {

    public int event;

    public NormalMsgEvent(int event) {
        this.event = event;
    }
}
