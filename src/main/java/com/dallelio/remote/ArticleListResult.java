/*
 * Remote response wrapper whose payload is a list of articles.
 */
package com.dallelio.remote;

import java.util.List;

public class ArticleListResult extends RemoteResult<List<Article>> {
}
