/*
 * Gson model for the category response. The ads screen lists each category's name and uses its id
 * to fetch that category's apps.
 */
package bravolin.Resource.library.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryList {

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("result")
    @Expose
    private List<Category> result;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<Category> getResult() {
        return result;
    }
}
