/*
 * Immutable pair of a disease type's display name and its code, set once in the constructor.
 */
package com.Garmelix.EZhiXueParents.bean.gson;

/**
 * 病症类型：名称和编号
 */
public class SilkType {
    private String name;
    private String diseaseType;

    public SilkType(String name, String diseaseType) {
        this.name = name;
        this.diseaseType = diseaseType;
    }

    public String getName() {
        return name;
    }

    public String getDiseaseType() {
        return diseaseType;
    }
}
