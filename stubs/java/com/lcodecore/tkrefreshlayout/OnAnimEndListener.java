// Stands in for TwinklingRefreshLayout's OnAnimEndListener (com.lcodecore.tkrefreshlayout): a header's finish animation ended.
package com.lcodecore.tkrefreshlayout;

public interface OnAnimEndListener {
    void onAnimEnd();
}
