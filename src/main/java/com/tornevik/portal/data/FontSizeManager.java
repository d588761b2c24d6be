/*
 * Turns one of three stored font-size levels into CSS, and into a JavaScript call carrying that
 * CSS, through a lazily created singleton that caches the level in mLevel. saveSizeSetting updates
 * the cache and the preference file together, and getSizeSetting reads the file only while the
 * cache is negative.
 */
package com.tornevik.portal.data;

import com.daldenix.utils.SPUtils;
import com.quanoza.PingApplication;

/**
 * Description:文本字号处理
 */
public class FontSizeManager {


	private static FontSizeManager mInstance;

	private FontSizeManager() {
		// Field initializers run before this body, so mLevel is still -1 here and the level comes
		// from preferences, defaulting to 0.
		mLevel = getSizeSetting();
	}

	public static synchronized FontSizeManager getInstance() {
		if (null == mInstance) {
			mInstance = new FontSizeManager();
		}
		return mInstance;
	}

	//css样式模板
	private static final String CSS_MODEL =
			"body{font-size: #body#;}" +    //正文字号
			"h1{font-size: #h1#;}" +        //一级标题
			"h2{font-size: #h2#;}" +        //二级标题
			"h3{font-size: #h3#;}" +        //三级标题
			".pw_img_caption{font-size: #caption#;}";   //图片说明


	//字体标签
	public static final String FONT_SIZE_TAGS = "#body#_#h1#_#h2#_#h3#_#caption#";



	//正文字号
	private static final String FONT_SIZE_0 = "15_24_17_16_12";
	private static final String FONT_SIZE_1 = "17_26_19_18_14";
	private static final String FONT_SIZE_2 = "19_28_21_20_16";

	/**
	 * Indexed by level, so only 0, 1 and 2 are valid; getSizeAar throws
	 * ArrayIndexOutOfBoundsException for any other level.
	 */
	public static final String[] AAR_FONT_SIZE = new String[]{FONT_SIZE_0, FONT_SIZE_1, FONT_SIZE_2};

	//默认字号
	private static final int DEFAULT_LEVEL = 0;

	private int mLevel = -1;

	/**
	 * 获取标签集合
	 */
	private String[] getTags() {
		return FONT_SIZE_TAGS.split("_");
	}


	/**
	 * 获取字号配置集合
	 */
	private String[] getSizeAar(int position) {

		return AAR_FONT_SIZE[position].split("_");
	}

	/**
	 * 获取css样式
	 */
	public String getCss() {
		String cssInfo = CSS_MODEL;
		String[] tags = getTags();
		String[] aars = getSizeAar(getSizeSetting());
		for (int i = 0; i < tags.length; i++) {
			// Tags and sizes pair by position: at level 1, #h1# becomes 26px, giving h1{font-size:
			// 26px;}.
			cssInfo = cssInfo.replace(tags[i], aars[i] + "px");
		}
		return cssInfo;
	}

	/**
	 * 获取js样式
	 */
	public String getJs() {
		String js = "javascript:setCss('" + getCss() + "')";
		return js;
	}

	/**
	 * 保存修改后的字体样式配置
	 */
	public void saveSizeSetting(int sizeLevel) {
		mLevel = sizeLevel;
		SPUtils sp = new SPUtils(PingApplication.getInstance(), "SASA");
		sp.put("sizeLevel", mLevel);
	}

	/**
	 * 读取本地的字体样式配置
	 */
	public int getSizeSetting() {
		if (mLevel >= 0) {
			return mLevel;
		}
		SPUtils sp = new SPUtils(PingApplication.getInstance(), "SASA");
		return sp.getInt("sizeLevel", DEFAULT_LEVEL);
	}
}
