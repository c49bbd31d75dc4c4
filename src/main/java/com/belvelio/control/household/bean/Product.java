package com.belvelio.control.household.bean;

import android.database.Cursor;

/**
 * Holds one brand's product; all four fields are fixed after construction.
 */
public class Product {
    private String brandId;
    private String productId;
    private String productName;
    private String eName;

    public Product(String brandId, String productId, String productName, String eName) {
        this.brandId = brandId;
        this.productId = productId;
        this.productName = productName;
        this.eName = eName;
    }

    /**
     * Reads the cursor's current row, taking the name from pName. A missing brandId, productId,
     * pName or eName column throws IllegalArgumentException.
     */
    public Product(Cursor c) {
        this.brandId = c.getString(c.getColumnIndexOrThrow("brandId"));
        this.productId = c.getString(c.getColumnIndexOrThrow("productId"));
        this.productName = c.getString(c.getColumnIndexOrThrow("pName"));
        this.eName = c.getString(c.getColumnIndexOrThrow("eName"));
    }

    public String getBrandId() {
        return brandId;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String geteName() {
        return eName;
    }

    @Override
    public String toString() {
        return "Product{" +
                "brandId='" + brandId + '\'' +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", eName='" + eName + '\'' +
                '}';
    }
}
