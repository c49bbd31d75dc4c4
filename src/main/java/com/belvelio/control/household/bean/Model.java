/*
 * Describes one model of a product under a brand, with the remote id it uses. It is built either
 * from explicit values or from the current row of a database Cursor.
 */
package com.belvelio.control.household.bean;

import android.database.Cursor;

import java.io.Serializable;

public class Model implements Serializable {

    private String brandId;
    private String productId;
    private String modelId;
    private String modelName;
    private String remoteId;

    /**
     * The Cursor must already sit on a row. Columns are looked up by name, with the model name in
     * "mName", and getColumnIndexOrThrow throws IllegalArgumentException if any of the five is
     * absent from the query.
     */
    public Model(Cursor c) {
        this.brandId = c.getString(c.getColumnIndexOrThrow("brandId"));
        this.productId = c.getString(c.getColumnIndexOrThrow("productId"));
        this.modelId = c.getString(c.getColumnIndexOrThrow("modelId"));
        this.modelName = c.getString(c.getColumnIndexOrThrow("mName"));
        this.remoteId = c.getString(c.getColumnIndexOrThrow("remoteId"));
    }

    public String getBrandId() {
        return brandId;
    }

    public Model(String brandId, String productId, String modelId, String modelName, String remoteId) {
        this.brandId = brandId;
        this.productId = productId;
        this.modelId = modelId;
        this.modelName = modelName;
        this.remoteId = remoteId;
    }

    public String getProductId() {
        return productId;
    }

    public String getModelId() {
        return modelId;
    }

    public String getModelName() {
        return modelName;
    }

    public String getRemoteId() {
        return remoteId;
    }

    @Override
    public String toString() {
        return "Model{" +
                "brandId='" + brandId + '\'' +
                ", productId='" + productId + '\'' +
                ", modelId='" + modelId + '\'' +
                ", modelName='" + modelName + '\'' +
                ", remoteId='" + remoteId + '\'' +
                '}';
    }
}
