/*
 * Holds the fields that MagazineDTO and WeaponDTO share: a classname given at construction, plus
 * name, weight, mod and quantity filled through setters by the conversion methods in
 * MagazineService and WeaponService.
 */
package com.brarolio.dto;

/**
 * 
 * Common part of the weapon and magazine DTOs
 * 
 */
public abstract class DomainObjectDTO {

    private String classname;

    private String name;

    private double aceWeight;

    private String mod;

    /**
     * Starts at 0; neither service conversion sets it, so it stays 0 until a caller sets it.
     */
    private int quantity;

    /**
     * There is no no-arg constructor, so each subclass has to pass the classname up.
     */
    public DomainObjectDTO(String classname) {
        super();
        this.classname = classname;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getAceWeight() {
        return aceWeight;
    }

    public void setAceWeight(double aceWeight) {
        this.aceWeight = aceWeight;
    }

    public String getMod() {
        return mod;
    }

    public void setMod(String mod) {
        this.mod = mod;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
