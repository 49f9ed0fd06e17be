package com.car.app.data;

/**
 * One row of a configuration group (CarConfigurationBaseData.mx): the item name and its value.
 */
public class CarConfigurationItemData {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "CarConfigurationItemData [name=" + name + ", value=" + value + "]";
    }
}
