/*
 * Tracks which news article is shown, using a list of article ids and a matching list of titles,
 * and builds that article's web app URL from the current id. Each navigation and title method
 * finds the current id's position with indexOf on every call, so the order of articleIds sets what
 * counts as next and previous. Titles are read at the same index as the id. The inner URL logic
 * reads the outer instance's articleId and webAppConfig through the static accessors and
 * URL-encodes the id into the {newsId} placeholder.
 */
package app.melneno.restapi;

import atws.activity.melneno.WebAppHost;
import atws.activity.melneno.WebDrivenSubscription;
import atws.activity.melneno.restapiwebapp.RestWebAppSubscription;
import atws.activity.melneno.restapiwebapp.RestWebAppUrlLogic;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.web.WebAppParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import l8.StringUtils;

import utils.Logger2;
import utils.UrlBuilder;

public class NewsArticleSubscription extends RestWebAppSubscription {

    /**
     * Current article id. When it is null or empty, navigation and title lookup are turned off.
     */
    public String articleId;
    /**
     * Raw lists whose elements are cast to String when read. articleTitles is matched to
     * articleIds by index.
     */
    public List articleIds = new ArrayList();
    public List articleTitles = new ArrayList();

    public NewsArticleSubscription(BaseSubscription.SubscriptionKey subsKey, WebAppParams subscription) {
        super(subsKey, subscription);
    }

    @Override
    public RestWebAppUrlLogic createUrlLogic() {
        return new NewsArticleUrlLogic(webAppConfig, this);
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    /**
     * True only when the current id is found and is not the last one. For ids [a,b,c]: current b
     * gives index 1 < 2, so true. Current c gives 2, which is not < 2, so false. An id not in the
     * list gives -1, so false.
     */
    public boolean hasNextArticle() {
        boolean hasNextArticle = false;
        if (isArticleListValid()) {
            int currentIndex = articleIds.indexOf(articleId);
            if (currentIndex > -1 && currentIndex < articleIds.size() - 1) {
                hasNextArticle = true;
            }
        }
        return hasNextArticle;
    }

    /**
     * An id that is not found gives -1 and the first id gives 0, so both return false.
     */
    public boolean hasPreviousArticle() {
        boolean hasPrevArticle = false;
        if (isArticleListValid()) {
            int currentIndex = articleIds.indexOf(articleId);
            if (currentIndex > 0) {
                hasPrevArticle = true;
            }
        }
        return hasPrevArticle;
    }

    /**
     * Returns null when the list is invalid, titles are empty, the id is missing, or titles are
     * shorter than ids. For ids [a,b,c], titles [T1,T2] and current c, index 2 is not < 2, so the
     * result is null.
     */
    public String getCurrentTitle() {
        String title = null;
        if (isArticleListValid() && !Logger2.isEmpty(articleTitles)) {
            int currentIndex = articleIds.indexOf(articleId);
            if (currentIndex > -1 && currentIndex < articleTitles.size()) {
                title = (String)articleTitles.get(currentIndex);
            }
        }
        return title;
    }

    public final boolean isArticleListValid() {
        return StringUtils.isNotEmpty(articleId) && !Logger2.isEmpty(articleIds);
    }

    /**
     * When the id is last or not found, it stays unchanged and is returned as it is. indexOf finds
     * the first match, so with duplicate ids, stepping is measured from the first copy.
     */
    public String nextArticle() {
        if (hasNextArticle()) {
            int currentIndex = articleIds.indexOf(articleId);
            articleId = (String)articleIds.get(currentIndex+1);
        }
        return articleId;
    }

    public String previousArticle() {
        if (hasPreviousArticle()) {
            int currentIndex = articleIds.indexOf(articleId);
            articleId = (String)articleIds.get(currentIndex-1);
        }
        return articleId;
    }

    /**
     * Keeps the caller's list reference itself, so later changes to that list affect navigation.
     */
    public void setArticleIds(List articleIds) {
        this.articleIds = articleIds;
    }

    public void setArticleTitles(List articleTitles) {
        this.articleTitles = articleTitles;
    }

    public class NewsArticleUrlLogic extends RestWebAppUrlLogic {

        public NewsArticleUrlLogic(WebAppParams webAppConfig, WebAppHost host) {
            super(webAppConfig, host);
        }

        /**
         * Empty or null ids give "". Otherwise the id is UTF-8 URL-encoded; for example "a b/c"
         * becomes "a+b%2Fc". If encoding fails, the error is logged and "" is returned.
         */
        @Override public String urlParam() {
            String newsId = "";
            try {
                if (!StringUtils.isEmpty(getArticleId(NewsArticleSubscription.this))) {
                    newsId = URLEncoder.encode(getArticleId(NewsArticleSubscription.this), StandardCharsets.UTF_8.name());
                }
            } catch (UnsupportedEncodingException e) {
                Logger2.err("Can't encode article id. Cause " + e.getMessage());
            }

            return newsId;
        }

        @Override public String from() {
            return getSubscription(NewsArticleSubscription.this).getFrom();
        }

        @Override public boolean hasNavigation() {
            return true;
        }

        @Override public boolean isStandalone() {
            return true;
        }

        @Override public boolean hasToolbar() {
            return true;
        }

        @Override public String context() {
            return getSubscriptionAlt(NewsArticleSubscription.this).getContext();
        }

        /**
         * The {newsId} placeholder gets the same encoded value that urlParam returns.
         */
        @Override public void fillPlaceholders(StringBuilder sb) {
            UrlBuilder.replace(sb, "{newsId}", urlParam());
        }
    }

    /**
     * Static accessors that the inner URL logic uses to reach the outer instance's fields.
     */
    public static String getArticleId(NewsArticleSubscription instance) {
        return instance.articleId;
    }

    public static WebAppParams getSubscription(NewsArticleSubscription instance) {
        return instance.webAppConfig;
    }

    public static WebAppParams getSubscriptionAlt(NewsArticleSubscription instance) {
        return instance.webAppConfig;
    }

    @Override public WebDrivenSubscription.PageConfig createPageConfig() {
        return new WebDrivenSubscription.DefaultPageConfig();
    }
}
