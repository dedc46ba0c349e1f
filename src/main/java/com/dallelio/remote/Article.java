package com.dallelio.remote;

import java.util.Date;
import java.util.List;

public class Article {

    private long id;

    private String title;

    private String summary;

    private String source;

    /**
     * Sent as epoch milliseconds.
     */
    private Date startPublishTime;

    private List<String> thumbnails;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getSource() {
        return source;
    }

    public Date getStartPublishTime() {
        return startPublishTime;
    }

    public List<String> getThumbnails() {
        return thumbnails;
    }
}
