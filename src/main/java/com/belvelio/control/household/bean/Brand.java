/*
 * Holds a brand's name and id, plus sort letters set through the three-argument constructor or the
 * setter. Name and id cannot change after construction, and the empty constructor leaves all three
 * null.
 */
package com.belvelio.control.household.bean;

public class Brand {

    private String brandName;
    private String brandId;
    private String sortLetters;

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public Brand(String brandName, String brandId) {
        this.brandName = brandName;
        this.brandId = brandId;
    }

    public Brand() {
    }

    public Brand(String brandName, String brandId, String sortLetters) {
        this.brandName = brandName;
        this.brandId = brandId;
        this.sortLetters = sortLetters;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getBrandId() {
        return brandId;
    }

    /**
     * Prints the name and id only; sortLetters is left out.
     */
    @Override
    public String toString() {
        return "Brand{" +
                "brandName='" + brandName + '\'' +
                ", brandId='" + brandId + '\'' +

                '}';
    }
}
