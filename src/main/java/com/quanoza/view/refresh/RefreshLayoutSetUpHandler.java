/*
 * Applies a fixed setup to a TwinklingRefreshLayout: over-scroll bounce off, header height 50, and
 * refresh and load-more switched by the flags. The header and footer are set only when they are
 * non-null, and the same layout is returned for chaining.
 */
package com.quanoza.view.refresh;

import com.lcodecore.tkrefreshlayout.IBottomView;
import com.lcodecore.tkrefreshlayout.IHeaderView;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class RefreshLayoutSetUpHandler {
    public static TwinklingRefreshLayout setUp(TwinklingRefreshLayout layout, boolean isPullToRefreshEnable, boolean isLoadMoreEnable, IHeaderView header, IBottomView footer) {
        layout.setEnableOverScroll(false);//越界回弹效果
        layout.setHeaderHeight(50f);//Refresh Header的高度
        layout.setEnableLoadmore(isLoadMoreEnable);//启用加载更多
        layout.setEnableRefresh(isPullToRefreshEnable);//启用下拉刷新
        if (header != null) layout.setHeaderView(header);
        if (footer != null) layout.setBottomView(footer);

        return layout;
    }

}
