package com.gartenix.entitylibary.response;

import com.gartenix.entitylibary.model.Article;
import com.gartenix.openapi.model.ResponseQuery;

/**
 * One article, or a configuration slot, of Cms/ArticleDetails.
 */
public class ArticleDetailsResponseQuery extends ResponseQuery {

    private Article articles;

    public Article getArticles() {
        return articles;
    }
}
