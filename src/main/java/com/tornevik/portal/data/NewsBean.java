package com.tornevik.portal.data;

import java.util.List;

public class NewsBean {
	/**
	 * 电光石火
	 */
	public List<List<PostBean>> mBigNews;

	public List<PostBean> mBang;

	/**
	 * 电讯信号独一份
	 */
	public List<String> mWireDate;
	/*增量更新的
	电讯信号的数据
	 */
	public List<String> mNoWireDate;
	/*增量更新的
	 * 黑鲸的数据（List<PostBean>）
	 */
	public List<PostBean> mHeiJingNoPings;

	//PW  播报
	public List<PostBean> mPosts;
}
