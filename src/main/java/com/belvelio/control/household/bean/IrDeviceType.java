/*
 * Holds a device type's id and code name; getCName turns the name into a display label through
 * NameFormat.getCName.
 */
package com.belvelio.control.household.bean;

public class IrDeviceType {
    private String id;
    public String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCName() {
        return NameFormat.getCName(name);
    }

    public IrDeviceType(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
