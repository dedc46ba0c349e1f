package com.dallelio.health.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Diary implements Serializable {

    private long id;

    private String content;

    private Date createTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    /**
     * The first line of the content, cut to 20 characters.
     */
    public String getTitle() {
        String title = content.split("\n", 2)[0];
        return title.length() > 20 ? title.substring(0, 20) + "…" : title;
    }

    public String getCreateDateStr() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(createTime);
    }
}
