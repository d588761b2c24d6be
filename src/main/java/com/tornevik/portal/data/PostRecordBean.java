package com.tornevik.portal.data;

import java.io.Serializable;

/**
 * One entry of the browse history: the item's id, type and title.
 */
public class PostRecordBean implements Serializable {

    public String id;
    public int type;
    public String title;

    public PostRecordBean(String id, int type, String title) {
        this.id = id;
        this.type = type;
        this.title = title;
    }
}
