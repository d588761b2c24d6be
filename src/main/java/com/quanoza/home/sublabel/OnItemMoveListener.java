package com.quanoza.home.sublabel;

/**
 * Positions are adapter positions with headers included; SubLabelAdapter subtracts the header
 * count itself.
 */
public interface OnItemMoveListener {

    /**
     * 当Item移动时候的回调
     *
     * @param fromPosition 移动前的position
     * @param toPosition   移动到的目标position
     */
    void onItemMove(int fromPosition, int toPosition);
}
