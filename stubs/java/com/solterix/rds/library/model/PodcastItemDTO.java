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

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getPost_title() {
        return post_title;
    }

    public void setPost_title(String post_title) {
        this.post_title = post_title;
    }

    public String getData_podcast() {
        return data_podcast;
    }

    public void setData_podcast(String data_podcast) {
        this.data_podcast = data_podcast;
    }

    public String getOra_podcast() {
        return ora_podcast;
    }

    public void setOra_podcast(String ora_podcast) {
        this.ora_podcast = ora_podcast;
    }

    public String getObjId() {
        return objId;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }

    public String getObjUrl() {
        return objUrl;
    }

    public void setObjUrl(String objUrl) {
        this.objUrl = objUrl;
    }

    public String getPodcast() {
        return podcast;
    }

    public void setPodcast(String podcast) {
        this.podcast = podcast;
    }

    public PodcastCategoryDTO getParentCategory() {
        return parentCategory;
    }

    public void setParentCategory(PodcastCategoryDTO parentCategory) {
        this.parentCategory = parentCategory;
    }
}
