package com.dallelio.remote;

public class ArticleDetail {

    /**
     * The article as HTML.
     */
    private String content;

    public String getContent() {
        return content;
    }
}
