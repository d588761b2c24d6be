/*
 * Drives a RecyclerView feed that mixes picture news, video news, two kinds of adverts and rows
 * holding a horizontal gallery of authors. getItemViewType maps each item's mType and mIsImportant
 * to one of six view-type ids, onCreateViewHolder inflates a layout and holder for that id, and
 * onBindViewHolder picks a binder by holder class. Author rows each get a nested MyGallaryAdapter,
 * and the shared field adapter points at one of them so that upDataPosition and setItemData can
 * update it later. Taps are not handled here but forwarded to listener interfaces installed
 * through the setters at the end, so those setters must run before the user can tap.
 */
package com.quanoza.home;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldenix.utils.Logger;
import com.quanoza.R;
import com.tornevik.portal.data.DynamicListBean;
import com.tornevik.portal.live.LiveAlbumDetailsActivity;
import com.tornevik.portal.live.PwLiveDetailsActivity;
import com.tornevik.portal.news.EmptyFooterViewHolder;
import com.tornevik.portal.utils.DifDateUtils2;
import com.tornevik.portal.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class DynamicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Feed items, kept by reference and not copied; getItemCount reads its size, so it must not be
     * null.
     */
    private List<DynamicListBean.DataBean> list;
    private RecyclerView mRecyclerView;
    /**
     * View-type ids returned by getItemViewType: mType 1 to 4 give TYPE_1 to TYPE_4, and any other
     * mType gives TYPE_5 or TYPE_6 depending on mIsImportant.
     */
    private static final int TYPE_1 = 10;
    private static final int TYPE_2 = 11;
    private static final int TYPE_3 = 12;
    private static final int TYPE_4 = 13;
    private static final int TYPE_5 = 14;
    private static final int TYPE_6 = 15;
    /**
     * Listener fields are read only inside click handlers, so each must be set before the first
     * tap on the view that uses it.
     */
    private OnFollowClickListener followClick;
    private ChangeAuthorClickListener changeClick;
    private OnImtemClickListener itemClick;
    private OnHeadclickListener mOnHeadclickListener;
    private OnTagclickListener mOnTagclickListener;
    /**
     * Null until an author row is bound or a gallery control is tapped; upDataPosition with a
     * non-empty type and setItemData both dereference it, so one of those must have happened
     * first.
     */
    private MyGallaryAdapter adapter;

    public DynamicAdapter(Context context, List<DynamicListBean.DataBean> list
    ) {
        mContext = context;
        this.list = list;
        // The inflater is derived once from the context and reused for every outer row.
        mInflater = LayoutInflater.from(mContext);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
    }

    /**
     * An empty or null type means position is a feed index, so the author flag of that item is set
     * and the row rebound; a non-empty type means position indexes the gallery held in adapter.
     * Video rows report null and gallery items report "1" through OnFollowClickListener, so
     * passing that string back here routes the update to the matching list.
     */
    public void upDataPosition(String type, int position, int is_follow) {
        if (TextUtils.isEmpty(type)) {
            // The item at position must have an author, since the flag is written through mAuthor.
            list.get(position).mAuthor.mIsFollow = is_follow;
            notifyItemChanged(position);
        } else {
            // adapter is the gallery whose follow was tapped last.
            adapter.refresh(position, is_follow);
        }

    }

    /**
     * Swaps in the new list reference and rebinds every row; the old list is no longer read.
     */
    public void setDynamicData(List<DynamicListBean.DataBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = null;
        // Each view-type id maps to one layout and holder; TYPE_5 and TYPE_6 differ only in
        // layout, large or small, and share AdvertHasPicViewHolder and its binder.
        switch (viewType) {
            case TYPE_1:
                view = mInflater.inflate(R.layout.item_news_image, parent, false);
                holder = new PictureNewsViewHolder(view);
                break;
            case TYPE_2:
                view = mInflater.inflate(R.layout.item_advert_no_pic, parent, false);
                holder = new AdvertNoPicViewHolder(view);
                break;
            case TYPE_3:
                view = mInflater.inflate(R.layout.item_video_news, parent, false);
                holder = new VideoNewsViewHolder(view);
                break;
            case TYPE_4:
                view = mInflater.inflate(R.layout.item_dynamic_author, parent, false);
                holder = new DynamicAdapter.AuthorViewHolder(view);
                break;
            case TYPE_5:
                view = mInflater.inflate(R.layout.item_advert_has_pic, parent, false);
                holder = new DynamicAdapter.AdvertHasPicViewHolder(view);
                break;
            case TYPE_6:
                view = mInflater.inflate(R.layout.item_advert_has_pic_small, parent, false);
                holder = new DynamicAdapter.AdvertHasPicViewHolder(view);
                break;
            default:
                // The default branch yields an EmptyFooterViewHolder, which onBindViewHolder
                // leaves as inflated.
                view = mInflater.inflate(R.layout.layout_empty, parent, false);
                holder = new EmptyFooterViewHolder(view);
                break;
        }
        return holder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class rather than by view type, so TYPE_5 and TYPE_6 both reach
        // setAdvertHasPicData; a holder matching none of the classes is not bound.
        if (holder instanceof PictureNewsViewHolder) {
            setPicNewsData((PictureNewsViewHolder) holder, position);
        } else if (holder instanceof VideoNewsViewHolder) {
            setVideoNewsData((VideoNewsViewHolder) holder, position);
        } else if (holder instanceof AdvertHasPicViewHolder) {
            setAdvertHasPicData((AdvertHasPicViewHolder) holder, position);
        } else if (holder instanceof AdvertNoPicViewHolder) {
            setAdvertNotHasPicData((AdvertNoPicViewHolder) holder, position);
        } else if (holder instanceof AuthorViewHolder) {
            setAuthorData((AuthorViewHolder) holder, position);
        }
    }

    private void setAuthorData(AuthorViewHolder holder, final int position) {
        // The change tap first records this row's gallery in adapter, so a following setItemData
        // call replaces this gallery's authors and not those of another row.
        holder.ll_change_author.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter = (MyGallaryAdapter) holder.rv_author.getAdapter();
                changeClick.Onclick();
            }
        });
        // A new gallery adapter is created on every bind and replaces the field. A tap on a row's
        // follow or change button points the field at that row's gallery, and follow updates and
        // setItemData then act on that one.
        List<DynamicListBean.DataBean.AuthorsBean> listAuthor = list.get(position).mAuthors;
        adapter = new MyGallaryAdapter(listAuthor);
        holder.rv_author.setAdapter(adapter);
    }

    /**
     * Binds TYPE_1 rows. When the item is null nothing is reset, so a recycled holder keeps what
     * it last showed.
     */
    private void setPicNewsData(PictureNewsViewHolder holder, int position) {
        final DynamicListBean.DataBean bean = list.get(position);
        if (bean != null) {
            // The author photo, name and head click are bound only when the row has an author,
            // and are cleared otherwise. The rest is bound in either case.
            GlideUtils.setImage(mContext, bean.mImage, holder.iv_home_item_round, 1);
            if (bean.mAuthor != null) {
                GlideUtils.setImage(mContext, bean.mAuthor.mPhoto, holder.iv_author_head, 2);
                // Concatenation with an empty string turns a null name into the text null rather
                // than clearing the view.
                holder.tv_author_name.setText("" + bean.mAuthor.mName);
                holder.iv_author_head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnHeadclickListener.setOnHeadclickListener("" + bean.mAuthor.mId);
                    }
                });
            } else {
                holder.iv_author_head.setImageDrawable(null);
                holder.tv_author_name.setText("");
                holder.iv_author_head.setOnClickListener(null);
            }
            if (bean.mTime > 0) {
                // The value is widened to long before it is scaled by 1000, so the product
                // cannot overflow int. For example, 1,500,000,000 becomes 1,500,000,000,000.
                // When mTime is 0 or less, the time view is cleared.
                holder.tv_artical_time.setText(DifDateUtils2.format(Long.valueOf(bean.mTime) * 1000));
            } else {
                holder.tv_artical_time.setText("");
            }
            holder.tv_content.setText("" + bean.mTitle);
            // The tag area is shown only when a first tag exists with a non-empty name; INVISIBLE
            // keeps its space so the row layout does not shift.
            if (bean.mTag != null && bean.mTag.size() > 0 && !TextUtils.isEmpty(bean.mTag.get(0).mName)) {
                holder.tv_type.setText(bean.mTag.get(0).mName);
                holder.ll_tag.setVisibility(View.VISIBLE);
            } else {
                holder.ll_tag.setVisibility(View.INVISIBLE);
            }
            holder.ll_tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the first tag's id as a string together with its name.
                    mOnTagclickListener.click("" + bean.mTag.get(0).mId, bean.mTag.get(0).mName);
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes id and type as strings and an empty url; only link adverts in
                    // setAdvertHasPicData pass a url instead.
                    itemClick.Onclick("" + bean.mId, "" + bean.mType, "");
                }
            });
        }
    }

    /**
     * Binds TYPE_3 rows, which add a follow button and a play icon to the picture row layout.
     */
    private void setVideoNewsData(VideoNewsViewHolder holder, final int position) {
        final DynamicListBean.DataBean bean = list.get(position);
        if (bean != null) {
            if (bean.mAuthor != null) {
                GlideUtils.setImage(mContext, bean.mAuthor.mPhoto, holder.iv_author_head, 2);
                holder.tv_author_name.setText(bean.mAuthor.mName);
            } else {
                holder.iv_author_head.setImageDrawable(null);
                holder.tv_author_name.setText("");
            }
            GlideUtils.setImage(mContext, bean.mImage, holder.iv_home_item_round, 1);
            if (bean.mTime > 0) {
                holder.tv_artical_time.setText(DifDateUtils2.format(Long.valueOf(bean.mTime) * 1000));
            } else {
                holder.tv_artical_time.setText("");
            }
            holder.tv_content.setText("" + bean.mTitle);
            if (bean.mTag != null && bean.mTag.size() > 0 && !TextUtils.isEmpty(bean.mTag.get(0).mName)) {
                holder.tv_type.setText(bean.mTag.get(0).mName);
                holder.ll_tag.setVisibility(View.VISIBLE);
            } else {
                holder.ll_tag.setVisibility(View.INVISIBLE);
            }
            // Logs the author's follow flag on every bind, or null when the item has no author.
            Logger.e(2, "============" + (bean.mAuthor != null ? bean.mAuthor.mIsFollow : null));
            // Only 1 counts as followed. Any other value, or no author, shows the unfollowed state.
            if (bean.mAuthor != null && bean.mAuthor.mIsFollow == 1) {
                holder.tv_is_follow.setSelected(true);
                holder.tv_is_follow.setText("已关注");
            } else {
                holder.tv_is_follow.setSelected(false);
                holder.tv_is_follow.setText("关注");
            }
            // The play icon is hidden only when mType is exactly 1 and shown for every other
            // value.
            if (bean.mType == 1) {
                holder.iv_play.setVisibility(View.GONE);
            } else {
                //视频
                holder.iv_play.setVisibility(View.VISIBLE);
            }
            // A tap reports null as its source, the feed position captured at bind time, the
            // author id and the flag as it was at bind; with no author the tap does nothing.
            holder.tv_is_follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean.mAuthor != null) {
                        followClick.Onclick(null, position, bean.mAuthor.mId, bean.mAuthor.mIsFollow);
                    }
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClick.Onclick("" + bean.mId, "" + bean.mType, "");
                }
            });

            // Unlike the picture binder, this listener is always installed and checks for an
            // author at tap time.
            holder.iv_author_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean.mAuthor != null) {
                        mOnHeadclickListener.setOnHeadclickListener("" + bean.mAuthor.mId);
                    }
                }
            });
            holder.ll_tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnTagclickListener.click("" + bean.mTag.get(0).mId, bean.mTag.get(0).mName);
                }
            });
        }
    }

    /**
     * Binds TYPE_2 rows: title, formatted time, and the label through string concatenation, so a
     * null label shows as the text null.
     */
    private void setAdvertNotHasPicData(AdvertNoPicViewHolder holder, int position) {
        final DynamicListBean.DataBean bean = list.get(position);
        if (bean != null) {
            holder.tv_fast_content.setText("" + bean.mTitle);
            if (bean.mTime > 0) {
                holder.tv_fast_time.setText(DifDateUtils2.format(Long.valueOf(bean.mTime) * 1000));
            } else {
                holder.tv_fast_time.setText("");
            }
            holder.tv_fast_type.setText("" + bean.mLabel);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClick.Onclick("" + bean.mId, "" + bean.mType, "");
                }
            });
        }
    }

    /**
     * Binds TYPE_5 and TYPE_6 rows. A tap with mIsLink 0 follows mLink: mtype 6 opens
     * PwLiveDetailsActivity, mtype 7 opens LiveAlbumDetailsActivity, and any other mtype goes to
     * itemClick with the link id and type. mIsLink 1 sends only mUrl, and any other value makes
     * the tap do nothing.
     */
    private void setAdvertHasPicData(AdvertHasPicViewHolder holder, int position) {
        final DynamicListBean.DataBean bean = list.get(position);
        holder.tv_advert_type.setText(bean.mLabel);
        if (bean != null) {

            holder.tv_advert_content.setText("" + bean.mTitle);
            if (bean.mTime > 0) {
                holder.tv_advert_time.setText(DifDateUtils2.format(Long.valueOf(bean.mTime) * 1000));
            } else {
                holder.tv_advert_time.setText("");
            }
            // The last argument selects the same image style as the picture rows' main image.
            GlideUtils.setImage(mContext, bean.mImage, holder.iv_advert,1);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.mIsLink == 0) {
                    if (bean.mLink.mtype == 6) {
                        PwLiveDetailsActivity.actionStartFromNotify(mContext, "" + bean.mLink.mId, 0, true);
                    } else if (bean.mLink.mtype == 7) {
                        //专栏
                        LiveAlbumDetailsActivity.actionStartFromNotify(mContext, "" + bean.mLink.mId, 0);
                    } else {
                        // The link's id and mtype are reported, not the advert's own id and type.
                        itemClick.Onclick("" + bean.mLink.mId, "" + bean.mLink.mtype, "");
                    }

                } else if (bean.mIsLink == 1) {
                    // Id and type are empty here, so the listener gets only the url.
                    itemClick.Onclick("", "", bean.mUrl);
                }
            }
        });
    }

    /**
     * Items must be non-null, as mType is read directly. Examples: mType 2 gives TYPE_2 (11);
     * mType 5 with mIsImportant 1 gives TYPE_5 (14); mType 0 with mIsImportant 0 gives TYPE_6
     * (15), as does mType 9 with mIsImportant 2.
     */
    @Override
    public int getItemViewType(int position) {
        int type = list.get(position).mType;
        int bigtype = list.get(position).mIsImportant;
        return type == 1 ? TYPE_1 : type == 2 ? TYPE_2 : type == 3 ? TYPE_3 : type == 4 ? TYPE_4 : bigtype == 1 ? TYPE_5 : TYPE_6;
    }

    @Override
    public int getItemCount() {
        // One row per list item; no footer row is added.
        return list.size();
    }


    /**
     * Holder for TYPE_1 rows. tv_type refers to the view with id tv_issuing_comment_num, which the
     * binders fill with the first tag's name.
     */
    private class PictureNewsViewHolder extends RecyclerView.ViewHolder {
        View mItemView;
        ImageView iv_author_head, iv_home_item_round;
        TextView tv_author_name, tv_artical_time, tv_type, tv_content;
        LinearLayout ll_tag;

        PictureNewsViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
            iv_author_head = (ImageView) itemView.findViewById(R.id.iv_author_head);
            iv_home_item_round = (ImageView) itemView.findViewById(R.id.iv_home_item_round);
            tv_author_name = (TextView) itemView.findViewById(R.id.tv_author_name);
            tv_artical_time = (TextView) itemView.findViewById(R.id.tv_artical_time);
            tv_type = (TextView) itemView.findViewById(R.id.tv_issuing_comment_num);
            tv_content = (TextView) itemView.findViewById(R.id.tv_home_item_content);
            ll_tag = (LinearLayout) itemView.findViewById(R.id.ll_tag);

        }
    }

    /**
     * Holder for TYPE_3 rows; iv_play starts visible at creation, and setVideoNewsData then sets
     * it per item on each bind.
     */
    private class VideoNewsViewHolder extends RecyclerView.ViewHolder {
        View mItemView;
        ImageView iv_author_head, iv_home_item_round, iv_play;
        TextView tv_author_name, tv_artical_time, tv_type, tv_content, tv_is_follow;
        LinearLayout ll_tag;

        VideoNewsViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
            iv_author_head = (ImageView) itemView.findViewById(R.id.iv_author_head);
            iv_home_item_round = (ImageView) itemView.findViewById(R.id.iv_home_item_round);
            iv_play = (ImageView) itemView.findViewById(R.id.iv_play);
            iv_play.setVisibility(View.VISIBLE);
            tv_author_name = (TextView) itemView.findViewById(R.id.tv_author_name);
            tv_artical_time = (TextView) itemView.findViewById(R.id.tv_artical_time);
            tv_type = (TextView) itemView.findViewById(R.id.tv_issuing_comment_num);
            tv_content = (TextView) itemView.findViewById(R.id.tv_home_item_content);
            tv_is_follow = (TextView) itemView.findViewById(R.id.tv_is_follow);
            ll_tag = (LinearLayout) itemView.findViewById(R.id.ll_tag);


        }
    }

    /**
     * Serves both the large and the small advert layout, so both layouts must contain all four
     * ids.
     */
    private class AdvertHasPicViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_advert;
        private TextView tv_advert_type, tv_advert_content, tv_advert_time;

        AdvertHasPicViewHolder(View itemView) {
            super(itemView);
            iv_advert = (ImageView) itemView.findViewById(R.id.iv_advert);
            tv_advert_content = (TextView) itemView.findViewById(R.id.tv_advert_content);
            tv_advert_type = (TextView) itemView.findViewById(R.id.tv_advert_type);
            tv_advert_time = (TextView) itemView.findViewById(R.id.tv_advert_time);

        }
    }

    /**
     * Holder for TYPE_2 rows, text only.
     */
    private class AdvertNoPicViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_fast_content, tv_fast_type, tv_fast_time;

        AdvertNoPicViewHolder(View itemView) {
            super(itemView);
            tv_fast_content = (TextView) itemView.findViewById(R.id.tv_fast_content);
            tv_fast_type = (TextView) itemView.findViewById(R.id.tv_fast_type);
            tv_fast_time = (TextView) itemView.findViewById(R.id.tv_fast_time);

        }
    }

    /**
     * Holder for TYPE_4 rows; the horizontal layout manager is attached once at creation, so each
     * bind only swaps the gallery adapter.
     */
    private class AuthorViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_change_author;
        RecyclerView rv_author;

        AuthorViewHolder(View itemView) {
            super(itemView);
            ll_change_author = (LinearLayout) itemView.findViewById(R.id.ll_change_author);
            rv_author = (RecyclerView) itemView.findViewById(R.id.rv_author);
            LinearLayoutManager ms = new LinearLayoutManager(mContext);
            ms.setOrientation(LinearLayoutManager.HORIZONTAL);

            rv_author.setLayoutManager(ms);
        }
    }

    /**
     * Inner class, so it reads the outer context and listeners and can write the outer adapter
     * field.
     */
    private class MyGallaryAdapter extends RecyclerView.Adapter<MyGallaryAdapter.MyViewHolder> {
        /**
         * Starts empty so a null author list gives zero items; a non-null list is kept by
         * reference, so refresh writes into the same author objects the feed item holds.
         */
        private List<DynamicListBean.DataBean.AuthorsBean> listAuthor = new ArrayList<DynamicListBean.DataBean.AuthorsBean>();
        /**
         * Holds the holder most recently created; it is only returned from onCreateViewHolder.
         */
        MyViewHolder holder;

        public MyGallaryAdapter(List<DynamicListBean.DataBean.AuthorsBean> listAuthor) {
            if (listAuthor != null) {
                this.listAuthor = listAuthor;
            }
        }

        @Override
        public MyGallaryAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type 1 is the first card, 2 the last, and 3 a middle one, each with its own
            // layout.
            if (viewType == 1) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_dynamic_author_item, parent, false);
                holder = new MyViewHolder(view);
            } else if (viewType == 2) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_dynamic_author_item3, parent, false);
                holder = new MyViewHolder(view);
            } else {
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_dynamic_author_item2, parent, false);
                holder = new MyViewHolder(view);
            }
            return holder;
        }

        @Override
        public int getItemViewType(int position) {
            // The first check wins: with 4 authors, positions 0 to 3 give 1, 3, 3, 2; with 1
            // author, position 0 gives 1; with 2 authors, 1 then 2.
            return position == 0 ? 1 : position == listAuthor.size() - 1 ? 2 : 3;
        }

        @Override
        public void onBindViewHolder(MyGallaryAdapter.MyViewHolder holder, final int position) {
            final DynamicListBean.DataBean.AuthorsBean bean = listAuthor.get(position);
            // A null author leaves the recycled card showing its previous author.
            if (bean != null) {
                GlideUtils.setImage(mContext, bean.mPhoto, holder.iv_author_head, 2);
                holder.tv_author_name.setText(bean.mName);
                // The article count is joined with a fixed suffix text.
                holder.tv_artical_num.setText(bean.mArticleCount + "篇文章");
                // As in the video rows, only 1 shows the followed state.
                if (bean.mIsFollow == 1) {
                    holder.tv_follow.setSelected(true);
                    holder.tv_follow.setText("已关注");
                } else {
                    holder.tv_follow.setSelected(false);
                    holder.tv_follow.setText("关注");
                }
                holder.tv_follow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // "1" marks the click as coming from the gallery, so upDataPosition reads
                        // position as an index of this gallery.
                        adapter = MyGallaryAdapter.this;
                        followClick.Onclick("1", position, bean.mId, bean.mIsFollow);
                    }
                });

                holder.iv_author_head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Reports the gallery author's id as a string through the same listener
                        // the feed rows use.
                        mOnHeadclickListener.setOnHeadclickListener("" + bean.mId);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return listAuthor.size();
        }

        /**
         * Writes the flag in place and rebinds a single card; position must lie within listAuthor.
         */
        public void refresh(int position, int is_follow) {
            listAuthor.get(position).mIsFollow = is_follow;
            notifyItemChanged(position);
        }

        /**
         * Replaces the author list reference and rebinds every card; setItemData only calls it
         * with a non-empty list.
         */
        public void setData(List<DynamicListBean.DataBean.AuthorsBean> listAuthor) {
            this.listAuthor = listAuthor;
            notifyDataSetChanged();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            private CardView cardView;
            private ImageView iv_author_head;
            private TextView tv_author_name;
            private TextView tv_artical_num;
            private TextView tv_follow;

            public MyViewHolder(View itemView) {
                super(itemView);
                iv_author_head = (ImageView) itemView.findViewById(R.id.iv_author_head);
                tv_author_name = (TextView) itemView.findViewById(R.id.tv_author_name);
                tv_artical_num = (TextView) itemView.findViewById(R.id.tv_artical_num);
                tv_follow = (TextView) itemView.findViewById(R.id.tv_follow);
            }
        }
    }

    /**
     * A null or empty list is ignored, so the gallery keeps its current authors; otherwise the
     * list goes to the gallery held in adapter, which the change tap in setAuthorData sets.
     */
    public void setItemData(List<DynamicListBean.DataBean.AuthorsBean> listAuthor) {
        if (listAuthor != null && listAuthor.size() > 0) {
            adapter.setData(listAuthor);
        }
    }

    /**
     * s is null for feed rows and "1" for gallery items; position indexes the feed list or that
     * gallery, and is_follow is the flag at bind time.
     */
    interface OnFollowClickListener {
        void Onclick(String s, int position, int authorId, int is_follow);
    }

    /**
     * Invoked with no arguments after the tapped row's gallery has been stored in adapter.
     */
    interface ChangeAuthorClickListener {
        void Onclick();
    }

    /**
     * Receives either an id and type with an empty url, or an empty id and type with a url.
     */
    interface OnImtemClickListener {
        void Onclick(String id, String type, String url);
    }


    /**
     * A later call replaces the earlier listener; handlers read the field at tap time, so rows
     * already bound use the new one.
     */
    void setOnFollowClickListener(OnFollowClickListener clickListener) {
        followClick = clickListener;
    }

    void setChangeAuthorClickListener(ChangeAuthorClickListener click) {
        changeClick = click;
    }

    void setItemClickListener(OnImtemClickListener click) {
        itemClick = click;
    }

    /**
     * Receives the author id as a string from feed rows and gallery cards.
     */
    interface OnHeadclickListener {
        void setOnHeadclickListener(String authorId);
    }

    public void setOnHeadOnclickListener(OnHeadclickListener click) {
        mOnHeadclickListener = click;
    }

    /**
     * Receives the first tag's id as a string and its name.
     */
    interface OnTagclickListener {
        void click(String id, String tag);
    }

    public void setOnTagclickListener(OnTagclickListener click) {
        mOnTagclickListener = click;
    }
}
