/*
 * Holds one label and value pair that HomeInfoAdapter shows as a row.
 */
package com.belvelio.control.home.homeperson;

public class HomeInfoBean {

    String title;
    String info;

    public HomeInfoBean(String title, String info) {
        this.title = title;
        this.info = info;
    }
}
