/*
 * Remote response wrapper whose payload is a single article detail.
 */
package com.dallelio.remote;

public class ArticleDetailResult extends RemoteResult<ArticleDetail> {
}
