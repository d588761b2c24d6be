/*
 * Maps a JSON list response, a status code plus an array of entries, onto public fields through
 * Gson's @SerializedName keys, with one nested class for each object shape: the entry, its link, a
 * single author, each element of an author list and each tag. Gson matches the annotation keys,
 * not the field names, so link_url fills mUrl and m_order fills mMOrder.
 */
package com.tornevik.portal.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public class DynamicListBean {


	/**
	 * status : 1
	 * data : [{"id":1026,"link":{"id":557,"type":300},"title":"骑着五彩缤纷的",
	 * "extract":"朝自己心爱的玩具狂奔","is_important":1,"is_link":1,"link_url":"",
	 * "image":"...",
	 * "authors":[{"id":8,"name":"...","photo":"..."
	 * ,"article_count":70,"follow_count":4244698,"is_follow":0,"m_order":"10"}],
	 * "time":1513160939}]
	 */

	@SerializedName("status")
	public int mStatus;
	/**
	 * Each element of the JSON data array becomes one DataBean; when a key is absent Gson leaves
	 * the field at its Java default, here null.
	 */
	@SerializedName("data")
	public List<DataBean> mData;

	public DynamicListBean(JSONObject jsonObject) {

	}

	/**
	 * An entry may carry one author object under author and a list under authors; the two keys map
	 * to different classes with different fields.
	 */
	public static class DataBean {
		/**
		 * id : 1026
		 * link : {"id":557,"type":300}
		 * title : 骑着五彩缤纷的
		 * is_important : 1
		 * is_link : 1
		 * link_url :
		 * authors : [{"id":8,"article_count":70,"follow_count":4244698,"is_follow":0,"m_order":"10"}]
		 * time : 1513160939
		 */

		@SerializedName("id")
		public int mId;
		@SerializedName("link")
		public LinkBean mLink;
		@SerializedName("title")
		public String mTitle;
		@SerializedName("label")
		public String mLabel;
		@SerializedName("is_important")
		public int mIsImportant;
		@SerializedName("is_link")
		public int mIsLink;
		@SerializedName("link_url")
		public String mUrl;
		@SerializedName("image")
		public String mImage;
		@SerializedName("author")
		public  AuthorBean mAuthor;
		@SerializedName("authors")
		public List<AuthorsBean> mAuthors;
		/**
		 * Held as int; the sample value 1513160939 fits below the int maximum of 2147483647.
		 */
		@SerializedName("time")
		public int mTime;
		@SerializedName("type")
		public int mType;
		@SerializedName("tag")
		public List<TagBean> mTag;

		public DataBean(JSONObject jsonObject) {

		}

		public static class LinkBean {
			/**
			 * id : 557
			 * type : 300
			 */

			@SerializedName("id")
			public int mId;
			/**
			 * The Java field is spelled mtype, in lower case, unlike the m-prefixed camel case of
			 * its siblings.
			 */
			@SerializedName("type")
			public int mtype;

			public LinkBean(JSONObject jsonObject) {
			}
		}
		public static class AuthorBean {
			/**
			 * id : 330
			 * is_follow: 1
			 */
			@SerializedName("id")
			public int mId;
			@SerializedName("name")
			public String mName;
			@SerializedName("photo")
			public String mPhoto;
			@SerializedName("is_follow")
			public int mIsFollow;

			public AuthorBean(JSONObject authorObject) {

			}
		}
		public static class AuthorsBean {
			/**
			 * id : 8
			 * article_count : 70
			 * follow_count : 4244698
			 * is_follow : 0
			 * m_order : 10
			 */

			@SerializedName("id")
			public int mId;
			@SerializedName("name")
			public String mName;
			@SerializedName("photo")
			public String mPhoto;
			@SerializedName("article_count")
			public int mArticleCount;
			@SerializedName("follow_count")
			public int mFollowCount;
			@SerializedName("is_follow")
			public int mIsFollow;
			/**
			 * Kept as String because the sample sends m_order quoted, as "10".
			 */
			@SerializedName("m_order")
			public String mMOrder;


			public AuthorsBean(JSONObject jsonObject) {
			}

			public AuthorsBean() {

			}
		}
		public static class TagBean  {

			@SerializedName("id")
			public int mId;
			@SerializedName("name")
			public String mName;


			public TagBean(JSONObject jsonObject) {
			}
		}
	}
}
