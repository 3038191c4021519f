/*
 * Holds one category record read from JSON: Gson fills the two fields from the keys app_cat_id and
 * category_name, and @Expose keeps them when Gson is set to skip unexposed fields.
 */
package bravolin.Resource.library.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Category {

    @SerializedName("app_cat_id")
    @Expose
    private String appCatId;

    @SerializedName("category_name")
    @Expose
    private String categoryName;

    public String getAppCatId() {
        return appCatId;
    }

    public void setAppCatId(String appCatId) {
        this.appCatId = appCatId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

}
