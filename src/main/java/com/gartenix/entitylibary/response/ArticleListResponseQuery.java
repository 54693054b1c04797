/*
 * Reply wrapper for one page of articles. The getter hands back the parsed list itself, with no
 * copy and no null check.
 */
package com.gartenix.entitylibary.response;

import com.gartenix.entitylibary.model.Article;
import com.gartenix.openapi.model.ResponseQuery;

import java.util.List;

/**
 * A page of articles of Cms/ArticleList.
 */
public class ArticleListResponseQuery extends ResponseQuery {

    private List<Article> articles;

    public List<Article> getArticles() {
        return articles;
    }
}
