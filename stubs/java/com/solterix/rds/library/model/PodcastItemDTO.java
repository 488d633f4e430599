// Stand-in for the maker's library model PodcastItemDTO: one podcast episode as the API serves it (field names = JSON keys).
package com.solterix.rds.library.model;

import java.io.Serializable;

public class PodcastItemDTO implements Serializable {

    private String post_id;
    private String post_title;
    private String data_podcast;
    private String ora_podcast;
    private String objId;
    private String objUrl;
    private String podcast;
    private PodcastCategoryDTO parentCategory;

    public String getPost_id() {
        return post_id;
    }

    public String getPost_title() {
        return post_title;
    }

    public String getData_podcast() {
        return data_podcast;
    }

    public String getOra_podcast() {
        return ora_podcast;
    }

    public String getObjId() {
        return objId;
    }

    public String getObjUrl() {
        return objUrl;
    }

    public String getPodcast() {
        return podcast;
    }

    public PodcastCategoryDTO getParentCategory() {
        return parentCategory;
    }

    public void setParentCategory(PodcastCategoryDTO parentCategory) {
        this.parentCategory = parentCategory;
    }
}
