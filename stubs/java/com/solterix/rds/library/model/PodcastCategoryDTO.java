// Stand-in for the maker's library model PodcastCategoryDTO: a podcast category with its latest items (field names = JSON keys).
package com.solterix.rds.library.model;

import java.io.Serializable;
import java.util.List;

public class PodcastCategoryDTO implements Serializable {

    private String category;
    private String title;
    private String image;
    private List<PodcastItemDTO> data;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public List<PodcastItemDTO> getData() {
        return data;
    }
}
